package com.veldania.priritor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's worker threads for work that must leave the main thread.
 */
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
