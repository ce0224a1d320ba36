// Stand-in server, as no registry here serves a Bukkit/Paper server: it loads plug-in jars (or folders
// holding plugin.yml) as a server does, has a built-in "Vault" economy and the SkyblockExperience
// stand-in, and is driven by the console lines that the README lists. It prints what players see.
package standin;

import com.tellalix.SkyblockExperiencePlugin;
import com.tellalix.SkyblockExperiencePlugin.Island;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer extends Server {
    private final File root;
    private final PrintStream out;
    private final CommandSender console;
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final List<Island> islands = new ArrayList<>();
    private final Bank bank = new Bank();
    private final List<URLClassLoader> loaders = new ArrayList<>();

    /** A server running in the root folder (plug-in data goes to root/plugins/NAME), printing to out. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        this.console = new CommandSender("CONSOLE", out, true);
        Bukkit.setServer(this);
        JavaPlugin vault = new JavaPlugin();
        add(vault, "Vault", null, List.of()).setEnabled(true);
        getServicesManager().register(Economy.class, bank, vault, ServicePriority.Normal);
        add(new SkyblockExperiencePlugin(islands), "SkyblockExperience", null, List.of()).setEnabled(true);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        System.setErr(System.out);
        StandInServer server = new StandInServer(new File("."), System.out);
        for (String arg : args) {
            server.load(new File(arg));
        }
        server.enableAll();
        System.out.println("Ready. Console lines: join, op, money, island, as, /command, click, form, stop");
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null && server.run(line)) {
            System.out.flush();
        }
        server.stop();
    }

    private JavaPlugin add(JavaPlugin plugin, String name, URLClassLoader loader, Collection<String> commands) {
        plugin.init(this, name, loader, new File(root, "plugins/" + name), commands);
        getPluginManager().addPlugin(plugin);
        return plugin;
    }

    /** Loads a plug-in from a jar or a folder holding plugin.yml, as a server does; enableAll enables it. */
    public JavaPlugin load(File file) throws Exception {
        List<URLClassLoader> before = List.copyOf(loaders);
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader()) {
            /** A class that is neither the server's nor in this jar comes from the plug-ins loaded before, in load order. */
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                try {
                    return super.findClass(name);
                } catch (ClassNotFoundException e) {
                    for (URLClassLoader earlier : before) {
                        try {
                            return earlier.loadClass(name);
                        } catch (ClassNotFoundException notThere) {
                            // try the next one
                        }
                    }
                    throw e;
                }
            }
        };
        loaders.add(loader);
        YamlConfiguration description = new YamlConfiguration();
        // A jar or folder without plugin.yml makes findResource give null, so the load ends here
        // with a NullPointerException; Bukkit logs such a jar as invalid and goes on loading the
        // others.
        try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
            description.load(reader);
        }
        Class<?> main = Class.forName(description.getString("main", null), true, loader);
        ConfigurationSection commands = description.getConfigurationSection("commands");
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        // A plug-in whose name is already registered takes the earlier one's place in the plug-in
        // manager's map, whereas Bukkit refuses the second one as an ambiguous name.
        return add(plugin, description.getString("name", null), loader, commands == null ? List.of() : commands.getKeys(false));
    }

    /**
     * Enables in registration order: Vault and SkyblockExperience first, then the loaded plug-ins
     * in the order of the arguments. Bukkit instead orders by the depend and softdepend lists of
     * plugin.yml, which this server does not read.
     */
    public void enableAll() {
        for (Plugin plugin : getPluginManager().getPlugins()) {
            try {
                if (!plugin.isEnabled()) {
                    getLogger().info("Enabling " + plugin.getName());
                }
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (RuntimeException e) {
                getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            }
        }
    }

    public void stop() {
        List<Plugin> plugins = getPluginManager().getPlugins();
        Collections.reverse(plugins);
        plugins.forEach(plugin -> ((JavaPlugin) plugin).setEnabled(false));
    }

    /** Runs one console line; answers false for stop. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "join" -> join(words[1], new Location(world, number(words[2]), number(words[3]), number(words[4])));
                case "op" -> player(words[1]).setOp(true);
                case "money" -> bank.balances.put(uuid(words[1]), number(words[2]));
                case "island" -> islands.add(new Island(world, (int) number(words[1]), (int) number(words[2]), (int) number(words[3]),
                    (int) number(words[4]), (int) number(words[5]), (int) number(words[6]), (int) number(words[7]), number(words[8])));
                case "as" -> dispatch(player(words[1]), line.substring(line.indexOf('/')));
                case "click" -> click(player(words[1]), (int) number(words[2]));
                case "form" -> form((int) number(words[1]), (int) number(words[2]), (int) number(words[3]), words[4]);
                case "" -> {
                }
                default -> {
                    if (!words[0].startsWith("/")) {
                        throw new IllegalArgumentException("unknown console line: " + line);
                    }
                    dispatch(console, line.substring(line.indexOf('/')));
                }
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e.getMessage());
        }
        return true;
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    /** The offline-mode id of a player name, the same at every start. */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " has not joined");
        }
        return player;
    }

    private void join(String name, Location location) {
        Player player = new Player(name, uuid(name), location, out, false);
        world.getEntities().remove(players.put(name, player));
        world.getEntities().add(player);
        out.println(name + " joined the game");
        getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    /** Runs "/name args" for the sender; arguments split on single spaces, so an empty one stays, as on a server. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.substring(1).split(" ", -1);
        PluginCommand command = null;
        // A command is found only by its lowercased plugin.yml name, and the first enabled plug-in
        // in registration order wins; Bukkit's command map also knows aliases and the
        // plugin:command form, which are not resolved here.
        for (Plugin plugin : getPluginManager().getPlugins()) {
            if (command == null && plugin.isEnabled()) {
                command = ((JavaPlugin) plugin).getCommand(parts[0].toLowerCase(Locale.ROOT));
            }
        }
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            // The result of execute is dropped, and the stub command tests no permission, so a
            // command answering false prints nothing; Bukkit's PluginCommand checks the permission
            // first and sends the plugin.yml usage when the executor returns false.
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            getLogger().log(Level.SEVERE, "Unhandled exception executing " + commandLine, e);
        }
    }

    private void click(Player player, int slot) {
        if (player.getOpenInventory() == null) {
            throw new IllegalArgumentException(player.getName() + " has no inventory open");
        }
        getPluginManager().callEvent(new InventoryClickEvent(player, player.getOpenInventory(), slot));
    }

    private void form(int x, int y, int z, String materialName) {
        Material material = Material.matchMaterial(materialName);
        if (material == null) {
            throw new IllegalArgumentException("unknown material " + materialName);
        }
        BlockFormEvent event = new BlockFormEvent(new Block(world, x, y, z), new BlockState(material));
        getPluginManager().callEvent(event);
        out.println("Block at " + x + " " + y + " " + z + (event.isCancelled() ? " did not form" : " formed as " + event.getNewState().getType()));
    }

    /** The built-in Vault economy: a balance per player, 0 until the money line sets it. */
    private static final class Bank implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public boolean has(Player player, double amount) {
            return balances.getOrDefault(player.getUniqueId(), 0.0D) >= amount;
        }

        @Override
        public EconomyResponse withdrawPlayer(Player player, double amount) {
            double balance = balances.getOrDefault(player.getUniqueId(), 0.0D);
            if (amount < 0 || balance < amount) {
                return new EconomyResponse(false);
            }
            balances.put(player.getUniqueId(), balance - amount);
            return new EconomyResponse(true);
        }

        @Override
        public String format(double amount) {
            return String.format(Locale.ROOT, "$%,.2f", amount);
        }
    }
}
