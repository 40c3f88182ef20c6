/*
 * A test calls startServer first, which sets serverDir; grant and direct edits of users.txt then
 * change that copy only, so they must come after startServer. waitFor lets both the main looper
 * and real time pass, which background work and the server need.
 */
package com.dalsato.vip;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a copy of its data files (a test may change them) and points the
 * app's HTTP clients at it; runs the main looper (and real time, for background threads and sockets) until a condition holds.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; each round sleeps 20 ms of real time and then runs 100 ms of
        // main-looper time, so at most about 500 rounds fit.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any wait, so one that already holds returns at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The data dir of the server last started. */
    public static Path serverDir;

    public static StandInServer startServer() throws IOException {
        Path from = Paths.get("stubs/server/data");
        // Each call makes a new temp directory and replaces serverDir, so grant always edits the
        // server started last.
        Path to = serverDir = Files.createTempDirectory("standin");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk visits the root and each directory before its contents, so every target
            // directory exists before its files are copied.
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Port 0 lets the server pick a free port; the real one is read back for standin.url.
        StandInServer server = StandInServer.start(0, to.toFile());
        System.setProperty("standin.url", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Grants a user subject cards (kmType "kmy", "kms" or "kmy/kms") in the started server's copy of users.txt. */
    public static void grant(String un, String kmType) throws IOException {
        Path users = serverDir.resolve("users.txt");
        StringBuilder out = new StringBuilder();
        for (String line : Files.readAllLines(users, StandardCharsets.UTF_8)) {
            // Limit -1 keeps trailing empty fields, so the line is joined back with the same
            // number of columns.
            String[] u = line.split("\t", -1);
            // Lines with fewer than four fields or another user are written back unchanged; every
            // line ends with a newline afterwards.
            if (u.length > 3 && u[0].equals(un)) {
                u[3] = kmType;
                line = String.join("\t", u);
            }
            out.append(line).append('\n');
        }
        Files.write(users, out.toString().getBytes(StandardCharsets.UTF_8));
    }

}
