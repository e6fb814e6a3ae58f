// Stand-in for RxFFmpeg's RxFFmpegProgress (library not served): one progress report of a
// running command; state -100 means the command was cancelled.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public int state;
    public int progress;
    public long progressTime;

    public RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
