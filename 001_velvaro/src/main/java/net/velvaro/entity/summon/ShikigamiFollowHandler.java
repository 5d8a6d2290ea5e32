package net.velvaro.entity.summon;

import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.mcreator.jujutsucraft.procedures.GetPowerForwardProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Keeps a summoned shikigami (Ambush) near its owner, like Rika's tether.
 * Beyond the leash it is pulled toward the owner; far beyond, it is teleported behind the owner.
 * The leash is wider while the shikigami is fighting. Spawn-egg mobs (no Ambush, no live owner
 * of the same team) are left alone.
 */
public class ShikigamiFollowHandler {
    /**
     * Distances are in blocks. A fighting shikigami is pulled only beyond 36 (24 * 1.5) and
     * teleported only beyond 54 (36 * 1.5).
     */
    private static final double PULL_DISTANCE = 24.0;
    private static final double TELEPORT_DISTANCE = 36.0;
    private static final double FIGHT_LEASH_SCALE = 1.5;

    public static void execute(LevelAccessor world, Entity entity) {
        if (entity == null)
            return;
        // Only entities flagged Ambush are tethered, so spawn-egg mobs return here.
        if (!entity.getPersistentData().m_128471_("Ambush"))
            return;
        String ownerUuid = entity.getPersistentData().m_128461_("OWNER_UUID");
        if (ownerUuid.isEmpty())
            return;

        Entity owner = GetEntityFromUUIDProcedure.execute(world, ownerUuid);
        // A missing or dead owner, or one on another friend_num team, leaves the shikigami free.
        // The doubles must match exactly.
        if (!(owner instanceof LivingEntity livingOwner) || !livingOwner.m_6084_()
                || entity.getPersistentData().m_128459_("friend_num") != owner.getPersistentData().m_128459_("friend_num"))
            return;

        // && binds tighter than ||, so either a brain target or a vanilla mob target counts as
        // fighting.
        boolean fighting = entity instanceof LivingEntity living && BrainUtils.getTargetOfEntity(living) != null
                || entity instanceof Mob mob && mob.m_5448_() != null;
        double scale = fighting ? FIGHT_LEASH_SCALE : 1.0;

        double dis = entity.m_20270_(owner);
        // Inside the leash the method ends before the raycast, so only stragglers pay for it.
        if (dis <= PULL_DISTANCE * scale)
            return;

        // Spot six blocks behind the owner, stopped by blocks
        Vec3 tetherPos = owner.m_9236_().m_45547_(new ClipContext(
                owner.m_20299_(1.0F),
                owner.m_20299_(1.0F).m_82549_(owner.m_20252_(1.0F).m_82490_(-6.0)),
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                owner)).m_82450_();

        // The owner's velocity is copied so the recalled shikigami does not trail behind a moving
        // owner.
        if (dis > TELEPORT_DISTANCE * scale) {
            entity.m_6021_(tetherPos.f_82479_, tetherPos.f_82480_, tetherPos.f_82481_);
            entity.m_20256_(owner.m_20184_());
            if (entity instanceof BaseNeuralEntity neural) {
                NeuralAILogger.logReaction(neural, "SHIKIGAMI_RECALL",
                        String.format("Teleported back to owner %s (%.1fm away)", owner.m_7755_().getString(), dis));
            }
            return;
        }

        // Pull toward the owner, keeping the vertical motion for walkers
        GetPowerForwardProcedure.execute(tetherPos.f_82479_, tetherPos.f_82480_, tetherPos.f_82481_, entity);
        // x_power and z_power are read after the call above, so the call must come first.
        entity.m_20256_(new Vec3(entity.getPersistentData().m_128459_("x_power") * 0.5, entity.m_20184_().f_82480_,
                entity.getPersistentData().m_128459_("z_power") * 0.5));
    }
}
