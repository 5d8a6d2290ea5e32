/*
 * Keeps one neural mob per type in the world, acting on the server only. When a neural mob joins a
 * level, other mobs of its type are removed so the newcomer stays, unless the active arena runs in
 * simulation mode. Using a spawn egg on a block or in the air is cancelled with a chat warning
 * while a mob of the egg's type already exists.
 */
package net.velvaro.event;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.arena.ArenaManager;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.util.NeuralMobHelper;

@Mod.EventBusSubscriber(modid = "jneuralc")
public class NeuralMobSpawnEvents {

	/**
	 * HIGHEST priority lets the cleanup run before other listeners on this event.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (event.getLevel().m_5776_())
			return;
		if (event.getEntity() instanceof BaseNeuralEntity neuralEntity) {
			// In simulation mode removal is skipped, so several mobs of one type can coexist.
			if (ArenaManager.isArenaActive() && ArenaManager.getActiveArena().simulationMode)
				return;
			MinecraftServer server = event.getLevel().m_7654_();
			if (server != null) {
				// The joining entity is passed as the one to keep, so the older copies are the
				// ones removed.
				NeuralMobHelper.removeOtherNeuralMobsOfType(server, neuralEntity.m_6095_(), neuralEntity);
			}
		}
	}

	/**
	 * Covers eggs used on a block; onPlayerInteractItem covers use without a block target, and
	 * both run the same check.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onPlayerInteractBlock(PlayerInteractEvent.RightClickBlock event) {
		if (event.getLevel().m_5776_())
			return;
		ItemStack stack = event.getItemStack();
		EntityType<?> type = getNeuralTypeFromSpawnEgg(stack);
		if (type != null) {
			MinecraftServer server = event.getLevel().m_7654_();
			if (server != null && NeuralMobHelper.hasActiveNeuralMobOfType(server, type)) {
				// Cancelling with FAIL stops the egg from spawning and reports the interaction as
				// failed.
				event.setCanceled(true);
				event.setCancellationResult(InteractionResult.FAIL);
				event.getEntity().m_213846_(Component.m_237113_(
						"§c[JJC Neural Combat] Only ONE " + type.m_20676_().getString()
								+ " can exist at a time! Use §e/jnc remove_mob§c to remove it."));
			}
		}
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onPlayerInteractItem(PlayerInteractEvent.RightClickItem event) {
		if (event.getLevel().m_5776_())
			return;
		ItemStack stack = event.getItemStack();
		EntityType<?> type = getNeuralTypeFromSpawnEgg(stack);
		if (type != null) {
			MinecraftServer server = event.getLevel().m_7654_();
			if (server != null && NeuralMobHelper.hasActiveNeuralMobOfType(server, type)) {
				event.setCanceled(true);
				event.setCancellationResult(InteractionResult.FAIL);
				event.getEntity().m_213846_(Component.m_237113_(
						"§c[JJC Neural Combat] Only ONE " + type.m_20676_().getString()
								+ " can exist at a time! Use §e/jnc remove_mob§c to remove it."));
			}
		}
	}

	// Returns the entity type of a spawn egg from this mod, or null otherwise
	private static EntityType<?> getNeuralTypeFromSpawnEgg(ItemStack stack) {
		// The type is read together with the stack's tag, so an egg whose tag names another type
		// is judged by that type; only keys in the jneuralc namespace pass.
		if (stack.m_41720_() instanceof ForgeSpawnEggItem egg) {
			EntityType<?> type = egg.m_43228_(stack.m_41783_());
			if (type != null) {
				ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
				if (key != null && "jneuralc".equals(key.m_135827_()))
					return type;
			}
		}
		return null;
	}
}
