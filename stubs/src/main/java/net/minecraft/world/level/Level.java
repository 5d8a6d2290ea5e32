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
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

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

    public GameRules m_46469_() {
        return gameRules;
    }

    @Override
    public LevelData m_6106_() {
        return levelData;
    }

    /**
     * Always null here, even on a server-side level; Minecraft's Level.getServer gives the running
     * server there.
     */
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

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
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

    /** Stand-in: the bottom of the world, as the overworld's. */
    public int m_141937_() {
        // Fixed at -64 for every dimension here; Minecraft reads the minimum height from the
        // level's dimension type.
        return -64;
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
        // The flags are ignored and the result is always true here; Minecraft returns false when
        // the block did not change or the position is outside the world.
        if (state == null || state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos.m_7949_(), state);
        }
        return true;
    }

    /** Stand-in: the positions holding non-air blocks. */
    public Map<BlockPos, BlockState> getBlockMap() {
        return java.util.Collections.unmodifiableMap(blocks);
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

    // ---- effects without game logic ----

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
