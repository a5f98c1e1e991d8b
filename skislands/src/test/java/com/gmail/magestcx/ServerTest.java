package com.gmail.magestcx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in server on a temporary folder with the plugin from the test classpath, loaded
 * through its plugin.yml, and types console lines into it.
 */
public abstract class ServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/** Starts the server and returns what it printed while enabling the plugin. */
	protected String start() throws Exception {
		out.reset();
		server = new Server(folder.getRoot(), new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Runs the console lines and returns what the server printed meanwhile. */
	protected String type(String... lines) {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	protected File dataFile(String name) {
		return new File(folder.getRoot(), "plugins/SkIslands/" + name);
	}
}
