// Stand-in for a Minecraft server: loads plugins/*.jar and runs the console lines of ../shared/DESIGN.md.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final List<World> worlds = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console;
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<Command, JavaPlugin> owners = new HashMap<>();

    public Server(File folder, PrintStream out, String... worldNames) {
        this.folder = folder;
        this.out = out;
        for (String name : worldNames) {
            worlds.add(new World(name));
        }
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println(message);
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    // Reads plugin.yml from the loader, creates the main class, registers its commands and enables it.
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), out);
        Map<String, Map<String, List<String>>> cmds = (Map<String, Map<String, List<String>>>) yml.get("commands");
        for (Map.Entry<String, Map<String, List<String>>> c : cmds.entrySet()) {
            Command command = new Command(c.getKey());
            owners.put(command, plugin);
            commands.put(c.getKey().toLowerCase(), command);
            // A command entry in plugin.yml without an aliases list fails here, whereas Bukkit
            // treats aliases as optional.
            for (String alias : c.getValue().get("aliases")) {
                commands.put(alias.toLowerCase(), command);
            }
        }
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        try {
            // The boolean from onCommand is ignored in this stub; Bukkit sends the command's usage
            // from plugin.yml when it is false.
            owners.get(command).onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    // One console line: join, as, die, drop, or else a command typed at the console.
    public void line(String line) throws ReflectiveOperationException {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join":
                // The player gets a new World with that name, not one from getWorlds, so only the
                // names match; in Bukkit, getWorld returns the server's own World.
                players.put(w[1], new Player(w[1], new World(w[2]), Arrays.asList(w).subList(3, w.length), out));
                break;
            case "as":
                dispatch(players.get(w[1]), line.trim().split("\\s+", 3)[2]);
                break;
            case "die":
                List<ItemStack> drops = new ArrayList<>();
                for (int i = 2; i < w.length; i++) {
                    drops.add(new ItemStack(Integer.parseInt(w[i])));
                }
                PlayerDeathEvent death = new PlayerDeathEvent(players.get(w[1]), drops);
                pluginManager.callEvent(death);
                StringBuilder left = new StringBuilder("drops:");
                death.getDrops().forEach(s -> left.append(' ').append(s.getTypeId()));
                out.println(left);
                break;
            case "drop":
                PlayerDropItemEvent drop = new PlayerDropItemEvent(players.get(w[1]), new Item(new ItemStack(Integer.parseInt(w[2]))));
                pluginManager.callEvent(drop);
                out.println(drop.isCancelled() ? "cancelled" : "dropped");
                break;
            default:
                dispatch(console, line);
        }
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Server server = new Server(new File("."), out, args.length == 0 ? new String[] {"world"} : args);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}));
        }
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop");) {
            try {
                server.line(line);
            } catch (Exception e) {
                out.println(e);
            }
        }
        server.stop();
    }
}
