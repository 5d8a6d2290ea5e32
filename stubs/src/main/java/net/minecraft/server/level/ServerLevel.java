// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (1.20.1): a server world that ticks its
// entities, counts game time and shares the server's game rules.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public GameRules m_46469_() {
        return server != null ? server.m_129900_() : super.m_46469_();
    }

    /** Stand-in tick: game time + 1, then every entity in the level ticks (removed ones are skipped). */
    public void tick() {
        gameTime++;
        for (Entity e : entityList()) {
            if (e.m_213877_()) {
                continue;
            }
            try {
                e.m_8119_();
            } catch (RuntimeException ex) {
                org.slf4j.LoggerFactory.getLogger(ServerLevel.class).error("Ticking entity {}", e, ex);
            }
        }
    }

    public Iterable<Entity> m_8583_() {
        return entityList();
    }

    public Entity m_8791_(UUID uuid) {
        return getEntityByUUID(uuid);
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Sends nothing and returns count, unlike Minecraft, which returns how many players the
        // particles reached.
        return count;
    }

    /** Stand-in: adds a player to the level (no join event veto for players in the stand-in). */
    public void m_8834_(ServerPlayer player) {
        m_7967_(player);
    }

}
