/*
 * Checks, through the ServerTest console, that enabling the plugin writes config.yml, lang.yml and
 * an empty islands table in data.db, and that stop closes the database. It also checks that a
 * data.db path that cannot be opened leaves the plugin disabled, and that an existing lang.yml is
 * kept and used for messages.
 */
package com.gmail.magestcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

public class EnableTest extends ServerTest {

	@Test
	public void enableWritesFilesAndTableAndStopClosesDatabase() throws Exception {
		assertTrue(start().contains("[SkIslands] SkIslands enabled"));
		assertTrue(dataFile("config.yml").isFile());
		assertTrue(dataFile("lang.yml").isFile());
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dataFile("data.db"))) {
			// next() being false means the query ran, so the table has these columns, and that it
			// holds no rows.
			assertFalse(db.createStatement().executeQuery("SELECT id, player, x, y, z, world FROM islands").next());
		}

		assertTrue(type("stop").contains("[SkIslands] SkIslands disabled"));
		assertTrue(Main.plugin.data.db.isClosed());
	}

	@Test
	public void failedDatabaseDisables() throws Exception {
		// A directory in place of the SQLite file is what this test expects to make enabling fail.
		dataFile("data.db").mkdirs();
		assertTrue(start().contains("[SkIslands] SkIslands disabled"));
	}

	@Test
	public void editedLangIsKept() throws Exception {
		String edited = "lang:\n  console:\n    enabled: Islands up\n";
		// The data folder has to exist before lang.yml is written, since the server has not
		// started yet.
		dataFile("").mkdirs();
		Files.writeString(dataFile("lang.yml").toPath(), edited);

		assertTrue(start().contains("[SkIslands] Islands up"));
		assertEquals(edited, Files.readString(dataFile("lang.yml").toPath()));
	}
}
