/*
 * A RelativeLayout that takes every touch itself while its DragLayout is not closed, and closes
 * the DragLayout when the finger lifts. Once the DragLayout is closed, events follow normal
 * RelativeLayout handling. setDragLayout must be called before the first touch, because both
 * handlers read dl.
 */
package com.velritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 加载二级菜单的RelativeLayout
 *
 */
public class DragLayoutRelativeLayout extends RelativeLayout {

    private DragLayout dl;

    public DragLayoutRelativeLayout(Context context) {
        super(context);
    }



    public DragLayoutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public DragLayoutRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setDragLayout(DragLayout dl){
        this.dl = dl;
    }




    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting here keeps children from receiving touches while the menu is open or
        // moving.
        if(dl.getStatus()!=DragLayout.Status.Close){
            return true;
        };
        //如果已经关闭了，就还走原来的事件分发逻辑，
        return super.onInterceptTouchEvent(event);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(dl.getStatus()!=DragLayout.Status.Close){
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only ACTION_UP closes the DragLayout; down and move events are consumed with no
                // effect.
                dl.close();
            }
        }else{
            //如果关闭了走之前的逻辑
            return super.onTouchEvent(event);
        }
        return true;
    }
}
