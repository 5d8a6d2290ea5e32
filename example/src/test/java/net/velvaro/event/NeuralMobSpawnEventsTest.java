/*
 * Checks the one-per-type rule for neural mobs. A second /summon of neural_toji replaces the
 * first. While a Toji lives, a RightClickItem event with its spawn egg is canceled with a chat
 * notice; after /jnc remove_mob the same event goes through uncanceled.
 */
package net.velvaro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.example.ExampleHost;
import net.velvaro.init.JNCItems;

class NeuralMobSpawnEventsTest {

    @TempDir
    Path dir;

    @Test
    void oneNeuralMobPerTypeAndItsEggIsRefusedWhileItLives() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        host.input("/summon jneuralc:neural_toji 5 64 0");
        host.input("/summon jneuralc:neural_toji 8 64 0");
        List<NeuralTojiEntity> tojis = host.server.m_129783_().m_6443_(NeuralTojiEntity.class,
                host.player.m_20191_().m_82400_(32), e -> !e.m_213877_());
        assertEquals(1, tojis.size(), "the newer Toji replaced the older one");
        // The survivor's first coordinate lies within 1.0 of 8, where the second summon placed it.
        assertEquals(8.0, tojis.get(0).m_20185_(), 1.0);

        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(JNCItems.NEURAL_TOJI_SPAWN_EGG.get()));
        // Posted directly rather than through :use, so its canceled flag can be read afterwards.
        PlayerInteractEvent.RightClickItem use = new PlayerInteractEvent.RightClickItem(host.player, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(use);
        assertTrue(use.isCanceled());
        assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Only ONE Neural Toji Fushiguro can exist at a time")),
                String.join("\n", host.player.chat));

        host.input("/jnc remove_mob jneuralc:neural_toji");
        PlayerInteractEvent.RightClickItem again = new PlayerInteractEvent.RightClickItem(host.player, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(again);
        assertFalse(again.isCanceled(), "the egg works again once the Toji is gone");
        host.stop();
    }
}
