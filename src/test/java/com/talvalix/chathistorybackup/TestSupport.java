package com.talvalix.chathistorybackup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import chatserver.ChatServer;

/**
 * What the tests share: the server stand-in on this machine, and waiting for work that other
 * threads (HTTP calls, scans) hand back to the main thread.
 */
public class TestSupport {

    /** Starts the server stand-in on a free port of 127.0.0.1 and points the app at it. */
    public static ChatServer startServer() throws IOException {
        ChatServer server = new ChatServer(0, Files.createTempDirectory("chat-server"));
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Runs the main looper until the condition holds, failing after 10 seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
