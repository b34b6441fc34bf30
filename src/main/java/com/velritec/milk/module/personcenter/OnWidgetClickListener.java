/*
 * Click handler for one row widget. It forwards the tap, with the row position it was created for,
 * to the adapter callback chosen by an action code fixed at construction.
 */
package com.velritec.milk.module.personcenter;

import android.view.View;

 class OnWidgetClickListener implements View.OnClickListener {
    /**
     * Row position captured when getView created this handler.
     */
    int mPosition;
    int mWhich;
    MyIndustryAdapter.OnAdapterWidgetClickListener widgetClickListener;
public OnWidgetClickListener(int which,int position,MyIndustryAdapter.OnAdapterWidgetClickListener clickListener){
mPosition=position;
    this.mWhich=which;
widgetClickListener=clickListener;
}
    @Override
    public void onClick(View v) {
        // Codes 0 to 3 map to comment, collect, share and delete. Any other code does nothing, and
        // so does a null callback.
        switch (mWhich){
            case 0:
                if (widgetClickListener != null) {
                    widgetClickListener.onCommentClick(v,
                            mPosition);
                }
                break;
            case 1:
                if (widgetClickListener != null) {
                    widgetClickListener.onCollectClick(v,
                            mPosition);
                }
                break;
            case 2:
                if (widgetClickListener != null) {
                    widgetClickListener.onShareClick(v,
                            mPosition);
                }
                break;
            case 3:
                if (widgetClickListener != null) {
                    widgetClickListener.onDeleteClick(v,
                            mPosition);
                }
                break;

        }
    }
}
