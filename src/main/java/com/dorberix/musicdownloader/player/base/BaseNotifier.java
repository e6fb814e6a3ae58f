/*
 * Gives sources a no-argument change signal: notifyListeners calls onChanged on each registered
 * listener in list order, on the caller's thread.
 */
package com.dorberix.musicdownloader.player.base;

public abstract class BaseNotifier extends ListenerList<BaseNotifier.Listener> {
    protected void notifyListeners() {
        for (BaseNotifier.Listener listener: listeners) {
            listener.onChanged();
        }
    }

    public interface Listener{
        void onChanged();
    }
}
