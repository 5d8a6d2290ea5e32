// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack (1.20.1): a stack of pose matrices (joml).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.add(new Pose(new Matrix4f()));
    }

    /** translate(float, float, float) */
    public void m_252880_(float x, float y, float z) {
        poseStack.getLast().pose.translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        poseStack.getLast().pose.scale(x, y, z);
    }

    /** pushPose */
    public void m_85836_() {
        poseStack.addLast(new Pose(new Matrix4f(poseStack.getLast().pose)));
    }

    /** popPose */
    public void m_85849_() {
        poseStack.removeLast();
    }

    /** last */
    public Pose m_85850_() {
        return poseStack.getLast();
    }

    /**
     * Holds only the pose matrix; Minecraft's Pose also keeps a normal matrix, which this stub
     * omits, so scale changes only the pose.
     */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
