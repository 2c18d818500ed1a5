/*
 * Posts LollypopEvent wrappers to the EventBus default instance for its registered subscribers.
 */
package com.basic.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide event bus of the library (EventBus's default bus).
 */
public class LollypopEventBus {

    public static void post(LollypopEvent<?> event) {
        EventBus.getDefault().post(event);
    }
}
