/*
 * Holds the listeners that subclasses iterate when notifying.
 */
package com.dorberix.musicdownloader.player.base;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerList<T> {
    /**
     * Starts empty for each instance. Being an ArrayList, it keeps insertion order.
     */
    protected List<T> listeners = new ArrayList<>();
}
