// Stand-in for the Paper server API: tasks wait here until the main thread runs them.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Runs the task later on the main thread, never inside this call. */
    public void runTask(JavaPlugin plugin, Runnable task) {
        tasks.add(task);
    }

    /** Stand-in only: the main thread runs what is waiting. */
    public void runPending() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
