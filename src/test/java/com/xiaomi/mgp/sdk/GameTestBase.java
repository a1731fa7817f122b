/*
 * Gives each test a new server and a new SDK core singleton, then builds and resumes GameActivity.
 * await() pumps the main looper until a condition holds or 5 s pass, and awaitLine() reads the
 * game's callback lines one at a time through the read index.
 */
package com.xiaomi.mgp.sdk;

import android.os.Looper;

import com.xiaomi.mgp.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in and the example game, with a fresh SDK core for each test. */
public abstract class GameTestBase {
    SdkServer server;
    ActivityController<GameActivity> controller;
    GameActivity game;
    int read = 1;

    @Before
    public void startGame() throws Exception {
        // The server starts before the SDK core is cleared and the game is built, so the game's
        // init can reach it.
        server = SdkServer.start();
        Field instance = MiGameSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Flushes main-thread work posted during setup before the test begins.
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (server answers come from another thread). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms until the 5000 ms deadline, idling the looper before each check.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            idle();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    /** The game's next callback line not read yet. */
    String awaitLine() throws InterruptedException {
        // size > read means index read exists; read is then advanced, so each line is returned
        // once.
        await(() -> game.seen.size() > read);
        return game.seen.get(read++);
    }
}
