// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerInteractEvent: right clicks (cancelable, with a result).
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {
    private final Player player;
    private final InteractionHand hand;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    PlayerInteractEvent(Player player, InteractionHand hand) {
        this.player = player;
        this.hand = hand;
    }

    public Player getEntity() {
        return player;
    }

    /** The item in the interacting hand. */
    public ItemStack getItemStack() {
        return hand == InteractionHand.OFF_HAND ? player.m_21206_() : player.m_21205_();
    }

    public Level getLevel() {
        return player.m_9236_();
    }

    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    /** Right click on a block with an item (e.g. a spawn egg); cancel = no use. */
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            // pos and hitVec are dropped; Forge exposes them through getPos and getHitVec.
            super(player, hand);
        }
    }

    /** Right click with an item in the air; cancel = no use. */
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }
}
