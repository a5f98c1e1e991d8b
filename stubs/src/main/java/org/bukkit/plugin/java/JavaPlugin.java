// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;

	/** Called by the server before onEnable: the data folder is plugins/NAME/. */
	public final void init(Server server, String name, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) { server.print("[" + name + "] " + record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() { return server; }

	public File getDataFolder() { return dataFolder; }

	public Logger getLogger() { return logger; }

	/** Copies a file of the plugin jar into the data folder; an existing one stays unless replace. */
	public void saveResource(String name, boolean replace) {
		File out = new File(dataFolder, name);
		// An existing file is kept without a word here, unlike Bukkit, which also logs a warning.
		if (out.exists() && !replace) return;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			if (in == null) throw new IllegalArgumentException("The plugin jar holds no " + name);
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// Only the data folder's file is read; unlike Bukkit, the jar's config.yml is not set as
		// defaults, so a missing key gives null or 0.
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}
}
