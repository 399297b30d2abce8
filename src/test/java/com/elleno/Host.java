package com.elleno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.elleno.util.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
        server = StandInServer.start();
        // Facebook's SDK asks for the advertising id of the Play services app, which is not on this device
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // the endpoints setting, read again by the app's own setupEndpoints (as LoginActivity does when it changes)
        PrefUtils.getPrefs(app).edit().putString("pref_endpoints" + PrefUtils.JSON_POSTFIX, server.endpointsJson()).commit();
        ((App) app).setupEndpoints();
    }

    /** Stops the server and forgets the preferences that PrefUtils keeps across the app's instances. */
    public void close() throws Exception {
        server.stop();
        Field prefs = PrefUtils.class.getDeclaredField("mPrefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** Runs the main looper until the condition holds, as the app waits for its background calls. */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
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
}
