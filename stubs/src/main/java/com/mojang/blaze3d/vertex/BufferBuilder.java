// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferBuilder (1.20.1): counts the vertices of a batch, uploads nothing.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;

    public BufferBuilder(int capacity) {
    }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    /** building */
    public boolean m_85732_() {
        return building;
    }

    /** Stand-in: ends the batch, returns how many vertices it had. */
    public int finish() {
        building = false;
        return vertices;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    /** Stand-in accessor: the current primitive mode. */
    public VertexFormat.Mode mode() {
        return mode;
    }

    /** Stand-in accessor: the current vertex format. */
    public VertexFormat format() {
        return format;
    }
}
