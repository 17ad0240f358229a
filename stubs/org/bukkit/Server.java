// Stand-in for the Paper server: loads the plug-in from plugin.yml and runs it from console lines,
// printing what players are shown, broadcasts, the log and world changes.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Consumer<String> out;
    final Map<String, Player> players = new LinkedHashMap<>();
    private final File dataFolder;
    private final World world = new World("world");
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() { };
    private PluginManager pluginManager;
    private Map<String, Command> commands;
    private JavaPlugin plugin;

    public Server(File dataFolder, Consumer<String> out) {
        this.dataFolder = dataFolder;
        this.out = out;
        Bukkit.server = this;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Command getPluginCommand(String name) {
        // Returns a plain Command rather than Bukkit's PluginCommand, and throws
        // NullPointerException before enable has filled the map.
        return commands.get(name);
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    /** Creates the main class that plugin.yml names, gives it its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void enable() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        pluginManager = new PluginManager();
        commands = new HashMap<>();
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(name -> commands.put(name, new Command()));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, dataFolder);
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    /** Runs one console line, then the tasks it scheduled, on this (the main) thread. */
    public void run(String line) throws Exception {
        String[] a = line.trim().split(" +");
        switch (a[0]) {
            case "join" -> {
                Player player = new Player(a[1]);
                player.teleport(at(a, 2));
                players.put(a[1], player);
            }
            case "move" -> {
                // As on a server, the event fires before the player's position changes.
                Player player = player(a[1]);
                if (!fire(new PlayerMoveEvent(player, at(a, 2)))) player.teleport(at(a, 2));
            }
            case "cmd" -> {
                Command command = commands.get(a[2]);
                if (command == null) Bukkit.print("Unknown command: " + a[2]);
                else command.execute(a[1].equals("console") ? console : player(a[1]), a[2], Arrays.copyOfRange(a, 3, a.length));
            }
            case "click" -> {
                Player player = player(a[1]);
                if (player.getOpenInventory() == null) throw new IllegalStateException(a[1] + " has no menu open");
                Inventory menu = player.getOpenInventory().getTopInventory();
                int slot = Integer.parseInt(a[2]);
                ItemStack item = menu.getItem(slot);
                if (!fire(new InventoryClickEvent(player, slot)) && item != null) {
                    // An uncancelled click takes the item out of the menu.
                    menu.setItem(slot, null);
                    // The item goes straight into the player's inventory, unlike a server, where a
                    // plain pick-up click puts it on the cursor.
                    player.getInventory().addItem(item);
                    Bukkit.print("[" + a[1] + "] took " + item.getItemMeta().getDisplayName() + " out of the menu");
                }
            }
            case "chat" -> {
                String message = line.trim().split(" +", 3)[2];
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player(a[1]), message);
                // The main thread waits for this thread to end, unlike a server, where the main
                // thread keeps running while the async chat event is handled.
                Thread chat = new Thread(() -> fire(event), "Async Chat Thread");
                chat.start();
                chat.join();
                if (!event.isCancelled()) Bukkit.print("<" + a[1] + "> " + message);
            }
            case "give" -> player(a[1]).getInventory().addItem(new ItemStack(Material.valueOf(a[2]), Integer.parseInt(a[3])));
            case "hold" -> player(a[1]).getInventory().setItemInMainHand(new ItemStack(Material.valueOf(a[2])));
            case "set" -> at(a, 1).getBlock().setType(Material.valueOf(a[4]));
            case "block" -> {
                Location at = at(a, 1);
                Bukkit.print("[world] block " + a[1] + " " + a[2] + " " + a[3] + " is " + at.getBlock().getType());
                for (ArmorStand stand : world.getEntitiesByClass(ArmorStand.class)) {
                    if (stand.getLocation().add(-0.5, -1.5, -0.5).distance(at) <= 0.5) {
                        Bukkit.print("  stand at " + stand.getLocation() + ": " + Bukkit.plain(stand.customName()));
                    }
                }
            }
            case "break" -> {
                Block block = at(a, 2).getBlock();
                if (!fire(new BlockBreakEvent(block, player(a[1])))) block.setType(Material.AIR);
            }
            case "explode" -> {
                Location centre = at(a, 2);
                List<Block> blocks = new ArrayList<>();
                world.blocks.forEach((xyz, type) -> {
                    Block block = world.getBlockAt(xyz.get(0), xyz.get(1), xyz.get(2));
                    // Takes every non-air block within the radius, with none of the randomness or
                    // blast resistance of a server explosion.
                    if (type != Material.AIR && block.getLocation().distance(centre) <= Double.parseDouble(a[5])) blocks.add(block);
                });
                Event event = a[1].equals("entity") ? new EntityExplodeEvent(blocks) : new BlockExplodeEvent(blocks);
                if (!fire(event)) blocks.forEach(block -> block.setType(Material.AIR));
            }
            case "piston" -> {
                Block block = at(a, 2).getBlock();
                int step = a[1].equals("push") ? 1 : -1;
                List<Block> moved = new ArrayList<>(List.of(block));
                if (!fire(step == 1 ? new BlockPistonExtendEvent(moved) : new BlockPistonRetractEvent(moved))) {
                    Material type = block.getType();
                    block.setType(Material.AIR);
                    block.getLocation().add(0, step, 0).getBlock().setType(type);
                } else {
                    Bukkit.print("[world] the piston did not move");
                }
            }
            case "restart" -> {
                // As a server restart: the world and data folder stay, the plug-in is loaded anew.
                disable();
                enable();
            }
            default -> Bukkit.print("Unknown action: " + a[0]);
        }
        // Scheduled tasks run right after the line that scheduled them, whereas a server runs them
        // on a later tick.
        scheduler.runPending();
    }

    private boolean fire(Event event) {
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " has joined");
        return player;
    }

    private Location at(String[] a, int from) {
        return new Location(world, Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    /** Reads actions from standard input, one a line, until it ends; the argument is the data folder. */
    public static void main(String[] args) throws Exception {
        PrintStream console = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Server server = new Server(new File(args.length > 0 ? args[0] : "plugins/Zones"), console::println);
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            try {
                server.run(line);
            } catch (Exception e) {
                console.println("[error] " + e + (e.getCause() != null ? ": " + e.getCause() : ""));
            }
        }
        server.disable();
    }
}
