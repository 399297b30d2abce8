/*
 * Keeps a persistent done flag for a tag, read and written through the BetaBoost singleton's
 * PreferenceHelper under the CONDITION_ prefix, so conditions with the same tag share one flag.
 */
package nl.fenralix.beta.model;

import nl.fenralix.beta.BetaBoost;

public class Condition
{

    protected String mTag;

    public Condition(String tag) {
        this.mTag = tag;
    }

    public boolean hasBeenDone() {
        return BetaBoost.getInstance().getPreferenceHelper().isVoted("CONDITION_", mTag);
    }

    public void setDone(boolean hasBeenDone) {
        BetaBoost.getInstance().getPreferenceHelper().putVote("CONDITION_", mTag, hasBeenDone);
    }

    public String getTag() {
        return mTag;
    }

    /**
     * Later calls read and write the flag for the new tag, while the old flag stays stored.
     */
    public void setTag(String tag) {
        this.mTag = tag;
    }

}
