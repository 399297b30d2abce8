package com.elleno;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, against the stand-in server: the launcher from the manifest, then each screen
 * that the app itself opens. With -Demail= and -Dpassword= it also types them into the login screen, presses its
 * button and answers the payment dialog with "Continue" as a user would, and goes on to the main screen.
 * Each screen reached is saved as a PNG under target/screenshots/.
 * <pre>mvn -q test -Dtest=StartApp [-Demail=active@standin.test -Dpassword=active123]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private Host host;

    @After
    public void tearDown() throws Exception {
        if (host != null) host.close();
    }

    @Test
    public void start() throws Exception {
        host = new Host();
        Activity screen = host.launch();
        show(screen, "1-launcher-next");

        String email = System.getProperty("email");
        String password = System.getProperty("password");
        if (email == null || password == null) return;
        View dialog = host.logIn(screen, email, password);
        if (dialog != null) {
            show(screen, "2-login-dialog");
            Host.press(dialog, "continue");
        }
        host.waitFor(() -> org.robolectric.Shadows.shadowOf(host.app).peekNextStartedActivity() != null);
        screen = host.follow();
        host.waitFor(() -> true);
        show(screen, "3-main");
        View intro = host.dialog();
        if (intro != null) {
            // the intro pages on the first start: the user skips them
            Host.press(intro, "skip");
            host.settle();
            // and taps away the tip that shows over it
            Host.coachmarkAway(screen);
            show(screen, "4-main-hub");
        }
    }

    private void show(Activity screen, String name) throws Exception {
        System.out.println("Screen: " + screen.getClass().getName() + " -> " + host.screenshot(screen, name));
        View dialog = host.dialog();
        System.out.println("  shows: " + Host.texts(dialog != null ? dialog : screen.getWindow().getDecorView()));
    }

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(new JUnitCore().run(StartApp.class).wasSuccessful() ? 0 : 1);
    }
}
