/*
 * Base for the app's KJFragment screens. onCreate stores the host activity and the MyApplication
 * object for subclasses. Each onResume passes one shared ActionBarRes holder to setActionBarRes.
 * setActionBarRes and the back and menu hooks do nothing here, so subclasses override them to
 * supply title, icons and click handling.
 */
package com.velritec.milk.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.velritec.milk.MyApplication;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.KJFragment;

public abstract class BaseFragment extends KJFragment{

    /** actionbar resources **/
    private final ActionBarRes actionBarRes = new ActionBarRes();
    /** Fragment 依附的Activity **/
    protected KJActivity outsideAty;
    protected MyApplication app;

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // outsideAty stays null when the host is not a KJActivity, so subclasses must check it
        // before use.
        if (this.getActivity() instanceof KJActivity) {
            outsideAty = (KJActivity) this.getActivity();
        }

        // Assigned before super.onCreate, so the field is already set when the superclass callback
        // runs.
        app = (MyApplication) this.getActivity().getApplication();
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The same final holder is passed on every resume, so values a subclass wrote on an
        // earlier resume are still there.
        setActionBarRes(actionBarRes);
    }

    /**
     * 设置ActionBar
     * 
     * @param actionBarRes
     */
    protected void setActionBarRes(ActionBarRes actionBarRes) {

    }

    /**
     * Back button click; override to add your own logic.
     */
    public void onBackClick(){

    }
    /**
     * Menu button click; override to add your own logic.
     */
    public void onMenuClick(){

    }
    /**
     * ActionBar meta-information
     *
     */
    public class ActionBarRes {
        public int backImageId;
        public Drawable backImageDrawable;
        public int menuImageId;
        public Drawable menuImageDrawable;
        public CharSequence title;
    }
}
