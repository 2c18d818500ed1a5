/*
 * Lazily creates one BelvatixThread and its BelvatixHandler per name, caching the handler in a map
 * so every later get with that name posts to the same thread.
 */
package com.basic.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * One background thread per name (see the names in BelvatixThread), started on first use; get
 * returns the handler that posts to it.
 */
public class BelvatixThreadPool {
    private static final BelvatixThreadPool INSTANCE = new BelvatixThreadPool();
    private final Map<String, BelvatixHandler> handlers = new HashMap<>();

    public static BelvatixThreadPool getInstance() {
        return INSTANCE;
    }

    private BelvatixThreadPool() {
    }

    /**
     * Synchronized so two callers asking for a new name at once do not both start a thread.
     */
    public synchronized BelvatixHandler get(String name) {
        BelvatixHandler handler = handlers.get(name);
        if (handler == null) {
            BelvatixThread thread = new BelvatixThread(name);
            // The thread is started before its looper is read.
            thread.start();
            handler = new BelvatixHandler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
