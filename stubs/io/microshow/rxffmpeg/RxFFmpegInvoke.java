// Stand-in for RxFFmpeg's RxFFmpegInvoke (library not served, its ffmpeg is native): runs the
// command "ffmpeg ... -i <HLS playlist URL> ... <output>" by reading the playlist over HTTP,
// fetching its segments in order and joining them into the output file.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    private static RxFFmpegInvoke instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    private Job currentJob;

    /** One run of a command; exit() marks it cancelled. */
    private static class Job {
        volatile boolean cancelled;
        HttpURLConnection connection;
    }

    public static synchronized RxFFmpegInvoke getInstance() {
        if (instance == null) {
            instance = new RxFFmpegInvoke();
        }
        return instance;
    }

    public void exit() {
        Job job;
        synchronized (this) {
            job = currentJob;
            currentJob = null;
        }
        if (job != null) {
            synchronized (job) {
                job.cancelled = true;
                if (job.connection != null) {
                    job.connection.disconnect();
                }
            }
        }
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        final Job job = new Job();
        synchronized (this) {
            currentJob = job;
        }
        return Flowable.create(new FlowableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(FlowableEmitter<RxFFmpegProgress> emitter) {
                run(command, job, emitter);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(mainExecutor));
    }

    /**
     * Unlike the real RxFFmpegInvoke, which hands the whole command to native ffmpeg, this stub
     * reads only the last -i value as input and the last element as output, and ignores every
     * other argument.
     */
    private void run(String[] command, Job job, FlowableEmitter<RxFFmpegProgress> emitter) {
        String input = null;
        for (int i = 0; i < command.length - 1; i++) {
            if ("-i".equals(command[i])) {
                input = command[i + 1];
            }
        }
        String output = command[command.length - 1];
        OutputStream out = null;
        try {
            if (input == null) {
                throw new IOException("no input (-i) in command");
            }
            // Segment URIs and their #EXTINF durations, in playlist order.
            List<String> segments = new ArrayList<>();
            List<Double> durations = new ArrayList<>();
            double total = 0;
            double duration = 0;
            String playlist = new String(read(input, job), StandardCharsets.UTF_8);
            for (String line : playlist.split("\r?\n")) {
                line = line.trim();
                // Other tags such as #EXT-X-KEY are skipped, so encrypted segments are written
                // still encrypted, and a master playlist's variant playlists are fetched as plain
                // data; ffmpeg would decrypt them and pick a variant.
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    duration = Double.parseDouble(value.contains(",") ? value.substring(0, value.indexOf(',')) : value);
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    segments.add(URI.create(input).resolve(line).toString());
                    durations.add(duration);
                    total += duration;
                    duration = 0;
                }
            }
            if (segments.isEmpty()) {
                throw new IOException("no segments in " + input);
            }
            File file = new File(output);
            synchronized (job) {
                if (job.cancelled) {
                    emitter.onNext(new RxFFmpegProgress(-100, 0, 0));
                    return;
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
            }
            double done = 0;
            for (int i = 0; i < segments.size() && !emitter.isCancelled(); i++) {
                // Segment bytes are appended as they are, with no remuxing or encoding, whereas
                // ffmpeg writes the output in the format the command asks for.
                out.write(read(segments.get(i), job));
                done += durations.get(i);
                int progress = total > 0 ? (int) (done * 100 / total) : (i + 1) * 100 / segments.size();
                emitter.onNext(new RxFFmpegProgress(0, progress, (long) (done * 1000000)));
            }
            out.close();
            if (job.cancelled) {
                emitter.onNext(new RxFFmpegProgress(-100, 0, 0));
                return;
            }
            emitter.onComplete();
        } catch (IOException | RuntimeException e) {
            if (job.cancelled) {
                emitter.onNext(new RxFFmpegProgress(-100, 0, 0));
            } else {
                emitter.tryOnError(e);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            synchronized (this) {
                if (currentJob == job) {
                    currentJob = null;
                }
            }
        }
    }

    /** The bytes of an http(s) URL; throws once the job is cancelled. */
    private static byte[] read(String location, Job job) throws IOException {
        if (job.cancelled) {
            throw new IOException("cancelled");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        synchronized (job) {
            if (job.cancelled) {
                throw new IOException("cancelled");
            }
            job.connection = connection;
        }
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + location);
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (job.cancelled) {
                    throw new IOException("cancelled");
                }
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
