// Stand-in for the framework: work off the main thread, in order, on one thread.
package net.drasavel.core.api;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AsyncScheduler {
    private static final Logger log = Logger.getLogger(AsyncScheduler.class.getName());
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "async");
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Runnable task) {
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                log.log(Level.SEVERE, "async task failed", e);
            }
        });
    }

    public static Executor executor() {
        return EXECUTOR;
    }

    // Waits until everything queued so far has run.
    public static void drain() {
        try {
            EXECUTOR.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
