/*
 * Stores per-question state in SharedPreferences: a boolean vote flag and an int count for each
 * tag under the rating, coachmark and yes-or-no prefixes. Every typed accessor funnels into the
 * four base methods at the end. Those build the key as the prefix plus tag.toString(), with
 * _amount appended for counts. As a result, the typed methods and the base methods with the same
 * prefix touch the same entries.
 */
package nl.fenralix.beta.helper;

import android.content.SharedPreferences;

import nl.fenralix.beta.BetaBoost;

public class PreferenceHelper
{

    public static final String TYPE_RATING = "rating_";

    public static final String TYPE_YES_OR_NO = "yesorno_";

    public static final String TYPE_COACHMARK = "coachmark_";

    public static final String TYPE_TRIGGER = "trigger_";

    public static final String TYPE_FEEDBACK = "feedback_";

    public static final String POSTFIX_AMOUNT = "_amount";

    private SharedPreferences mSharedPreferences;

    /**
     * Maps a BetaBoost.QuestionBuilder type code to its key prefix; any code without a case here
     * gives an empty string.
     */
    public static String getTypeString(int type) {
        String typeStr = "";
        switch (type) {
            case BetaBoost.QuestionBuilder.TYPE_RATING:
                typeStr = PreferenceHelper.TYPE_RATING;
                break;
            case BetaBoost.QuestionBuilder.TYPE_YES_OR_NO:
                typeStr = PreferenceHelper.TYPE_YES_OR_NO;
                break;
            case BetaBoost.QuestionBuilder.TYPE_COACHMARK:
                typeStr = PreferenceHelper.TYPE_COACHMARK;
                break;
            case BetaBoost.QuestionBuilder.TYPE_FEEDBACK:
                typeStr = PreferenceHelper.TYPE_FEEDBACK;
                break;
        }
        return typeStr;
    }

    public PreferenceHelper(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    /**
     * Each call opens a fresh Editor, so every put below is written on its own.
     */
    private SharedPreferences.Editor getEditor() {
        return mSharedPreferences.edit();
    }

    // *********************************************************************************************
    // ** RATING
    // *********************************************************************************************
    public void putRatingVote(Object tag, boolean vote) {
        putVote(TYPE_RATING, tag, vote);
    }

    public boolean isRatingVoted(Object tag) {
        return isVoted(TYPE_RATING, tag);
    }

    public void putRatingAmount(Object tag, int amount) {
        putAmount(TYPE_RATING, tag, amount);
    }

    public int getRatingAmount(Object tag) {
        return getAmount(TYPE_RATING, tag);
    }

    // *********************************************************************************************
    // ** COACHMARK
    // *********************************************************************************************
    public void putCoachmarkVote(Object tag, boolean vote) {
        putVote(TYPE_COACHMARK, tag, vote);
    }

    public boolean isCoachmarkVoted(Object tag) {
        return isVoted(TYPE_COACHMARK, tag);
    }

    public void putCoachmarkAmount(Object tag, int amount) {
        putAmount(TYPE_COACHMARK, tag, amount);
    }

    public int getCoachmarkAmount(Object tag) {
        return getAmount(TYPE_COACHMARK, tag);
    }

    // *********************************************************************************************
    // ** YES or NO
    // *********************************************************************************************
    public void putYesNoVote(Object tag, boolean vote) {
        putVote(TYPE_YES_OR_NO, tag, vote);
    }

    public boolean isYesNoVoted(Object tag) {
        return isVoted(TYPE_YES_OR_NO, tag);
    }

    public void putYesNoAmount(Object tag, int amount) {
        putAmount(TYPE_YES_OR_NO, tag, amount);
    }

    public int getYesNoAmount(Object tag) {
        return getAmount(TYPE_YES_OR_NO, tag);
    }

    // *********************************************************************************************
    // ** BASE ACCESSORS
    // *********************************************************************************************
    public void putAmount(String type, Object tag, int amount) {
        // With prefix rating_ and tag home, the key is rating_home_amount. apply writes
        // asynchronously, and a missing key reads back as 0. tag must not be null.
        getEditor().putInt(type + tag.toString() + POSTFIX_AMOUNT, amount).apply();
    }

    public int getAmount(String type, Object tag) {
        return mSharedPreferences.getInt(type + tag.toString() + POSTFIX_AMOUNT, 0);
    }

    public void putVote(String type, Object tag, boolean vote) {
        // The key is the prefix plus the tag with no suffix, for example rating_home, so it never
        // clashes with the amount key. commit writes synchronously on the calling thread, and a
        // missing key reads back as false.
        getEditor().putBoolean(type + tag.toString(), vote).commit();
    }

    public boolean isVoted(String type, Object tag) {
        return mSharedPreferences.getBoolean(type + tag.toString(), false);
    }

}
