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
		TreeMap<Integer, Material> column = columns.get(x + "," + z);
		return column == null || column.isEmpty() ? 0 : column.lastKey();
	}

	/** Grows a short trunk of four logs upwards from the location. */
	public boolean generateTree(Location loc, TreeType type) {
		for (int i = 0; i < 4; i++) {
			getBlockAt(loc).setType(Material.LOG);
			loc = new Location(this, loc.getX(), loc.getY() + 1, loc.getZ());
		}
		return true;
	}

	public Material getType(int x, int y, int z) {
		TreeMap<Integer, Material> column = columns.get(x + "," + z);
		Material type = column == null ? null : column.get(y);
		return type == null ? Material.AIR : type;
	}

	public void setType(int x, int y, int z, Material type) {
		if (type == Material.AIR) {
			TreeMap<Integer, Material> column = columns.get(x + "," + z);
			if (column != null) column.remove(y);
		} else {
			columns.computeIfAbsent(x + "," + z, k -> new TreeMap<>()).put(y, type);
		}
	}
}
