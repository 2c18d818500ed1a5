/*
 * Shows each signing team as a row with its name, its leader and its doctor count, taken from the
 * TeamModel items given to setData. The list starts empty and each non-null setData replaces it as
 * a whole instead of merging.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约团队：团队名、队长和医生人数
 */
public class ChooseSignDocAdapter extends BaseAdapter {
    private final Context context;
    private List<TeamModel> listData = new ArrayList<>();

    public ChooseSignDocAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TeamModel> listData) {
        // A null list is ignored, so the current rows stay.
        if (listData != null) {
            this.listData = listData;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public TeamModel getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_sign_doc, parent, false);
        }
        // All three texts are set on every bind, so a reused row always matches the current team.
        // The leader and count get fixed labels; for example a count of 5 reads as 医生 5 人.
        TeamModel team = listData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_team_name)).setText(team.getTeamName());
        ((TextView) convertView.findViewById(R.id.tv_leader)).setText("队长：" + team.getTeamLeaderName());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("医生 " + team.getTeamDocCounts() + " 人");
        return convertView;
    }
}
