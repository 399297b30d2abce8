/*
 * Shows a two-button confirmation dialog as a DialogFragment. Callers build it with newInstance
 * and the button setters, or in one call with the static show, and then show it through a
 * transaction that first removes any fragment tagged "dialog" and adds the new one to the back
 * stack. When the view is created, onViewCreated puts the stored texts on the buttons, fades in
 * the background, hides the positive button when it has no runnable or its text is empty, and
 * fills the title and message from the arguments. Each click runs its runnable, if there is one,
 * and then dismisses.
 */
package com.elleno.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.elleno.App;
import com.elleno.R;

/**
 * Confirmation dialog with an optional positive button and an always-present negative button. Only
 * the title and message go into the fragment arguments; the button texts and runnables are held in
 * fields, which a retained instance keeps across activity recreation.
 */
public class NGSNAlertDialog extends DialogFragment {
    private static final String TAG = "NGSNAlertDialog";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_MESSAGE = "extra_message";

    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.tvMessage)
    TextView tvMessage;
    @InjectView(R.id.bPositive)
    Button bPositive;
    @InjectView(R.id.bNegative)
    Button bNegative;
    @InjectView(R.id.vBackground)
    View vBackground;

    private String mTitle;
    private String mMessage;

    private Runnable mPossitiveRunnable;
    private Runnable mNegativeRunnable;
    /**
     * Starts empty, so a dialog whose positive button is never set has that button hidden in
     * onViewCreated.
     */
    private String mPositiveText = "";
    /**
     * Null when no negative text is given; the button then shows empty text but stays visible.
     */
    private String mNegativeText;

    public static void show(FragmentManager fm,
                            String title,
                            String message,
                            String positiveText,
                            Runnable positiveRunnable,
                            String negativeText,
                            Runnable negativeRunnable) {
        NGSNAlertDialog d = newInstance(title, message);
        d.setPositiveButton(positiveText, positiveRunnable);
        d.setNegativeButton(negativeText, negativeRunnable);
        FragmentTransaction ft = fm.beginTransaction();
        // Removing the previous "dialog" fragment in the same transaction keeps one of these
        // dialogs under that tag, and the back-stack entry lets Back pop this one.
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // show(ft, tag) adds the fragment to the transaction and commits it.
        d.show(ft, "dialog");
    }

    public void show() {
        // Uses the fragment manager of the activity that App reports as active.
        show(App.getActiveActivity().getFragmentManager());
    }

    public void show(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        show(ft, "dialog");
    }

    /**
     * Button texts and runnables must be set afterwards with the setters, before the view is
     * created, because onViewCreated reads them only then.
     */
    public static NGSNAlertDialog newInstance(String title, String message) {
        NGSNAlertDialog ad = new NGSNAlertDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        ad.setArguments(args);
        return ad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NGSNAlertDialog);
        // The button texts and runnables are not in the arguments, so the instance is kept when
        // the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Keeps the old dialog's dismissal from removing the kept fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Together with STYLE_NO_TITLE and the transparent window background, the window adds no
        // title bar or backdrop of its own behind the layout.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_dialog, container, false);
        // Fills the @InjectView fields and wires the @OnClick handlers through the generated
        // injector; the fields stay null until this runs.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bPositive.setText(mPositiveText);
        bNegative.setText(mNegativeText);

        // Alpha from 0 to 1 over 600 ms fades the background in; this is skipped when vBackground
        // is null.
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(600);
        if (vBackground != null) {
            vBackground.startAnimation(aa);
        }

        // Example: show(fm, "t", "m", "", r, "Cancel", null) hides the positive button because its
        // text is empty, while the negative button shows "Cancel" and only dismisses.
        if (getPositiveRunnable() == null || getPositiveButtonText().equals("")) {
            bPositive.setVisibility(View.GONE);
        }

        // Runs after injection because it writes into tvTitle and tvMessage; the title is
        // upper-cased and the message is used as given.
        fillFromArguments();
    }

    private void fillFromArguments() {
        if (getArguments() != null) {
            mTitle = getArguments().getString(EXTRA_TITLE).toUpperCase();
            mMessage = getArguments().getString(EXTRA_MESSAGE);
            tvTitle.setText(mTitle);
            tvMessage.setText(mMessage);
        }
    }

    @OnClick(R.id.bNegative)
    public void onNegativeClicked() {
        // The runnable runs before dismiss, while the dialog is still showing; with a null
        // runnable the button only closes the dialog.
        if (getNegativeRunnable() != null) {
            getNegativeRunnable().run();
        }
        dismiss();
    }

    @OnClick(R.id.bPositive)
    public void onPositiveClicked() {
        // Same order as the negative handler: the callback first, then dismiss.
        if (getPositiveRunnable() != null) {
            getPositiveRunnable().run();
        }
        dismiss();
    }

    public Runnable getPositiveRunnable() {
        return mPossitiveRunnable;
    }

    public Runnable getNegativeRunnable() {
        return mNegativeRunnable;
    }

    /**
     * A null runnable hides the positive button, whatever its text.
     */
    public void setPositiveButton(String positiveText, Runnable mPostiveListener) {
        this.mPositiveText = positiveText;
        this.mPossitiveRunnable = mPostiveListener;
    }

    public void setNegativeButton(String negativeText, Runnable negativeListener) {
        this.mNegativeText = negativeText;
        this.mNegativeRunnable = negativeListener;
    }

    /**
     * Changes only the text; the negative runnable set earlier is kept.
     */
    public void setCancelButtonText(String negativeText) {
        this.mNegativeText = negativeText;
    }

    public String getPositiveButtonText() {
        return mPositiveText;
    }

    public void setPositiveButtonText(String postiveText) {
        mPositiveText = postiveText;
    }

    /**
     * fillFromArguments overwrites mMessage and mTitle from the arguments whenever arguments
     * exist.
     */
    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
