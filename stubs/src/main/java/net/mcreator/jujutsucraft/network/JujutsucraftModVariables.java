// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.network.JujutsucraftModVariables: the player-variables capability and per-level map variables.
package net.mcreator.jujutsucraft.network;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class JujutsucraftModVariables {
    public static Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
    });

    /** Per-player cursed-technique state (what the tree reads through the capability). */
    public static class PlayerVariables {
        public double PlayerCurseTechnique = 0;
        public double PlayerCurseTechnique2 = 0;
        public double PlayerSelectCurseTechnique = 0;
        public double PlayerCursePower = 0;
        public double PlayerCursePowerMAX = 0;
        public double PlayerCursePowerFormer = 0;
        public boolean SecondTechnique = false;
    }

    /** World-wide variables: one instance per level. */
    public static class MapVariables {
        private static final Map<LevelAccessor, MapVariables> BY_LEVEL = new WeakHashMap<>();

        public double DomainExpansionRadius = 16;

        /**
         * Values live in memory only and are not saved with the world, unlike the host's map
         * variables.
         */
        public static MapVariables get(LevelAccessor world) {
            synchronized (BY_LEVEL) {
                return BY_LEVEL.computeIfAbsent(world, w -> new MapVariables());
            }
        }
    }
}
