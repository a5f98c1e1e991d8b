/*
 * Creates a one-block island for a player who has none. It picks random x and z, records the row,
 * then places grass with a tree on it and teleports the player on top. The database row is written
 * before any block is placed, so a failed insert leaves the world untouched.
 */
package com.gmail.magestcx.modules;

import com.gmail.magestcx.Main;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Create {

	/**
	 * Player name found in the database; null means the player has no island yet.
	 */
	String stored_player;
	
	public Create(Player player, CommandSender sender) {
		
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.create") ) {
			
			final int y = Main.plugin.getConfig().getInt("Islands.Islands_Y");
			final int begin = -20000000;
	        final int end   = 20000000;
	        
	        try {

	            // abs(begin - end) is 40000000, so with Math.random() at 0.25, x is -20000000 +
	            // 10000000 = -10000000. Results fall between -20000000 and 20000000.
	            int x = Math.min(begin, end) + (int)Math.round(Math.abs(begin - end) * Math.random());
	            int z = Math.min(begin, end) + (int)Math.round(Math.abs(begin - end) * Math.random());
	            
	            // Any failure while reading the row is treated as having no island.
	            try {
	            	stored_player = (String) Main.plugin.vars(player.getName())[0];
	            } catch(Exception e) { stored_player = null; }

				if( stored_player == null ) {

					Location loc_dirt =  new Location(player.getWorld(), x, y, z);
					Location loc_tree =  new Location(player.getWorld(), x, y + 1, z);

					// SQLite stores the quoted coordinates as integers, because those columns have
					// integer affinity.
					if( Main.plugin.data.SetQuery( "INSERT INTO main.islands (player, x, y, z, world) VALUES ('" + player.getName() + "', '"+ x +"', '"+ y +"', '"+ z +"', '"+ player.getWorld().getName() +"');" )) {
						
						Block ground = player.getWorld().getBlockAt(loc_dirt);
						ground.setType(Material.GRASS);
						player.getWorld().generateTree(loc_tree, TreeType.TREE);
						// The spot is found after the tree grows: one above the highest block,
						// centred on the block by the 0.5 offsets.
						Location loc_user =  new Location(player.getWorld(), x + 0.5, player.getWorld().getHighestBlockYAt(x, z) + 1, z + 0.5);
						
						player.sendMessage(ChatColor.WHITE + "["+ ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.create.done", null, player));
						
						Main.plugin.getLogger().info(player.getName() + "'s island: X=" + x + " Y=" + y + " Z=" + z);
						
						player.teleport(loc_user);
					}else {
						player.sendMessage(ChatColor.WHITE + "["+ ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.create.error", null, player));
					}
				}else {
					player.sendMessage(ChatColor.WHITE + "["+ ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.create.max_island", null, player));
				}
	        } catch (Exception e) {
	        	// Any other failure, such as a failing world call, sends the generic error and
	        	// logs a console message.
	        	player.sendMessage(ChatColor.WHITE + "["+ ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.create.error", null, player));
				Main.plugin.getLogger().info(Main.plugin.ReadLang("lang.commands.create.console_error", null, player));
				e.printStackTrace();
			}
			
	        
	        
		}else {
			player.sendMessage(ChatColor.WHITE + "["+ ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.create.no_perm", null, player));
		}
	
	}
	
}
