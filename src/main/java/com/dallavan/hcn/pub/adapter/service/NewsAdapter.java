package com.dallavan.hcn.pub.adapter.service;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.news.NewsDetailActivity;
import com.dallavan.hcn.pub.model.service.NewsVo;

import java.util.List;

/**
 * 用药资讯列表：点击查看详情
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<NewsVo> list;

    public NewsAdapter(Context context, List<NewsVo> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<NewsVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
        }
        final NewsVo vo = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.title);
        ((TextView) convertView.findViewById(R.id.tv_author)).setText(vo.dataSource);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.uploadDate);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("vo", vo);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
