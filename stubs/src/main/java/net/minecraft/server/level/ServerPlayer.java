// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (1.20.1): a connected player with a game mode,
// a camera, permission level and a chat log (sendSystemMessage records and prints each line).
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** Stand-in: every chat line this player received, in order. */
    public final List<String> chat = new CopyOnWriteArrayList<>();
    private ServerLevel level;
    private GameType gameMode = GameType.SURVIVAL;
    private Entity camera = this;
    private int permissionLevel = 4;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        this.level = level;
        m_7678_(0.5, level.getGroundY(), 0.5, 0.0F, 0.0F);
    }

    public ServerLevel m_284548_() {
        return level;
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    // ---- game mode ----

    /** Stand-in: sets the game mode. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) {
            return false;
        }
        this.gameMode = mode;
        if (mode != GameType.SPECTATOR) {
            m_9213_(this);
        }
        return true;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || ((m_7500_() || m_5833_())
                && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268724_));
    }

    // ---- camera ----

    public Entity m_8954_() {
        return camera == null ? this : camera;
    }

    public void m_9213_(Entity entity) {
        Entity target = entity == null ? this : entity;
        this.camera = target;
        // the set-camera packet: the local client's camera follows
        if (net.minecraftforge.network.LocalConnection.reachesClient(this)) {
            net.minecraft.client.Minecraft.m_91087_().m_91118_(target == this ? null : target);
        }
        if (target != this) {
            m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        }
    }

    // ---- chat and commands ----

    @Override
    public void m_213846_(Component message) {
        String text = message.getString();
        chat.add(text);
        System.out.println("[chat] " + text);
    }

    /** Stand-in: the operator level (default 4). */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /**
     * The source stack carries the level set by setPermissionLevel (4 by default). In Minecraft, a
     * player's level comes from the server's operator list for their profile.
     */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(CommandSource.f_80164_, m_20182_(), new Vec2(m_146909_(), m_146908_()), level,
                permissionLevel, getNameString(), m_5446_(), f_8924_, this);
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        Entity cam = m_8954_();
        if (cam != this) {
            if (cam.m_6084_() && !cam.m_213877_()) {
                m_6021_(cam.m_20185_(), cam.m_20186_(), cam.m_20189_());
            } else {
                m_9213_(this);
            }
        }
        super.m_8119_();
    }

    @Override
    protected void applyMovement() {
        if (m_5833_()) {
            m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_() + m_20184_().f_82480_, m_20189_() + m_20184_().f_82481_);
            m_20256_(m_20184_().m_82490_(0.91));
            return;
        }
        super.applyMovement();
    }

    /** tickDeath: players are not removed; the stand-in respawns them at the world spawn. */
    @Override
    protected void m_6153_() {
        reviveStandIn();
        m_7678_(0.5, level.getGroundY(), 0.5, 0.0F, 0.0F);
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
    }
}
