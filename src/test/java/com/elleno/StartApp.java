package com.elleno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone would, against the stand-in server: the launcher from the manifest, then each screen
 * that the app itself opens. With -Demail= and -Dpassword= it also types them into the login screen, presses its
 * button and answers the dialog that follows as a user would. Each screen reached is saved as a PNG under
 * target/screenshots/.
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
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        Activity screen = host.start(launch);
        show(screen, "launcher");
        // the phone plays the splash video to its end
        for (View v : views(screen.getWindow().getDecorView())) {
            if (v instanceof VideoView) shadowOf((VideoView) v).getOnCompletionListener().onCompletion(null);
        }
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        screen = host.follow();
        show(screen, "next");

        String email = System.getProperty("email");
        String password = System.getProperty("password");
        if (email == null || password == null) return;
        List<EditText> fields = new ArrayList<>();
        for (View v : views(screen.getWindow().getDecorView())) {
            if (v instanceof EditText && v.isShown()) fields.add((EditText) v);
        }
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        screen.findViewById(R.id.bLogin).performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null || dialogFragmentShown()
                || shadowOf(host.app).peekNextStartedActivity() != null);
        View dialog = dialogView();
        if (dialog != null) {
            show(screen, "dialog");
            System.out.println("Dialog: " + texts(dialog));
            for (View v : views(dialog)) {
                if (v instanceof TextView && v.isClickable()
                        && ((TextView) v).getText().toString().equalsIgnoreCase("continue")) v.performClick();
            }
            host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        }
        screen = host.follow();
        host.waitFor(() -> true);
        show(screen, "main");
    }

    private View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    private boolean dialogFragmentShown() {
        return dialogView() != null;
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
            }
        }
        return all;
    }

    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
                sb.append('[').append(((TextView) v).getText()).append("] ");
        }
        return sb.toString();
    }

    private static void show(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName() + " -> " + png);
    }

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(new JUnitCore().run(StartApp.class).wasSuccessful() ? 0 : 1);
    }
}
