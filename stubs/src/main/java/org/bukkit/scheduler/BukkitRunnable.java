// Stand-in for the Bukkit API: a task repeated on the server's main thread until cancelled.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private Bukkit.Task task;

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.schedule(this, delay, period);
    }

    public void cancel() {
        task.cancelled = true;
    }
}
