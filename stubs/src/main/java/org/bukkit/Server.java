// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in game server: loads one plugin through its plugin.yml, then reads console lines:
 * "join NAME [WORLD]", "op NAME", "NAME /COMMAND ARGS..." (NAME console: the server console), "stop".
 */
public class Server {

	private final File folder;
	private final PrintStream out;
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private JavaPlugin plugin;
	private Map<?, ?> commands;
	/** The server console: it has every permission and prints what it is sent. */
	private final CommandSender console = new CommandSender() {
		public String getName() { return "CONSOLE"; }
		public void sendMessage(String message) { print(ChatColor.stripColor(message)); }
		public boolean hasPermission(String node) { return true; }
	};

	/** A server working in folder, printing to out. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		worlds.put("world", new World("world"));
		worlds.put("world_nether", new World("world_nether"));
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(System.getProperty("user.dir")), System.out);
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.run(line)) {}
		server.stop();
	}

	/** Reads plugin.yml through the loader, creates the main class and enables it. */
	public void load(ClassLoader loader) throws Exception {
		Map<?, ?> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins/" + name));
		pluginManager.enablePlugin(plugin);
	}

	/** Runs one console line, then the tasks scheduled for the next tick; false on stop. */
	public boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		World world = worlds.get(words.length > 2 ? words[2] : "world");
		CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
		String label = words.length > 1 && words[1].startsWith("/") ? words[1].substring(1) : "";
		if (words[0].equals("stop")) {
			stop();
			return false;
		} else if (words[0].equals("join") && words.length > 1 && world != null) {
			players.put(words[1], new Player(this, words[1], new Location(world, 0.5, 64, 0.5)));
			print(words[1] + " joined the game");
		} else if (words[0].equals("op") && words.length > 1) {
			ops.add(words[1]);
		} else if (sender != null && commands.containsKey(label) && pluginManager.isPluginEnabled(plugin)) {
			try {
				plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 2, words.length));
				scheduler.runPending();
			} catch (RuntimeException e) {
				e.printStackTrace();
				sender.sendMessage("An internal error occurred while attempting to perform this command");
			}
		} else if (!line.isBlank()) {
			print("Unknown line: " + line);
		}
		return true;
	}

	/** Disables the plugin, as the end of the server does; a second call does nothing. */
	public void stop() {
		pluginManager.disablePlugin(plugin);
	}

	public void print(String text) {
		out.println(text);
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
