// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit.command;

public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() { return name; }
}
