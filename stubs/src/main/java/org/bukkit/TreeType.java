// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit;

public enum TreeType {
	TREE
}
