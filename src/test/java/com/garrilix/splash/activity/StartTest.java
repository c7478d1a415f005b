/*
 * Runs the app's start-up through Phone against a local StubServer: launch, agreement page, config
 * load and splash page. Phone follows each activity that is started and answers the agreement
 * dialog and permission requests. Its run method advances main-looper time in 100 ms steps until
 * an activity of the wanted class starts. Two tests point the saved server URL at a bare loopback
 * socket instead, to see start-up with a server that is slow or that closes every connection.
 */
package com.garrilix.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivalio.v.show.ui.activity.MainActivity;
import com.garrilix.common.app.App;
import com.garrilix.splash.R;
import com.garrilix.start.Phone;
import com.garrilix.testing.WithServer;
import com.garrilix.tool.ToolWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ApiRepository;
import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithServer {

    private final Phone phone = new Phone();

    @Test
    public void freshInstallGoesThroughTheAgreementToTheMainPage() throws Exception {
        phone.launch();

        assertNotNull(phone.run(MainActivity.class, 60_000));
        // On a fresh install, HomeSplashActivity shows twice, with the agreement page in between,
        // before MainActivity is started.
        assertEquals(List.of("HomeSplashActivity", "AgreementActivity", "HomeSplashActivity"), phone.path);
        assertTrue(App.INSTANCE.hasAgreed());
    }

    @Test
    public void agreeingAsksPermissionsThenLoadsTheConfigAndOpensTheSplashPage() throws Exception {
        Activity page = phone.follow(new Intent(App.INSTANCE, AgreementActivity.class));

        assertNotNull(phone.run(HomeSplashActivity.class, 10_000));
        assertNotNull(shadowOf(page).getLastRequestedPermission());
        assertTrue(App.INSTANCE.hasAgreed());
        // The default 1 tells apart a key that was never written from the 0 that the agreement
        // flow must save.
        assertEquals(0, SpUtil.getInt("KEY_TO_MAIN_ACTIVITY", 1));
    }

    @Test
    public void storeModeOpensTheLocalH5Page() throws Exception {
        server.state.storeMode = true;
        App.INSTANCE.initSdk();
        phone.launch();

        phone.follow(phone.run(ToolWebActivity.class, 30_000));
        // For a WebView, Phone.texts reports its URL, so this single entry shows the page loaded
        // the bundled asset.
        assertEquals(List.of("file:///android_asset/h5/index.html"), phone.texts());
    }

    @Test
    public void onAFreshInstallTheBarKeepsRisingPastHalfWhileTheConfigLoads() throws Exception {
        App.INSTANCE.initSdk();
        // Nothing ever calls accept on this socket, so connections wait in its backlog unanswered
        // and the config cannot arrive while the bar is watched.
        ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        SpUtil.putString(ApiRepository.KEY_SERVER_URL, "http://127.0.0.1:" + slow.getLocalPort());
        TextView bar = phone.launch().findViewById(R.id.desTv);

        // The text must end in a percentage from 60 to 100: "64%" and "100%" match, while "59%"
        // and "6%" do not.
        waitFor("the bar passes 60", 5_000, () -> bar.getText().toString().matches(".*\\b([6-9]\\d|100)%"));
        slow.close();
    }

    @Test
    public void refusingFinishesTheAgreementPage() throws Exception {
        phone.agree = false;
        Activity page = phone.follow(new Intent(App.INSTANCE, AgreementActivity.class));

        // null means no HomeSplashActivity started within 3 s, that is, 30 steps.
        assertNull(phone.run(HomeSplashActivity.class, 3_000));
        assertTrue(page.isFinishing());
        assertFalse(App.INSTANCE.hasAgreed());
    }

    @Test
    public void aServerThatDoesNotAnswerIsAskedFourTimesThenTheSplashPageOpens() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                // Each connection is counted and closed at once, so every config attempt fails
                // quickly; the loop ends when closing the socket makes accept throw.
                try (Socket ignored = silent.accept()) {
                    attempts.incrementAndGet();
                } catch (IOException closed) {
                    return;
                }
            }
        }).start();
        SpUtil.putString(ApiRepository.KEY_SERVER_URL, "http://127.0.0.1:" + silent.getLocalPort());
        phone.follow(new Intent(App.INSTANCE, AgreementActivity.class));

        assertNotNull(phone.run(HomeSplashActivity.class, 20_000));
        assertEquals(4, attempts.get());
        silent.close();
    }
}
