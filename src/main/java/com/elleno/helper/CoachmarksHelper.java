/*
 * Maps a coachmark name to its title and description strings, show-after value, scale and arrow
 * style, then hands BetaBoost a coachmark question with a configured ShowcaseView builder
 * attached. BetaBoost decides whether and when the overlay appears; this class only reacts through
 * the showcase listener. That listener keeps a static visibility flag and the
 * "pref_coachmark_visible" preference in step. A check made while the flag is set returns at once
 * and nothing is queued.
 */
package com.elleno.helper;

import android.app.Activity;
import android.view.View;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.elleno.R;
import com.elleno.util.Log;
import com.elleno.util.PrefUtils;

import nl.fenralix.beta.BetaBoost;
import nl.fenralix.beta.model.Condition;
import nl.fenralix.tagmanager.TagHelper;

/**
 * Shows a named coachmark through BetaBoost with a ShowcaseView overlay. An in-memory flag
 * keeps more than one from being on screen at a time.
 */
public class CoachmarksHelper {
    /**
     * Static, so it lasts as long as the process and is shared by every activity. It starts false
     * and is written only from the showcase listener below.
     */
    private static boolean sCoachmarkVisible;
    /**
     * Convenience form that wraps the view in a ViewTarget and passes no Condition.
     */
    public static void checkForCoachmark(Activity activity, String coachmarkName, View view) {
        checkForCoachmark(activity, coachmarkName, new ViewTarget(view), null);
    }

    public static void checkForCoachmark(final Activity activity, String coachmarkName, Target target, Condition condition) {
        // Does nothing while another coachmark is showing. The flag is set on show and cleared on
        // hide or when the overlay is detached from its window.
        if (!sCoachmarkVisible) {
            // These defaults apply when the name matches none of the branches below: resource ids
            // 0, show-after value 0, scale 0.5 and no arrow. Names are compared with equals, so
            // matching is exact and case-sensitive; "Lineup" takes none of the branches.
            int tag_showcase_descriptionId = 0;
            int tag_showcase_titleId = 0;
            int sequence = 0;
            float scale = 0.5f;
            boolean arrow = false;

            if (coachmarkName.equals("chromecast")) {
                tag_showcase_titleId = R.string.tag_showcase_title_cast;
                tag_showcase_descriptionId = R.string.tag_showcase_description_cast;
            } else if (coachmarkName.equals("watchcenter")) {
                tag_showcase_titleId = R.string.tag_showcase_title_watchcenter;
                tag_showcase_descriptionId = R.string.tag_showcase_description_watchcenter;
                sequence = 2;
                scale = 0.6f;
            } else if (coachmarkName.equals("watchlist")) {
                tag_showcase_titleId = R.string.tag_showcase_title_watchlist;
                tag_showcase_descriptionId = R.string.tag_showcase_description_watchlist;
            } else if (coachmarkName.equals("lineup")) {
                tag_showcase_titleId = R.string.tag_showcase_title_lineup;
                tag_showcase_descriptionId = R.string.tag_showcase_description_lineup;
                sequence = 10;
                // The lineup coachmark scales by device size: 1.2 where R.bool.isLargeDevice is
                // true, otherwise 0.5, the same as the default.
                scale = activity.getResources().getBoolean(R.bool.isLargeDevice) ? 1.2f : 0.5f;
            } else if (coachmarkName.equals("add league")) {
                tag_showcase_titleId = R.string.tag_showcase_title_add;
                tag_showcase_descriptionId = R.string.tag_showcase_description_leagues_add;
            } else if (coachmarkName.equals("arrange leagues")) {
                tag_showcase_titleId = R.string.tag_showcase_title_arrange;
                tag_showcase_descriptionId = R.string.tag_showcase_description_leagues_arrange;
                sequence = 1;
                scale = 0.7f;
            } else if (coachmarkName.equals("highlights")) {
                tag_showcase_titleId = R.string.tag_showcase_title_matchoverview;
                tag_showcase_descriptionId = R.string.tag_showcase_description_matchoverview;
                scale = 0.7f;
            } else if (coachmarkName.equals("swipe left show leagues")) {
                tag_showcase_titleId = R.string.tag_showcase_title_swipe;
                tag_showcase_descriptionId = R.string.tag_showcase_description_swipe;
                sequence = 3;
                scale = 1.0f;
                // Only this coachmark turns the arrow on. The flag both picks the Arrow style and
                // is passed into the ShowcaseView.Builder constructor.
                arrow = true;
            } else if (coachmarkName.equals("top match")) {
                tag_showcase_titleId = R.string.tag_showcase_title_topmatch;
                tag_showcase_descriptionId = R.string.tag_showcase_description_topmatch;
                scale = 1.3f;
            }

            Log.i("CoachmarksHelper", "Check for coachmark: " + coachmarkName);
            // The coachmark name doubles as the BetaBoost tag, and sequence goes to setShowAfter.
            // Title and description resource strings are run through TagHelper.getString before
            // use. The overlay hides on a touch inside or outside, has its button hidden and uses
            // the scale chosen above.
            new BetaBoost.QuestionBuilder(activity)
                    .setForced(false)
                    .setTag(coachmarkName)
                    .setActivity(activity)
                    .setCoachmarkTarget(target)
                    .setShowAfter(sequence)
                    .setTitle(TagHelper.getString(activity.getString(tag_showcase_titleId)))
                    .setQuestion(TagHelper.getString(activity.getString(tag_showcase_descriptionId)))
                    .setType(BetaBoost.QuestionBuilder.TYPE_COACHMARK)
                    .setShowcaseviewBuilder(new ShowcaseView.Builder(activity, arrow)
                                    .setStyle(arrow ? R.style.NGSNShowcaseStyle_Arrow : R.style.NGSNShowcaseStyle)
                                    .hideOnTouchOutside()
                                    .hideOnTouchInside()
                                    .setScaleMultiplier(scale)
                                    .setHideOnTouchDelay(1000L)
                                    .setButtonVisibility(View.GONE)
                                    .setShowcaseEventListener(new OnShowcaseEventListener() {
                                        @Override
                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                            // Hiding clears both the flag and the stored
                                            // preference, so the next checkForCoachmark call can
                                            // go ahead.
                                            sCoachmarkVisible = false;
                                            PrefUtils.setBooleanPref(activity, "pref_coachmark_visible", false);
                                        }

                                        @Override
                                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                        }

                                        @Override
                                        public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                            // Set only when the overlay is actually shown, not
                                            // when the question is built. A coachmark that never
                                            // appears therefore never blocks others.
                                            sCoachmarkVisible = true;
                                            PrefUtils.setBooleanPref(activity, "pref_coachmark_visible", true);
                                            // Detaching the overlay from its window also resets
                                            // the flag and the preference. An overlay that goes
                                            // away without a hide event, for example when its
                                            // activity's views are torn down, then does not make
                                            // every later check return early.
                                            showcaseView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                                @Override
                                                public void onViewAttachedToWindow(View v) {
                                                }

                                                @Override
                                                public void onViewDetachedFromWindow(View v) {
                                                    sCoachmarkVisible = false;
                                                    PrefUtils.setBooleanPref(activity, "pref_coachmark_visible", false);
                                                }
                                            });
                                        }
                                    })
                    )
                    .setCondition(condition)
                    .show();
        }
    }

    /**
     * Builds a Condition for the tag and sets its done state to the given value. Any effect on
     * later coachmarks comes from how BetaBoost reads that Condition.
     */
    public static void setCoachmarkEnabled(String tag, boolean enabled) {
        new Condition(tag).setDone(enabled);
    }
}
