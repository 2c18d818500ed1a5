/*
 * Wraps any payload so bus subscribers receive it as one type.
 */
package com.basic.event;

/**
 * Envelope of an event posted on LollypopEventBus.
 */
public class LollypopEvent<T> {
    private final T event;

    public LollypopEvent(T event) {
        this.event = event;
    }

    public T getEvent() {
        return event;
    }
}
