package nl.fenralix.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator listener that makes the view VISIBLE when the animation starts.
 */
public class VisibleOnStart extends AnimatorListenerAdapter {

    private final View mView;

    public VisibleOnStart(View view) {
        mView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mView.setVisibility(View.VISIBLE);
    }
}
