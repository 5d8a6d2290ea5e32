// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexFormat (1.20.1): a vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        TRIANGLES
    }
}
