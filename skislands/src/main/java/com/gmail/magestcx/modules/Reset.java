/*
 * Deletes an owner's island row, then sets the blocks around its position to air. Block clearing
 * is scheduled with runTask, so it runs later on the server's main thread. The fields carry the
 * sender, owner, x, z and world into that task.
 */
package com.gmail.magestcx.modules;

import com.gmail.magestcx.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Reset {
	
	public Player player;
	public String owner;
	
	int x_data = 0;
	int z_data = 0;
	World world; 
	
	public Reset(Player playerArg, String ownerArg) {
		
		player = playerArg;
		owner = ownerArg;

		// Read before the permission check and before the DELETE, so the coordinates are still at
		// hand once the row is gone.
		Object[] vars = Main.plugin.vars(owner);
		if( player.hasPermission("skislands.*") || player.hasPermission("skislands.reset") ) {
			// The DELETE succeeds even when no row matched; for an owner without an island, the
			// int cast below then throws and the catch reports reset.error.
			if(Main.plugin.data.SetQuery("DELETE FROM main.islands WHERE player = ?", owner)) {
				try  {
					x_data = (int) vars[1];
					z_data = (int) vars[3];
					world  = Bukkit.getWorld((String) vars[4]);

					Bukkit.getScheduler().runTask(Main.plugin, new Runnable() {
						public void run() {
							try {
								// Clears from x_data - 6 to x_data + 5, and the same range for z,
								// since the upper bounds are exclusive, over y 0 to 255: 12 * 12 *
								// 256 = 36864 blocks.
								int x_max = x_data + 6;
								int y_max = 256;
								int z_max = z_data + 6;
								
								int x_min = x_data - 6;
								int y_min = 0;
								int z_min = z_data - 6;
								
								for ( int x = x_min; x < x_max; x++ ) {
									for ( int y = y_min; y < y_max; y++ ) {
										for ( int z = z_min; z < z_max; z++ ) {
											world.getBlockAt( x, y, z ).setType( Material.AIR );
										}
									}
								}
								
								// An offline owner is not told; the sender always is.
								if( Bukkit.getPlayer(owner) != null )
									Bukkit.getPlayer(owner).sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.reset.done", owner, player));
								player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + Main.plugin.ReadLang("lang.commands.reset.admin_done", owner, player));
							
							
							}catch(Exception e) {
								// A failure while clearing is only logged; neither the sender nor
								// the owner is told.
								Main.plugin.getLogger().info(Main.plugin.ReadLang("lang.commands.reset.console_error", owner, player));
								e.printStackTrace();
							}
						}
					});
					
					
				}catch(Exception e) {
					player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + Main.plugin.ReadLang("lang.commands.reset.error", owner, player));
				}
			}else {
				player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.RED + Main.plugin.ReadLang("lang.commands.reset.error", owner, player));
			}
		}else {
			player.sendMessage(ChatColor.WHITE + "[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE + "] " + ChatColor.GREEN + Main.plugin.ReadLang("lang.commands.reset.no_perm", owner, player));
		}
	}
}
