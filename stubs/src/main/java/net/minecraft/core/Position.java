// Stand-in for Minecraft's net.minecraft.core.Position (1.20.1): an x/y/z point.
package net.minecraft.core;

public interface Position {
    double m_7096_();

    double m_7098_();

    double m_7094_();
}
