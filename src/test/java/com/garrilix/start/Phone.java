/*
 * Keeps one activity at a time in current. follow prints the previous activity, pauses and stops
 * it, and destroys it only if it is finishing; then it builds and sets up the next one and records
 * its simple name in path. run is the clock: each step lets looper time pass, then either returns
 * a started activity of the wanted class, follows any other, or, when nothing started, answers a
 * dialog or permission request. texts and print read the visible views of current and of the
 * latest dialog.
 */
package com.garrilix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.garrilix.testing.WithServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/**
 * Runs the app as a phone would under Robolectric: launches activities, lets time pass, follows
 * each activity that is started and prints each screen (its activity and visible texts) as it is
 * left. As the user, it answers the agreement dialog (agree, unless told otherwise) and allows
 * the permissions asked for.
 */
public class Phone {

    /**
     * Selects the button that answer taps: positive when true, negative when false.
     */
    public boolean agree = true;
    /** The activities shown so far. */
    public final List<String> path = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first follow, and open, answer, texts and print read it, so a follow must
     * come first.
     */
    private ActivityController<? extends Activity> current;
    /**
     * The request already answered; getLastRequestedPermission keeps returning it in later steps,
     * and this stops it from being granted again.
     */
    private ShadowActivity.PermissionsRequest answered;

    public Activity launch() throws ClassNotFoundException {
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity follow(Intent intent) throws ClassNotFoundException {
        if (current != null) {
            print();
            // An activity that is left but not finishing stays created, as an activity further
            // down a back stack would.
            current.pause().stop();
            if (current.get().isFinishing()) {
                current.destroy();
            }
        }
        // The class is loaded from the intent's component name, so the intent must name a
        // component; setup takes the activity through create, start and resume.
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        path.add(current.get().getClass().getSimpleName());
        return current.get();
    }

    /** Opens an activity of the manifest by its (simple) class name. */
    public Activity open(String name) throws Exception {
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Matches by simple name after a dot or by full name, so "MainActivity" matches
            // a.b.MainActivity.
            if (a.name.endsWith("." + name) || a.name.equals(name)) {
                return follow(new Intent(current.get(), Class.forName(a.name)));
            }
        }
        throw new IllegalArgumentException("no activity " + name);
    }

    /**
     * Lets up to ms pass in 100 ms steps, following each started activity, until one of class
     * until is started: its intent is returned, not yet followed (null if none came).
     */
    public Intent run(Class<?> until, long ms) throws Exception {
        // Steps are counted rather than timed: ms 3000 gives 30 steps of 100 ms of looper time
        // each.
        for (long t = 0; t < ms; t += 100) {
            WithServer.step();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                next = null; // the system's permission page, which answer() plays
            }
            // With until null nothing ends the run early, so every activity started during the
            // whole time is followed.
            if (next != null && until != null && until.getName().equals(next.getComponent().getClassName())) {
                return next;
            } else if (next != null) {
                follow(next);
            } else {
                // Dialogs and permission requests are answered only in a step where no activity
                // was started.
                answer();
            }
        }
        return null;
    }

    private void answer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog is answered, because the latest dialog may already have been
        // dismissed.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            print();
            Button button = ((AlertDialog) dialog).getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            System.out.println("   > taps " + button.getText());
            button.performClick();
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(current.get()).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            System.out.println("   > allows " + String.join(", ", asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, which is PERMISSION_GRANTED for every permission,
            // matching the grant just made.
            current.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
    }

    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Texts from the activity's window come first, followed by those of the latest dialog if
        // it is showing, each in view order.
        collect(current.get().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view hides its whole subtree, so nothing below it is read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // WebView is checked before ViewGroup, so a WebView gives its URL and its children are not
        // walked; an empty TextView adds nothing.
        if (view instanceof WebView) {
            texts.add(((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public void print() {
        // "(finished)" marks an activity that has called finish, such as the agreement page after
        // a refusal.
        System.out.println("== " + current.get().getClass().getName() + (current.get().isFinishing() ? " (finished)" : ""));
        for (String text : texts()) {
            System.out.println("   " + text);
        }
    }
}
