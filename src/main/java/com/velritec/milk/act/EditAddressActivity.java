/*
 * Edits or creates one delivery address and submits it. An addressTyp extra of "0" means a new
 * address, and any other value means an update of the address held in MyApplication; loadUI copies
 * that address's fields, coordinates and id into the form. A picked location reaches the form
 * through the ACTION_REFRESH_LOCATIONDATA broadcast, which reads the point stored in
 * MyApplication. Submitting checks four fields in order, then loadData posts them. A "200" reply
 * stores the returned address in MyApplication, broadcasts ACTION_REFRESH_ADDRESSDATA and closes
 * the screen.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.model.MyAddressListBean;
import com.velritec.milk.model.MyAddressListDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 编辑地址
 */
public class EditAddressActivity extends KJActivity {

	private final KJBitmap kjb = new KJBitmap();

	@BindView(id = R.id.address_tv_1)
	private EditText edit_1;
	
	@BindView(id = R.id.address_tv_2)
	private EditText edit_2;
	
	@BindView(id = R.id.address_tv_4)
	private EditText edit_3;

	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;

	@BindView(click = true, id = R.id.titlebar_ll_right)
	private LinearLayout titlebar_right;

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	
    @BindView(id = R.id.titlebar_tv_right)
	private TextView titlebar_tv_right;

    @BindView(click=true,id=R.id.content_tv_1)
    private TextView content_tv_1;
	
	private KJHttp kjh;
	private HttpParams params;
	private MyApplication mMyApplication;
	
	private String id="";
	private String addressTyp="";
	
	/**
	 * The location broadcast expects MyApplication to already hold a point and replaces the shown
	 * location text and both coordinates; ACTION_REFRESH_DATA refills the whole form from the
	 * stored address.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_REFRESH_LOCATIONDATA)) {
				// Fetches the application object in case the broadcast arrives before initData has
				// set it.
				if(mMyApplication==null){
					mMyApplication=(MyApplication)getApplicationContext();
				}
				String locationText=mMyApplication.getPoiTem().getTitle();
				content_tv_1.setText(locationText);
				lat=""+mMyApplication.getPoiTem().getLatLonPoint().getLatitude();
				lng=""+mMyApplication.getPoiTem().getLatLonPoint().getLongitude();
			} else if (action.equals(Constant.ACTION_REFRESH_DATA)) {
				loadUI();
			} 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_edit_myaddress);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication=(MyApplication)getApplicationContext();
		mMyApplication.addActivity(this);
		
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		
		Intent intent=getIntent();
		// Must be present, because initWidget and loadData call equals on it directly.
		addressTyp=intent.getStringExtra("addressTyp");
		
		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_LOCATIONDATA);
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		registerReceiver(mBroadcastReceiver, filterD);
		
		// Without a stored token the login screen opens over this one, but the form itself still
		// loads.
		String token = PreferenceHelper.readString(this, "name", "token", "");
		if(token==null||token.equals("")){
			Intent toLog =new Intent();
	  		toLog.setClass(this, LoginActivity.class);
	  		startActivity(toLog);
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		if(addressTyp.equals("0")){
			//0：新增收货地址；其他：更新地址信息
			titlebar_tv_center.setText("新增地址");
		}else{
			titlebar_tv_center.setText("修改地址");
		}
		titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_tv_right.setText("提交");
		titlebar_tv_right.setTextColor(getResources().getColor(R.color.white));
		
		// The form is prefilled only when MyApplication holds an address; otherwise the fields
		// keep their layout defaults.
		loadUI();
	}
	
	private void loadUI(){
		if(mMyApplication.getMyAddressListBean()!=null){
			MyAddressListBean mData=mMyApplication.getMyAddressListBean();
			if(mData!=null){
				edit_1.setText(""+mData.getName());
				edit_2.setText(""+mData.getPhone());
				edit_3.setText(""+mData.getStreetno());
				content_tv_1.setText(""+mData.getLocation());
				// The coordinates and id are taken from the stored address, so an untouched
				// location is sent back unchanged.
				lat=mData.getLat();
				lng=mData.getLng();
				id=""+mData.getId();
			}
		}
	}
	
	private void loadData(){
		
		String token = PreferenceHelper.readString(this, "name", "token", "");
		if(token!=null&&!token.equals("")){
			params.put("token", ""+token);
			// A new address sends an empty id, while an update sends the id captured by loadUI.
			if(addressTyp.equals("0")){
				params.put("id", "");
			}else{
				params.put("id",""+id);
			}
			params.put("name",""+edit_1.getText().toString().trim());
			params.put("phone", ""+edit_2.getText().toString().trim());
			params.put("location", ""+content_tv_1.getText().toString().trim());
			// lat and lng come from whichever of loadUI or the location broadcast ran last; if
			// neither set them they are sent as empty strings.
			params.put("lng", ""+lng);
			params.put("lat", ""+lat);
			params.put("streetno", ""+edit_3.getText().toString().trim());
	
			// The dialog cannot be cancelled by the user; it is dismissed first in onSuccess and
			// also in onFailure.
			DialogUtil.showLoading(this, "loading...", false);
			kjh.post(URLCollection.SaveMyAddress, params,new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							DialogUtil.dimissLoading();
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							ResultBean resultData = gson.fromJson(t, ResultBean.class);
							// Only code "200" stores the reply and closes the screen; any other
							// code keeps the form open and shows the server's detail message.
							if (resultData.getResult().getCode().equals("200")) {
								ViewInject.toast("提交成功!");
								// If the reply's data cannot be parsed, null is stored in
								// MyApplication.
								MyAddressListBean tempData =parseData(t);
								mMyApplication.setMyAddressListBean(tempData);
								Intent intentC = new Intent(); 
								intentC.setAction(Constant.ACTION_REFRESH_ADDRESSDATA);
								sendBroadcast(intentC);
								finish();
							} else {
								ViewInject.toast("" +resultData.getResult().getDetail());
							}
							super.onSuccess(t);
						}
	
						@Override
						public void onFailure(int errorNo, String strMsg) {
							ViewInject.toast("无法连接至服务器!");
							super.onFailure(errorNo, strMsg);
							DialogUtil.dimissLoading();
						}
					});
	
			kjh.cleanCache();
		}else{
			ViewInject.toast("登录已过期，请重新登录");
		}
	}
	
	/**
	 * Reads the reply's "data" member as a string and parses it as one address; any exception
	 * returns null.
	 */
	private MyAddressListBean parseData(String strJson){
		MyAddressListBean bean;
		try {
			strJson = new JSONObject(strJson).getString("data");
			bean = MyAddressListDataParser.parser(strJson);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
	/**
	 * Package-private coordinates kept as strings so they can be posted without conversion.
	 */
	String lat="";
	String lng="";

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.content_tv_1:
			// Opens the map picker; the chosen point comes back only through the location
			// broadcast, not as an activity result.
			Intent intent=new Intent(EditAddressActivity.this,LocationMapActivity.class);
			startActivity(intent);
			break;
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.titlebar_ll_right:
			// Fields are checked from top to bottom and only the first empty one is reported; for
			// example, an empty name and an empty phone show just the name message. Values are
			// trimmed, so a field holding only spaces counts as empty.
			if(edit_1.getText().toString().trim().length()<=0){
				ViewInject.toast("联系人不能为空");
			}else if(edit_2.getText().toString().trim().length()<=0){
				ViewInject.toast("联系人电话不能为空");
			}else if(content_tv_1.getText().toString().trim().length()<=0){
				ViewInject.toast("请选择定位");
			}else if(edit_3.getText().toString().trim().length()<=0){
				ViewInject.toast("请输入具体街道门牌号");
			}else{
				loadData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without submitting, and every key event returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}


}
