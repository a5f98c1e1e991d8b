// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit.command;

public interface CommandSender {

	String getName();

	void sendMessage(String message);

	boolean hasPermission(String node);
}
