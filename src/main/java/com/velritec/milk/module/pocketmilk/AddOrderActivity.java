/*
 * Collects one milk delivery schedule entry, made of a time of day, a bottle count and a set of
 * weekdays, and either posts it to the server or hands it back to the caller. The time comes from
 * a radial time picker through onTimeSet. The repeat mode and its weekdays come from a dialog in
 * onRectClick and from seven checkboxes in onCheckedChanged, and all three write the shared fields
 * time, copy and copyDays. The Save button reads those fields: when the intent extra FromeActivity
 * equals "MilkOrderDetailActivity" it calls addSetting to submit to PortURL.addSetting, otherwise
 * it packs an OrderPackageInfo into the result intent. onCreate must run findViewById before
 * initView, because initView reads tv_time.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddOrderActivity extends BaseFragmentActivity implements
		TimePickerDialog.OnTimeSetListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout titlebar_ll_left,titlebar_ll_right;//标题栏左右按钮
	private TextView tv_time,tv_day;//送奶时间和送奶日期
	TimePickerDialog timePickerDialog;
	Calendar calendar;
	/**
	 * Delivery time as "HH:mm" text; it starts as tv_time's layout text and onTimeSet replaces it.
	 */
	private String time = null;
	/**
	 * Comma-joined day numbers, rebuilt from scratch on every save.
	 */
	private String copytimes = null;
	/**
	 * copy is the repeat mode (0 workdays 1–5, 1 weekend 6–7, 2 every day, 3 custom, per the
	 * dialog branches below); copyDays has seven slots where slot i holds i+1 when that day is
	 * selected and 0 otherwise, e.g. days 1 and 3 give {1,0,3,0,0,0,0}.
	 */
	private int copy,copyDays[];//重复方式及选中的送奶日
	/**
	 * Both come from intent extras and are -1 when absent; totalbottles is the upper bound for the
	 * bottle count on both save paths.
	 */
	private int orderid,totalbottles;
	private LinearLayout ll_weeks;
	private EditText et_num;//送奶数量
	private String mFromeActivity;//标识来源Activity
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_milk_order);
		// Order matters: initView reads tv_time, which findViewById assigns.
		findViewById();
		initView();
		
		// After a configuration change, re-attach the listener to a restored time picker
        if (savedInstanceState != null) {
            TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager()
                    .findFragmentByTag(TIMEPICKER_TAG);
            if (tpd != null) {
                tpd.setOnTimeSetListener(this);
            }
        }
	}
	
	/**
	 * 获取控件
	 */
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView tv_sets = (TextView) findViewById(R.id.titlebar_tv_right);
		tv_sets.setText("保存");
		TextView tv_title = (TextView) findViewById(R.id.titlebar_tv_center);
		tv_title.setText("新增送奶时间");
		//返回图标
		Drawable img_off = getResources().getDrawable(R.drawable.back);
		img_off.setBounds(0, 0, img_off.getIntrinsicWidth(),
				img_off.getIntrinsicHeight());
		TextView textView = (TextView) findViewById(R.id.titlebar_tv_left);
		textView.setCompoundDrawables(img_off, null, null, null);
		
		titlebar_ll_left.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
			}
		});
		
		titlebar_ll_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent tsIntent = new Intent();
				// Only an exact match takes the server path; a missing extra leads to the local
				// path.
				if (!StringUtils.isEmpty(mFromeActivity)
						&& "MilkOrderDetailActivity".equals(mFromeActivity)) {//从MilkOrderDetailActivity来
					addSetting();//向接口提交
				}else {//其它来源，本地返回送奶时间
					if(StringUtils.isEmpty(et_num.getText().toString())){
						CommonTools.showShortToast(getApplicationContext(), "请输入送奶数量");
					}else{
						int num = Integer.parseInt(et_num.getText().toString());
						if(num>totalbottles){
							CommonTools.showShortToast(getApplicationContext(), "不能多于"+totalbottles+"瓶");
						}else{
							// Gathers the selected day numbers; if all seven slots are 0, for
							// example when no repeat mode was ever chosen, it toasts and stops.
							boolean isEmpty = true;
							copytimes = "";
							for(int i=0;i<copyDays.length;i++){
								if(copyDays[i] != 0){
									isEmpty = false;
									copytimes += copyDays[i]+",";
								}
							}
							if(isEmpty){
								CommonTools.showShortToast(getApplicationContext(), "请选择送奶日");
								return;
							}
							if(copyDays.length != 0 && !StringUtils.isEmpty(et_num.getText().toString())
									&&  time != null){
								OrderPackageInfo op = new OrderPackageInfo();
								op.setOscopy(copy);

								List<OscotyTimes> oscotytimes = new ArrayList<OscotyTimes>();
								OscotyTimes times = null;
								// Adds one OscotyTimes for each of the seven slots, so unselected
								// days travel as "0": {1,0,3,0,0,0,0} yields osday values
								// 1,0,3,0,0,0,0.
								for(int i=0;i<copyDays.length;i++){
									times = new OscotyTimes();
									times.setOsday(""+copyDays[i]);
									oscotytimes.add(times);
								}
								op.setOscotytimes(oscotytimes);
								op.setOsnum(Integer.parseInt(et_num.getText().toString()));
								op.setOstime(time);
								op.setOsonoff(1);

								// The caller reads the OrderPackageInfo under "OrderTime" when the
								// result code is OrderMilkActivity.RESULT_CODE_ADD_TIME.
								tsIntent.putExtra("OrderTime", op);//返回送奶时间
								setResult(OrderMilkActivity.RESULT_CODE_ADD_TIME, tsIntent);
								finish();
							}
						}

					}
				}
			}
		});
		tv_time = (TextView) findViewById(R.id.tv_time);
		et_num = (EditText) findViewById(R.id.et_num);
		tv_day = (TextView) findViewById(R.id.tv_day);
		//注册一个监听器  
        CheckBox cb = (CheckBox) findViewById(R.id.cb_checkbox1);  
        cb.setOnCheckedChangeListener(this);
        CheckBox cb2 = (CheckBox) findViewById(R.id.cb_checkbox2);  
        cb2.setOnCheckedChangeListener(this);
        CheckBox cb3 = (CheckBox) findViewById(R.id.cb_checkbox3);  
        cb3.setOnCheckedChangeListener(this);
        CheckBox cb4 = (CheckBox) findViewById(R.id.cb_checkbox4);  
        cb4.setOnCheckedChangeListener(this);
        CheckBox cb5 = (CheckBox) findViewById(R.id.cb_checkbox5);  
        cb5.setOnCheckedChangeListener(this);
        CheckBox cb6 = (CheckBox) findViewById(R.id.cb_checkbox6);  
        cb6.setOnCheckedChangeListener(this);
        CheckBox cb7 = (CheckBox) findViewById(R.id.cb_checkbox7);  
        cb7.setOnCheckedChangeListener(this);
        ll_weeks = (LinearLayout) findViewById(R.id.ll_weeks);
		
        //开启返回手势
        this.setNeedBackGesture(true);
	}

	protected void initView() {
		// copyDays starts all zero, so until a repeat mode is chosen the local save path rejects
		// the entry.
		copyDays = new int[7];
		calendar = Calendar.getInstance();
		// The picker opens preset to the current hour and minute.
		timePickerDialog = TimePickerDialog.newInstance(
                this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false, false);//false(不震动)
		 // Because time starts from the label text, the server path can submit without the picker
		 // ever being opened.
		 time = tv_time.getText().toString();
		 
		 orderid = getIntent().getIntExtra("orderid", -1);
		 totalbottles = getIntent().getIntExtra("totalbottles", -1);
		 mFromeActivity = getIntent().getStringExtra("FromeActivity");
	}

    /**
     * The same tag is used to show the picker and to find it again in onCreate after recreation.
     */
    public static final String TIMEPICKER_TAG = "timepicker";

	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Pads single digits with a leading zero: hour 9 and minute 5 become "09:05", while 14 and
		// 30 stay "14:30".
		String hour = (new StringBuilder().append(hourOfDay)).toString().length() < 2 ? "0" + hourOfDay : new StringBuilder().append(hourOfDay).toString();
		String min = (new StringBuilder().append(minute)).toString().length() < 2 ? "0" + minute : new StringBuilder().append(minute).toString();
		time = hour+":"+min;
		tv_time.setText(time);
		
	}
	
	/**
	 * 保存套餐
	 */
	protected void addSetting(){
		// Checks run in the order time, non-empty count, count at least 1, count at most
		// totalbottles; the first failure toasts and returns without sending, e.g. totalbottles 6
		// and input 7 shows "不能多于6瓶".
		if(StringUtils.isEmpty(time)){
			CommonTools.showShortToast(getApplicationContext(), "请选择送奶时间");
			return;
		}
		if(StringUtils.isEmpty(et_num.getText().toString())){
			CommonTools.showShortToast(getApplicationContext(), "请输入送奶数量");
			return;
		}
		if(Integer.parseInt(et_num.getText().toString()) < 1){
			CommonTools.showShortToast(getApplicationContext(), "最少1瓶");
			return;
		}
		if(Integer.parseInt(et_num.getText().toString()) > totalbottles){
			CommonTools.showShortToast(getApplicationContext(), "不能多于"+totalbottles+"瓶");
			return;
		}
		// Modes 0 to 2 send fixed day lists and ignore copyDays; only mode 3 builds the list from
		// the slots, e.g. {1,0,3,0,0,0,0} gives "1,3,". copy starts at 0, so with no choice made
		// the server receives workdays.
		if(copy == 0){
			copytimes = "1,2,3,4,5";
		}else if(copy == 1){
			copytimes = "6,7";
		}else if(copy == 2){
			copytimes = "1,2,3,4,5,6,7";
		}else if(copy == 3){
			boolean isEmpty = true;
			copytimes = "";
			for(int i=0;i<copyDays.length;i++){
				if(copyDays[i] != 0){
					isEmpty = false;
					copytimes += copyDays[i]+",";
				}
			}
			if(isEmpty){
				CommonTools.showShortToast(getApplicationContext(), "请选择送奶日");
				return;
			}
			copytimes = copytimes.substring(0, copytimes.length());
		}
		LogUtils.d("orderid="+orderid+", time="+time+", num="+et_num.getText().toString()+", copy="+copy+",copytimes="+copytimes);
		String requestUrl =PortURL.addSetting;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", ""+orderid);
		params.addBodyParameter("time", time);
		params.addBodyParameter("num", et_num.getText().toString());
		params.addBodyParameter("copy", ""+copy);
		params.addBodyParameter("copytimes", copytimes);
		// The POST runs asynchronously; the activity finishes only when the callback sees code
		// "200".
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,requestUrl,params,new RequestCallBack<String>() {

			public void onStart() {
				
			}

			public void onLoading(long total, long current, boolean isUploading) {
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				//只解析带Expose注解的字段
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_OrderResultInfo orderResultInfo = gson.fromJson(
						responseInfo.result, _OrderResultInfo.class);
				// Code "200" is success; the result is set to MilkOrderDetailActivity.RESULT_CODE_ADD_TIME
				// with no data, unlike the local path.
				if(orderResultInfo.getResult().getCode().equals("200")){
					CommonTools.showShortToast(getApplicationContext(), "保存成功");
					setResult(MilkOrderDetailActivity.RESULT_CODE_ADD_TIME);
					finish();
				}else{
					CommonTools.showShortToast(getApplicationContext(), 
							orderResultInfo.getResult().getCode()+","+orderResultInfo.getResult().getDetail());
				}
			}

			// Only a refused connection gets a toast; any other failure shows nothing and the
			// screen stays open.
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(),
							"无法连接到服务器");
				}
			}
		});
	}
	/**
	 * 点击事件
	 * @param view
	 */
	public void onRectClick(View view) {
    	// rect1 opens the time picker; rect3 falls through to tv_day, so both open the repeat-mode
    	// dialog.
    	switch (view.getId()) {
		case R.id.rect1:
            timePickerDialog.setVibrate(true);
            timePickerDialog.setCloseOnSingleTapMinute(false);
            timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
			break;
			case R.id.rect3:
				case R.id.tv_day:
				DialogUtil.showMilkTimeSetting(AddOrderActivity.this, new DialogUtil.OnDialogItemClickListener()
				{

					@Override
					public void onItemClick(int which)
					{
						// which is the chosen dialog row; every branch sets copy and rewrites all
						// seven copyDays slots, so no selection from an earlier mode lingers.
						switch (which) {
							case 0:
								copy = 0;
								copyDays[0] = 1;
								copyDays[1] = 2;
								copyDays[2] = 3;
								copyDays[3] = 4;
								copyDays[4] = 5;
								copyDays[5] = 0;
								copyDays[6] = 0;
								tv_day.setText("仅工作日");
								ll_weeks.setVisibility(View.GONE);
								break;
							case 1:
								copy = 1;
								copyDays[0] = 0;
								copyDays[1] = 0;
								copyDays[2] = 0;
								copyDays[3] = 0;
								copyDays[4] = 0;
								copyDays[5] = 6;
								copyDays[6] = 7;
								tv_day.setText("仅周末");
								ll_weeks.setVisibility(View.GONE);
								break;
							case 2:
								copy = 2;
								copyDays[0] = 1;
								copyDays[1] = 2;
								copyDays[2] = 3;
								copyDays[3] = 4;
								copyDays[4] = 5;
								copyDays[5] = 6;
								copyDays[6] = 7;
								tv_day.setText("每日");
								ll_weeks.setVisibility(View.GONE);
								break;
							case 3:
								copy = 3;
								// Custom mode reloads copyDays from the current checkbox states,
								// because the fixed modes overwrite the slots without touching the
								// checkboxes.
								int[] cbIds = {R.id.cb_checkbox1, R.id.cb_checkbox2, R.id.cb_checkbox3, R.id.cb_checkbox4,
										R.id.cb_checkbox5, R.id.cb_checkbox6, R.id.cb_checkbox7};
								for (int i = 0; i < cbIds.length; i++) {
									copyDays[i] = ((CheckBox) AddOrderActivity.this.findViewById(cbIds[i])).isChecked() ? i + 1 : 0;
								}
								tv_day.setText("其它");
								ll_weeks.setVisibility(View.GONE);
								ll_weeks.setVisibility(View.VISIBLE);
								break;
						}
					}
				});
				break;
		}
    	
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps slot i of copyDays at i+1 while checkbox i+1 is checked and at 0 when it is
		// cleared, the same encoding addSetting and the local save path read.
		switch (buttonView.getId()) {
		case R.id.cb_checkbox1:
			if(isChecked){
				copyDays[0] = 1;
			}else {
				copyDays[0] = 0;
			}
			break;
		case R.id.cb_checkbox2:
			if(isChecked){
				copyDays[1] = 2;
			}else {
				copyDays[1] = 0;
			}
			break;
		case R.id.cb_checkbox3:
			if(isChecked){
				copyDays[2] = 3;
			}else {
				copyDays[2] = 0;
			}
			break;
		case R.id.cb_checkbox4:
			if(isChecked){
				copyDays[3] = 4;
			}else {
				copyDays[3] = 0;
			}
			break;
		case R.id.cb_checkbox5:
			if(isChecked){
				copyDays[4] = 5;
			}else {
				copyDays[4] = 0;
			}
			break;
		case R.id.cb_checkbox6:
			if(isChecked){
				copyDays[5] = 6;
			}else {
				copyDays[5] = 0;
			}
			break;
		case R.id.cb_checkbox7:
			if(isChecked){
				copyDays[6] = 7;
			}else {
				copyDays[6] = 0;
			}
			break;
		}
	}

}
