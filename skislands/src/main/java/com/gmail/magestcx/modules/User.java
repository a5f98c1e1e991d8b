/*
 * Shows the sender the stored x, y and z of a named owner's island, after checking the user
 * permission. The owner's row comes from Main.vars, and a null x value is treated as no island.
 * ReadLang fills {player} with the owner and {sender} with the sender's name.
 */
package com.gmail.magestcx.modules;

import com.gmail.magestcx.Main;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class User {
	
	public User(Player player, String owner) {
		
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.user") ) {
			try {
				Object[] vars = Main.plugin.vars(owner);
				// vars[1] is the x column; null means no usable row for this owner.
				if( vars != null && vars[1] != null) {
					player.sendMessage(ChatColor.WHITE + ">>>> " + ChatColor.BLUE + owner + " Info" + ChatColor.WHITE + " <<<<"   );
					player.sendMessage(ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.user.start", owner, player));
					player.sendMessage(ChatColor.GREEN + "X: " + ChatColor.BLUE + vars[1] + ChatColor.GREEN + " Y: " + ChatColor.BLUE + vars[2] + ChatColor.GREEN + " Z: " + ChatColor.BLUE + vars[3]);
					}else {
						player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + Main.plugin.ReadLang("lang.commands.user.no_island", owner, player));
					}
								
			}catch( Exception e) {
				// A failure in the lookup or in a message sends user_error to the sender and logs
				// console_error.
				player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + Main.plugin.ReadLang("lang.commands.user.user_error", owner, player));
				Main.plugin.getLogger().info(Main.plugin.ReadLang("lang.commands.user.console_error", owner, player));
				e.printStackTrace();
			}
		}else {
			player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.user.no_perm", owner, player));

		}
		
	}
	
}
