/*
 * Subclasses post themselves as events on the default EventBus through publish.
 */
package com.dorberix.musicdownloader.common.eventbus;

public abstract class EventPublisher {
    public void publish() {
        EventBusHelper.post(this);
    }
}
