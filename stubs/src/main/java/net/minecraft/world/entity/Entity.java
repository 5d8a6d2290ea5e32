// Stand-in for Minecraft's net.minecraft.world.entity.Entity (1.20.1): id, UUID, type, level, position and box,
// delta movement, rotations, persistent data, tags and synched data.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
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
import net.minecraft.world.Nameable;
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

public abstract class Entity implements Nameable {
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
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public boolean f_19794_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private boolean onGround;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private float maxUpStep = 0.6F;
    private Entity.RemovalReason removalReason;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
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

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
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

    /** Stand-in: moves the entity to another level object (no event). */
    public void setLevel(Level level) {
        this.level = level;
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

    @Override
    public Component m_7755_() {
        return customName != null ? customName : m_5677_();
    }

    protected Component m_5677_() {
        return type.m_20676_();
    }

    @Override
    public Component m_5446_() {
        return m_7755_();
    }

    public Component m_7770_() {
        return customName;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public boolean m_8077_() {
        return customName != null;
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

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20137_(String tag) {
        return tags.add(tag);
    }

    public boolean m_20138_(String tag) {
        return tags.remove(tag);
    }

    public void onAddedToWorld() {
    }

    public void onRemovedFromWorld() {
    }

    // ---- save data ----

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public abstract Packet<ClientGamePacketListener> m_5654_();

    /** saveWithoutId: position, motion, rotation, UUID, tags, persistent data, then addAdditionalSaveData. */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("PosX", position.f_82479_);
        tag.m_128347_("PosY", position.f_82480_);
        tag.m_128347_("PosZ", position.f_82481_);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", f_19820_);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    /** load: the inverse of saveWithoutId. */
    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        if (tag.m_128403_("UUID")) {
            f_19820_ = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    // ---- life cycle ----

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public Entity.RemovalReason m_146911_() {
        return removalReason;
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
        m_6075_();
        if (!(this instanceof LivingEntity)) {
            applyMovement();
        }
    }

    public void m_6075_() {
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19854_ = position.f_82479_;
        f_19855_ = position.f_82480_;
        f_19856_ = position.f_82481_;
        f_19797_++;
        if (position.f_82480_ < -128.0) {
            m_146870_();
        }
    }

    /** Stand-in physics (contract 4): position += delta; gravity 0.08 above the ground; drag 0.91 horizontally. */
    protected void applyMovement() {
        if (f_19794_) {
            m_6034_(position.f_82479_ + deltaMovement.f_82479_, position.f_82480_ + deltaMovement.f_82480_,
                    position.f_82481_ + deltaMovement.f_82481_);
            return;
        }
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

    public boolean m_20068_() {
        return false;
    }

    public void m_20242_(boolean noGravity) {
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

    public BlockPos m_20097_() {
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_ - 0.2, position.f_82481_);
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = dimensions.m_20393_(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_20343_(double x, double y, double z) {
        m_6021_(x, y, z);
    }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
    }

    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, xRot);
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

    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
    }

    public AABB m_20191_() {
        return bb;
    }

    public void m_20011_(AABB box) {
        this.bb = box;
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

    public Pose m_20089_() {
        return pose;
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

    public Vec3 m_20299_(float partialTick) {
        return m_146892_();
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20072_() {
        return false;
    }

    public boolean m_20069_() {
        return false;
    }

    public boolean m_20077_() {
        return false;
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
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20145_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6087_() {
        return m_6084_();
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
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    public void m_5618_(float yBodyRot) {
    }

    public void m_5616_(float yHeadRot) {
    }

    public float m_6080_() {
        return 0.0F;
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec2 m_20155_() {
        return new Vec2(xRot, yRot);
    }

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
        f_19860_ = m_146909_();
        f_19859_ = m_146908_();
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

    public boolean m_19950_(Entity other, double distance) {
        return m_20280_(other) < distance * distance;
    }

    // ---- combat hooks ----

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        return invulnerable && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268724_);
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public boolean m_20363_(Entity other) {
        return other != null && m_7307_(other);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
    }

    public Iterable<ItemStack> m_6167_() {
        return java.util.List.of();
    }

    public Entity m_20202_() {
        return null;
    }

    public boolean m_20159_() {
        return false;
    }

    public void m_8127_() {
    }

    public java.util.List<Entity> m_20197_() {
        return java.util.List.of();
    }

    public boolean m_6060_() {
        return false;
    }

    public void m_20254_(int seconds) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", position.f_82479_)
                + ", y=" + String.format("%.2f", position.f_82480_) + ", z=" + String.format("%.2f", position.f_82481_) + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() {
            return destroy;
        }

        public boolean m_146966_() {
            return save;
        }
    }
}
