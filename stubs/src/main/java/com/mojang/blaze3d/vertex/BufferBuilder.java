// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferBuilder (1.20.1): takes the vertices of a batch and keeps nothing (nothing is drawn).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder {
    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }

    /** vertex(Matrix4f, float, float, float) */
    public BufferBuilder m_252986_(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    /** color(float, float, float, float) */
    public BufferBuilder m_85950_(float r, float g, float b, float a) {
        return this;
    }

    /** endVertex */
    public void m_5752_() {
    }
}
