/*
 * Sets up process-wide state at app start. onCreate records the instance for getInstance, then
 * creates the storage directories from Constant, installs the crash handler and configures the
 * image loader, in that order. It also keeps the logged-in user, a login mode and a per-key map of
 * push message counts. getInstance returns null until onCreate has run.
 */
package com.velritec.milk.base;

import android.annotation.SuppressLint;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.velritec.milk.module.login.UserInfo;
import com.velritec.utils.FileUtils;
import com.velritec.utils.crashhander.CrashHandler;
import com.velritec.utils.crashhander.Email;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * app全局配置
 */
@SuppressLint("SdCardPath") public class MilkApplication extends Application {

	public static final String seed = "YOUR_SEED";
	private UserInfo userInfo;
	static MilkApplication instance;
	Map<String, Integer> jpushMessage;
	public static MilkApplication getInstance() {

		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		init();
	}

	private void init() {
		// The map is created here, so the count methods below throw if called before onCreate;
		// HashMap is not synchronized, so concurrent callers need outside locking.
		jpushMessage=new HashMap<>();
		/**
		 * 初始化路径
		 */
		FileUtils.makeDirs(Constant.SDCARD_ROOTPATH);
		FileUtils.makeDirs(Constant.IM);
		FileUtils.makeDirs(Constant.CHACE);
		// Created before configUIL runs, so the disk cache folder exists when the cache is built.
		FileUtils.makeDirs(Constant.UIL);
		FileUtils.makeDirs(Constant.AUDIO);
		FileUtils.makeDirs(Constant.DOWNLOAD);
		FileUtils.makeDirs(Constant.APKS);
		FileUtils.makeDirs(Constant.IMAGE);
		FileUtils.makeDirs(Constant.DOWNLOAD_IMAGE);
		
		this.initCrashHandler();
		/**
		 * 初始化imgloader
		 */
		this.configUIL();

	}

	private void initCrashHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		Email mail = Email.create("smtp.163.com", "crash-reports@mail.example", "feedback-sender@mail.example", "YOUR_MAIL_PASSWORD");
		crashHandler.setEmail(mail);
		crashHandler.init(getApplicationContext());
	}

	private void configUIL() {
		
		// Memory cache is 1048576 bytes (1 MiB), disk size 50 * 1024 * 1024 = 52428800 bytes;
		// downloads time out after 5000 ms connecting and 30000 ms reading; queued tasks run
		// newest first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		        .threadPoolSize(3)
		        .threadPriority(3)
		        .denyCacheImageMultipleSizesInMemory()
		        .memoryCache(new LruMemoryCache(1048576))
		        .memoryCacheSize(1048576)
		        .diskCacheSize(50 * 1024 * 1024)
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .diskCacheFileCount(100)
		        .diskCache(new UnlimitedDiscCache(new File(Constant.UIL)))
		        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		        .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
		        .build();
		
		ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public int getMessageCount(String key){
		// A key never set yields 0 instead of failing on a null unboxing.
		return jpushMessage.get(key)==null?0:jpushMessage.get(key);
	}

	public void setMessageCount(String key,int count){
		jpushMessage.put(key,count);
	}

	/**
	 * Sums all stored counts, for example 2 and 3 give 5; with no keys it returns 0.
	 */
	public int getTotalMessageCount(){
		int totalcount = 0;
		for (String key: jpushMessage.keySet()) {
			System.out.println("key= "+ key + " and value= " + String.valueOf(jpushMessage.get(key)));
			totalcount+=jpushMessage.get(key);
		}
		return totalcount;
	}

	public void emptyMessage(){
		for (String key: jpushMessage.keySet()) {
			System.out.println("key= "+ key + " and value= " + String.valueOf(jpushMessage.get(key)));
			// Replacing an existing key's value is not a structural change, so this put inside the
			// keySet loop raises no ConcurrentModificationException; keys stay, each with count 0.
			jpushMessage.put(key,0);
		}
	}

	int loginModel;

	public int getLoginModel() {
		return loginModel;
	}

	public void setLoginModel(int loginModel) {
		this.loginModel = loginModel;
	}
}
