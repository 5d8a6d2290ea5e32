/*
 * Reports whether an entity's linked Rika still exists, by looking up the stored RIKA_UUID and
 * accepting only one of three Rika types whose friend_num equals the caller's.
 */
package net.velvaro.entity.summon;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.entity.mob.NeuralRika2Entity;

public class LocateRikaProcedure {
	public static boolean execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return false;
		boolean check = false;
		Entity entity_rika = null;
		// A friend_num of zero counts as unlinked, so no lookup happens and false is returned.
		if (entity.getPersistentData().m_128459_("friend_num") != 0) {
			entity_rika = GetEntityFromUUIDProcedure.execute(world, entity.getPersistentData().m_128461_("RIKA_UUID"));
			// A null lookup fails every instanceof test; for example, a caller with 3 and a found
			// Rika with 2 gives false.
			if (((entity_rika instanceof RikaEntity || entity_rika instanceof Rika2Entity
					|| entity_rika instanceof NeuralRika2Entity)
					&& entity.getPersistentData().m_128459_("friend_num") == entity_rika.getPersistentData()
							.m_128459_("friend_num"))) {
				check = true;
			}
		}
		return check;
	}
}
