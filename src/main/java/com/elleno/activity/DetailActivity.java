/*
 * Shows one detail screen chosen by an int type in the launching intent, with an optional id. The
 * screens are terms of service, a league's upcoming matches, results or standings, a club, or a
 * club's upcoming matches or results. onCreate reads the extras, adds a toolbar layout, binds
 * views, picks or reuses the content fragment, and sets up casting. While the cast mini controller
 * is visible, the content's bottom padding grows and then returns to its first value when the
 * controller hides. Entry and exit animations are paired, and both are skipped for the club type.
 */
package com.elleno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.elleno.R;
import com.elleno.adapter.MatchesAdapter;
import com.elleno.cast.CastFacade;
import com.elleno.cast.MiniController;
import com.elleno.fragment.ClubFragment;
import com.elleno.fragment.MatchesListFragment;
import com.elleno.fragment.StandingsFragment;
import com.elleno.fragment.TOSFragment;
import com.elleno.listeners.DetailActivityListener;
import com.elleno.view.BlurBuilder;

import nl.fenralix.tagmanager.TagHelper;

public class DetailActivity extends BaseActivity implements
								 MiniController.PlayerStateListener,
								 DetailActivityListener {

    /**
     * Values of the "type" extra. Any other value, including the -1 used when the extra is
     * missing, leads to an empty Fragment.
     */
    public static final int TYPE_TOS        = 0;
    public static final int TYPE_COMP_UPCOMING       = 1;
    public static final int TYPE_COMP_RESULTS        = 2;
	public static final int TYPE_COMP_STANDINGS = 3;
    public static final int TYPE_CLUB = 4;
    public static final int TYPE_CLUB_UPCOMING       = 5;
    public static final int TYPE_CLUB_RESULTS        = 6;


    @InjectView(R.id.toolbar)       Toolbar toolbar;
    @InjectView(R.id.frame_content) View content;
    @Optional
    @InjectView(R.id.title)         TextView tvTitle;

    /**
     * Created on the main thread with the activity, so posted runnables run there.
     */
    private Handler mHandler = new Handler();

    private int mType;
	private Fragment mFragment;
    private int initialBottomPadding;
	/**
	 * Stays -1 when the intent has no "id" extra, and that -1 is passed on to the fragment
	 * factories.
	 */
	private int id = -1;

    public static void start(Context context, int type){
        context.startActivity(new Intent(context, DetailActivity.class).putExtra("type", type));
    }

	public static void start(Context context, int type, int id){
		context.startActivity(new Intent(context, DetailActivity.class)
			.putExtra("type", type)
			.putExtra("id", id));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("id")) {
			id = getIntent().getIntExtra("id", -1);

		}

        setContentView(R.layout.detail_activity);

        mType = getIntent().getIntExtra("type", -1);

        // Looked up by hand because a layout must be added to it before ButterKnife.inject runs;
        // inject later binds the same view to this field again.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The club type gets its own toolbar layout. Inflating with attachToRoot false and then
        // calling addView attaches it once. inject runs after this, so optional views inside the
        // inflated layout can be bound.
        toolbar.addView(LayoutInflater.from(DetailActivity.this).inflate((mType==TYPE_CLUB) ? R.layout.toolbar_detail_club : R.layout.toolbar_detail, toolbar, false));
        toolbar.setContentInsetsAbsolute(0, 0);



        ButterKnife.inject(this);

        registerVideoCastConsumer();

        if(mType == TYPE_CLUB){
            // Club screens appear with no animation, and other types slide in from the bottom. The
            // back handlers play the reverse only for those other types.
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.slide_in_btm, android.R.anim.fade_out);
        }

		// Saved before any mini controller padding is applied, so this is the value restored when
		// the player hides.
		initialBottomPadding = content.getPaddingBottom();

        // After a recreation the fragment manager already holds the content fragment, so that
        // instance is reused and the switch is skipped.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);

        if (mFragment == null) {
            switch (mType) {
                case TYPE_TOS:
                    mFragment = new TOSFragment();
                    break;

                case TYPE_COMP_UPCOMING:
					mFragment = MatchesListFragment.getInstance(MatchesAdapter.Type.UPCOMING, MatchesListFragment.ParentType.LEAGUE, id);
					break;

                case TYPE_COMP_RESULTS:
					mFragment = MatchesListFragment.getInstance(MatchesAdapter.Type.RESULT, MatchesListFragment.ParentType.LEAGUE, id);
					break;

                case TYPE_COMP_STANDINGS:
                    mFragment = StandingsFragment.getInstance(id);
                    break;

                case TYPE_CLUB:
                    mFragment = ClubFragment.getInstance(id);
                    break;

                case TYPE_CLUB_UPCOMING:
                    mFragment = MatchesListFragment.getInstance(MatchesAdapter.Type.UPCOMING, MatchesListFragment.ParentType.CLUB, id);
                    break;

                case TYPE_CLUB_RESULTS:
                    mFragment = MatchesListFragment.getInstance(MatchesAdapter.Type.RESULT, MatchesListFragment.ParentType.CLUB, id);
                    break;

                default:
                    mFragment = new Fragment();
                    break;
            }
        }

        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.frame_content, mFragment)
            .commit();

        setUpCastView(savedInstanceState);

        // Paired with the unregister in onDestroy, so callbacks stop once the activity is
        // destroyed.
        mMiniController.registerListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMiniController.unregisterListener(this);
    }

    @OnClick(R.id.btn_back)
    @Optional
    public void onBackClicked() {

        finish();
        // Runs after finish so this close plays the exit animation. Club screens opened without an
        // animation, so none is set for them.
        if(mType != TYPE_CLUB){
            overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_btm);
        }

    }

    @OnClick(R.id.btn_watchcenter)
    @Optional
    public void onWatchcenterClicked() {
        // Blurring runs only on API 17 and up. On older versions the watch center starts without a
        // new blurred bitmap being set.
        if (Build.VERSION.SDK_INT >= 17) app.setBlurredBmp(BlurBuilder.blur(content));
        WatchcenterActivity.start(this, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(mType != TYPE_CLUB){
            overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_btm);
        }
    }

    @Override
    public void onPlayerVisibilityChanged(final int visibility) {

        // The padding change is posted, so it runs later on the main thread no matter which thread
        // delivered the callback.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (content != null) {
                    // When visible, the padding is the controller height minus its shadow view
                    // height, e.g. 96 − 8 = 88 px, so content reaches under the shadow band only.
                    // INVISIBLE or GONE restores initialBottomPadding.
                    content.setPadding(content.getPaddingLeft(),
                                       content.getPaddingTop(),
                                       content.getPaddingRight(),
                                       visibility == View.VISIBLE ? CastFacade.getInstance(DetailActivity.this).getMiniController().getHeight() - CastFacade.getInstance(DetailActivity.this).getMiniController().findViewById(R.id.ivShadow).getHeight()
                                                                  : initialBottomPadding);
                }

            }
        });

    }

    @Override
    public void onPlayerStatusChanged(int status) {

    }

    @Override
    public void setTitle(String title) {
        // tvTitle is optional: if the layout has no title view it is null, and this call throws
        // NullPointerException.
        tvTitle.setText(title);
    }

    @Override
    public void setTitleRes(int title) {
        TagHelper.setText(tvTitle, title);
    }
}
