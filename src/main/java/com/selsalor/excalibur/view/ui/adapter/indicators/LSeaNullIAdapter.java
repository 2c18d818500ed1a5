/*
 * Supplies one empty TextView per row, built fresh on each call and ignoring both the row's data
 * and any recycled view.
 */
package com.selsalor.excalibur.view.ui.adapter.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.basis.adapter.BasisAdapter;

public class LSeaNullIAdapter extends BasisAdapter<String> {

    public LSeaNullIAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new TextView(context);
    }
}
