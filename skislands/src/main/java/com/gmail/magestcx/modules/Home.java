/*
 * Sends a player who has the home permission to their own island. The row is looked up by their
 * name, and the target is the centre of the island column, one block above its highest block, in
 * the stored world. Messages are read with no placeholders filled.
 */
package com.gmail.magestcx.modules;

import com.gmail.magestcx.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Home {

	public Home(Player player) {
		
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.home") ) {
			try {
				Object[] vars = Main.plugin.vars(player.getName());
				// A null name column means there is no row for this player.
				if(vars[0] != null) {
					Location location = new Location(Bukkit.getWorld((String)vars[4]), (int)vars[1] + 0.5, Bukkit.getWorld((String)vars[4]).getHighestBlockYAt((Integer) vars[1], (Integer) vars[3]) + 1, (int) vars[3] + 0.5);
					player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.home.user_done", null, null));
					player.teleport(location);
				}else {
					player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + Main.plugin.ReadLang("lang.commands.home.no_island", null, null));
				}
			}catch(Exception e) {
				// Any failure, for example a stored world that is not loaded, ends here.
				player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + Main.plugin.ReadLang("lang.commands.home.user_error", null, null));
				Main.plugin.getLogger().info(Main.plugin.ReadLang("lang.commands.home.console_error", null, null));
				e.printStackTrace();
			}
		}else {
			player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + Main.plugin.ReadLang("lang.commands.home.no_perm", null, null));
		}
	}
	
}
