/*
 * Keeps one shared BetaBoost object that holds the app context, an analytics tracker id and a
 * PreferenceHelper over a private SharedPreferences file, and uses it to count and store how often
 * things happen. makeTriggerPoint runs a Trigger's Runnable when its stored count is a multiple of
 * a given number. QuestionBuilder shows rating, yes/no and feedback AlertDialogs, or ShowcaseView
 * coachmarks, once a per-tag counter reaches a threshold, and stores votes so answered questions
 * stop appearing. initialise must run before makeTriggerPoint, getInstance or any QuestionBuilder
 * constructor. For a question, call the setters, then build(), then show().
 */
package nl.fenralix.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;

import nl.fenralix.beta.helper.AnalyticsHelper;
import nl.fenralix.beta.helper.ErrorHelper;
import nl.fenralix.beta.helper.PreferenceHelper;
import nl.fenralix.beta.model.Condition;
import nl.fenralix.beta.model.Trigger;
import nl.fenralix.beta.util.StringUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BetaBoost {

    // Debugging settings
    private static final String TAG = "BetaBoost";

    // Variables
    private static BetaBoost sInstance;

    // Preferences
    public static final String PREFS_NAME = "BetaBoost.Prefs";
    // mPrefs and mPreferenceHelper are only assigned together, in build and setPrefs, so the
    // helper always wraps the current preferences.
    private SharedPreferences mPrefs;
    private PreferenceHelper mPreferenceHelper;

    // Others
    private Context mContext;

    // Analytics
    private int mTrackerId;

    // Constructors
    private BetaBoost(Context c) {
        // Unlike the two-argument constructor, this one leaves mTrackerId at 0 and never calls
        // AnalyticsHelper.initialise.
        build(c);
    }

    private BetaBoost(android.content.Context c, int tracker) {
        mTrackerId = tracker;
        // This is the only place the shown code calls AnalyticsHelper.initialise, so analytics is
        // set up only when the singleton is first created.
        AnalyticsHelper.initialise(c, mTrackerId);
        build(c);
    }

    private void build(Context c) {
        mContext = c;
        // Every trigger count, question count and vote is read and written through this one file,
        // so they persist between launches.
        mPrefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mPreferenceHelper = new PreferenceHelper(mPrefs);
    }

    // Creates the singleton, or updates the existing one
    public static BetaBoost initialise(Context c, int tracker) {
        // A null context is reported through ErrorHelper with code 2 before it is stored or used.
        if (c == null) ErrorHelper.nullPointer(2);

        // A later call keeps the existing object and its preferences and only swaps the context
        // and tracker id; analytics is not set up again.
        if (sInstance != null) {
            sInstance.setContext(c);
            sInstance.setTrackerId(tracker);
        } else {
            sInstance = new BetaBoost(c, tracker);
        }

        return sInstance;
    }

    // Poor man's state machine
    public static void makeTriggerPoint(Trigger trigger, int times, boolean strict) {
        // Code 1 is the same report that getInstance and the QuestionBuilder constructors make
        // when initialise has not run.
        if (sInstance == null) ErrorHelper.nullPointer(1);

        PreferenceHelper prefs = sInstance.getPreferenceHelper();
        // The count is stored under the "trigger_" prefix plus the trigger's tag, so triggers
        // sharing a tag share a count.
        int i = prefs.getAmount("trigger_", trigger.getTag());
        // times must not be zero, or the modulo throws ArithmeticException. With times 3, counts
        // 0, 3 and 6 fire and all other counts do not.
        boolean action = i % times == 0;

        if (action) {
            trigger.getRunnable().run();

            // Strict mode advances the count after firing too: starting from 0 with times 3, the
            // trigger fires on calls 1, 4 and 7. Without strict, a firing call leaves the count on
            // its multiple, so every later call fires as well.
            if (strict) {
                i++;
                prefs.putAmount("trigger_", trigger.getTag(), i);
            }
        } else {
            // A call that does not fire always moves the count one step closer to the next
            // multiple.
            i++;
            prefs.putAmount("trigger_", trigger.getTag(), i);
        }
    }

    // Getters
    public SharedPreferences getPrefs() {
        return mPrefs;
    }

    public PreferenceHelper getPreferenceHelper() {
        return mPreferenceHelper;
    }

    public Context getContext() {
        return mContext;
    }

    public static BetaBoost getInstance() {
        if (sInstance == null) ErrorHelper.nullPointer(1);
        return sInstance;
    }

    public int getTrackerId() {
        return mTrackerId;
    }

    // Setters
    public void setPrefs(SharedPreferences prefs) {
        mPrefs = prefs;
        // The helper is rebuilt here so that later counts and votes go to the new preferences.
        mPreferenceHelper = new PreferenceHelper(prefs);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    // Replaces the shared object outright. Passing null makes getInstance and the QuestionBuilder
    // constructors report code 1 again.
    public static void setInstance(BetaBoost instance) {
        sInstance = instance;
    }

    public void setTrackerId(int trackerId) {
        mTrackerId = trackerId;
    }

    // Builder for the question dialogs
    public static class QuestionBuilder {

        // All the question types with corresponding IDs
        public static final int TYPE_RATING = 1;
        public static final int TYPE_YES_OR_NO = 2;
        /**
         * A coachmark is shown as a ShowcaseView instead of an AlertDialog, and build adds nothing
         * type-specific for it.
         */
        public static final int TYPE_COACHMARK = 3;
        public static final int TYPE_FEEDBACK = 4;

        // Variables
        private Context mContext;
        private int mType;
        private String mTitle;
        /**
         * Key for this question's show counter and its vote. build falls back to the title when it
         * is null or empty.
         */
        private Object mTag;
        private String mQuestion;
        private String mNegativeText;
        private String mPositiveText;
        private String mNeutralText;
        /**
         * shouldBeShown compares the stored counter to this value for equality, not with
         * greater-or-equal.
         */
        private int mShowAfter;
        private boolean mForced;
        private boolean mCancelable;
        /**
         * Whatever layout is set here must contain R.id.ratingBar, which
         * ratingDialogPositiveStrategy casts to RatingBar.
         */
        private int mRatingResId = R.layout.dialog_rating_view;
        /**
         * This layout must contain R.id.editText, which feedbackDialogPositiveStrategy casts to
         * EditText.
         */
        private int mFeedbackResId = R.layout.dialog_feedback_view;
        private AlertDialog.Builder mDialogBuilder;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNeutralListener;
        private ShowcaseView.Builder mShowcaseviewBuilder;
        private Target mCoachmarkTarget;
        private Condition mCondition;

        /**
         * Only coachmarks use this, as the ShowcaseView.Builder argument, so setActivity must run
         * before showing a coachmark.
         */
        private Activity mActivity;
        /**
         * Set by each dialog show; the positive strategies look up the inflated rating bar or text
         * field in it.
         */
        private AlertDialog mDialog;

        // Constructors take the context from BetaBoost or from the caller
        public QuestionBuilder() {
            if (sInstance == null) ErrorHelper.nullPointer(1);
            // Code 3 reports that BetaBoost was initialised but holds no context.
            if (sInstance.getContext() == null) ErrorHelper.nullPointer(3);
            mContext = sInstance.getContext();

            // By default the dialog has a neutral "Cancel" button and can be cancelled, so a
            // question is dismissible unless setCancelable(false) is called.
            mNeutralText = "Cancel";
            mCancelable = true;
        }

        /**
         * The caller's context is used for inflating and strings, but persistence still goes
         * through the shared BetaBoost, so initialise is still required.
         */
        public QuestionBuilder(Context c) {
            if (sInstance == null) ErrorHelper.nullPointer(1);
            mContext = c;

            mNeutralText = "Cancel";
            mCancelable = true;
        }

        // Initialize
        public QuestionBuilder build() {
            // The AlertDialog.Builder is created only once, so calling build again for a re-show
            // reuses it along with anything set through setDialogBuilder.
            if (mDialogBuilder == null) mDialogBuilder = new AlertDialog.Builder(getContext());

            // If no tag is given, choose the title of the question
            // If the title is empty, throw an error
            if (mTag == null || StringUtils.isEmpty(mTag.toString())) {
                if (StringUtils.isEmpty(mTitle)) ErrorHelper.illegalState(4);
                else mTag = mTitle;
            }

            mDialogBuilder.setTitle(getTitle());
            mDialogBuilder.setMessage(getQuestion());

            // TYPE_COACHMARK and any unknown type match no case, so only title, message and the
            // buttons below are applied.
            switch (mType) {
                case TYPE_RATING:
                    mDialogBuilder.setView(LayoutInflater.from(mContext).inflate(mRatingResId, null));
                    mDialogBuilder.setCancelable(mCancelable);
                    mDialogBuilder.setNegativeButton("", null);
                    if (StringUtils.isEmpty(mPositiveText)) mPositiveText = mContext.getString(R.string.rate);
                    if (!mCancelable) mDialogBuilder.setNeutralButton("", null);
                    break;
                case TYPE_YES_OR_NO:
                    mDialogBuilder.setCancelable(mCancelable);
                    if (StringUtils.isEmpty(mPositiveText)) mPositiveText = mContext.getString(R.string.yes);
                    if (StringUtils.isEmpty(mNegativeText)) mNegativeText = mContext.getString(R.string.no);
                    if (!mCancelable) mDialogBuilder.setNeutralButton("", null);
                    break;
                case TYPE_FEEDBACK:
                    mDialogBuilder.setView(LayoutInflater.from(mContext).inflate(mFeedbackResId, null));
                    mDialogBuilder.setCancelable(mCancelable);
                    if (StringUtils.isEmpty(mPositiveText)) mPositiveText = mContext.getString(R.string.submit);
                    mDialogBuilder.setNegativeButton("", null);
                    if (!mCancelable) mDialogBuilder.setNeutralButton("", null);
                    break;
            }

            // The user's listeners are not passed to the dialog directly. They are wrapped so that
            // the vote is recorded and analytics is sent first.
            mDialogBuilder.setPositiveButton(getPositiveText(), getPositiveBetaBoostListener());
            if (mCancelable) mDialogBuilder.setNeutralButton(getNeutralText(), getNeutralBetaBoostListener());
            mDialogBuilder.setNegativeButton(getNegativeText(), getNegativeBetaBoostListener());

            return this;
        }

        public void setTarget(Target target) {
            mCoachmarkTarget = target;
        }

        // Build and display the question dialog or coachmark
        public void show() {
            show(false);
        }

        public void show(boolean override) {
            // An unmet Condition stops the question before shouldBeShown runs, so the show counter
            // does not move while the condition is pending.
            if (!override && mCondition != null && !mCondition.hasBeenDone()) return;
            // When override is true, shouldBeShown is short-circuited, so its counter is not
            // advanced.
            if (override || shouldBeShown()) {
                if (mType != TYPE_COACHMARK) {
                    mDialog = mDialogBuilder.create();
                    mDialog.show();
                } else {
                    // This builder is created once and reused, so a later show keeps any earlier
                    // ShowcaseView.Builder settings.
                    if (mShowcaseviewBuilder == null) mShowcaseviewBuilder = new ShowcaseView.Builder(mActivity);

                    mShowcaseviewBuilder.setTarget(mCoachmarkTarget != null ? mCoachmarkTarget : Target.NONE)
                            .setContentTitle(mTitle)
                            .setContentText(mQuestion);

                    ShowcaseView sv = mShowcaseviewBuilder.build();
                    if (mShowcaseHideButton) sv.hideButton();
                    sv.setShouldCentreText(mShowcaseCenterText);
                    sv.show();

                    // The coachmark is marked and reported on display, with no user response
                    // needed. mTag is only filled in by build, so build must run first.
                    sInstance.getPreferenceHelper().putCoachmarkVote(mTag, true);
                    AnalyticsHelper.sendEvent("coachmarks", mTag.toString() + " showed");
                }
            }
        }

        // If the show condition is met, return true or false
        public boolean shouldBeShown() {
            // Forced questions always show. Otherwise, with mShowAfter 2 and a count starting at
            // 0, calls one and two raise the count to 1 and 2 and return false, and call three
            // returns true. Because a true result does not advance the count, the question keeps
            // qualifying until a vote is stored. A count already past mShowAfter only grows and
            // never matches again.
            if (!isForced()) {
                if (!sInstance.getPreferenceHelper().isVoted(PreferenceHelper.getTypeString(mType), mTag)) {
                    int i = sInstance.getPreferenceHelper().getAmount(PreferenceHelper.getTypeString(mType), mTag);

                    if (i == mShowAfter) {
                        return true;
                    } else {
                        i++;
                        sInstance.getPreferenceHelper().putAmount(PreferenceHelper.getTypeString(mType), mTag, i);
                    }
                }
            } else {
                return true;
            }

            return false;
        }

        // Default listeners
        private DialogInterface.OnClickListener getPositiveBetaBoostListener() {
            // Picks the type-specific strategy, which also decides whether the user's positive
            // listener runs. A coachmark has no case here.
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (mType) {
                        case TYPE_RATING:
                            ratingDialogPositiveStrategy(dialog, which);
                            break;
                        case TYPE_YES_OR_NO:
                            yesOrNoDialogPositiveStrategy(dialog, which);
                            break;
                        case TYPE_FEEDBACK:
                            feedbackDialogPositiveStrategy(dialog, which);
                            break;
                    }
                }
            };
        }

        private DialogInterface.OnClickListener getNegativeBetaBoostListener() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only yes/no records a negative vote, but the user's negative listener runs
                    // for every type.
                    if (mType == TYPE_YES_OR_NO) {
                        yesOrNoDialogNegativeStrategy(dialog, which);
                    }

                    if (getNegativeListener() != null) {
                        getNegativeListener().onClick(dialog, which);
                    }
                }
            };
        }

        private DialogInterface.OnClickListener getNeutralBetaBoostListener() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses before calling the user's neutral listener, which therefore sees a
                    // closed dialog.
                    dialog.dismiss();
                    if (getNeutralListener() != null) getNeutralListener().onClick(dialog, which);
                }
            };
        }

        private void ratingDialogPositiveStrategy(DialogInterface dialog, int which) {
            // The rating bar is read from mDialog, the dialog created by the last show, not from
            // the dialog argument.
            RatingBar rb = (RatingBar) mDialog.findViewById(R.id.ratingBar);

            if (rb.getRating() == 0) {
                Toast.makeText(mContext, mContext.getString(R.string.empty_vote), Toast.LENGTH_LONG).show();
                mDialog.dismiss();
                // A zero rating reopens the question. build reinflates the view, and show(true)
                // skips the condition and counter checks. No vote is stored and the user's
                // listener is not called.
                this.build().show(true);
            } else {
                // The cast truncates, so a rating of 3.5 is sent as 3.
                AnalyticsHelper.sendRating(mTag, (long) rb.getRating());
                BetaBoost.sInstance.getPreferenceHelper().putVote(PreferenceHelper.getTypeString(mType), mTag, true);
                if (getPositiveListener() != null) getPositiveListener().onClick(dialog, which);
            }
        }

        private void yesOrNoDialogPositiveStrategy(DialogInterface dialog, int which) {
            AnalyticsHelper.sendYesNo(mTag, mQuestion, true);
            BetaBoost.sInstance.getPreferenceHelper().putVote(PreferenceHelper.getTypeString(mType), mTag, true);
            if (getPositiveListener() != null) getPositiveListener().onClick(dialog, which);
        }

        private void feedbackDialogPositiveStrategy(DialogInterface dialog, int which) {
            EditText et = (EditText) mDialog.findViewById(R.id.editText);

            // Empty feedback is only rejected when the dialog is not cancelable. On a cancelable
            // dialog, empty text matches neither branch, so nothing is sent or stored.
            if (StringUtils.isEmpty(et.getText().toString()) && !isCancelable()) {
                Toast.makeText(mContext, mContext.getString(R.string.empty_feedback), Toast.LENGTH_LONG).show();
                mDialog.dismiss();
                this.build().show(true);
            } else if (!StringUtils.isEmpty(et.getText().toString())) {
                AnalyticsHelper.sendFeedback(mTag, mQuestion, et.getText().toString());
                BetaBoost.sInstance.getPreferenceHelper().putVote(PreferenceHelper.getTypeString(mType), mTag, true);
                if (getPositiveListener() != null) getPositiveListener().onClick(dialog, which);
            }
        }

        private void yesOrNoDialogNegativeStrategy(DialogInterface dialog, int which) {
            AnalyticsHelper.sendYesNo(mTag, mQuestion, false);
            // A "no" answer goes through putYesNoVote rather than putVote, so it is stored apart
            // from the positive vote.
            BetaBoost.sInstance.getPreferenceHelper().putYesNoVote(mTag, true);
        }

        private void feedbackDialogNegativeStrategy(DialogInterface dialog, int which) {
        }

        // Setters
        public QuestionBuilder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public QuestionBuilder setContext(Context context) {
            mContext = context;
            return this;
        }

        public QuestionBuilder setType(int type) {
            mType = type;
            return this;
        }

        public QuestionBuilder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public QuestionBuilder setTitle(int title) {
            // The resource string is resolved right away with the current mContext, so setContext
            // must come before this if the context changes.
            mTitle = mContext.getResources().getString(title);
            return this;
        }

        public QuestionBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public QuestionBuilder setQuestion(String question) {
            mQuestion = question;
            return this;
        }

        public QuestionBuilder setQuestion(int question) {
            mQuestion = mContext.getResources().getString(question);
            return this;
        }

        public QuestionBuilder setForced(boolean forced) {
            mForced = forced;
            return this;
        }

        /**
         * The count that must be reached exactly before the question appears. See shouldBeShown.
         */
        public QuestionBuilder setShowAfter(int showAfter) {
            mShowAfter = showAfter;
            return this;
        }

        public QuestionBuilder setDialogBuilder(AlertDialog.Builder dialogBuilder) {
            // A supplied builder is used by build instead of a new one. build still overwrites its
            // title, message and buttons.
            mDialogBuilder = dialogBuilder;
            return this;
        }

        public QuestionBuilder setNegativeText(String negativeText) {
            mNegativeText = negativeText;
            return this;
        }

        public QuestionBuilder setPositiveText(String positiveText) {
            mPositiveText = positiveText;
            return this;
        }

        public QuestionBuilder setNeutralText(String neutralText) {
            mNeutralText = neutralText;
            return this;
        }

        public QuestionBuilder setRatingResId(int ratingResId) {
            mRatingResId = ratingResId;
            return this;
        }

        public QuestionBuilder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            mPositiveListener = positiveListener;
            return this;
        }

        public QuestionBuilder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            mNegativeListener = negativeListener;
            return this;
        }

        public QuestionBuilder setNeutralListener(DialogInterface.OnClickListener neutralListener) {
            mNeutralListener = neutralListener;
            return this;
        }

        public QuestionBuilder setPositiveButton(String text, DialogInterface.OnClickListener onClick) {
            // Sets both the positive label and the positive listener. The listener still runs
            // inside the default positive handling.
            setPositiveText(text);
            setPositiveListener(onClick);
            return this;
        }

        public QuestionBuilder setNegativeButton(String text, DialogInterface.OnClickListener onClick) {
            setNegativeText(text);
            setNegativeListener(onClick);
            return this;
        }

        public QuestionBuilder setNeutralButton(String text, DialogInterface.OnClickListener onClick) {
            setNeutralText(text);
            setNeutralListener(onClick);
            return this;
        }

        public QuestionBuilder setCancelable(boolean cancelable) {
            // Also decides whether build adds the neutral button and whether empty feedback is
            // rejected.
            mCancelable = cancelable;
            return this;
        }

        public QuestionBuilder setCoachmarkTarget(Target coachmarkTarget) {
            // Stores the same field as setTarget. Without a target, show uses Target.NONE.
            mCoachmarkTarget = coachmarkTarget;
            return this;
        }

        public QuestionBuilder setCondition(Condition condition) {
            // While the condition reports it has not been done, show() without override does
            // nothing.
            mCondition = condition;
            return this;
        }

        // Getters
        public Target getCoachmarkTarget() {
            return mCoachmarkTarget;
        }

        public Condition getCondition() {
            return mCondition;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public Context getContext() {
            return mContext;
        }

        public int getType() {
            return mType;
        }

        public Object getTag() {
            return mTag;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getQuestion() {
            return mQuestion;
        }

        public String getPositiveText() {
            return mPositiveText;
        }

        public String getNegativeText() {
            return mNegativeText;
        }

        public String getNeutralText() {
            return mNeutralText;
        }

        public int getShowAfter() {
            return mShowAfter;
        }

        public boolean isForced() {
            return mForced;
        }

        public boolean isCancelable() {
            return mCancelable;
        }

        public int getRatingResId() {
            return mRatingResId;
        }

        public AlertDialog.Builder getDialogBuilder() {
            return mDialogBuilder;
        }

        public DialogInterface.OnClickListener getPositiveListener() {
            return mPositiveListener;
        }

        public DialogInterface.OnClickListener getNegativeListener() {
            return mNegativeListener;
        }

        public DialogInterface.OnClickListener getNeutralListener() {
            return mNeutralListener;
        }

        public QuestionBuilder setShowcaseviewBuilder(ShowcaseView.Builder showcaseviewBuilder) {
            mShowcaseviewBuilder = showcaseviewBuilder;
            return this;
        }

        public QuestionBuilder setShowcaseHideButton() {
            // The flag is applied after the ShowcaseView is built, by calling hideButton in show.
            mShowcaseHideButton = true;
            return this;
        }

        // Center text is false by default
        public QuestionBuilder setShowcaseCenterText(boolean centerText) {
            mShowcaseCenterText = centerText;
            return this;
        }

        /**
         * These are declared after the other members, but Java runs field initialisers before the
         * constructor body, so both start false.
         */
        private boolean mShowcaseHideButton = false;
        private boolean mShowcaseCenterText = false;
    }
}
