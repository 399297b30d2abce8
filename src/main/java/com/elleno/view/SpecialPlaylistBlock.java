/*
 * Shows two overlapping playlist images in one block and decides which playlist a tap belongs to
 * by the touched pixel. On ACTION_DOWN, each image's touch listener reads its own drawing cache at
 * the touch point. A pixel value of 0, fully transparent, means the touch fell outside that
 * image's shape. The other image then shows its pressed drawable, and mOtherPart records the
 * switch. On ACTION_UP, both images get their selector drawables back and the listener hears which
 * playlist was hit; ACTION_CANCEL only restores the drawables. onMeasure sets the EU image's top
 * margin from the block's height.
 */
package com.elleno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elleno.R;

public class SpecialPlaylistBlock extends RelativeLayout {
    private ImageView mEuView;
    private ImageView mSaView;
    /**
     * Set on ACTION_DOWN and read on ACTION_UP; true when the touched image was transparent there,
     * so the tap counts for the other playlist.
     */
    private boolean mOtherPart;

    private SpecialPlaylistClickListener listener;

    public SpecialPlaylistBlock(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs exactly once.
        this(context, null);
    }

    public SpecialPlaylistBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialPlaylistBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        inflate(ctx, R.layout.special_playlist_block, this);

        // Both ids must exist in special_playlist_block, since the following lines use the views
        // without null checks.
        mEuView = (ImageView) findViewById(R.id.playlist_goals_eu);
        mSaView = (ImageView) findViewById(R.id.playlist_goals_sa);

        // enabling drawing cache to be able to create a bitmap and compare their pixels when the
        // screen is touched
        mEuView.setDrawingCacheEnabled(true);
        mSaView.setDrawingCacheEnabled(true);

        mEuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventHandled = true;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Touch coordinates are relative to this image, matching the pixels of its
                    // drawing cache bitmap.
                    if (mEuView.getDrawingCache().getPixel(x, y) == 0) {
                        // The SA view takes the playlist1 drawables and the EU view the playlist2
                        // ones, here and in all other drawable calls.
                        mSaView.setImageResource(R.drawable.block_hub_playlist1_pressed);
                        mOtherPart = true;
                    } else {
                        mEuView.setImageResource(R.drawable.block_hub_playlist2_pressed);
                        mOtherPart = false;
                    }
                } else {
                    // Other actions such as ACTION_MOVE change nothing but also return false.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mEuView.setImageResource(R.drawable.block_hub_playlist2_selector);
                        mSaView.setImageResource(R.drawable.block_hub_playlist1_selector);

                        // A cancelled gesture only restores the drawables and reports no click.
                        if (event.getAction() != MotionEvent.ACTION_CANCEL && listener != null) {
                            if (mOtherPart) {
                                listener.onSaPlaylistClick();
                            } else {
                                listener.onEuPlaylistClick();
                            }
                        }
                    }
                    // Only ACTION_DOWN is consumed; later events return false, so the ImageView's
                    // own touch handling still receives them.
                    eventHandled = false;
                }

                return eventHandled;
            }
        });

        mSaView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventHandled = true;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Mirror of the EU listener: a transparent pixel here means the EU part was
                    // hit, so both the pressed image and the callbacks are swapped relative to it.
                    if (mSaView.getDrawingCache().getPixel(x, y) == 0) {
                        mEuView.setImageResource(R.drawable.block_hub_playlist2_pressed);
                        mOtherPart = true;
                    } else {
                        mSaView.setImageResource(R.drawable.block_hub_playlist1_pressed);
                        mOtherPart = false;
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mEuView.setImageResource(R.drawable.block_hub_playlist2_selector);
                        mSaView.setImageResource(R.drawable.block_hub_playlist1_selector);

                        if (event.getAction() != MotionEvent.ACTION_CANCEL && listener != null) {
                            if (mOtherPart) {
                                listener.onEuPlaylistClick();
                            } else {
                                listener.onSaPlaylistClick();
                            }
                        }
                    }
                    eventHandled = false;
                }
                return eventHandled;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get top margin EU and adjust to make a divider
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEuView.getLayoutParams();
        // Dividing by 3.8 and truncating, a 380 px tall block gives a 100 px margin. The margin is
        // set after super.onMeasure, so the measure pass that just ran used the previous value.
        lp.topMargin = (int) (getMeasuredHeight() / 3.8f);
    }

    /**
     * May stay null; both touch listeners check it before reporting a click.
     */
    public void setListener(SpecialPlaylistClickListener l) {
        listener = l;
    }

    public interface SpecialPlaylistClickListener {
        public void onEuPlaylistClick();

        public void onSaPlaylistClick();
    }
}
