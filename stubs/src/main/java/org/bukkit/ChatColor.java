// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GREEN('a'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/** The text without its colour codes, as the stand-in server prints it. */
	public static String stripColor(String text) {
		return text.replaceAll("\u00a7.", "");
	}
}
