/*
 * Registers a boolean game rule, jncPlayerLikeCombat, in the mobs category with a default of true,
 * when the class loads.
 */
package net.velvaro.init;

import net.minecraft.world.level.GameRules;

public class JNCGameRules {
	public static final GameRules.Key<GameRules.BooleanValue> RULE_PLAYER_LIKE_COMBAT = GameRules.m_46189_(
			"jncPlayerLikeCombat", GameRules.Category.MOBS, GameRules.BooleanValue.m_46250_(true));

	public static void init() {
		// Вызов заставит JVM зарегистрировать правило
	}
}
