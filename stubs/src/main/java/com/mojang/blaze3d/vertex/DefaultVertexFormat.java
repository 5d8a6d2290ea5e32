// Stand-in for Mojang's com.mojang.blaze3d.vertex.DefaultVertexFormat (1.20.1): the common vertex layouts.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat();
}
