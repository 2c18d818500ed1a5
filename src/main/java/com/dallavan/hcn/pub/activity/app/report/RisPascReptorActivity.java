/*
 * Shows the strings from the "list" extra as a grid of fixed-size image cells; tapping a cell
 * shows its position in a toast. onCreate reads the list before findView because findView builds
 * ImageAdapter on it. The adapter keeps that same list and uses its size as the cell count.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RisPascReptorActivity extends BaseActivity {
    ImageAdapter adapter;
    GridView grid_pics;
    List<String> pacs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_pasc_ris);
        pacs=getIntent().getStringArrayListExtra("list");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("影像详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        grid_pics = (GridView) findViewById(R.id.grid_pics);
        adapter = new ImageAdapter(baseContext,pacs);
        grid_pics.setAdapter(adapter);
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> pacs;

        public ImageAdapter(Context c, List<String> pacs) {
            mContext = c;
            this.pacs=pacs;
        }

        public int getCount() {
            return pacs.size();
        }

        public Object getItem(int position) {
            return pacs.get(position);
        }

        /**
         * The position doubles as the id, since the strings carry no id of their own.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new ImageView is made only when no view is offered for reuse; a recycled one keeps the
         * size and scale type it was given when it was made.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageview;
            if (convertView == null) {
                imageview = new ImageView(mContext);
                // AbsListView.LayoutParams takes pixels, so each cell is 85 by 85 pixels whatever
                // the screen density.
                imageview.setLayoutParams(new AbsListView.LayoutParams(85, 85));
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);

            } else {
                imageview = (ImageView) convertView;
            }
            // The listener is set again on every call, recycled views included, so the toast shows
            // the position the view now represents rather than the one it was first made for.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(baseContext, "" + position, Toast.LENGTH_LONG).show();
                }
            });
            return imageview;
        }
    }
}
