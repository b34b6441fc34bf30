/*
 * A counter widget built from an inflated layout with a minus button, a plus button and an
 * editable number field. Button taps go through onClick to add or minus, which read the field,
 * step the value by one within the min and max bounds, write it back and notify the optional
 * OnOperateClick listener. The bounds start unlimited and can be narrowed with setRange, setMax,
 * setMin or setMinusEnableWhenLowerThenZero. getNum and setNum read and write the same field
 * directly, with no bound check and no listener call.
 */
package com.velritec.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.utils.StringUtils;

import java.lang.ref.WeakReference;

public class NumberPicker extends RelativeLayout implements View.OnClickListener{
	private TextView btnLeft;
	private TextView btnRight;
	//计数
	private EditText editText;
	private WeakReference<Context> wr;
	private Context mContext;
	private int max, min;
	public OnOperateClick getOnOperateClick() {
		return onOperateClick;
	}

	public void setOnOperateClick(OnOperateClick onOperateClick) {
		this.onOperateClick = onOperateClick;
	}

	private OnOperateClick onOperateClick;
	/**
	 * Callback given the new value after each plus or minus tap, including when a bound holds the
	 * value unchanged.
	 */
	public interface OnOperateClick{
		public void onNumChanged(int num);
	}
	public NumberPicker(Context context) {
		super(context);
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		max = Integer.MAX_VALUE;
		min = Integer.MIN_VALUE;
		initView();
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		max = Integer.MAX_VALUE;
		min = Integer.MIN_VALUE;
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		initView();
	}
	/**
	 * The child views are inflated and wired only outside the layout editor, so in edit mode the
	 * three view fields stay null.
	 */
	private void initView(){
		if(!isInEditMode()){
			LayoutInflater.from(mContext).inflate(R.layout.number_picker, this);
			btnLeft = (TextView) findViewById(R.id.number_picker_bt_minus);
			btnRight = (TextView) findViewById(R.id.number_picker_bt_add);
			editText = (EditText) findViewById(R.id.number_picker_editText1);
			// Puts the cursor after the layout's initial text.
			editText.setSelection(editText.getText().toString().length());
			btnLeft.setOnClickListener(this);
			btnRight.setOnClickListener(this);
			editText.setOnClickListener(this);
		}
	}
	
	public int getNum(){
		// An empty field reads as 0.
		return StringUtils.isEmpty(editText.getText().toString())?0:Integer.parseInt(editText.getText().toString());
	}
	public void setNum(int num){
		editText.setText(num+"");
	}
	public void setTextColor(int color){
		editText.setTextColor(color);
	}
	public void setTextSize(float size){
		editText.setTextSize(size);
	}
	/**
	 * Passing true removes the lower bound, while false sets it to 0 so minus stops at 0.
	 */
	public void setMinusEnableWhenLowerThenZero(boolean open){
		if(open)setMin(Integer.MIN_VALUE);
		else setMin(0);
	}
	/**
	 * The upper bound comes first, and it is checked before either field changes, so a rejected
	 * call leaves both bounds as they were.
	 */
	public void setRange(int max, int min){
		if(max < min)throw new IllegalArgumentException("范围上限 应该大于等于范围下限(max>=min)");
		setMax(max);
		setMin(min);
	}
	public void setMax(int max) {
		this.max = max;
	}

	public void setMin(int min) {
		this.min = min;
	}
	
	private void add(){
		// Tapping a button takes focus away from the field, and tapping the field asks for it
		// again in onClick.
		editText.clearFocus();  
	    editText.setFocusableInTouchMode(true); 
	    // When the field is empty, nothing changes and the listener is not called.
	    if(!StringUtils.isEmpty(editText.getText().toString())){
	    	int data = Integer.parseInt(editText.getText().toString());
			// The value rises only while below max; with max 10, 9 becomes 10 and 10 stays 10.
			data = data < max?++data:data; 
			editText.setText(data+"");
			if(onOperateClick!=null){
				onOperateClick.onNumChanged(data);
			}
	    }
	}
	private void minus(){
		editText.clearFocus();  
	    editText.setFocusableInTouchMode(true); 
	    if(!StringUtils.isEmpty(editText.getText().toString())){
	    	int data = Integer.parseInt(editText.getText().toString());
			// The value is lowered first and restored if that drops it below min; with min 5, 6
			// becomes 5, and 5 goes to 4 and back to 5.
			data = --data < min?++data:data; 
			editText.setText(data+"");
			if(onOperateClick!=null){
				onOperateClick.onNumChanged(data);
			}
	    }
	}


    /**
     * mContext must be an Activity for this cast. If the window has no decor view yet, the
     * keyboard is left as it is.
     */
    public void keyBoardCancle(){
        View view = ((Activity) mContext).getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.number_picker_bt_add:add();break;
		case R.id.number_picker_bt_minus:	minus();break;
		case R.id.number_picker_editText1:
			editText.requestFocus();
			break;
		default:break;
		}
	}
}
