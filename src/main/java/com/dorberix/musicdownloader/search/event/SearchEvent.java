package com.dorberix.musicdownloader.search.event;

import com.dorberix.musicdownloader.common.eventbus.EventPublisher;

/**
 * Adds no members of its own to EventPublisher.
 */
public class SearchBaseAdapter extends EventPublisher {
}
