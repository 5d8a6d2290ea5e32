// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityAnchorArgument (1.20.1): the feet/eyes anchor used by lookAt.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    private EntityAnchorArgument() {
    }

    public enum Anchor {
        FEET("feet"),
        EYES("eyes");

        private final String name;

        Anchor(String name) {
            this.name = name;
        }

        /** getByName (nullable) */
        public static Anchor m_90384_(String name) {
            for (Anchor a : values()) {
                if (a.name.equals(name)) {
                    return a;
                }
            }
            return null;
        }

        /** apply(Entity): the entity's anchor point */
        public Vec3 m_90377_(Entity entity) {
            return this == EYES ? entity.m_146892_() : entity.m_20182_();
        }
    }
}
