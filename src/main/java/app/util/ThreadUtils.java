package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// runs work (network, disk, database) off the UI thread; callers post their results back themselves
public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        execute(runnable);
    }
}
