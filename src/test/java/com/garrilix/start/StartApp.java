/*
 * The class does not extend WithServer, so it has no @After; it starts the server itself, and each
 * way out calls server.stop. Properties named state.* are copied onto the StubState fields before
 * the launch, and then Phone.run drives the start-up for up to 120 s of looper time.
 */
package com.garrilix.start;

import android.content.Intent;

import com.brivalio.v.show.ui.activity.MainActivity;
import com.garrilix.server.StubServer;
import com.garrilix.server.StubState;
import com.garrilix.testing.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The start command (README): the server stand-in on a loopback port, then the app from its
 * launcher on a fresh install, screen by screen to the main page. -Dscreen=N then opens the main
 * page's tab N, -Dscreen=SomeActivity that activity; -Dstate.field=value sets a field of the
 * server's StubState first. Not a test: its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = WithServer.start();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("state.")) {
                // substring(6) drops "state.", so -Dstate.gold=100 sets gold; getField finds only
                // public fields and throws NoSuchFieldException for an unknown name.
                Field f = StubState.class.getField(name.substring(6));
                String v = System.getProperty(name);
                // Only boolean, int and long fields are converted; any other field gets the raw
                // string.
                f.set(server.state, f.getType() == boolean.class ? Boolean.valueOf(v) : f.getType() == int.class
                        ? Integer.valueOf(v) : f.getType() == long.class ? Long.valueOf(v) : v);
            }
        }
        Phone phone = new Phone();
        phone.launch();
        Intent main = phone.run(MainActivity.class, 120_000);
        if (main == null) {
            phone.print();
            System.out.println("the start did not reach the main page: " + phone.path);
            server.stop();
            return;
        }
        MainActivity page = (MainActivity) phone.follow(main);
        String screen = System.getProperty("screen", "");
        if (screen.matches("\\d+")) {
            page.select(Integer.parseInt(screen));
        } else if (!screen.isEmpty()) {
            phone.open(screen);
        }
        // A further 3 s with no target lets the chosen screen load and follows anything it starts
        // before the final print.
        phone.run(null, 3000);
        phone.print();
        server.stop();
    }
}
