/*
 * Teleports a named player to the island stored for an owner, after checking the sender's goto
 * permission. The owner's row comes from Main.vars. The target is the centre of the island column,
 * one block above its highest block, in the island's stored world. The sender gets a message of
 * their own only when moving someone else.
 */
package com.gmail.magestcx.modules;

import com.gmail.magestcx.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class GoTo {
		
	public GoTo(Player player, String owner, String other) {
		
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.goto") ) {
			
				try {
					Object[] vars = Main.plugin.vars(owner);
					// A null player column means the owner has no island row.
					if( vars[0] != null ) {
						// Built in the world stored with the island, as Home does.
						Location loc = new Location(Bukkit.getWorld((String) vars[4]), (int) vars[1] + 0.5, Bukkit.getWorld((String) vars[4]).getHighestBlockYAt((Integer) vars[1], (Integer) vars[3]) + 1, (int) vars[3] + 0.5);
						// Bukkit.getPlayer gives null when that name is not online, so the
						// teleport below then throws and the catch sends an error.
						Player target = Bukkit.getPlayer(other);
					
						target.teleport(loc);					
						// owner fills {player} and the sender's name fills {sender} in the
						// message.
						target.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.goto.user_done", owner, player));

						if(!other.equals(player.getName())) {
							player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.goto.admin_done", owner, player));
						}
					}else {
						player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.goto.no_exist", owner, player));
					}
				}catch(Exception e) {
					// own_error when the sender was moving themselves, user_error when moving
					// someone else.
					if( other.equals(player.getName()) ) {
						player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.goto.own_error", owner, player));
					}else {
						player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.goto.user_error", owner, player));
					}
					Main.plugin.getLogger().info(Main.plugin.ReadLang("lang.commands.goto.console_error", owner, player));
					e.printStackTrace();
				}	
			}else {
				player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.goto.no_perm", owner, player));
			}
		
	}
}
