/*
 * Runs one scenario through ExampleHost. It summons a neural Toji, finds it in the search area
 * built from the player, kills it with /kill given its m_20148_ value, and ticks 25 times. The
 * Toji's m_6084_ must then be false, and that same area must hold exactly one ItemEntity and one
 * CursedSpiritGrade37Entity.
 */
package net.velvaro.mechanic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade37Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.example.ExampleHost;

class TojiDeathHandlerTest {

    @TempDir
    Path dir;

    @Test
    void deadTojiLeavesAWeaponAndACurse() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        host.input("/summon jneuralc:neural_toji 5 64 0");
        var level = host.server.m_129783_();
        var area = host.player.m_20191_().m_82400_(32);
        // get(0) throws IndexOutOfBoundsException if the summon left no Toji in the area.
        NeuralTojiEntity toji = level.m_6443_(NeuralTojiEntity.class, area, e -> true).get(0);

        host.input("/kill " + toji.m_20148_());
        host.tick(25);

        assertFalse(toji.m_6084_());
        assertEquals(1, level.m_6443_(ItemEntity.class, area, e -> true).size(), "one of Toji's weapons dropped");
        assertEquals(1, level.m_6443_(CursedSpiritGrade37Entity.class, area, e -> true).size(), "the curse is freed");
        host.stop();
    }
}
