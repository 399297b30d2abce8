package com.elleno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elleno.model.LeagueExtra;
import com.elleno.util.PrefUtils;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * The host's part, for the start runner and the tests: what a phone and its surroundings do around the app.
 * It starts the stand-in server and stores it as the app's endpoints setting, presents the Play services app,
 * runs the main looper while the app waits for the network, and starts activities the way the system does.
 */
public class Host {

    public final Application app;
    public final StandInServer server;

    public Host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // statics of the app outlive one test in this JVM (a phone starts a new process): its prefs and its bus
        forgetPrefs();
        PrefUtils.getPrefs(app);
        App.mEventBus = new com.elleno.bus.MainThreadBus();
        server = StandInServer.start();
        // Facebook's SDK asks for the advertising id of the Play services app, which is not on this device
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // a phone on mobile data names its carrier
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setNetworkOperatorName("Standin Mobile");
        // the endpoints setting, read again by the app's own setupEndpoints (as LoginActivity does when it changes)
        PrefUtils.getPrefs(app).edit().putString("pref_endpoints" + PrefUtils.JSON_POSTFIX, server.endpointsJson()).commit();
        ((App) app).setupEndpoints();
    }

    /** Stops the server and forgets the preferences that PrefUtils keeps across the app's instances. */
    public void close() throws Exception {
        screen = null;
        server.stop();
        forgetPrefs();
        App.mEventBus = new com.elleno.bus.MainThreadBus();
        // BetaBoost (its prefs) and the cast singletons: the next App makes them again; no coachmark is on screen
        nl.fenralix.beta.BetaBoost.setInstance(null);
        Field coachmark = com.elleno.helper.CoachmarksHelper.class.getDeclaredField("sCoachmarkVisible");
        coachmark.setAccessible(true);
        coachmark.setBoolean(null, false);
        for (Class<?> c : new Class<?>[] {com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager.class,
                com.elleno.cast.CastFacade.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static void forgetPrefs() throws Exception {
        Field prefs = PrefUtils.class.getDeclaredField("mPrefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** Runs the main looper until the condition holds, as the app waits for its background calls. */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets the app take in what the network answers for a moment, as a user looks at a screen before tapping on. */
    public void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the app asked the system to start last, or null. */
    public Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts an activity from an intent, with the whole lifecycle, as the system does. */
    public <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Follows the app from one screen to the next that it starts. */
    public Activity follow() throws Exception {
        Intent next = nextStartedActivity();
        if (next == null) throw new AssertionError("the app started no activity");
        return start(next);
    }

    /** The Play services app and store, signed with Google's release certificate as on a phone. */
    public void installPlayServices() throws Exception {
        Field f = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        f.setAccessible(true);
        Method m = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        m.setAccessible(true);
        byte[] cert = (byte[]) m.invoke(((Object[]) f.get(null))[0]);
        for (String pkg : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.versionCode = 8487000;
            pi.signatures = new Signature[] {new Signature(cert)};
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            pi.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
    }

    /** From the launcher to the screen that follows the splash video, as the phone plays it to its end. */
    public Activity launch() throws Exception {
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (View v : views(splash.getWindow().getDecorView())) {
            if (v instanceof VideoView) shadowOf((VideoView) v).getOnCompletionListener().onCompletion(null);
        }
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow();
    }

    /** The launcher on a later start: the splash, played before, goes straight on to the next screen. */
    public Activity relaunch() throws Exception {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow();
    }

    /** The phone on a network of this type (ConnectivityManager.TYPE_WIFI, ...), or on none (-1). */
    public void network(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The phone loses its network, the server out of its reach, or gets it back; the system announces the change. */
    public void online(boolean on) {
        network(on ? ConnectivityManager.TYPE_WIFI : -1);
        String endpoints = server.endpointsJson();
        PrefUtils.getPrefs(app).edit().putString("pref_endpoints" + PrefUtils.JSON_POSTFIX,
                on ? endpoints : endpoints.replace(":" + server.port(), ":1")).commit();
        ((App) app).setupEndpoints();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Types an account into the login screen and presses its button, as a user does; returns the dialog shown, if any. */
    public View logIn(Activity login, String email, String password) throws Exception {
        List<EditText> fields = new ArrayList<>();
        for (View v : views(login.getWindow().getDecorView())) {
            if (v instanceof EditText && v.isShown()) fields.add((EditText) v);
        }
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        login.findViewById(R.id.bLogin).performClick();
        waitFor(() -> dialog() != null || shadowOf(app).peekNextStartedActivity() != null);
        return dialog();
    }

    /** Launcher, login as an unpaid seed account, "continue" in the payment dialog: the main screen. */
    public Activity mainScreen(String email, String password) throws Exception {
        View dialog = logIn(launch(), email, password);
        if (dialog != null) press(dialog, "continue");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = follow();
        settle();
        return main;
    }

    /** The window of the dialog on screen, or null. */
    public View dialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Presses the button that shows this label, as a user does. */
    public static void press(View root, String label) {
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equalsIgnoreCase(label)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button '" + label + "' in " + texts(root));
    }

    public static List<View> views(View root) {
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

    /** The texts shown under root, as a user reads them. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
                sb.append('[').append(((TextView) v).getText()).append("] ");
        }
        return sb.toString();
    }

    /** The texts the activity shows, as a user reads them. */
    public static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Logs in and waits for the hub: its competitions list and, with defaults, the first start's competitions. */
    public Activity hub(boolean defaults) throws Exception {
        if (!defaults) PrefUtils.setBooleanPref(app, "pref_added_leagues_at_startup", true);
        Activity main = mainScreen("active@standin.test", "active123");
        ListView list = (ListView) main.findViewById(R.id.competitions_list);
        waitFor(() -> defaults ? order().size() == 2 && App.getFixtureDao().countOf() > 0 : list.getAdapter() != null && list.getAdapter().getCount() == 2);
        screen = main;
        View intro = dialog();
        if (intro != null) press(intro, "skip");
        idle(100);
        return main;
    }

    /** League ids in the stored hub order. */
    public static List<Integer> order() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (LeagueExtra e : App.getLeagueExtraDao().queryBuilder().orderBy("value", true).where().eq("key", "HubOrber").query())
            ids.add(e.league.id);
        return ids;
    }

    /** The activity on screen, whose frames the display draws while time passes. */
    public static Activity screen;

    /** Time passes; the display draws frames, which run the views' scrolls (drawer, pager); every 100 ms is enough here. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            if (screen != null && !screen.isFinishing()) screen.getWindow().getDecorView().draw(frame());
        }
    }

    /** A canvas of this test's own: native objects don't outlive a test. */
    private static Canvas frame;
    private static Application frameOf;

    private static Canvas frame() {
        if (frame == null || frameOf != RuntimeEnvironment.getApplication()) {
            frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
            frameOf = RuntimeEnvironment.getApplication();
        }
        return frame;
    }

    /** The centre of the view in its window. */
    public static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** A finger taps the screen at x, y; a second passes. */
    public static void tap(Activity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    /** The coachmarks on screen are tapped away one after the other, as a user does before going on. */
    public static void coachmarkAway(Activity a) {
        for (int i = 0; i < 5 && views(a.getWindow().getDecorView()).stream().anyMatch(v -> v instanceof ShowcaseView && v.isShown()); i++)
            tap(a, 10, 10);
    }

    /** A finger swipes across the pager, pages to the right. */
    public static void swipe(Activity a, int pages) {
        coachmarkAway(a);
        View pager = a.findViewById(R.id.pager);
        for (int p = 0; p < pages; p++) {
            float[] c = centre(pager);
            float from = c[0] + 0.4f * pager.getWidth(), to = c[0] - (from - c[0]);
            long t = SystemClock.uptimeMillis();
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, c[1], 0));
            for (int i = 1; i <= 5; i++) {
                idle(10);
                a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, c[1], 0));
            }
            a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, c[1], 0));
            idle(1500);
        }
    }

    /** Saves what the screen shows (with a dialog on top) as target/screenshots/name.png. */
    public File screenshot(Activity screen, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen.getWindow().getDecorView(), canvas);
        View dialog = dialog();
        if (dialog != null) draw(dialog, canvas);
        File dir = new File(System.getProperty("user.dir"), "target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static void draw(View root, Canvas canvas) {
        int w = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        boolean full = root.getLayoutParams() == null || root.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
        root.measure(w, full ? View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        int top = (1280 - root.getMeasuredHeight()) / 2;
        root.layout(0, top, 720, top + root.getMeasuredHeight());
        canvas.save();
        canvas.translate(0, top);
        root.draw(canvas);
        canvas.restore();
    }
}
