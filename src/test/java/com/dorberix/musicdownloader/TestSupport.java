package com.dorberix.musicdownloader;

import android.os.Looper;

import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.main.MainActivity;
import com.example.apiserver.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: the local API server, opening the app, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the API server on its shipped data (or on the given copy) and points the app at it. */
    public static ApiServer startServer(File dataDir) throws Exception {
        ApiServer server = ApiServer.start(dataDir);
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    public static ApiServer startServer() throws Exception {
        return startServer(new File("stubs/apiserver"));
    }

    /** Opens MainActivity as the launcher would; past the first launch when asked (no privacy dialog). */
    public static ActivityController<MainActivity> openMain(boolean pastFirstLaunch) {
        if (pastFirstLaunch) {
            SettingsStore.getInstance().setFirstStartApp(false);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }
}
