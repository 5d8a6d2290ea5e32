// Stand-in for Mojang's com.mojang.blaze3d.vertex.DefaultVertexFormat (1.20.1): the common vertex layouts.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {
    }

    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat("position");
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    /** POSITION_TEX */
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex");
    /** POSITION_COLOR_TEX */
    public static final VertexFormat f_85819_ = new VertexFormat("position_color_tex");
}
