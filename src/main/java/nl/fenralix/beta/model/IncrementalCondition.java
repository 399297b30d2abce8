/*
 * Counts calls to increment in a persisted counter and marks the condition done once the threshold
 * in mShowAfter is reached.
 */
package nl.fenralix.beta.model;

import nl.fenralix.beta.BetaBoost;

public class IncrementalCondition extends Condition
{

    private int mShowAfter;

    public IncrementalCondition(String tag) {
        super(tag);
    }

    public IncrementalCondition(String tag, int showAfter) {
        super(tag);
        this.mShowAfter = showAfter;
    }

    public void increment() {
        int counter =
                BetaBoost.getInstance().getPreferenceHelper().getAmount("CONDITION_", mTag) + 1;
        BetaBoost.getInstance().getPreferenceHelper().putAmount("CONDITION_", mTag, counter);

        // With mShowAfter 3, the first call stores 1 and 2 >= 3 fails; the second stores 2 and 3
        // >= 3 marks it done. Without a threshold, mShowAfter is 0, so the first call marks it
        // done.
        if (counter + 1 >= mShowAfter) {
            setDone(true);
        }
    }

}
