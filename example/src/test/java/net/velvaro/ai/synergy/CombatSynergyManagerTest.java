package net.velvaro.ai.synergy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.minecraft.world.level.GameType;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;
import net.velvaro.entity.mob.NeuralTodoAoiEntity;
import net.velvaro.example.ExampleHost;

class CombatSynergyManagerTest {

    @TempDir
    Path dir;

    @Test
    void brotherhoodSharesTheTargetOfOneMember() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        host.player.setGameMode(GameType.CREATIVE);
        host.input("/summon jneuralc:neural_todo 4 64 0");
        host.input("/summon jneuralc:neural_yuji 4 64 3");
        host.input("/summon jujutsucraft:sukuna 30 64 0");
        var level = host.server.m_129783_();
        var area = host.player.m_20191_().m_82400_(64);
        NeuralTodoAoiEntity todo = level.m_6443_(NeuralTodoAoiEntity.class, area, e -> true).get(0);
        NeuralItadoriYujiShinjukuEntity yuji = level.m_6443_(NeuralItadoriYujiShinjukuEntity.class, area, e -> true).get(0);
        SukunaEntity sukuna = level.m_6443_(SukunaEntity.class, area, e -> true).get(0);

        BrainUtils.setTargetOfEntity(todo, sukuna);
        host.tick(2);

        assertTrue(CombatSynergyManager.areSynergyAllies(todo, yuji));
        assertEquals("team_todo_yuji_brotherhood", "team_" + CombatSynergyManager.getActiveSynergyGroup(yuji).getId());
        assertSame(sukuna, BrainUtils.getTargetOfEntity(yuji), "Yuji joins Todo's fight");
        host.stop();
    }

    @Test
    void rikaWithNoTargetIsRecalledToItsOwnerWhoSpeaksCursedSpeech() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        host.player.setGameMode(GameType.CREATIVE);
        host.input("/summon jneuralc:neural_rika 40 64 0");
        NeuralRika2Entity rika = host.server.m_129783_().m_6443_(NeuralRika2Entity.class,
                host.player.m_20191_().m_82400_(64), e -> true).get(0);
        rika.getPersistentData().m_128359_("OWNER_UUID", host.player.m_20149_());
        rika.getPersistentData().m_128347_("friend_num", 7.0);
        host.player.getPersistentData().m_128347_("friend_num", 7.0);
        host.player.getPersistentData().m_128347_("skill", 505.0); // the owner speaks the copied cursed speech

        host.tick(1);

        // Rika starts near x=40 and the player at x=0.5, about 39.5 apart, so this passes only if
        // one tick closes most of that distance; the message reports the actual gap.
        assertTrue(rika.m_20270_(host.player) < 10, "Rika is " + rika.m_20270_(host.player) + " blocks away");
        host.stop();
    }
}
