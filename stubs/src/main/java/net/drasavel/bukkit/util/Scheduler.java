// Stand-in for the framework: tasks on the server's main thread.
package net.drasavel.bukkit.util;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.bukkit.Bukkit;

public final class Scheduler {
    private final Runnable task;
    private BooleanSupplier predicate = () -> true;

    private Scheduler(Runnable task) {
        this.task = task;
    }

    // At the next tick.
    public static void run(Runnable task) {
        Bukkit.schedule(task, 0, 0);
    }

    public static Scheduler create(Runnable task) {
        return new Scheduler(task);
    }

    // Checked when the task is due; the task runs only if it still holds.
    public Scheduler predicate(BooleanSupplier predicate) {
        this.predicate = predicate;
        return this;
    }

    public void later(long time, TimeUnit unit) {
        Bukkit.schedule(() -> {
            if (predicate.getAsBoolean()) {
                task.run();
            }
        }, unit.toMillis(time) / 50, 0);
    }
}
