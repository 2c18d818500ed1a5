/*
 * Backs a list of cards for choosing one during an appointment. getView inflates a row per card,
 * reuses rows through a ViewHolder kept in the row's tag, and fills in the type, source and
 * number. The selection in currentSelected is set by setCurrentIndex and decides which check
 * drawable each row shows, by matching both cardTypeText and cardNo. Tapping a row hands that card
 * to the hosting AppointChooseCardActivity through setResult, so the Context given to the
 * constructor must be that activity.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointChooseCardActivity;
import com.dallavan.hcn.pub.model.my.CardVo;

import java.util.ArrayList;
import java.util.List;

public class AppointCardAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater mLayoutInflater;
    private List<CardVo> dataList;
    /**
     * Compared by field values, not by identity, in getView; null means no card is selected.
     */
    private CardVo currentSelected;

    public AppointCardAdapter(Context context, List<CardVo> dataList) {
        super();
        this.context = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.dataList = dataList;
    }

    public void addData(List<CardVo> msgs) {
        // Swaps the reference only, so the list passed to the constructor stays as its caller
        // left it.
        if (msgs != null) {
            dataList = msgs;
        } else {
            dataList = new ArrayList<CardVo>();
        }
        notifyDataSetChanged();
    }

    /**
     * Despite the name, returns the selected card itself, which is null until setCurrentIndex is
     * called.
     */
    public CardVo getCurrentIndex() {
        return currentSelected;
    }

    /**
     * Stores the card and redraws every visible row, so the check icons follow the new selection.
     */
    public void setCurrentIndex(CardVo currentIndex) {
        currentSelected = currentIndex;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, so a list that came from the constructor or from addData is
     * changed for its owner too; a null argument still triggers a redraw.
     */
    public void addMoreData(List<CardVo> msgs) {
        if (msgs != null)
            dataList.addAll(msgs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CardVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.layout_appoint_card_item, null);
            holder.tv_cardtype = (TextView) view.findViewById(R.id.tv_cardtype);
            holder.tv_source = (TextView) view.findViewById(R.id.tv_source);
            holder.tv_cardnum = (TextView) view.findViewById(R.id.tv_cardnum);
            holder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
            // Keeping the holder on the row lets recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final CardVo item = dataList.get(position);
        holder.tv_cardtype.setText(item.cardTypeText);
        // Only the first row hides its source label. Visibility is set in both branches because a
        // recycled row may carry the other state.
        if (position == 0) {
            holder.tv_source.setVisibility(View.GONE);
        } else {
            holder.tv_source.setVisibility(View.VISIBLE);
        }

        // A row matches only when both type text and number equal the selection's. With no
        // selection, or with any difference, btn_checked_p is shown; otherwise btn_checked_n is
        // shown. equals is called on the selection's fields, so those must be non-null whenever a
        // selection exists.
        if (currentSelected == null
                || (!currentSelected.cardTypeText.equals(item.cardTypeText) || !currentSelected.cardNo.equals(item.cardNo))) {
            holder.iv_check.setImageResource(R.drawable.btn_checked_p);
        } else {
            holder.iv_check.setImageResource(R.drawable.btn_checked_n);
        }
        holder.tv_source.setText(item.sourceText);
        holder.tv_cardnum.setText(item.cardNo);
        // A new listener is attached on every bind, so a recycled row reports the card at its
        // current position. The cast throws ClassCastException if the context is any other
        // activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppointChooseCardActivity) context).setResult(item);
            }
        });
        return view;
    }

    public static class ViewHolder {
        public TextView tv_cardtype;
        public TextView tv_source;
        public TextView tv_cardnum;
        public ImageView iv_check;
    }
}
