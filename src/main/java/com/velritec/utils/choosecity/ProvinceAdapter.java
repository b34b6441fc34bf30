/*
 * Lists ProvinceInfo entries by pname in the platform's single-line row, leaving list data and
 * clicks to ListDataAdapter.
 */
package com.velritec.utils.choosecity;

import android.content.Context;
import android.view.View;

import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.view.ListDataAdapter;

/**
 * Province names; a tap goes to the OnItemClickListener.
 */
public class ProvinceAdapter extends ListDataAdapter<ProvinceInfo> {

    public ProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected View bindView(ProvinceInfo item, int position, View row) {
        // Only the name is bound; position is not used, and the row passed in is returned as is.
        setText(row, android.R.id.text1, item.getPname());
        return row;
    }
}
