/*
 * Before the normal onCreate, clears EventBus's static default instance through reflection, so
 * subscribers from earlier tests in the same JVM receive nothing. If the field can't be found or
 * set, start-up fails with IllegalStateException.
 */
package com.jalvenia.transportation;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app as it starts, in a JVM that runs many tests: the default EventBus that the previous
 * test's application installed is cleared first, as a new process would have it.
 */
public class TestBusScheduleApplication extends BusScheduleApplication {
    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
