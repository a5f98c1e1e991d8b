// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit.plugin;

public interface Plugin {

	void onEnable();

	void onDisable();
}
