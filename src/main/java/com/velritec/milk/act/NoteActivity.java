/*
 * Lets the user edit a note text held by the application object. initWidget loads the stored note
 * from MyApplication into the text field. The right title-bar button trims the text, saves it
 * back, broadcasts ACTION_REFRESH_NOTEDATA and closes the screen, while the left button closes
 * without saving. The activity also registers itself in MyApplication's activity list during
 * setup.
 */
package com.velritec.milk.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.utils.Constant;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 备注页面
 * 
 */
public class NoteActivity extends KJActivity {

	// 标题区域
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	@BindView(id = R.id.titlebar_tv_right)
	private TextView titlebar_tv_right;
	@BindView(id = R.id.edt_note)
	private EditText edt_note;

	/**
	 * click = true makes the framework route taps on this view to widgetClick, which is how both
	 * title-bar buttons are handled.
	 */
	@BindView(id = R.id.titlebar_ll_right, click = true)
	private LinearLayout linear_right;

	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout linear_left;
	private MyApplication mMyApplication;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_note);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("备注");
		titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
		linear_right.setVisibility(View.VISIBLE);
		titlebar_tv_right.setText("保存");
		titlebar_tv_right.setTextColor(getResources().getColor(R.color.white));

		// The cast relies on the manifest declaring MyApplication as the application class,
		// because the note is stored there rather than in this activity.
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		String strNote = mMyApplication.getNote();
		edt_note.setText(strNote);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.titlebar_ll_right:
			if (edt_note.getText() != null) {
				// Leading and trailing whitespace is dropped before saving, so "  milk " is stored
				// as "milk", and other screens learn of the change only through the broadcast that
				// follows.
				mMyApplication.setNote(edt_note.getText().toString().trim());
				Intent intentC = new Intent();
				intentC.setAction(Constant.ACTION_REFRESH_NOTEDATA);
				sendBroadcast(intentC);
				finish();
			} else {
				ViewInject.toast("内容为空!");
			}
			break;
		default:
			break;
		}
	}
}
