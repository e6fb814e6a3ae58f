// Stand-in for AdvancedAsyncTask's AdvancedAsyncTaskStatus (library not served).
package net.sjava.advancedasynctask;

public enum AdvancedAsyncTaskStatus {
    PENDING,
    RUNNING,
    FINISHED
}
