/*
 * Lets the user search clubs and matches and open one. Pressing search, done or Enter in the text
 * field sends the trimmed query to the sports service. Its callback sorts the matches, hands the
 * results to the adapter and shows or hides the empty view. Rows get their click listener as they
 * attach to the window, and onClick maps the tapped row back through the adapter to the object it
 * shows. The adapter and the empty view are shared between onCreate, the search callbacks and
 * onClick, so onCreate must run before any search.
 */
package com.elleno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elleno.App;
import com.elleno.R;
import com.elleno.adapter.SearchRecyclerAdapter;
import com.elleno.model.Fixture;
import com.elleno.model.SearchInfo;
import com.elleno.model.Team;

import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Search for clubs and matches. The results list clubs first, then matches by state (live,
 * upcoming, result, other); a tap opens the club or the match.
 */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private static final String TAG = "SearchActivity";

    private EditText etSearch;
    private RecyclerView rvResults;
    /**
     * Shown only when there are no results; populateEmptyView sets its text, either on the view
     * itself or on its empty_text child.
     */
    private View empty;
    private SearchRecyclerAdapter adapter;

    /**
     * options carries the "search" shared element; null starts without a transition.
     */
    public static void start(Activity activity, ActivityOptionsCompat options) {
        Intent intent = new Intent(activity, SearchActivity.class);
        ActivityCompat.startActivity(activity, intent, options != null ? options.toBundle() : null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This calls the base setup, sets the layout and injects views. The findViewById calls
        // below need the layout to be set first.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_search);

        etSearch = (EditText) findViewById(R.id.search);
        rvResults = (RecyclerView) findViewById(R.id.search_results);
        empty = findViewById(android.R.id.empty);
        // The two-argument populateEmptyView reads this BaseActivity field, so a successful search
        // with no error shows tag_empty_search.
        emptyHeaderResId = R.string.tag_empty_search;

        adapter = new SearchRecyclerAdapter(this);
        rvResults.setLayoutManager(new LinearLayoutManager(this));
        rvResults.setAdapter(adapter);
        // Listeners are set as rows attach and cleared as they detach. This way each visible row,
        // and only those rows, reports to onClick.
        rvResults.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(SearchActivity.this);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });

        etSearch.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The up event of a hardware Enter key falls through to false, so one key press searches
        // only once. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Surrounding spaces are dropped, e.g. "  ajax " is searched as "ajax".
            search(v.getText().toString().trim());
            return true;
        }
        return false;
    }

    private void search(String query) {
        // A blank query sends no request and leaves the current results on screen.
        if (query.isEmpty())
            return;
        App.getSportsService().search(query, new Callback<SearchInfo>() {
            @Override
            public void success(SearchInfo searchInfo, Response response) {
                // A null body, or an activity that is already closing, changes nothing on screen.
                if (searchInfo == null || isFinishing())
                    return;
                if (searchInfo.getMatches() != null) {
                    // Sorts the info's match list in place by ascending getSearchSortOrder, e.g.
                    // orders 2, 0, 1 become 0, 1, 2. This happens before the result list is read
                    // below.
                    Collections.sort(searchInfo.getMatches(), new Comparator<Fixture>() {
                        @Override
                        public int compare(Fixture lhs, Fixture rhs) {
                            return lhs.getSearchSortOrder() - rhs.getSearchSortOrder();
                        }
                    });
                }
                adapter.setItems(searchInfo.getSearchResults());
                adapter.notifyDataSetChanged();
                // The empty view is visible only when the adapter ends up with no rows.
                empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                // Loading and networkError are false with no error, so this shows the header text
                // set in onCreate.
                populateEmptyView(empty, false, false);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                // Drops the previous results so no stale rows stay under the error text.
                adapter.setItems(null);
                adapter.notifyDataSetChanged();
                empty.setVisibility(View.VISIBLE);
                // A network error shows the no-connection text; any other failure shows tag_empty.
                populateEmptyView(empty, false, error.isNetworkError(), error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int position = rvResults.getChildAdapterPosition(v);
        // A row that is being removed, or a tap before the next layout after a data change, has no
        // position and is ignored.
        if (position == RecyclerView.NO_POSITION)
            return;
        Object item = adapter.getObject(position);
        // Items that are neither a match nor a club do nothing on a tap.
        if (item instanceof Fixture) {
            MatchDetailActivity.start(this, ((Fixture) item).getId());
        } else if (item instanceof Team) {
            DetailActivity.start(this, DetailActivity.TYPE_CLUB, ((Team) item).getId());
        }
    }
}
