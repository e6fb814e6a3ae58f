/*
 * Thin static wrappers over the default EventBus instance, so posting, registering and
 * unregistering all share one bus.
 */
package com.dorberix.musicdownloader.common.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object object) {
        EventBus.getDefault().register(object);
    }

    public static void unregister(Object object) {
        EventBus.getDefault().unregister(object);
    }
}
