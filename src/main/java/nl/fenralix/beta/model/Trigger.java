/*
 * Pairs a tag with a Runnable, and create fills in both in one step. The fields are also public,
 * so they can be read or replaced directly as well as through the accessors.
 */
package nl.fenralix.beta.model;

public class Trigger {
    public String mTag;
    public String getTag() {
        return mTag;
    }
    public void setTag(String mTag) {
        this.mTag = mTag;
    }
    public Runnable getRunnable() {
        return mRunnable;
    }
    public void setRunnable(Runnable mRunnable) {
        this.mRunnable = mRunnable;
    }

    public Runnable mRunnable;

    public static Trigger create(String tag, Runnable runnable) {
        Trigger trigger = new Trigger();
         trigger.setTag(tag);
         trigger.setRunnable(runnable);
        return trigger;
    }

}
