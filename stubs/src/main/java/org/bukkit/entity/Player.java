// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** An online player: messages and teleports are printed by the server. */
public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private Location location;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	public String getName() { return name; }

	public World getWorld() { return location.getWorld(); }

	public void sendMessage(String message) {
		server.print("[" + name + "] " + ChatColor.stripColor(message));
	}

	/** An op has every node; any other player has none. */
	public boolean hasPermission(String node) {
		return server.isOp(name);
	}

	public boolean teleport(Location to) {
		location = to;
		server.print(String.format(Locale.ROOT, "%s -> %s %.1f %.1f %.1f", name, to.getWorld().getName(), to.getX(), to.getY(), to.getZ()));
		return true;
	}
}
