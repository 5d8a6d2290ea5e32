package net.velvaro.ai;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Maps a combat target to an identity key: players by UUID, other entities
 * by boss, archetype or mob type, keeping mob-specific training separate.
 */
public class TargetIdentityResolver
{

    public static TargetIdentity resolve(LivingEntity target)
    {
        // A null target gets the shared key "none".
        if (target == null) {
            return new TargetIdentity("none");
        }

        if (target instanceof Player player) {
            return new TargetIdentity("player_" + player.m_20148_().toString());
        }

        ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // Unregistered types all fall into "mob_unknown".
        String key = loc != null ? loc.m_135815_() : "unknown";

        // Bosses
        if (key.contains("gojo") || key.contains("sukuna") || key.contains("toji")) {
            return new TargetIdentity("boss_" + key);
        }

        // Shikigami / Agito-like
        if (target.getPersistentData().m_128471_("Shikigami") || key.contains("agito") || key.contains("mahoraga")) {
            return new TargetIdentity("archetype_" + key);
        }

        // Regular Mob
        return new TargetIdentity("mob_" + key);
    }
}
