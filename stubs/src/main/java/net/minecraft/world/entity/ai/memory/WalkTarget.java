// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.WalkTarget (1.20.1): where to walk, how fast, how close is enough.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.phys.Vec3;

public class WalkTarget {
    private final PositionTracker target;
    private final float speedModifier;
    private final int closeEnoughDist;

    public WalkTarget(PositionTracker target, float speedModifier, int closeEnoughDist) {
        this.target = target;
        this.speedModifier = speedModifier;
        this.closeEnoughDist = closeEnoughDist;
    }

    /**
     * The Vec3 is kept exactly here, whereas Minecraft first rounds it to the block that contains
     * it.
     */
    public WalkTarget(Vec3 pos, float speedModifier, int closeEnoughDist) {
        this(new BlockPosTracker(pos), speedModifier, closeEnoughDist);
    }

    public WalkTarget(Entity entity, float speedModifier, int closeEnoughDist) {
        this(new EntityTracker(entity, false), speedModifier, closeEnoughDist);
    }

    /** getTarget */
    public PositionTracker m_26420_() {
        return target;
    }

    /** getSpeedModifier */
    public float m_26421_() {
        return speedModifier;
    }

    /** getCloseEnoughDist */
    public int m_26422_() {
        return closeEnoughDist;
    }
}
