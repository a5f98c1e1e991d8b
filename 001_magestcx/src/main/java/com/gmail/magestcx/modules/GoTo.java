package com.gmail.magestcx.modules;

import com.gmail.magestcx.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Moves player other to owner's island. Only the sender needs the goto permission.
 */
public class GoTo {
		
	public GoTo(Player player, String owner, String other) {
		
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.goto") ) {
			
				try {
					Object[] vars = Main.plugin.vars(owner);
					if( vars != null ) {
						// Uses the sender's current world, not the world column. The Integer casts
						// throw when the owner has no row, which ends in the catch below.
						Location loc = new Location(player.getWorld(), (int) vars[1] + 0.5, player.getWorld().getHighestBlockYAt((Integer) vars[1], (Integer) vars[3]) + 1, (int) vars[3] + 0.5);
						Player totp = Bukkit.getPlayer(other);
					
						totp.teleport(loc);					
						totp.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.goto.user_done", owner, player));

						// The sender gets a separate confirmation only when someone else was
						// moved.
						if(!other.equals(player.getName())) {
							player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.goto.admin_done", owner, player));
						}
					}else {
						player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.goto.no_exist", owner, player));
					}
				}catch(Exception e) {
					// The error text depends on whether the sender targeted themselves.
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
