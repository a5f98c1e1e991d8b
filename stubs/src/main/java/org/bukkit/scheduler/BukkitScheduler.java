// Stand-in for the game server's Bukkit API, not the real one: only what this plugin calls.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final Queue<Runnable> tasks = new ArrayDeque<>();

	/** Queues the task for the next tick. */
	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}

	/** Runs the queued tasks: the server's next tick. */
	public void runPending() {
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
	}
}
