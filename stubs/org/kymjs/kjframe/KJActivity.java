// Stand-in for KJFrame's KJActivity: setRootView, @BindView injection with click wiring, then initData and initWidget.
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.ViewInject;

import java.lang.reflect.Field;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {
	public Activity aty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		ViewInject.init(getApplicationContext());
		setRootView();
		bindViews(this, getWindow().getDecorView(), this, KJActivity.class);
		initData();
		initWidget();
	}

	/** Fills the @BindView fields of target declared below the class stop from root, wiring click=true views to listener. */
	public static void bindViews(Object target, View root, View.OnClickListener listener, Class<?> stop) {
		for (Class<?> c = target.getClass(); c != null && c != stop; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				BindView bind = f.getAnnotation(BindView.class);
				if (bind == null) continue;
				View v = root.findViewById(bind.id());
				try {
					f.setAccessible(true);
					f.set(target, v);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (bind.click() && v != null) v.setOnClickListener(listener);
			}
		}
	}

	public void setRootView() {
	}

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	public void changeFragment(int resView, KJFragment targetFragment) {
		getSupportFragmentManager().beginTransaction().replace(resView, targetFragment).commit();
	}
}
