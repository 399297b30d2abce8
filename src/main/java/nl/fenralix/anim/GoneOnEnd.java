package nl.fenralix.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator listener that sets the view GONE when the animation ends.
 */
public class GoneOnEnd extends AnimatorListenerAdapter {

    private final View mView;

    public GoneOnEnd(View view) {
        mView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mView.setVisibility(View.GONE);
    }
}
