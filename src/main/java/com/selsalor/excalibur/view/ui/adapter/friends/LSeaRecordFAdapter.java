/*
 * Binds a list of friend records into rows that show name, ID, relationship, an authentication
 * status label and a head image, and recycles row views through a holder stored as the view tag.
 * Each row's delete icon carries its record as a tag, so the FriendListener passed to the
 * constructor receives the record of whichever row was tapped.
 */
package com.selsalor.excalibur.view.ui.adapter.friends;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.friends.LSeaRecordFVo;

public class LSeaRecordFAdapter extends BasisAdapter<LSeaRecordFVo> {

    /**
     * Holds the row most recently bound; getView reassigns it on every call before using it.
     */
    private ViewHold hold;
    private FriendListener listener;
    private final int MAN = 1;
    private final int WOMAN = 2;


    public LSeaRecordFAdapter(Context context, FriendListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A fresh row inflates the layout and caches its views in a holder set as the tag; a
        // recycled row reads that holder back and skips the lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_record_f, null);
            hold = new ViewHold();
            hold.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            hold.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_idcard = (TextView) convertView.findViewById(R.id.tv_idcard);
            hold.tv_relation = (TextView) convertView.findViewById(R.id.tv_relation);
            hold.tv_audit = (TextView) convertView.findViewById(R.id.tv_audit);
            convertView.setTag(hold);
        }else{
            hold = (ViewHold) convertView.getTag();
        }

        LSeaRecordFVo vo = getItem(position);
        hold.tv_idcard.setText(vo.getIdCert());
        hold.tv_relation.setText(vo.getNmPernlkrole());
        hold.tv_name.setText(vo.getNmPermRl());


        // Status 0 and 1 use the fb9925 color, 2 the primary color, and 9 and 3 red; any other
        // value leaves the label's text and color as they were.
        if (vo.getFgIdtstatus() ==0) {
            hold.tv_audit.setText("未认证");
            hold.tv_audit.setTextColor(ContextCompat.getColor(context,R.color.fb9925));
        }else if (2 == vo.getFgIdtstatus()) {
            hold.tv_audit.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
            hold.tv_audit.setText("已认证");
        }
        else if (1 == vo.getFgIdtstatus()){
            hold.tv_audit.setTextColor(ContextCompat.getColor(context,R.color.fb9925));
            hold.tv_audit.setText("认证审核中");
        }
        else if (9 == vo.getFgIdtstatus()){
            hold.tv_audit.setText("认证失败");
            hold.tv_audit.setTextColor(ContextCompat.getColor(context,R.color.red));
        }
        else if (3 == vo.getFgIdtstatus()){
            hold.tv_audit.setText("取消授权");
            hold.tv_audit.setTextColor(ContextCompat.getColor(context,R.color.red));
        }

        // Sex 1 selects the man image and 2 the woman image; other values leave the image
        // unchanged.
        if (1==vo.getSdSex()) {
            hold.iv_head.setImageResource(R.mipmap.lsea_man_head);
        }else if (2==vo.getSdSex()) {
            hold.iv_head.setImageResource(R.mipmap.lsea_woman_head);
        }
        // The tag is reset on each bind, so after recycling the click handler reads the record of
        // the current row, not the one bound first.
        hold.iv_del.setTag(vo);
        hold.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaRecordFVo vo= (LSeaRecordFVo) v.getTag();
                listener.listener(vo);
            }
        });

        return convertView;
    }

    /**
     * Receives the record whose delete icon was tapped.
     */
    public interface FriendListener {
        void listener(
                LSeaRecordFVo vo
               );
    }

    class ViewHold {
        protected ImageView iv_del,iv_head;
        protected TextView tv_name,tv_idcard,tv_relation,tv_audit;
    }

}
