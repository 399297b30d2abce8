package nl.fenralix.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import nl.fenralix.beta.helper.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceHelperTest {

    /** The rating prompt counts starts and votes per tag; the two kinds must not overwrite each other. */
    @Test
    public void votesAndAmountsAreKeptApartPerType() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("beta", Context.MODE_PRIVATE);
        PreferenceHelper helper = new PreferenceHelper(prefs);
        helper.putRatingAmount("home", 3);
        helper.putRatingVote("home", true);
        helper.putCoachmarkAmount("home", 1);

        assertEquals(3, helper.getRatingAmount("home"));
        assertEquals(1, helper.getCoachmarkAmount("home"));
        assertTrue(helper.isRatingVoted("home"));
        assertFalse(helper.isCoachmarkVoted("home"));
        assertEquals("", PreferenceHelper.getTypeString(5));
    }
}
