/*
 * Fetches the app configuration from PortURL.config with a POST, sends the raw response body to
 * the caller's ResultReceiver, and then stores the provinces, cities, areas and child types it
 * contains in the local database. onHandleIntent takes the receiver from the intent before
 * starting the request, and both callbacks send to it without a null check, so the intent must
 * carry a "receiver" extra. The database writes run on a separate thread after the result has been
 * sent, so the caller hears back before storage finishes.
 */
package com.velritec.milk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.ChildInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ConfigInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.milk.module.splash.TypeInfo;
import com.velritec.utils.CommonTools;

public class LoadDataIntentService extends IntentService {
	private ResultReceiver receiver;
	public static final int SUCCEED=0;
	public static final int FALIED=1;
	//普通登陆
	public static final int normal=0;
	//微博登陆
	public static final int sina=1;
	//腾讯登陆
	public static final int tencent=2;
	/**
	 * Bundle keys under which the result code and the raw body are sent to the receiver.
	 */
	public static String RESULT="RESULT";
	public static String RESPONDSTR="RESPONDSTR";
	public static String STATUSCODE="STATUSCODE";

	
	public LoadDataIntentService(){
		super("LoadDataService");
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		receiver = intent.getParcelableExtra("receiver");
		loadData();
		
	}
	public void loadData(){
		String url=PortURL.config;
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// xUtils runs the request, which carries no parameters, and then calls onSuccess or
		// onFailure.
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				// The result code goes both as the send code and in the bundle under RESULT, with
				// the raw body under RESPONDSTR.
				Bundle bundle=new Bundle();
				bundle.putInt(RESULT,SUCCEED);
				bundle.putString(RESPONDSTR, responseInfo.result);
				receiver.send(SUCCEED, bundle );
				// Parsing and database writes run on a new thread, and any exception thrown there
				// is only printed.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							gson(responseInfo.result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}).start();
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a refused connection shows a toast. A failure result is sent to the
				// receiver.
				Bundle bundle=new Bundle();
				bundle.putInt(RESULT,FALIED);
				bundle.putString(RESPONDSTR, msg);
				receiver.send(FALIED, bundle);
				if(msg.contains("org.apache.http.conn.HttpHostConnectException")){
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			
			}
		});
	}
	public boolean gson(String data){
		  GsonBuilder builder = new GsonBuilder(); 
		// Only fields marked with @Expose are read, so any other fields in the config classes keep
		// their defaults.
		builder.excludeFieldsWithoutExposeAnnotation();
		Gson sgson = builder.create();
		ConfigInfo info = sgson.fromJson(data, ConfigInfo.class);
		DbUtils db = DbUtils.create(this,Constant.dbName);
		if (info != null) {
			// Each province is saved only if no row with the same pid exists, so running the load
			// again adds no duplicates; cities, areas and children below do the same with ccode,
			// aid and id.
			for(int i=0;i<info.getData().getPrivince().size();i++){
				ProvinceInfo pro=info.getData().getPrivince().get(i);
				try {
					ProvinceInfo isExits = db.findFirst(Selector.from(ProvinceInfo.class).where("pid", "=", pro.getPid()));
					if (isExits == null) {
						db.saveBindingId(pro);
					}
				} catch (DbException e) {
					// A database error on a province is only printed and the loop goes on, while
					// the city, area and child loops return false at their first error and keep
					// the rows already saved.
					e.printStackTrace();
				}
			}
			for(int i=0;i<info.getData().getCity().size();i++){
				CityInfo city=info.getData().getCity().get(i);
				try {
					CityInfo isExits = db.findFirst(Selector.from(CityInfo.class).where("ccode", "=", city.getCcode()));
					if (isExits == null) {
						db.saveBindingId(city);
					}
				} catch (DbException e) {
					e.printStackTrace();
					return false;
				}
			}
			for(int i=0;i<info.getData().getArea().size();i++){
				AreaInfo area=info.getData().getArea().get(i);
				try {
					AreaInfo isExits = db.findFirst(Selector.from(AreaInfo.class).where("aid", "=", area.getAid()));
					if (isExits == null) {
						db.saveBindingId(area);
					}
				} catch (DbException e) {
					e.printStackTrace();
					return false;
				}
			}
			for (int i = 0; i < info.getData().getTypes().size(); i++) {
				
				for(int j=0;j<info.getData().getTypes().get(i).getChild().size();j++){
					ChildInfo ci=info.getData().getTypes().get(i).getChild().get(j);
					// Each child is tied to its parent type by setting its pid to the type's id
					// before it is looked up and saved.
					ci.setPid(info.getData().getTypes().get(i).getId());
					try {
						ChildInfo isExits = db.findFirst(Selector.from(ChildInfo.class).where("id", "=", ci.getId()));
						if (isExits == null) {
							db.saveBindingId(ci);
						}
					} catch (DbException e) {
						e.printStackTrace();
						return false;
					}	
				}
			}
		}else{
			// A body that parses to null makes the method return false with no rows read or saved.
			return false;
		}
		return true;
	}

}
