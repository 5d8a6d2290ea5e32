// Stand-in for Minecraft's net.minecraft.world.entity.Entity (1.20.1): id, UUID, type, level, position and box,
// delta movement, rotations, persistent data and synched data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraft.core.Direction;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    public float f_19789_;
    public int f_19797_;
    public float f_19859_;
    public float f_19860_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private boolean onGround;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private float maxUpStep = 0.6F;
    private Entity.RemovalReason removalReason;
    private CompoundTag persistentData;
    private Pose pose = Pose.STANDING;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.bb = dimensions.m_20384_(position);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    // ---- identity ----

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public String m_20149_() {
        return f_19820_.toString();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public Component m_7755_() {
        return type.m_20676_();
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public void m_213846_(Component message) {
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    protected abstract void m_8097_();

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /**
     * Always empty here; Forge's Entity returns capabilities attached to it.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return LazyOptional.empty();
    }

    public void onAddedToWorld() {
    }

    public void onRemovedFromWorld() {
    }

    // ---- save data ----

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public abstract Packet<ClientGamePacketListener> m_5654_();

    // ---- life cycle ----

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_142687_(Entity.RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            if (level != null) {
                level.removeEntity(this);
            }
            onRemovedFromWorld();
        }
    }

    public void m_146870_() {
        m_142687_(Entity.RemovalReason.DISCARDED);
    }

    public void m_6074_() {
        m_142687_(Entity.RemovalReason.KILLED);
    }

    /** tick: baseTick, then the delta movement is applied (living entities move in aiStep instead). */
    public void m_8119_() {
        // Minecraft's Entity.tick only calls baseTick; moving by the delta is left to subclasses.
        m_6075_();
        if (!(this instanceof LivingEntity)) {
            applyMovement();
        }
    }

    public void m_6075_() {
        f_19797_++;
        // Fixed -128 here, where Minecraft uses 64 below the level's minimum build height, and
        // living entities are discarded too instead of taking out-of-world damage.
        if (position.f_82480_ < -128.0) {
            m_146870_();
        }
    }

    /** Stand-in physics (contract 4): position += delta; gravity 0.08 above the ground; drag 0.91 horizontally. */
    protected void applyMovement() {
        double nx = position.f_82479_ + deltaMovement.f_82479_;
        double ny = position.f_82480_ + deltaMovement.f_82480_;
        double nz = position.f_82481_ + deltaMovement.f_82481_;
        double ground = level == null ? Double.NEGATIVE_INFINITY
                : level.groundHeightAt(nx, Math.max(ny, position.f_82480_) + maxUpStep, nz);
        double dy = deltaMovement.f_82480_;
        if (ny <= ground) {
            if (dy < 0 && f_19789_ > 0) {
                f_19789_ = 0;
            }
            ny = ground;
            dy = 0.0;
            onGround = true;
        } else {
            onGround = false;
            dy -= m_20068_() ? 0.0 : 0.08;
            dy *= 0.98;
            if (deltaMovement.f_82480_ < 0) {
                f_19789_ -= (float) deltaMovement.f_82480_;
            }
        }
        m_6034_(nx, ny, nz);
        deltaMovement = new Vec3(deltaMovement.f_82479_ * 0.91, dy, deltaMovement.f_82481_ * 0.91);
    }

    /**
     * Always false here; Minecraft reads a synched no-gravity flag.
     */
    public boolean m_20068_() {
        return false;
    }

    // ---- position, box, motion ----

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = dimensions.m_20393_(x, y, z);
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 v) {
        this.deltaMovement = v;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public AABB m_20191_() {
        return bb;
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    public void m_6210_() {
        this.dimensions = m_6972_(pose);
        this.bb = dimensions.m_20384_(position);
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    public float m_20192_() {
        return dimensions.f_20378_ * 0.85F;
    }

    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(position.f_82479_, m_20188_(), position.f_82481_);
    }

    /**
     * Ignores partialTick; Minecraft interpolates between the previous and current eye position.
     */
    public Vec3 m_20299_(float partialTick) {
        return m_146892_();
    }

    public boolean m_20096_() {
        return onGround;
    }

    /**
     * Tests only the block at the entity's block position; Minecraft reports whether the box
     * touched water, tracked during baseTick.
     */
    public boolean m_20072_() {
        return m_9236_().m_8055_(m_20183_()).m_60734_() == net.minecraft.world.level.block.Blocks.f_49990_;
    }

    public float m_274421_() {
        return maxUpStep;
    }

    public void m_274367_(float step) {
        this.maxUpStep = step;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean m_20147_() {
        return false;
    }

    // ---- rotation and looking ----

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            // Clamps, so 120 becomes 90; Minecraft's setXRot stores any finite value.
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    public void m_5618_(float yBodyRot) {
    }

    public void m_5616_(float yHeadRot) {
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec2 m_20155_() {
        return new Vec2(xRot, yRot);
    }

    /**
     * Ignores partialTick; Minecraft interpolates the rotations.
     */
    public Vec3 m_20252_(float partialTick) {
        return Vec3.m_82498_(xRot, yRot);
    }

    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? m_146892_() : position;
        double dx = target.f_82479_ - from.f_82479_;
        double dy = target.f_82480_ - from.f_82480_;
        double dz = target.f_82481_ - from.f_82481_;
        double h = Math.sqrt(dx * dx + dz * dz);
        m_146926_(Mth.m_14177_((float) (-(Mth.m_14136_(dy, h) * (180.0 / Math.PI)))));
        m_146922_(Mth.m_14177_((float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F));
        m_5616_(m_146908_());
    }

    // ---- distances ----

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public double m_20275_(double x, double y, double z) {
        double dx = position.f_82479_ - x, dy = position.f_82480_ - y, dz = position.f_82481_ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 v) {
        return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    // ---- combat hooks ----

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        return false;
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
    }

    /**
     * Always null; Minecraft returns the entity being ridden.
     */
    public Entity m_20202_() {
        return null;
    }

    public void m_8127_() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", position.f_82479_)
                + ", y=" + String.format("%.2f", position.f_82480_) + ", z=" + String.format("%.2f", position.f_82481_) + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED
    }
}
