/*
 * Scenario test for a neural Gojo's two domain-expansion decisions. LogicConfilmDomainProcedure
 * says whether to cast, and AIDomainLogicProcedure returns true to cancel. A Gojo and a Sukuna
 * target share a fresh world. Each block changes persistent data, coordinates or effects, then
 * checks one or both procedures. Blocks inherit each other's leftover state, so their order
 * matters.
 */
package net.velvaro.ai.domain;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.velvaro.init.JNCEntities;

class DomainDecisionTest {

    @TempDir
    Path dir;

    /**
     * Passes the mob's own level and current coordinates, so each check sees wherever the test
     * last put it.
     */
    private static boolean confirm(Mob self) {
        return LogicConfilmDomainProcedure.execute(self.m_9236_(), self.m_20185_(), self.m_20186_(), self.m_20189_(), self);
    }

    /**
     * Same arguments as confirm; true means the cast is called off.
     */
    private static boolean cancel(Mob self) {
        return AIDomainLogicProcedure.execute(self.m_9236_(), self.m_20185_(), self.m_20186_(), self.m_20189_(), self);
    }

    /**
     * 100 ticks at amplifier 0, not ambient and not shown. The test runs no ticks, so the effect
     * stays until removed.
     */
    private static void give(LivingEntity e, MobEffect effect) {
        e.m_7292_(new MobEffectInstance(effect, 100, 0, false, false));
    }

    @Test
    void castAndCancelFollowVetoesFlagAndTargetDomain() {
        ServerLevel level = new MinecraftServer(dir).m_129783_();
        // The radius comes from the world's saved variables, so the distance cases follow whatever
        // value it holds.
        double radius = JujutsucraftModVariables.MapVariables.get(level).DomainExpansionRadius;
        Mob gojo = JNCEntities.NEURAL_GOJO.get().m_20615_(level);
        gojo.m_6034_(0, 64, 0);
        level.m_7967_(gojo);
        LivingEntity target = JujutsucraftModEntities.SUKUNA.get().m_20615_(level);
        target.m_6034_(4, 64, 0);
        level.m_7967_(target);

        // Confirm: no target vetoes even a requested cast
        gojo.getPersistentData().m_128379_("flag_domain", true);
        assertFalse(confirm(gojo), "no target");
        BrainUtils.setTargetOfEntity(gojo, target);
        // With the target at x = 4 and the flag set, the cast is confirmed. The flag is then
        // cleared, so the next call without a new request refuses.
        assertTrue(confirm(gojo), "requested cast in range");
        assertFalse(gojo.getPersistentData().m_128471_("flag_domain"), "request consumed");
        assertFalse(confirm(gojo), "no request, target without domain");

        // Veto: out of radius, measured as the gap between hitboxes
        gojo.getPersistentData().m_128379_("flag_domain", true);
        target.m_6034_(radius + 6, 64, 0);
        assertFalse(confirm(gojo), "target beyond the domain radius");
        // With widths w1 and w2, the x gap is the centre distance minus (w1 + w2) / 2. Here that
        // gives radius - 0.1, just inside the radius.
        target.m_6034_(radius + (gojo.m_20205_() + target.m_20205_()) / 2 - 0.1, 64, 0); // centres beyond, gap within
        assertTrue(confirm(gojo), "hitbox gap, not centre distance, is compared with the radius");

        // Counter-cast: target opens a domain, no request needed
        gojo.getPersistentData().m_128379_("flag_domain", false);
        target.m_6034_(4, 64, 0);
        // skill 120 together with PRESS_Z marks a domain being cast. skill is reset afterwards, so
        // the next check relies on the DOMAIN_EXPANSION effect alone.
        target.getPersistentData().m_128347_("skill", 120);
        target.getPersistentData().m_128379_("PRESS_Z", true);
        assertTrue(confirm(gojo), "counter-cast against a domain being cast");
        target.getPersistentData().m_128347_("skill", 0);
        give(target, JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        assertTrue(confirm(gojo), "counter-cast against the target's open domain");

        // Cancel (target's domain skips the health roll): gate on cnt_target, distance, ally domain
        gojo.getPersistentData().m_128347_("cnt_target", 100);
        assertTrue(cancel(gojo), "too early in the fight");
        gojo.getPersistentData().m_128347_("cnt_target", 300);
        assertFalse(cancel(gojo), "in range, long enough, nothing against");
        target.m_6034_(radius + 6, 64, 0);
        assertTrue(cancel(gojo), "target beyond the domain radius");
        // Moving the target back to x = 4 keeps the later cases from failing on distance.
        target.m_6034_(4, 64, 0);

        // Own brain damage / domain / instability: no cast, no counter-cast
        for (MobEffect own : new MobEffect[] { JujutsucraftModMobEffects.BRAIN_DAMAGE.get(),
                JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), JujutsucraftModMobEffects.UNSTABLE.get() }) {
            // flag_domain is set again on each pass, and each effect is removed at the loop's end.
            // Only one own effect is active at a time, so each refusal comes from that effect.
            gojo.getPersistentData().m_128379_("flag_domain", true);
            give(gojo, own);
            assertFalse(confirm(gojo), "own " + own);
            assertTrue(cancel(gojo), "cancel with own " + own);
            gojo.m_21195_(own);
        }

        Mob ally = JNCEntities.NEURAL_SUKUNA.get().m_20615_(level);
        ally.m_6034_(-3, 64, 0);
        level.m_7967_(ally);
        give(ally, JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        // friend_num decides alliance: 7 against 8 is not an ally, while 7 against 7 is.
        gojo.getPersistentData().m_128347_("friend_num", 7);
        ally.getPersistentData().m_128347_("friend_num", 8);
        assertFalse(cancel(gojo), "a non-ally's domain does not cancel");
        ally.getPersistentData().m_128347_("friend_num", 7);
        assertTrue(cancel(gojo), "an ally already has a domain open");
        // The ally's domain is removed so it does not change the health-roll cases.
        ally.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());

        // Health roll: at full health with no enemy domain/Infinity, never open
        target.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        // Removing the target's domain sends cancel into the health roll. At full health that roll
        // cancels, unless Infinity is on the target.
        gojo.m_21153_(gojo.m_21233_());
        assertTrue(cancel(gojo), "healthy mob, no enemy domain");
        give(target, JujutsucraftModMobEffects.INFINITY_EFFECT.get());
        assertFalse(cancel(gojo), "Infinity on the target skips the roll");

        // Dead target: both refuse
        gojo.getPersistentData().m_128379_("flag_domain", true);
        // Once the target is dead, both calls refuse: confirm returns false and cancel returns
        // true, even with flag_domain set.
        target.m_6074_();
        assertFalse(confirm(gojo), "dead target");
        assertTrue(cancel(gojo), "cancel against a dead target");
    }
}
