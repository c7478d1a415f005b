/*
 * The server field is initialised in the superclass constructor, so it is ready before any
 * subclass field, such as a view model, is built. The static members serve classes that do not
 * extend this one: start for a server of their own, step to advance time, and two waitFor
 * variants, one bounded in real time and one in looper time.
 */
package com.garrilix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrilix.server.StubServer;

import org.junit.After;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.ApiRepository;
import unnamed.SpUtil;

/**
 * A test class extending this has the server stand-in started and the app pointed at it before
 * its own fields are set, and stopped after each test. The main-looper waits serve any test.
 */
public abstract class WithServer {

    protected final StubServer server = start();

    /** Starts the server stand-in and points the app at it. */
    public static StubServer start() {
        try {
            StubServer server = StubServer.start();
            // The URL is saved before returning, so a test that saves another KEY_SERVER_URL
            // afterwards overrides it.
            SpUtil.putString(ApiRepository.KEY_SERVER_URL, server.url());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets 100 ms of main-looper time pass, and a moment of real time for answers on other threads. */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // Idling the looper runs no other threads, so this real pause gives network threads
            // time to post their answers before the next check.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Steps until done; fails after 15 s of real time. */
    public static void waitFor(BooleanSupplier done) {
        // The 15 s limit is wall-clock time, so the number of steps it allows depends on how fast
        // each step runs.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            step();
        }
    }

    /** Steps until done, through at most ms of main-looper time; fails with what. */
    public static void waitFor(String what, long ms, BooleanSupplier done) {
        // ms counts looper time in 100 ms steps, so 5000 allows 50 steps, and done is checked once
        // more after the last one.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            step();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError(what);
        }
    }
}
