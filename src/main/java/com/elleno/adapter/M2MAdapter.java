/*
 * Builds a match timeline for a horizontal AbsHListView and renders each entry. setMatch assembles
 * a Highlight list of an empty spacer, an end or match-time marker, the match's highlights, a
 * start marker and a closing spacer, then reverses it. getView draws spacers as blank views sized
 * by setScreenWidth, and draws every other entry in an M2MItemView with icons chosen by highlight
 * type. setScreenWidth should be called before rows are drawn, otherwise spacers have zero width.
 */
package com.elleno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elleno.R;
import com.elleno.model.Fixture;
import com.elleno.model.Highlight;
import com.elleno.view.M2MItemView;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.fenralix.tagmanager.TagHelper;
import nl.fenralix.util.BaseUtils;

public class M2MAdapter extends BaseAdapter {
	/**
	 * Once setMatch has run, items and tempItems refer to the same list object.
	 */
	public List<Highlight> items = new ArrayList<>();
	public List<Highlight> tempItems = new ArrayList<>();
    private int mHeaderWidth = 0;
	private Context mContext;

    public M2MAdapter(Context c) {
		mContext = c;
	}

	public void setMatch(Fixture match) {
		tempItems.clear();

		Highlight firstEmpty = new Highlight();
		firstEmpty.setType("empty");
		tempItems.add(firstEmpty);
		if (match.getMatchState() == Fixture.MatchState.result) {
			Highlight end = new Highlight();
			// Draw is set when the scores are equal. The team is "away" only when away leads, so
			// 1-2 gives away, while 2-2 gives draw true with team "home".
			end.setDraw(match.getScore_away() == match.getScore_home());
			end.setTeam(match.getScore_away() > match.getScore_home() ? "away" : "home");
			end.setType("end");
			end.setFormatted_minute(match.getFormatted_minute());
			tempItems.add(end);
		} else if (match.getMatchState() == Fixture.MatchState.live) {
			Highlight matchTime = new Highlight();
			matchTime.setDraw(match.getScore_away() == match.getScore_home());
			matchTime.setTeam(match.getScore_away() > match.getScore_home() ? "away" : "home");
			matchTime.setType("matchtime");
			matchTime.setFormatted_minute(match.getFormatted_minute());
			tempItems.add(matchTime);
		}
		// Highlights are appended in the order the fixture supplies them and end up reversed
		// below.
		if (match != null && match.getHighlights() != null) {
			for (Highlight highlight : match.getHighlights()) {
				tempItems.add(highlight);
			}
		}

		Highlight start = new Highlight();
		start.setFormatted_minute("0");
		start.setType("start");
		tempItems.add(start);

		Highlight lastEmpty = new Highlight();
		lastEmpty.setType("empty");
		tempItems.add(lastEmpty);

		// Before reversing, the order is empty, end/matchtime, h1, h2, start, empty. After
		// reversing it is empty, start, h2, h1, end/matchtime, empty, so the start marker comes
		// first.
		Collections.reverse(tempItems);
		items = tempItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Highlight getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position. hasStableIds is true, yet ids follow position rather than
		// content.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Highlight h = getItem(position);
        View v;
		// Spacers get width mHeaderWidth and height 2 px and carry no ViewHolder tag.
		if (h.getFormattedType() == Highlight.TYPE.EMPTY) {
			v = convertView;
			if (v == null) {
				v = new M2MItemView(parent.getContext(), getItemViewType(position));
			}
            AbsHListView.LayoutParams lp = new AbsHListView.LayoutParams(mHeaderWidth, 2);
			v.setLayoutParams(lp);
		} else {
			final ViewHolder vh;
			v = convertView;
			if (v == null) {
				v = new M2MItemView(parent.getContext(), getItemViewType(position));
				vh = new ViewHolder();
				ButterKnife.inject(vh, v);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}

			// The play icon is shown only when the highlight has locales.
			boolean hasVideo = !BaseUtils.isEmptyArray(h.getLocales());
			vh.ivPlay.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
			vh.minute.setText(h.getFormatted_minute());

			// Sets a base icon from the type. The chain below overrides it for each type it lists.
			if (h.getFormattedType() == Highlight.TYPE.RED_CARD || h.getFormattedType() == Highlight.TYPE.SECOND_YELLOW_CARD
					|| h.getFormattedType() == Highlight.TYPE.SECOND_YELLOW_CARD) {
				vh.ivPic.setImageResource(R.drawable.m2m_icn_card);
			} else if (h.getFormattedType() == Highlight.TYPE.GOAL) {
				vh.ivPic.setImageResource(R.drawable.m2m_icn_goal);
			} else {
				vh.ivPic.setImageResource(R.drawable.m2m_icn_sub);
			}
			if (h.getFormattedType() == Highlight.TYPE.RED_CARD) {
				vh.eventType.setImageResource(R.drawable.m2m_red);
				vh.ivPic.setImageResource(R.drawable.m2m_icn_card);
			} else if (h.getFormattedType() == Highlight.TYPE.YELLOW_CARD) {
				vh.eventType.setImageResource(R.drawable.m2m_yellow);
				vh.ivPic.setImageResource(R.drawable.m2m_icn_card);
			} else if (h.getFormattedType() == Highlight.TYPE.SECOND_YELLOW_CARD) {
				vh.eventType.setImageResource(R.drawable.m2m_2ndyellow);
				vh.ivPic.setImageResource(R.drawable.m2m_icn_card);
			} else if (h.getFormattedType() == Highlight.TYPE.SUBSTITUTION_EXIT) {
				vh.eventType.setImageResource(R.drawable.m2m_out);
				vh.ivPic.setImageResource(R.drawable.m2m_icn_sub);
			} else if (h.getFormattedType() == Highlight.TYPE.SUBSTITUTION_IN) {
				vh.eventType.setImageResource(R.drawable.m2m_in);
				vh.ivPic.setImageResource(R.drawable.m2m_icn_sub);
			} else if (h.getFormattedType() == Highlight.TYPE.GOAL) {
				vh.eventType.setImageResource(R.drawable.m2m_goal);
				vh.ivPic.setImageResource(R.drawable.m2m_icn_goal);
			} else if (h.getFormattedType() == Highlight.TYPE.SHOOTOUT_MISSED) {
				vh.eventType.setImageResource(R.drawable.m2m_missed_goal);
				vh.ivPic.setImageResource(R.drawable.m2m_icn_penalty_missed);
			} else if (h.getFormattedType() == Highlight.TYPE.SHOOTOUT_SCORED) {
				vh.eventType.setImageResource(R.drawable.m2m_goal);
				vh.ivPic.setImageResource(R.drawable.m2m_icn_penalty_goal);
			} else if (h.getFormattedType() == Highlight.TYPE.START ||
					h.getFormattedType() == Highlight.TYPE.END) {
				// Resource 0 clears the event-type image.
				vh.eventType.setImageResource(0);
				vh.ivPic.setImageResource(R.drawable.m2m_matchstart_end);
                // Start and end markers replace the minute text with a tagged string.
                TagHelper.setText(vh.minute, h.getFormattedType() == Highlight.TYPE.START ? R.string.tag_match_started : R.string.tag_match_ended);
			} else if (h.getFormattedType() == Highlight.TYPE.MATCHTIME) {
				vh.eventType.setImageResource(0);
				vh.ivPic.setImageResource(R.drawable.m2m_matchtime);
			}
		}

		return v;
	}

	@Override
	public int getItemViewType(int position) {
		Highlight.TYPE type = getItem(position).getFormattedType();
		// -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE. EMPTY, END, MATCHTIME and any unlisted type
		// return -1.
		return type == Highlight.TYPE.GOAL ? 2
				: type == Highlight.TYPE.RED_CARD ? 6
				: type == Highlight.TYPE.YELLOW_CARD ? 5
				: type == Highlight.TYPE.SECOND_YELLOW_CARD ? 7
				: type == Highlight.TYPE.SUBSTITUTION_IN ? 3
				: type == Highlight.TYPE.SUBSTITUTION_EXIT ? 4
				: type == Highlight.TYPE.SHOOTOUT_SCORED ? 8
				: type == Highlight.TYPE.SHOOTOUT_MISSED ? 9
				: type == Highlight.TYPE.START ? 10
				: -1;

	}

	@Override
	public int getViewTypeCount() {
		// 11 covers type values 0 to 10, and the largest value returned is 10.
		return 11;
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

    public void setScreenWidth(int screenWidth) {
        // Half the screen less half of 110 dp. Example: width 1080 and 110 dp = 220 px gives 540 -
        // 110 = 430 px.
        mHeaderWidth = screenWidth / 2 - BaseUtils.dpToPx(mContext, 110) / 2;
    }

    static class ViewHolder {
		@InjectView(R.id.ivPic)
		ImageView ivPic;
		@InjectView(R.id.ivEventType)
		ImageView eventType;
		@InjectView(R.id.tvMinute)
		TextView minute;
		@InjectView(R.id.ivPlay)
		ImageView ivPlay;
	}
}
