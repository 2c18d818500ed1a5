/*
 * Keeps its own list of the user's cards and shows each as card type, card number formatted by
 * CommonUtil.getCardStr, and source text. Callers append through either addData, replace one card
 * by id through changeData, and delete by position through remove; each change redraws the list.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡：卡类型、脱敏后的卡号
 */
public class MyCardAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the adapter: incoming cards are added into it, so later changes to the caller's
     * list do not change the rows.
     */
    private final List<CardVo> list = new ArrayList<>();

    public MyCardAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<CardVo> cards) {
        if (cards != null) {
            list.addAll(cards);
        }
        // The redraw runs even when cards is null.
        notifyDataSetChanged();
    }

    public void addData(CardVo card) {
        if (card != null) {
            list.add(card);
            notifyDataSetChanged();
        }
    }

    /**
     * 按 id 替换已有的卡
     */
    public void changeData(CardVo card) {
        // A null card skips the loop, and cards with a null id never match. Only the first
        // matching id is replaced, and nothing changes when no id matches.
        for (int i = 0; card != null && i < list.size(); i++) {
            if (list.get(i).id != null && list.get(i).id.equals(card.id)) {
                list.set(i, card);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void remove(int position) {
        // position must be from 0 to getCount() - 1, or List.remove throws
        // IndexOutOfBoundsException.
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CardVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_card, parent, false);
        }
        CardVo card = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_card_type)).setText(card.cardTypeText);
        ((TextView) convertView.findViewById(R.id.tv_card_no)).setText(CommonUtil.getCardStr(card.cardNo));
        ((TextView) convertView.findViewById(R.id.tv_source)).setText(card.sourceText);
        return convertView;
    }
}
