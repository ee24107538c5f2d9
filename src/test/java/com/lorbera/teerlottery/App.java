package com.lorbera.teerlottery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import teersite.ResultsSite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs MainActivity under Robolectric as Android would, against the results-site stand-in's sample pages. */
final class App {
    private static final Path SAMPLES = Paths.get("stubs/site/pages");
    private static ResultsSite site;
    private static Path served;
    private static NetworkInfo network;

    private App() {
    }

    static ActivityController<MainActivity> start() throws IOException {
        serve(SAMPLES);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        finishDownloads();
        return app;
    }

    /** Has the results site answer from the sample pages but the ones named, which then fail with 404. */
    static void serveWithout(Path folder, String... pages) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(SAMPLES)) {
            for (Path file : files) {
                if (!Arrays.asList(pages).contains(file.getFileName().toString().replace(".html", ""))) {
                    Files.copy(file, folder.resolve(file.getFileName()));
                }
            }
        }
        serve(folder);
    }

    /** Has the results site answer from the given folder, with 404 for the pages that it lacks. */
    static void serve(Path pages) throws IOException {
        if (!pages.equals(served)) {
            if (site != null) {
                site.close();
            }
            site = ResultsSite.serve(pages);
            served = pages;
        }
    }

    /**
     * Waits for the AsyncTasks started so far, which execute() runs one after another, then runs
     * their onPostExecute on the main looper.
     */
    static void finishDownloads() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            assertTrue(done.await(60, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device's active network away, or gives it back. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }
}
