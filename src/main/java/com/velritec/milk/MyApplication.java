/*
 * Application object shared by the whole app. Plain fields hold the signed-in user, the home and
 * cart lists, the chosen delivery address and its index, the location result, the order note, the
 * order number and the coordinates, all read and written through getters and setters. Three
 * separate activity lists each have an add method and a finish-all method, so groups of screens
 * can be closed together; only actList is static, and it is the one isActivityExist searches.
 * onCreate stores the instance for getInstance, creates the app directories, starts ShareSDK and
 * configures the image loader.
 */
package com.velritec.milk;

import android.app.Activity;
import com.velritec.milk.base.MilkApplication;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.services.core.PoiItem;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.model.MainDataBean;
import com.velritec.milk.model.MyAddressListBean;
import com.velritec.milk.model.UserDataBean;
import com.velritec.milk.utils.Constant;
import com.velritec.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends MilkApplication {
	/**
	 * Static, so it is shared through the class; MainActivity adds itself here, and
	 * finishAllActivity closes the entries.
	 */
	public static List<Activity> actList = new ArrayList<Activity>();
	public LruMemoryCache mLruMemoryCache;// 图片缓存机制

	private UserDataBean mUserData;
	private List<MainDataBean> mainData;
	private List<CartListBean> mCartListBean;
	private int index = 0;// 选择地址标识符
	private MyAddressListBean mMyAddressListBean;// 收货地址
	private PoiItem mPoiTem;// 获取到的定位数据
	private String mNote = "";
	private String mOrderNo = "";
	private String mLat = "", mLng = "";
	/**
	 * Set only in onCreate, so getInstance returns null before the application has been created.
	 */
	public static MyApplication instance;

	public void setUserData(UserDataBean mUserData) {
		this.mUserData = mUserData;
	}

	public UserDataBean getUserData() {
		return this.mUserData;
	}

	public void setCartLis(List<CartListBean> list) {
		this.mCartListBean = list;
	}

	public List<CartListBean> getCartList() {
		return this.mCartListBean;
	}

	// 高德定位
	public PoiItem getPoiTem() {
		return mPoiTem;
	}

	public void setPoiTem(PoiItem mPoiTem) {
		this.mPoiTem = mPoiTem;
	}

	public MyAddressListBean getMyAddressListBean() {
		return mMyAddressListBean;
	}

	public void setMyAddressListBean(MyAddressListBean mMyAddressListBean) {
		this.mMyAddressListBean = mMyAddressListBean;
	}

	public int getAddressListIndex() {
		return index;
	}

	public void setAddressListIndex(int index) {
		this.index = index;
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String mNote) {
		this.mNote = mNote;
	}

	public String getOrderNo() {
		return mOrderNo;
	}

	public void setOrderNo(String mOrderNo) {
		this.mOrderNo = mOrderNo;
	}

	public String getLat() {
		return mLat;
	}

	public void setLat(String mLat) {
		this.mLat = mLat;
	}

	public String getLng() {
		return mLng;
	}

	public void setLng(String mLng) {
		this.mLng = mLng;
	}

	/**
	 * Filled by setAct and emptied by deleteAct; kept apart from actList and bindactivityList.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	// 保存activity
	public void setAct(Activity act) {
		activityList.add(act);
	}

	// 关闭所有activity
	public void deleteAct() {
		// Every activity is finished first and the list is cleared afterwards, so the loop itself
		// never removes entries while iterating.
		for (Activity activity : activityList) {
			activity.finish();
		}
		if (activityList.size() != 0) {
			activityList.clear();
		}
	}

	public boolean isActivityExist(String name) {
		boolean isExist = false;
		for (int i = 0; i < actList.size(); i++) {
			// Matches on getLocalClassName, which drops the application package prefix, so the
			// short name is expected here, not the full class name.
			if (actList.get(i).getLocalClassName().equals(name)) {
				isExist = true;
				return isExist;
			}
		}
		return isExist;
	}

	public void addActivity(Activity act) {
		actList.add(act);
	}

	// 关闭所有activity
	public void finishAllActivity() {
		for (Activity activity : actList) {
			activity.finish();
		}
		if (actList.size() != 0) {
			actList.clear();
		}
	}

	/**
	 * Third registry, filled by setBindAct and closed by deleteBindAct.
	 */
	private List<Activity> bindactivityList = new LinkedList<Activity>();

	// 保存activity
	public void setBindAct(Activity act) {
		bindactivityList.add(act);
	}

	// 关闭所有activity
	public void deleteBindAct() {
		for (Activity activity : bindactivityList) {
			activity.finish();
		}
		if (bindactivityList.size() != 0) {
			bindactivityList.clear();
		}
	}

	public static File getFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			// The two parts are joined with no separator, so filePath must end with one, e.g.
			// "/dir/" + "a.png"; null is returned if this fails.
			file = new File(filePath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}

	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// mkdir creates only the last directory level, so the parent must already exist;
				// any error is ignored.
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	// ————————————————————MyApplication类生命周期开始，存放一些应用全局变量————————————————————————//

	@SuppressWarnings("deprecation")
	// 存放一些应用全局变量
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance works for everything that follows.
		instance = this;
		FileUtils.makeDirs(Constant.SDCARD_ROOTPATH);
		FileUtils.makeDirs(Constant.CHACE);
		FileUtils.makeDirs(Constant.CACHES);
		ShareSDK.initSDK(getApplicationContext());
		
		// 图片内存缓存与磁盘缓存配置
		mLruMemoryCache = new LruMemoryCache(1024 * 1024);
		// Three loader threads run below normal priority. LIFO order loads the most recently
		// requested image first, in-memory images are decoded to at most 240 by 400, and one size
		// is kept per image. The second memoryCache call replaces the first, so mLruMemoryCache is
		// the cache in use.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions(240, 400)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCache(mLruMemoryCache)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(new UnlimitedDiscCache(new File(Constant.UIL)))
				.build();
		// Done here because ImageLoader must be initialised before any screen loads an image.
		ImageLoader.getInstance().init(config);
	}

	public List<MainDataBean> getMainData() {

		return this.mainData;
	}

	public void setMainData(List<MainDataBean> list) {
		this.mainData = list;
	}

}
