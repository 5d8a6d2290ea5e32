// Stand-in for Minecraft's net.minecraft.world.level.Level (1.20.1): entities in a list, block states in a map
// (default air), flat ground at getGroundY(), game time and game rules.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final ResourceKey<Level> dimension;
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected GameRules gameRules = new GameRules();
    protected long gameTime;
    protected int groundY = 64;
    private final DamageSources damageSources = new DamageSources();
    private final LevelData levelData = new LevelData() {
        @Override
        public GameRules m_5470_() {
            return m_46469_();
        }

        @Override
        public long m_6793_() {
            return gameTime;
        }
    };

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    // ---- identity, time, rules ----

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return gameTime;
    }

    /** Stand-in: sets the game time. */
    public void setGameTime(long time) {
        this.gameTime = time;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    @Override
    public LevelData m_6106_() {
        return levelData;
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(Difficulty.NORMAL, gameTime, 0L, 0.5F);
    }

    public Difficulty m_46791_() {
        return Difficulty.NORMAL;
    }

    public boolean m_46461_() {
        return gameTime % 24000L < 13000L;
    }

    /** holderLookup: the built-in registry for the key. */
    @SuppressWarnings("unchecked")
    public <T> net.minecraft.core.HolderLookup<T> m_246945_(ResourceKey<? extends net.minecraft.core.Registry<? extends T>> key) {
        net.minecraft.core.Registry<?> registry = net.minecraft.core.registries.BuiltInRegistries.byKey(
                (ResourceKey<? extends net.minecraft.core.Registry<?>>) key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (net.minecraft.core.HolderLookup<T>) registry;
    }

    // ---- blocks ----

    /** Stand-in: the y of the flat ground (top face of the ground layer); default 64. */
    public int getGroundY() {
        return groundY;
    }

    /** Stand-in: sets the y of the flat ground. */
    public void setGroundY(int groundY) {
        this.groundY = groundY;
    }

    /** Stand-in: the standing height at x/z for something at y: the top of the highest non-air block at or
     *  below y (searching down to the ground), else the ground. */
    public double groundHeightAt(double x, double y, double z) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        int top = (int) Math.floor(y + 1.0E-4) - 1;
        for (int by = top; by >= groundY; by--) {
            BlockState s = blocks.get(new BlockPos(bx, by, bz));
            if (s != null && !s.m_60795_()) {
                return by + 1;
            }
        }
        return groundY;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state == null || state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos.m_7949_(), state);
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** Stand-in: the positions holding non-air blocks. */
    public Map<BlockPos, BlockState> getBlockMap() {
        return java.util.Collections.unmodifiableMap(blocks);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int best = groundY;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() == x && p.m_123343_() == z && p.m_123342_() + 1 > best) {
                best = p.m_123342_() + 1;
            }
        }
        return best;
    }

    // ---- entities ----

    /** addFreshEntity: posts EntityJoinLevelEvent; adds the entity unless the event is cancelled. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_() || getEntityByUUID(entity.m_20148_()) != null) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        synchronized (entities) {
            entities.put(entity.m_20148_(), entity);
        }
        entity.onAddedToWorld();
        return true;
    }

    /** Stand-in: drops an entity from the level (called by Entity.remove). */
    public void removeEntity(Entity entity) {
        synchronized (entities) {
            entities.remove(entity.m_20148_(), entity);
        }
    }

    /** Stand-in: snapshot of the entities in the level. */
    public List<Entity> entityList() {
        synchronized (entities) {
            return new ArrayList<>(entities.values());
        }
    }

    public Entity m_6815_(int id) {
        for (Entity e : entityList()) {
            if (e.m_19879_() == id) {
                return e;
            }
        }
        return null;
    }

    /** Stand-in: entity by UUID, null if absent. */
    public Entity getEntityByUUID(UUID uuid) {
        synchronized (entities) {
            return uuid == null ? null : entities.get(uuid);
        }
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (!e.m_213877_() && cls.isInstance(e) && e.m_20191_().m_82381_(box)) {
                T t = cls.cast(e);
                if (filter == null || filter.test(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (e instanceof Player p && !p.m_213877_()) {
                out.add(p);
            }
        }
        return out;
    }

    public Player m_45930_(Entity from, double maxDistance) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            double d = p.m_20280_(from);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    // ---- effects without game logic ----

    @Override
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_7605_(Entity entity, byte event) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
