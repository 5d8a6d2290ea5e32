// The start: plays Forge and the game (stand-ins in stubs/) so that jneuralc and neural_misc load and run.
package net.velvaro.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.LocalConnection;
import net.velvaro.JNCMod;
import net.velvaro.misc.NeuralMisc;

/**
 * Loads the host mod stand-in and both mods, starts a server with one operator player that is also the
 * single-player client, ticks 20 times a second and reads standard input: a line is that player's chat
 * command; {@code :screen}, {@code :click <label> [n]}, {@code :hud} and {@code :use} (right click with the held item)
 * are client input; {@code stop} ends.
 */
public class ExampleHost {

    /**
     * Public so that tests can reach the world through server.m_129783_() and drive the player
     * directly.
     */
    public final MinecraftServer server;
    public final ServerPlayer player;

    /**
     * Static, so mods are constructed and set up once per JVM; every later host, such as one per
     * test, reuses those registrations and any static state the mods keep, which is why tests
     * clear opponent memory first.
     */
    private static boolean modsLoaded;

    public ExampleHost(Path worldDir) {
        if (!modsLoaded) {
            // Set before any mod is constructed, so mods see a client dist; postClientSetupEvents
            // below then runs their client setup too.
            FMLEnvironment.dist = Dist.CLIENT;
            ModLoader.constructMod(JujutsucraftMod.class);
            ModLoader.constructMod(JNCMod.class);
            ModLoader.constructMod(NeuralMisc.class);
            // Registers the event subscribers under net.velvaro, which covers the packages of both
            // JNCMod and NeuralMisc.
            ModLoader.registerSubscribers("net.velvaro");
            ModLoader.postCommonSetupEvents();
            ModLoader.buildCreativeTabs(List.of(CreativeModeTabs.f_256731_));
            ModLoader.postClientSetupEvents();
            modsLoaded = true;
        }
        server = new MinecraftServer(worldDir);
        player = new ServerPlayer(server, server.m_129783_(), "Player");
        // Level 4 is what the operator-only /jnc nodes accept; JNCCommandTest lowers it to 0 to
        // check that they refuse.
        player.setPermissionLevel(4);
        player.m_6034_(0.5, 64, 0.5);
        server.m_6846_().add(player);
        server.m_129783_().m_7967_(player);
        // The client's fields point at the very player and ServerLevel the server ticks, so
        // screens and HUD code read live server state.
        Minecraft.m_91087_().f_91074_ = player;
        Minecraft.m_91087_().f_91073_ = server.m_129783_();
        LocalConnection.clientPlayer = player;
        // Server configs are read from worldDir before ServerStartingEvent, so a config file must
        // be written there before construction, as DiscordIntegrationManagerTest's start does.
        ConfigTracker.INSTANCE.loadServerConfigs(worldDir);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // Commands register on the same m_129892_() object that input later hands chat lines to.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
    }

    /**
     * Runs tickServer back to back with no pacing, so tests can fast-forward; only main adds the
     * 50 ms rhythm.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** A chat command of the player, or client input when it starts with ':'. */
    public void input(String line) {
        // The line goes on unchanged, leading slash included, as the player's command.
        if (!line.startsWith(":")) {
            server.m_129892_().m_230957_(player.m_20203_(), line);
            return;
        }
        // Read once before the branches; it is null when no screen is open, and both :click and
        // :screen report that.
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (line.startsWith(":click ")) {
            // :click <label> [n]: the n-th button with that label, in the order :screen lists them
            String label = line.substring(7).trim();
            int n = 1;
            // A trailing space and digits become the index: "Done 2" gives label Done with n = 2,
            // while "START CONTINUOUS SIMULATION" keeps n = 1; a label that itself ends in a
            // number needs the index written out.
            if (label.matches(".+ \\d+")) {
                n = Integer.parseInt(label.substring(label.lastIndexOf(' ') + 1));
                label = label.substring(0, label.lastIndexOf(' '));
            }
            if (screen == null || !screen.pressButton(label, n)) System.out.println("[client] no such button");
        } else if (line.equals(":screen")) {
            if (screen == null) {
                System.out.println("[client] no screen open");
                return;
            }
            // Rendering once into a fresh GuiGraphics fills its drawn list, which is printed after
            // the buttons.
            GuiGraphics graphics = new GuiGraphics();
            screen.m_88315_(graphics, 0, 0, 0);
            System.out.println("[screen] " + screen.getClass().getSimpleName());
            // This order is the one :click counts matches in; a widget whose f_93623_ is false is
            // marked inactive.
            for (AbstractWidget widget : screen.widgets())
                System.out.println("[button] " + widget.m_6035_().getString() + (widget.f_93623_ ? "" : " (inactive)"));
            graphics.drawn.forEach(text -> System.out.println("[text] " + text));
        } else if (line.equals(":hud")) {
            GuiGraphics graphics = new GuiGraphics();
            // Posting the Post event for the HOTBAR overlay lets overlay subscribers draw into
            // graphics.
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, 0, VanillaGuiOverlay.HOTBAR.type()));
            graphics.drawn.forEach(text -> System.out.println("[hud] " + text));
        } else if (line.equals(":use")) {
            // Right click with the held item: the event first, then a spawn egg spawns its mob in front of the player
            ItemStack held = player.m_21205_();
            // post returns true when a subscriber cancels, so a refused egg spawns nothing;
            // otherwise the type m_43228_ gives spawns at the player's position shifted by 3 on
            // the first coordinate.
            if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))
                    && held.m_41720_() instanceof SpawnEggItem egg)
                egg.m_43228_(held.m_41783_()).m_262496_(server.m_129783_(),
                        BlockPos.m_274561_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_()), MobSpawnType.SPAWN_EGG);
        } else {
            System.out.println("[client] unknown input " + line);
        }
    }

    /**
     * Tests expect profiles to be saved on this stopping event; the server itself stops only
     * because callers stop calling tick.
     */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        ConfigTracker.INSTANCE.unloadConfigs(net.minecraftforge.fml.config.ModConfig.Type.SERVER);
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run/world"));
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // A daemon thread reads stdin so the tick loop never blocks; at end of input or on a read
        // error it queues stop, so closing stdin shuts the host down.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
            } catch (Exception ignored) {
            }
            lines.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        System.out.println("[host] started; type commands (e.g. /summon jneuralc:neural_toji 5 64 0), :screen, :click <label> [n], :hud, :use, stop");
        // Each pass drains queued lines, runs one tick, then sleeps what is left of 50 ms: 12 ms
        // of work sleeps 38, and an overrun skips the sleep with no catch-up tick.
        while (true) {
            long start = System.nanoTime();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop")) {
                    host.stop();
                    System.out.println("[host] stopped");
                    // exit(0) also ends the daemon reader thread.
                    System.exit(0);
                }
                if (!line.isEmpty()) host.input(line);
            }
            host.tick(1);
            long sleep = 50 - (System.nanoTime() - start) / 1_000_000;
            if (sleep > 0) Thread.sleep(sleep);
        }
    }
}
