// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit.plugin;

import java.util.HashSet;
import java.util.Set;

public class PluginManager {

	private final Set<Plugin> enabled = new HashSet<>();

	public void enablePlugin(Plugin plugin) {
		if (enabled.add(plugin)) {
			plugin.onEnable();
		}
	}

	/** Calls onDisable once; a disabled plugin gets no more commands. */
	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			plugin.onDisable();
		}
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return enabled.contains(plugin);
	}
}
