/*
 * Bootstraps the mod and drives its server-side work from Forge events. The constructor registers
 * the entity, item and creative-tab registries on the mod event bus. It also sets up game rules, a
 * server config file for the Discord integration and the packet channel, and subscribes this
 * instance to the Forge event bus. Server starting loads logging, brains, synergy and Discord
 * state, then recovers a leftover arena. Each server tick runs synergy, arena, HUD telemetry sync
 * and Discord updates at their own intervals. Server stopping clears the arena, saves brains and
 * shuts the services down.
 */
package net.velvaro;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.velvaro.ai.NeuralBrainManager;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.command.JNCCommand;
import net.velvaro.discord.JNCDiscordConfig;
import net.velvaro.init.JNCCreativeTabs;
import net.velvaro.init.JNCEntities;
import net.velvaro.init.JNCGameRules;
import net.velvaro.init.JNCItems;
import net.velvaro.network.JNCPacketHandler;
import net.velvaro.network.packet.server.S2CSyncLearningStatsPacket;

import org.slf4j.Logger;

@Mod(JNCMod.MODID)
public class JNCMod {
    public static final String MODID = "jneuralc";
    private static final Logger LOGGER = LogUtils.getLogger();

    public JNCMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        JNCEntities.ENTITIES.register(modEventBus);
        JNCItems.ITEMS.register(modEventBus);
        JNCCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        JNCGameRules.init();

        // Config registration for Discord
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, JNCDiscordConfig.SPEC, "jneuralc-discord.toml");

        // Registering the instance rather than the class is what lets the non-static
        // @SubscribeEvent methods below receive server events.
        MinecraftForge.EVENT_BUS.register(this);

        JNCPacketHandler.register();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        JNCCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so each subsystem runs once per server tick instead of twice.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END || event.getServer() == null) return;
        
        // Tick Combat Synergy every server tick
        net.velvaro.ai.synergy.CombatSynergyManager.tick(event.getServer());
        
        // Tick the arena every 10 ticks
        if (event.getServer().m_129921_() % 10 == 0) {
            net.velvaro.arena.ArenaManager.tick(event.getServer());
        }
        
        // Sync Neural Telemetry Data to HUD-Enabled players every 5 ticks (4 times/second)
        if (event.getServer().m_129921_() % 5 == 0) {
            // Each player in the list from m_6846_().m_11314_() is checked, but only those passing
            // the JNC_HUD_Enabled check on their persistent data get a packet.
            for (net.minecraft.server.level.ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                if (player.getPersistentData().m_128471_("JNC_HUD_Enabled")) {
                    // The mob comes from findRelevantNeuralMob for this player. With no mob found,
                    // EntityTelemetry.DEFAULT is sent instead, so an enabled HUD still receives a
                    // packet every fifth tick.
                    net.velvaro.entity.mob.BaseNeuralEntity mob = net.velvaro.ai.telemetry.EntityTelemetry.findRelevantNeuralMob(player);
                    net.velvaro.ai.telemetry.EntityTelemetry telemetry;
                    if (mob != null) {
                        telemetry = mob.getTelemetry();
                    } else {
                        telemetry = net.velvaro.ai.telemetry.EntityTelemetry.DEFAULT;
                    }
                    
                    // PacketDistributor.PLAYER addresses the packet to this one player. The
                    // leading true and the telemetry fields follow the constructor's parameter
                    // order, which must stay in step with S2CSyncLearningStatsPacket.
                    JNCPacketHandler.INSTANCE.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), new S2CSyncLearningStatsPacket(
                            true,
                            telemetry.entropy(),
                            telemetry.trainingSteps(),
                            telemetry.bufferSize(),
                            telemetry.blockRatio(),
                            telemetry.aggressiveRatio(),
                            telemetry.evasiveRatio(),
                            telemetry.attackFrequency(),
                            telemetry.lastReward(),
                            telemetry.policyLoss(),
                            telemetry.valueLoss(),
                            telemetry.stateValue(),
                            telemetry.cognitiveStanceId(),
                            telemetry.confidence(),
                            telemetry.surpriseIndex(),
                            telemetry.adaptationRate(),
                            telemetry.targetName(),
                            telemetry.targetTechniqueName(),
                            telemetry.targetEncounters()
                    ));
                }
            }
        }
        
        if (net.velvaro.discord.JNCDiscordConfig.isEnabled()) {
            // The interval is read from the config on every tick. With 200, for example, an update
            // fires whenever the m_129921_() value is 0, 200, 400 and so on.
            int interval = net.velvaro.discord.JNCDiscordConfig.getUpdateIntervalTicks();
            if (event.getServer().m_129921_() % interval == 0) {
                net.velvaro.discord.DiscordIntegrationManager.tick(event.getServer());
            }
        }
    }

    @SubscribeEvent
    public void onServerStarting(net.minecraftforge.event.server.ServerStartingEvent event) {
        net.velvaro.logging.NeuralAILogger.init();
        // Brain loading comes before the other services because it hands the server to
        // BrainProfileManager, and every profile file path is built from that server.
        NeuralBrainManager.loadAll(event.getServer());
        net.velvaro.ai.synergy.CombatSynergyManager.init();
        net.velvaro.discord.DiscordIntegrationManager.init(event.getServer());
        
        // Recover a leftover active arena from a previous run
        try {
            // A failure here is logged rather than thrown, so server start carries on without the
            // old arena.
            net.velvaro.arena.ArenaManager.recoverAndClearSavedArena(event.getServer());
        } catch (Exception e) {
            LOGGER.error("[JJC Neural Combat] Failed to recover leftover active arena", e);
        }
    }

    @SubscribeEvent
    public void onServerStopping(net.minecraftforge.event.server.ServerStoppingEvent event) {
        try {
            // Clear the active arena before saving
            net.velvaro.arena.ArenaManager.clearActiveArena(event.getServer(), false);
            
            NeuralBrainManager.saveAll(event.getServer());
        } catch (Exception e) {
            LOGGER.error("[JJC Neural Combat] Failed to save Torch PPO neural network weights", e);
        } finally {
            net.velvaro.discord.DiscordIntegrationManager.shutdown(event.getServer());
            NeuralCombatEngine.shutdownTrainingService();
            net.velvaro.logging.NeuralAILogger.shutdown();
        }
    }
}
