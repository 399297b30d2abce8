/*
 * Shows leagues as list rows with a logo and a translated country name, after dropping every
 * league that already has a LeagueExtra row. setLeagueList filters and stores the list, and then
 * getCount, getItem and getView read it. Each row keeps its ViewHolder in a keyed tag and its
 * League in the plain tag.
 */
package com.elleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.elleno.R;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.League;
import com.elleno.model.LeagueExtra;
import com.elleno.util.LocaleUtils;

import java.util.Iterator;
import java.util.List;

public class CompetitionBlockAdapter extends BaseAdapter {

    private Context ctx;
    private List<League> leagueList;
    private LayoutInflater inflater;

    private RuntimeExceptionDao<LeagueExtra, Integer> myLeagueExtraDao;

    public CompetitionBlockAdapter(Context context, RuntimeExceptionDao<LeagueExtra, Integer> dao) {
        this.ctx = context;
        this.myLeagueExtraDao = dao;
        inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Removes in place, through the iterator, each league for which the DAO finds a LeagueExtra
     * with that league_id, so the caller's list changes too; for example [A, B, C] where only B
     * has a row becomes [A, C].
     */
    public void setLeagueList(List<League> leagues) {
        Iterator<League> it = leagues.iterator();
        while (it.hasNext()) {
            League item = it.next();
            List<LeagueExtra> results = this.myLeagueExtraDao.queryForEq("league_id", item.id);
            if (results.size() > 0) {
                it.remove();
            }
        }

        leagueList = leagues;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setLeagueList has been called, so the list shows no rows before then.
        return leagueList != null ? leagueList.size() : 0;
    }

    @Override
    public League getItem(int position){
        return leagueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return leagueList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.competition_list_item, parent, false);
            ButterKnife.inject(holder, convertView);
            // Stored under the view_holder key so that the plain tag set below can hold the League
            // without replacing the holder.
            convertView.setTag(R.id.view_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.view_holder);
        }

        League comp = getItem(position);
        convertView.setTag(comp);

        PicassoHelper.getPicasso(parent.getContext()).load(comp.getLogo())
                .placeholder(R.drawable.placeholder_comeptition)
                .error(R.drawable.placeholder_comeptition)
                .into(holder.logo);

        holder.country.setText(LocaleUtils.translateCountryName(comp.getCountry_name()));

        return convertView;
    }

    class ViewHolder {
        @InjectView(R.id.league_logo) ImageView logo;
        @InjectView(R.id.league_country) TextView country;
    }
}
