package com.elleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.uservoice.uservoicesdk.UserVoice;

import nl.fenralix.beta.BetaBoost;
import nl.fenralix.tagmanager.TagHelper;
import nl.fenralix.util.BaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Jobs: language, sound, terms, intro pages, tips, rating prompt, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Host host;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        locale = Locale.getDefault();
        // BetaBoost and the cast manager outlive the app of an earlier test class: the app starts here as a new process
        if (BetaBoost.getInstance().getPrefs() != RuntimeEnvironment.getApplication().getSharedPreferences(BetaBoost.PREFS_NAME, 0)) {
            forgetSingletons();
            RuntimeEnvironment.getApplication().onCreate();
        }
        host = new Host();
        // a paid login on a phone with Play services: the launcher goes on to the main screen when the app starts again
        host.installPlayServices();
        host.server.markPaid("active@standin.test");
        // the container that TagHelper loads at the app's start (the texts and the languages)
        host.waitFor(() -> TagHelper.getContainer() != null);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        Locale.setDefault(locale);
        forgetSingletons();
    }

    /** BetaBoost keeps the preferences of the app it was first given, the cast manager the screens of earlier tests. */
    private static void forgetSingletons() throws Exception {
        BetaBoost.setInstance(null);
        Field cast = VideoCastManager.class.getDeclaredField("sInstance");
        cast.setAccessible(true);
        cast.set(null, null);
    }

    /** Opens the drawer and picks a row, as a user does. */
    private void menu(Activity main, int row) throws Exception {
        host.settle();
        main.findViewById(R.id.btn_menu).performClick();
        ListView list = (ListView) main.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        host.waitFor(() -> true);
    }

    @Test
    public void introPagesShowOnFirstStartAndFromMore() throws Exception {
        host.mainScreen("active@standin.test", "active123");
        View intro = host.dialog();
        assertTrue(Host.texts(intro), Host.texts(intro).contains("[Welcome]"));
        for (int i = 0; i < 4; i++) Host.press(intro, "Next");
        Host.press(intro, "All done");
        host.waitFor(() -> host.dialog() == null);

        Activity again = host.relaunch();
        assertNull("not again once finished", host.dialog());
        menu(again, 2);
        again.findViewById(R.id.settings_coachmarks).performClick();
        host.waitFor(() -> host.dialog() != null);
        assertTrue(Host.texts(host.dialog()).contains("[Welcome]"));
    }

    /** First start: the main screen, the intro pages skipped. */
    private Activity mainScreen() throws Exception {
        Activity main = host.mainScreen("active@standin.test", "active123");
        Host.press(host.dialog(), "Skip");
        host.waitFor(() -> host.dialog() == null);
        return main;
    }

    @Test
    public void languageChoiceRestartsInTheChosenLanguage() throws Exception {
        Activity main = mainScreen();
        menu(main, 2);
        main.findViewById(R.id.settings_language).performClick();
        host.waitFor(() -> host.dialog() != null);
        Host.press(host.dialog(), "Español");

        Intent restart = host.nextStartedActivity();
        assertTrue(restart.getBooleanExtra("from_language_change", false));
        Activity again = host.start(restart);
        String texts = Host.shown(again);
        assertTrue(texts, texts.contains("[Más]") && texts.contains("[Español]") && texts.contains("[Efectos de sonido]")
                && !texts.contains("[More]"));

        // a new process starts in the phone's language, the screens in the chosen one
        ((App) host.app).setLocale(Locale.ENGLISH);
        texts = Host.shown(host.relaunch());
        assertTrue(texts, texts.contains("[Editar]") && texts.contains("[Todos los partidos]"));
    }

    @Test
    public void soundSwitchIsKept() throws Exception {
        Activity main = mainScreen();
        menu(main, 2);
        CompoundButton sound = (CompoundButton) main.findViewById(R.id.settings_sound);
        assertTrue(sound.isChecked());
        sound.performClick();

        Activity again = host.relaunch();
        menu(again, 2);
        assertFalse(((CompoundButton) again.findViewById(R.id.settings_sound)).isChecked());
    }

    @Test
    public void termsOfServiceOpenFromMore() throws Exception {
        Activity main = mainScreen();
        menu(main, 2);
        main.findViewById(R.id.settings_tos).performClick();
        Activity tos = host.follow();
        String texts = Host.shown(tos);
        assertTrue(texts, texts.contains("Terms of service") && texts.contains("By using this app you agree"));
    }

    @Test
    public void tipsShowOnceEachOnTheirTurn() throws Exception {
        Activity main = mainScreen();
        List<String> tips = new ArrayList<>();
        for (int start = 1; start <= 5; start++) {
            if (start > 1) main = host.relaunch();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (View v : Host.views(main.getWindow().getDecorView())) {
                if (v instanceof ShowcaseView && v.isShown()) {
                    tips.add(start + " " + ((TextView) ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(0)).getText());
                    // the user taps the tip away
                    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                }
            }
        }
        // one at a time (the cast tip holds back the others on the first start), each once; the watch centre one
        // after its own two starts that counted. Whether the swipe tip comes first depends on the hub's pages.
        assertEquals("1 Cast", tips.get(0));
        assertEquals(tips.toString(), tips.size(), tips.stream().map(t -> t.substring(2)).distinct().count());
        assertTrue(tips.toString(), tips.contains("4 Watch centre") || tips.contains("4 Swipe") && tips.contains("5 Watch centre"));
    }

    @Test
    public void ratingPromptAfterTheThirdStart() throws Exception {
        mainScreen();
        host.relaunch();
        host.relaunch();
        assertNull(host.dialog());
        Activity fourth = host.relaunch();
        View prompt = host.dialog();
        assertNotNull("rating prompt on the fourth start", prompt);
        String texts = Host.texts(prompt);
        assertTrue(texts, texts.contains("[ENJOYING THE APP?]"));
    }

    @Test
    public void feedbackReachesTheServiceWithDeviceAndUser() throws Exception {
        Activity main = mainScreen();
        menu(main, 3);
        View feedback = host.dialog();
        assertNotNull(feedback);
        // an empty message is not sent: the screen says one is needed and stays
        Host.press(feedback, "Send");
        host.settle();
        assertTrue(UserVoice.getFeedback().isEmpty() && host.dialog() == feedback);
        assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());
        for (View v : Host.views(feedback)) if (v instanceof EditText) ((EditText) v).setText("Great app");
        Host.press(feedback, "Send");
        host.waitFor(() -> !UserVoice.getFeedback().isEmpty());
        String sent = UserVoice.getFeedback().get(UserVoice.getFeedback().size() - 1);
        assertTrue(sent, sent.startsWith("Great app [") && sent.contains("user=/Ada Active/active@standin.test")
                && sent.contains("device=" + BaseUtils.getDeviceName()) && sent.contains("android_version=35"));
    }
}
