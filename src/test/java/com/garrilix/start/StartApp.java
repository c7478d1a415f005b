package com.garrilix.start;

import android.content.Intent;

import com.brivalio.v.show.ui.activity.MainActivity;
import com.garrilix.server.StubServer;
import com.garrilix.testing.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the server stand-in on a loopback port, then the app from its
 * launcher on a fresh install, screen by screen to the main page. -Dscreen=N then opens the main
 * page's tab N, -Dscreen=SomeActivity that activity. Not a test: its name keeps it out of the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = WithServer.start();
        Phone phone = new Phone();
        phone.launch();
        Intent main = phone.run(MainActivity.class, 120_000);
        if (main == null) {
            phone.print();
            throw new IllegalStateException("the start did not reach the main page");
        }
        phone.follow(main);
        String screen = System.getProperty("screen", "");
        if (screen.matches("\\d+")) {
            phone.follow(new Intent(main).putExtra(MainActivity.EXTRA_TAB, Integer.parseInt(screen)));
        } else if (!screen.isEmpty()) {
            phone.open(screen);
        }
        phone.run(null, 3000);
        phone.print();
        server.stop();
    }
}
