/*
 * Lists AreaInfo entries by aname in the platform's single-line row, leaving list data and clicks
 * to ListDataAdapter.
 */
package com.velritec.utils.choosecity;

import android.content.Context;
import android.view.View;

import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.view.ListDataAdapter;

/**
 * District names; a tap goes to the OnItemClickListener.
 */
public class AreaAdapter extends ListDataAdapter<AreaInfo> {

    public AreaAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected View bindView(AreaInfo item, int position, View row) {
        // Only the name is bound; position is not used, and the row passed in is returned as is.
        setText(row, android.R.id.text1, item.getAname());
        return row;
    }
}
