// Stand-in for AgentWeb's WebLifeCycle (library not served): the web view's lifecycle hooks.
package com.just.agentweb;

public interface WebLifeCycle {
    /**
     * Only onDestroy here; AgentWeb's interface also has onPause and onResume.
     */
    void onDestroy();
}
