/*
 * Lists provinces from the local database, or only the provinces named by codes in the launching
 * intent. A row tap either reports the choice or opens the next selection screen. onCreate sets
 * the layout, findViewById wires the title bar and list, and initView reads the requested depth
 * and codes, builds the adapter's click handler and fills the rows. At province depth a broadcast
 * carries the province and the screen closes; at city and area depth CityActivity or AreaActivity
 * opens for a result. For four listed province names the city step is skipped by looking up their
 * first city in the database.
 */
package com.velritec.utils.choosecity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区一览
 * 
 */
public class ProvinceActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;

	private ListView lv_list;
	private ProvinceAdapter mAdapter;
	/**
	 * Provinces shown by mAdapter, in row order; the click handler indexes this list by the tapped
	 * position, so it must be the same list the adapter was last given.
	 */
	private List<ProvinceInfo> mDatas;

	/**
	 * Request code sent with each child screen opened from a row tap; onActivityResult here only
	 * logs and hands on to the superclass.
	 */
	public static final int REQUEST_CODE = 0x10;
	public static final int RESULT_CODE = 0x20;

	/**
	 * Intent and bundle key for the selection depth; the LEVEL values 1, 2 and 3 stand for
	 * province, city and area.
	 */
	public static final String LEVEL_STR = "LEVEL";
	public static final int LEVEL_PROVINCE = 0x1;
	public static final int LEVEL_CITY = 0x2;
	public static final int LEVEL_AREA = 0x3;

	/**
	 * Action of the broadcast that carries the final choice out of this screen: the province, and
	 * for some paths a city.
	 */
	public static final String BROADCAST = "cn.velritec.milk.action.broadcast";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before findViewById and initView, since both look up its views;
		// findViewById must also run before initView because initView uses lv_list.
		setContentView(R.layout.act_province_city_area);
		// 查找view
		findViewById();
		// 初始化view
		initView();
		// 将此Activity加入Activity栈
		addActivity(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("ProvinceActivity onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);

		((TextView) findViewById(R.id.titlebar_tv_left)).setText("选择地区");
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("");

		Drawable drawable = getResources().getDrawable(R.drawable.back);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(
				drawable, null, null, null);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		lv_list = (ListView) findViewById(R.id.lv_list);
		// Row taps reach the handler given to the adapter in initView, not this ListView listener.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
	}

	@Override
	protected void initView() {

		DbUtils db = DbUtils.create(this, Constant.dbName);

		// A missing extra gives LEVEL_AREA, the deepest flow; the value is final so the click
		// handler can read it.
		final int level = getIntent().getIntExtra(LEVEL_STR, LEVEL_AREA);// 默认都能打开第三级

		String pcode = getIntent().getStringExtra("pcode");
		List<String> pcodes = getIntent().getStringArrayListExtra("pcodes");
		List<String> ccodes = getIntent().getStringArrayListExtra("ccodes");
		List<String> acodes = getIntent().getStringArrayListExtra("acodes");

		mAdapter = new ProvinceAdapter(getApplicationContext());
		mAdapter.setOnItemClickListener(new ProvinceAdapter.OnItemClickListener() {

			@Override
			public void onItemClicked(View view, int position) {
				// mDatas is read at click time, so this sees whichever list initView assigned
				// last, including the one returned by findAll.
				if (level == LEVEL_PROVINCE) {
					Intent intent = new Intent();
					intent.putExtra("province", mDatas.get(position));
					intent.setAction(BROADCAST);
					sendBroadcast(intent);
					finishDelay(200);
				} else if (level == LEVEL_CITY) {
					// 直辖市无需再选城市，直接返回结果
					if (mDatas.get(position).getPname().contains("北京")
							|| mDatas.get(position).getPname().contains("天津")
							|| mDatas.get(position).getPname().contains("重庆")
							|| mDatas.get(position).getPname().contains("上海")) {
						// Example: at city depth, tapping a row whose name contains one of the
						// four listed names broadcasts the province plus the first CityInfo whose
						// cprivincecode equals its pcode, and CityActivity is never opened.
						Intent intent = new Intent();
						intent.putExtra("province", mDatas.get(position));
						CityInfo cinfo;
						try {
							cinfo = db.findFirst(Selector
									.from(CityInfo.class)
									.where("cprivincecode",
											"=",
											mDatas.get(position)
													.getPcode()));
							intent.putExtra("city", cinfo);
						} catch (DbException e) {
							e.printStackTrace();
						}

						intent.setAction(BROADCAST);
						sendBroadcast(intent);
						finishDelay(200);
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("province",
								mDatas.get(position));
						bundle.putInt(LEVEL_STR, LEVEL_CITY);// 城市页只选到城市一级
						openActivityForResultDelay(CityActivity.class, 200,
								bundle, REQUEST_CODE);
					}

				} else if (level == LEVEL_AREA) {
					// 需要判断是不是特殊的几个例如北京，在获取地区时，需要跳过，直接打开获取地区
					if (mDatas.get(position).getPname().contains("北京")
							|| mDatas.get(position).getPname().contains("天津")
							|| mDatas.get(position).getPname().contains("重庆")
							|| mDatas.get(position).getPname().contains("上海")) {
						// The city is found the same way as at city depth and sent with the
						// province to AreaActivity, so the city screen is skipped; a failed query
						// opens nothing.
						CityInfo cinfo;
						try {
							cinfo = db.findFirst(Selector
									.from(CityInfo.class)
									.where("cprivincecode",
											"=",
											mDatas.get(position)
													.getPcode()));
							Bundle bundle = new Bundle();
							bundle.putSerializable("province",
									mDatas.get(position));
							bundle.putSerializable("city", cinfo);
							openActivityForResultDelay(AreaActivity.class, 200,
									bundle, REQUEST_CODE);
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						// Other provinces go to CityActivity with only the province in the bundle
						// and no LEVEL key.
						Bundle bundle = new Bundle();
						bundle.putSerializable("province",
								mDatas.get(position));
						openActivityForResultDelay(CityActivity.class, 200,
								bundle, REQUEST_CODE);
					}
				}
			}
		});

		// 添加数据且显示
		mDatas = new ArrayList<ProvinceInfo>();
		lv_list.setAdapter(mAdapter);
		try {
			// Sources are tried in order: a single pcode gives one lookup, else each code in
			// pcodes is looked up in list order, else every stored province is loaded.
			if (pcode != null) {
				ProvinceInfo pinfo = db.findFirst(Selector
						.from(ProvinceInfo.class).where("pcode", "=", pcode));
				mDatas.add(pinfo);
			} else if (pcodes != null) {
				for (String pcode_ : pcodes) {
					ProvinceInfo pinfo = db.findFirst(Selector
							.from(ProvinceInfo.class).where("pcode", "=",
									pcode_));
					mDatas.add(pinfo);
				}
			} else {
				// Replaces the empty list with the query result; both refreshData and the click
				// handler then use this new list.
				mDatas = db.findAll(ProvinceInfo.class);
			}
			// Reached only if every query succeeded; a DbException skips this refresh.
			mAdapter.refreshData(mDatas);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
