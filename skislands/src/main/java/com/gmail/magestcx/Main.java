/*
 * Plugin entry point: onEnable opens the database, onCommand routes each /island subcommand to a
 * module whose constructor does the work, and onDisable closes the connection. DataBase and every
 * module reach the connection, config and message lookup through the static plugin field, so it is
 * set before anything else. vars gives modules one player's island row, and ReadLang turns a
 * lang.yml key into a message with its placeholders filled.
 */
package com.gmail.magestcx;

import com.gmail.magestcx.modules.Create;
import com.gmail.magestcx.modules.GoTo;
import com.gmail.magestcx.modules.Home;
import com.gmail.magestcx.modules.Reset;
import com.gmail.magestcx.modules.User;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Set in onEnable and read statically by DataBase and the modules, so it is null until the
	 * plugin is enabled.
	 */
	public static Main plugin;

	public DataBase data;

	public void onEnable() {

		// Must come first, because DataBase.Connect builds its file path through Main.plugin.
		plugin = this;
		data = new DataBase();
		// Writing config.yml and lang.yml before Connect puts the data folder in place for
		// data.db; passing false keeps an edited lang.yml.
		saveDefaultConfig();
		saveResource("lang.yml", false);

		// Every subcommand needs the connection, so the plugin disables itself when Connect fails.
		if( data.Connect() ) {
			getLogger().info(ReadLang("lang.console.enabled", null, null));
		}else {
			getServer().getPluginManager().disablePlugin(this);
		}

	}

	/**
	 * Runs one query per column for the given player, and each slot holds that column of the
	 * result or null. Index 0 is the player name, 1 to 3 are x, y and z, and 4 is the world name.
	 * Modules take a null at index 0 to mean the player has no island.
	 */
	public Object[] vars (String player) {
		Object[] out = new Object[5];
		
		out[0] = data.ReadQuery("SELECT player FROM main.islands WHERE player = ?", player);
		out[1] = data.ReadQuery("SELECT x FROM main.islands WHERE player = ?", player);
		out[2] = data.ReadQuery("SELECT y FROM main.islands WHERE player = ?", player);
		out[3] = data.ReadQuery("SELECT z FROM main.islands WHERE player = ?", player);
		out[4] = data.ReadQuery("SELECT world FROM main.islands WHERE player = ?", player);
		
		return out;
	}


	public void onDisable() {

		data.CloseConnection();
		getLogger().info(ReadLang("lang.console.disabled", null, null));

	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Every subcommand needs a player, so the console and command blocks are turned away.
		if( !(sender instanceof Player) ) {
			sender.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + "Only players can use this command");
			return true;
		}
		Player player = (Player) sender;

		if(command.getName().equalsIgnoreCase("island")) {

			if(args.length > 0 && args[0].equalsIgnoreCase("create")) {
				new Create(player, sender);
			}
			else if(args.length > 1 && args[0].equalsIgnoreCase("goto")) {
				// A third argument names the player to move; without it the sender is moved. For
				// /island goto Owner1 Guest1, Guest1 is sent to Owner1's island.
				if( args.length > 2) {
					new GoTo(player, args[1], args[2]);
				}else {
					new GoTo(player, args[1], player.getName());
				}

			}
			else if(args.length > 0 && args[0].equalsIgnoreCase("info")) {
				info(player);	
			}else if(args.length > 1 && args[0].equalsIgnoreCase("reset")) {
				new Reset(player, args[1]);
			}else if(args.length > 0 && args[0].equalsIgnoreCase("home")) {
				new Home(player);
			}else if(args.length > 0 && args[0].equalsIgnoreCase("reload")) {
				reload(player);
			}else if(args.length > 1 && args[0].equalsIgnoreCase("user")) {
				new User(player, args[1]);
			}
			else {
				// Reached for an unknown subcommand, or when goto, reset or user is given without
				// a name.
				player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + ReadLang("lang.commands.island", null, player));
			}
			return true;
		}

		// False lets Bukkit show the usage for commands this plugin does not handle.
		return false;
	}

	/**
	 * Lists only the subcommands the player may use, granted by the wildcard node or the specific
	 * one; the info line is shown to everyone.
	 */
	public void info(Player player) {

		player.sendMessage(ChatColor.WHITE + ">>>> " + ChatColor.BLUE + "SkyFactory Islands by Corvin" + ChatColor.WHITE + " <<<<");

		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.create") ) {
			player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island create" + ChatColor.BLUE + "' " + ReadLang("lang.commands.info.create"));
		}
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.goto") ) {
			player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island goto <UserName> [UserToTp]" + ChatColor.BLUE + "' " + ReadLang("lang.commands.info.goto"));
		}
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.reset") ) {
			player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island reset <UserName>" + ChatColor.BLUE + "' " + ReadLang("lang.commands.info.reset"));
		}
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.user") ) {
			player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island user <UserName>" + ChatColor.BLUE + "' " + ReadLang("lang.commands.info.user"));
		}
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.home") ) {
			player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island home" + ChatColor.BLUE + "' " + ReadLang("lang.commands.info.home"));
		}
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.reload") ) {
			player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island reload" + ChatColor.BLUE + "' " + ReadLang("lang.commands.info.reload"));
		}
		player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island info" + ChatColor.BLUE + "' " + ReadLang("lang.commands.info.info"));		

	}	
	/**
	 * Reloads config.yml only. lang.yml needs no reload, because ReadLang reads it from disk on
	 * every call.
	 */
	public void reload(Player player) {

		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.reload") ) {
			this.reloadConfig();
			player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + "Config reloaded");
		}else {
			player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + ReadLang("lang.commands.reset.no_perm", null, player));
		}

	}

	/**
	 * args[0] is the lang.yml key, args[1] the string put in for {player}, and args[2] the Player
	 * whose name is put in for {sender}. A missing key yields the key followed by ': Not Found!'.
	 */
	public String ReadLang(Object... args) {

		YamlConfiguration lang = null;

		try {
			File lang_file = new File(this.getDataFolder() + "/lang.yml");
			lang = YamlConfiguration.loadConfiguration(lang_file);
		} catch(Exception e) { e.printStackTrace();  }

		String out = lang.getString((String)args[0], (String)args[0] + ": Not Found!");
		Player player = null;
		
		// With fewer than three arguments, as in info, the index throws and player stays null.
		try {
			player = (Player) args[2];
		}catch(Exception e) {}
			
		if(out.contains("{player}")) {
			out = out.replace("{player}", (String)args[1]);
		}
		if(out.contains("{sender}")) {
			out = out.replace("{sender}", player.getName());
		}
		return out;
	}

}
