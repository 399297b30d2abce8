// Stand-in for showcaseview's OnShowcaseEventListener (the three-method variant the code implements;
// not served).
package com.github.amlcurran.showcaseview;

public interface OnShowcaseEventListener {

    /** The showcase starts to hide. */
    void onShowcaseViewHide(ShowcaseView showcaseView);

    /** The showcase is hidden and removed. */
    void onShowcaseViewDidHide(ShowcaseView showcaseView);

    void onShowcaseViewShow(ShowcaseView showcaseView);
}
