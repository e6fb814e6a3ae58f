package com.dorberix.musicdownloader.search.event;

import com.dorberix.musicdownloader.common.eventbus.EventPublisher;

/**
 * Published when the search screen opens its results, so every result tab searches again.
 */
public class SearchEvent extends EventPublisher {
}
