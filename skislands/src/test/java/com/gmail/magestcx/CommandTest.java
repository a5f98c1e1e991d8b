/*
 * Drives each /island command through type(), which takes scripted lines such as "join Steve", "op
 * Steve" or "Steve /island create" and returns the output text. Each test then checks three
 * things: that text, the islands row read straight from data.db over JDBC, and the blocks in the
 * world through Bukkit. The helpers island, moved and block turn a stored row into the values a
 * test expects, so they must be called after the command that writes that row.
 */
package com.gmail.magestcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.Before;
import org.junit.Test;

/** Each /island command, typed into the stand-in server by Steve, an op, and Alex, who is not. */
public class CommandTest extends ServerTest {

	@Before
	public void join() throws Exception {
		// Runs before each test, so every test begins with Steve as an op and Alex without op.
		start();
		type("join Steve", "op Steve", "join Alex");
	}

	/** The owner's stored {x, y, z, world}, read from data.db; null without a row. */
	private String[] island(String owner) throws Exception {
		// Opens a separate connection for each call, and try-with-resources closes it once the row
		// is read.
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dataFile("data.db"))) {
			PreparedStatement read = db.prepareStatement("SELECT x, y, z, world FROM islands WHERE player = ?");
			read.setString(1, owner);
			ResultSet row = read.executeQuery();
			// Only the first matching row is read. Values come back as strings, so tests compare
			// against "50", not 50.
			return row.next() ? new String[] { row.getString(1), row.getString(2), row.getString(3), row.getString(4) } : null;
		}
	}

	/** The teleport line for name onto the island: centred on its block, above its highest block. */
	private String moved(String name, String[] island) {
		int x = Integer.parseInt(island[0]), z = Integer.parseInt(island[2]);
		// Locale.ROOT keeps '.' as the decimal mark. With x=120, z=-340 and a highest block at 55,
		// this gives "Steve -> world 120.5 56.0 -339.5". The height is read from the world at call
		// time.
		return String.format(Locale.ROOT, "%s -> %s %.1f %.1f %.1f", name, island[3], x + 0.5,
				Bukkit.getWorld(island[3]).getHighestBlockYAt(x, z) + 1.0, z + 0.5);
	}

	private Material block(String[] island, int y) {
		return Bukkit.getWorld(island[3]).getBlockAt(Integer.parseInt(island[0]), y, Integer.parseInt(island[2])).getType();
	}

	@Test
	public void create() throws Exception {
		String out = type("Steve /island create");
		String[] island = island("Steve");
		assertEquals("50", island[1]);
		assertEquals("world", island[3]);
		assertEquals(Material.GRASS, block(island, 50));
		assertTrue(out.contains("[Steve] [SkyFactory Islands] Your island is ready, Steve!"));
		assertTrue(out.contains(moved("Steve", island)));
		// A highest block above 50 means something was placed above the grass block.
		assertTrue(Bukkit.getWorld("world").getHighestBlockYAt(Integer.parseInt(island[0]), Integer.parseInt(island[2])) > 50);
	}

	@Test
	public void createRefused() throws Exception {
		type("Steve /island create");
		assertTrue(type("Steve /island create").contains("[Steve] [SkyFactory Islands] You already have an island"));
		assertTrue(type("Alex /island create").contains("[Alex] [SkyFactory Islands] You have no permission for this command"));
		// The refused create must leave no row behind.
		assertNull(island("Alex"));
	}

	@Test
	public void gotoIsland() throws Exception {
		type("Steve /island create");
		String[] island = island("Steve");
		String out = type("Steve /island goto Steve");
		assertTrue(out.contains(moved("Steve", island)));
		assertTrue(out.contains("[Steve] [SkyFactory Islands] Welcome to Steve's island"));

		// The third argument moves Alex to Steve's island, and both players get a message.
		out = type("Steve /island goto Steve Alex");
		assertTrue(out.contains(moved("Alex", island)));
		assertTrue(out.contains("[Alex] [SkyFactory Islands] Welcome to Steve's island"));
		assertTrue(out.contains("[Steve] [SkyFactory Islands] Player sent to Steve's island"));
	}

	@Test
	public void gotoMissingOwnerAndFromOtherWorld() throws Exception {
		assertTrue(type("Steve /island goto Nobody").contains("[Steve] [SkyFactory Islands] Nobody has no island"));

		// Bob stands in world_nether, but the target comes from the world column of Steve's row.
		type("Steve /island create", "join Bob world_nether", "op Bob");
		assertTrue(type("Bob /island goto Steve").contains(moved("Bob", island("Steve"))));
	}

	@Test
	public void home() throws Exception {
		type("join Bob world_nether", "op Bob");
		assertTrue(type("Bob /island home").contains("[Bob] [SkyFactory Islands] You have no island"));

		// Bob's island is stored under world_nether. The goto moves him away before home brings
		// him back.
		type("Bob /island create", "Steve /island create", "Bob /island goto Steve");
		String out = type("Bob /island home");
		assertEquals("world_nether", island("Bob")[3]);
		assertTrue(out.contains(moved("Bob", island("Bob"))));
		assertTrue(out.contains("[Bob] [SkyFactory Islands] Welcome home"));
	}

	@Test
	public void user() throws Exception {
		type("Steve /island create");
		String[] island = island("Steve");
		String out = type("Steve /island user Steve");
		assertTrue(out.contains("[Steve] X: " + island[0] + " Y: 50 Z: " + island[2]));
		assertTrue(type("Steve /island user Nobody").contains("[Steve] [SkyFactory Islands] Nobody has no island"));
	}

	@Test
	public void reset() throws Exception {
		type("op Alex", "Alex /island create");
		String[] island = island("Alex");
		String out = type("Steve /island reset Alex");
		assertNull(island("Alex"));
		// The reset must clear both the grass block at 50 and the block above it.
		assertEquals(Material.AIR, block(island, 50));
		assertEquals(Material.AIR, block(island, 51));
		assertTrue(out.contains("[Alex] [SkyFactory Islands] Your island has been reset"));
		assertTrue(out.contains("[Steve] [SkyFactory Islands] Alex's island has been reset"));
	}

	@Test
	public void resetOfflineOwner() throws Exception {
		// After the restart Alex never joins, so the reset runs while its owner is offline.
		type("op Alex", "Alex /island create", "stop");
		start();
		type("join Steve", "op Steve");
		String out = type("Steve /island reset Alex");
		assertNull(island("Alex"));
		assertTrue(out.contains("[Steve] [SkyFactory Islands] Alex's island has been reset"));
		assertFalse(out.contains("Reset of Alex's island failed"));
	}

	@Test
	public void info() {
		String out = type("Steve /island info");
		// A limit of -1 keeps trailing empty parts, so pieces minus one counts matches: "a X b X"
		// splits into 3, which counts 2.
		assertEquals(7, out.split("\\[Steve\\] '/island ", -1).length - 1);

		out = type("Alex /island info");
		assertEquals(1, out.split("\\[Alex\\] '/island ", -1).length - 1);
		assertTrue(out.contains("[Alex] '/island info' shows this list"));

		// A console reply has no "[name]" prefix.
		assertEquals("[SkyFactory Islands] Only players can use this command", type("console /island info").trim());
	}

	@Test
	public void reload() throws Exception {
		// Overwrites config.yml before the reload. The island at 80 shows that Steve's reload
		// reread it.
		Files.writeString(dataFile("config.yml").toPath(), "Islands:\n  Islands_Y: 80\n");
		assertTrue(type("Alex /island reload").contains("[Alex] [SkyFactory Islands] You have no permission for this command"));
		type("Steve /island reload", "Steve /island create");
		assertEquals("80", island("Steve")[1]);
		assertEquals(Material.GRASS, block(island("Steve"), 80));
	}

	@Test
	public void usage() {
		String usage = "[SkyFactory Islands] Usage: /island create|goto|home|user|reset|info|reload";
		assertTrue(type("Alex /island").contains("[Alex] " + usage));
		// An unknown subcommand gets the same usage line as a bare /island.
		assertTrue(type("Alex /island fly").contains("[Alex] " + usage));
	}
}
