/*
 * Game-bus handlers at highest priority that block use of the Gojuna spawn egg on the server while
 * a Gojuna is already active. Both handlers hold the same logic, one for right-clicking a block
 * and one for using the item. Each cancels the event, reports FAIL and sends the player a chat
 * message naming the removal command.
 */
package net.velvaro.misc.event;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = net.velvaro.misc.NeuralMisc.MODID)
public class NeuralMiscForgeEvents {

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerInteractBlock(final PlayerInteractEvent.RightClickBlock event) {
        // The client returns early, so the server and its entities are checked only on the server
        // side.
        if (event.getLevel().m_5776_()) return;
        ItemStack stack = event.getItemStack();
        if (stack.m_150930_(net.velvaro.misc.init.NeuralMiscItems.NEURAL_GOJUNA_SPAWN_EGG.get())) {
            EntityType<?> targetType = net.velvaro.misc.init.NeuralMiscEntities.NEURAL_GOJUNA.get();
            net.minecraft.server.MinecraftServer server = event.getLevel().m_7654_();
            // If the server is null the check is skipped and the egg works as usual.
            if (server != null && net.velvaro.util.NeuralMobHelper.hasActiveNeuralMobOfType(server, targetType)) {
                event.setCanceled(true);
                // After cancellation this FAIL result is what the interaction reports.
                event.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
                // The message uses the entity type's display name, and the § codes colour the text
                // red with the command in yellow.
                event.getEntity().m_213846_(net.minecraft.network.chat.Component.m_237113_("§c[JJC Neural Combat] Only ONE " + targetType.m_20676_().getString() + " can exist at a time! Use §e/jnc remove_mob§c to remove it."));
            }
        }
    }

    /**
     * Covers egg use when no block is targeted. Any change here must also be made in
     * onPlayerInteractBlock, since the two are kept identical.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerInteractItem(final PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) return;
        ItemStack stack = event.getItemStack();
        if (stack.m_150930_(net.velvaro.misc.init.NeuralMiscItems.NEURAL_GOJUNA_SPAWN_EGG.get())) {
            EntityType<?> targetType = net.velvaro.misc.init.NeuralMiscEntities.NEURAL_GOJUNA.get();
            net.minecraft.server.MinecraftServer server = event.getLevel().m_7654_();
            if (server != null && net.velvaro.util.NeuralMobHelper.hasActiveNeuralMobOfType(server, targetType)) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
                event.getEntity().m_213846_(net.minecraft.network.chat.Component.m_237113_("§c[JJC Neural Combat] Only ONE " + targetType.m_20676_().getString() + " can exist at a time! Use §e/jnc remove_mob§c to remove it."));
            }
        }
    }
}
