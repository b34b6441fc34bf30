/*
 * Signs a user in by phone number and password. Clicks on the bound views go through widgetClick,
 * which checks the phone number and passes both values to moveLogin. moveLogin posts them with the
 * KJHttp client and HttpParams created in initData. On a "200" result the callback stores the
 * parsed user in MyApplication, saves token, account and password under the "name" preference
 * file, broadcasts a refresh and closes the screen. The "cartact" extra read in initWidget decides
 * which refresh action is broadcast and is forwarded to the registration screen.
 */
package com.velritec.milk.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.UserBeanParser;
import com.velritec.milk.model.UserDataBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.RegexHelper;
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
 *
 * 用户登陆
 */
public class LoginActivity extends KJActivity{

	@BindView(id = R.id.edit1)
	private EditText edit1;
	@BindView(id = R.id.edit2)
	private EditText edit2;
	@BindView(click = true, id = R.id.btn1)
	private Button loginBtn;
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
    @BindView(click = true, id = R.id.txt1)
    private TextView pwText;
    @BindView(click = true, id = R.id.titlebar_ll_right)
    private LinearLayout titlebar_right;
    @BindView(click = true, id = R.id.titlebar_ll_left)
    private LinearLayout titlebar_left;

	private final KJBitmap kjb = new KJBitmap();
 
	private boolean isMainJump = false;
	
	/**
	 * Holds the "cartact" extra, which is null when the launching intent did not set it, so every
	 * read checks for null first.
	 */
	private String isCartAct="";
	
	
	private MyApplication mMyApplication;
	 private KJHttp kjh;
	 private HttpParams params;
	 private String account="";
	 private String password="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_login);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		HttpConfig config = new HttpConfig();
		// A cache time of zero keeps login responses from being served from the client cache.
		config.cacheTime = 0; 
		kjh=new KJHttp(config);
		// One HttpParams is reused for every attempt, and moveLogin overwrites the same two keys
		// each time.
		params=new HttpParams();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		
		isCartAct = getIntent().getStringExtra("cartact");
	}

	private void initdata(int requestCode) {
		
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn1:
			// An empty or malformed phone number stops here with a toast; only a number that
			// passes RegexHelper.checkCellPhone reaches moveLogin.
			if(edit1.getText().toString().trim().length()<=0){
				ViewInject.toast("手机号码不能为空");
				return ;
			}else{
			   if(RegexHelper.checkCellPhone(edit1.getText().toString().trim())){
				   
			   }else{
				   if(!RegexHelper.checkCellPhone(edit1.getText().toString().trim())){
					   ViewInject.toast("请输入正确手机号码");
					   return ;
				   } 
			   }
			}
			account=edit1.getText().toString().trim();
			password=edit2.getText().toString().trim();
			moveLogin(account, password);
			break;
			case R.id.txt1:
				// Opens RegActivity with type "1", unlike the title-bar right item, which passes
				// "0".
				Intent intentp = new Intent(LoginActivity.this, RegActivity.class);
			    intentp.putExtra("type", "1");
				startActivity(intentp);
				break;
            case R.id.titlebar_ll_left:
            	mMyApplication.deleteAct();
                finish();
                break;
                
            case R.id.titlebar_ll_right:
                Intent intent = new Intent(LoginActivity.this, RegActivity.class);
                // The cart flag is forwarded only when non-empty, so RegActivity sees the same
                // context this screen was opened with.
                if(isCartAct!=null && isCartAct.length()>0){
                	intent.putExtra("cartact", isCartAct);	
                }
                intent.putExtra("type", "0");
                startActivity(intent);
                // Registers this activity with the application through setAct; unlike the left
                // item, this one does not finish the screen.
                mMyApplication.setAct(this);
                break;
				default:
					break;
			}
	}
	
	
	private void moveLogin(String account,String password){
		  params.put("account", account);
		  params.put("password", password);
		  // The dialog is dismissed in both onSuccess and onFailure, so every outcome of the
		  // request closes it.
		  DialogUtil.showLoading(LoginActivity.this, "正在登录...", false);
		  kjh.post(URLCollection.Login, params, new HttpCallBack(){
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
					 DialogUtil.dimissLoading();
					  GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
	                ResultBean resultData = gson.fromJson(t, ResultBean.class);
	                // Success is signalled by the string code "200" inside the result object, not
	                // by the HTTP status.
	                if(resultData.getResult().getCode().equals("200")){
	                  UserDataBean data=parseUserData(t);
	                  mMyApplication.setUserData(data);
	                  // The old token is removed before the new one is written under the same key.
	                  PreferenceHelper.remove(aty, "name", "token");
		 			  PreferenceHelper.write(aty, "name", "token", data.getToken());
                      PreferenceHelper.write(aty, "name", "account", account);
                      PreferenceHelper.write(aty, "name", "password", password);
                      PreferenceHelper.write(aty, "name", "isfirst", true);
		 			  Intent intentC = new Intent();
		 			  // Only the exact value "yes" selects the cart refresh action; any other
		 			  // value, or a missing one, sends the general refresh.
		 			  if(isCartAct!=null && isCartAct.equals("yes")){
		 				 intentC.setAction(Constant.ACTION_CART_REFRESH_DATA);
		 			   }else{
		 				intentC.setAction(Constant.ACTION_REFRESH_DATA);
		 			   }
		 			  sendBroadcast(intentC);
		 			  ViewInject.toast("登录成功");
		 			 mMyApplication.deleteAct();
                      // An empty nickname sends the user on to PcDataActivity, and either way this
                      // screen then finishes.
                      if (data.getNickname().length()<=0){
						Intent intent = new Intent(LoginActivity.this, PcDataActivity.class);
						startActivity(intent);
					}
		 			  finish();
	                }else{
	              	   ViewInject.toast("很抱歉，"+resultData.getResult().getDetail());
	                 }
	                kjh.cleanCache();
					}

					@Override
		    public void onFailure(int errorNo, String strMsg) {
				DialogUtil.dimissLoading();
				ViewInject.toast("无法连接至服务器!");
		        super.onFailure(errorNo, strMsg);
		    }
				});
	}
	
	
	  private UserDataBean parseUserData(String strJson) {
	        UserDataBean data;
	        try {
	            JSONObject json = new JSONObject(strJson);
	            // The "data" member is read as a string and parsed separately. Any exception,
	            // including a missing key, makes the method return null.
	            String jsonData = json.getString("data");
	            data = UserBeanParser.parse(jsonData);
	        } catch (Exception e) {
	            e.printStackTrace();
	            data = null;
	        }
	        return data;
	    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title-bar left item. Returning false reports the key as not
		// consumed.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			mMyApplication.deleteAct();
			finish();
		}
		return false;
	}

}
