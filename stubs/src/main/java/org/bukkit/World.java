// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.block.Block;

/** A world whose blocks are kept in a map: one column of y to material for each x and z. */
public class World {

	private final String name;
	private final Map<String, TreeMap<Integer, Material>> columns = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location loc) {
		return getBlockAt((int) Math.floor(loc.getX()), (int) Math.floor(loc.getY()), (int) Math.floor(loc.getZ()));
	}

	/** The y of the highest block at x and z that is not air; 0 when the column is empty. */
	public int getHighestBlockYAt(int x, int z) {
		TreeMap<Integer, Material> column = column(x, z);
		return column.isEmpty() ? 0 : column.lastKey();
	}

	/** Grows a short trunk of four logs upwards from the location. */
	public boolean generateTree(Location loc, TreeType type) {
		for (int i = 0; i < 4; i++) {
			getBlockAt(new Location(this, loc.getX(), loc.getY() + i, loc.getZ())).setType(Material.LOG);
		}
		return true;
	}

	public Material getType(int x, int y, int z) {
		return column(x, z).getOrDefault(y, Material.AIR);
	}

	public void setType(int x, int y, int z, Material type) {
		if (type == Material.AIR) {
			column(x, z).remove(y);
		} else {
			column(x, z).put(y, type);
		}
	}

	private TreeMap<Integer, Material> column(int x, int z) {
		return columns.computeIfAbsent(x + "," + z, k -> new TreeMap<>());
	}
}
