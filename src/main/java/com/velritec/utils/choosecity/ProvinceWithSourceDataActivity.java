/*
 * Shows a province list taken from serialized lists in the launching intent, or from the database
 * when none is passed. A row tap reports the choice or opens the next selection screen with slices
 * of the passed city and area lists. onCreate sets the layout, findViewById wires the title bar
 * and list, and initView reads the depth extra and the three lists, builds the adapter's click
 * handler and fills the rows. At province depth, and at city depth for four listed names, a
 * broadcast carries the province and the screen closes. Other taps open
 * CityWithSourceDataActivity, or AreaWithSourceDataActivity for the listed names at area depth
 * after a database lookup of their first city.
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
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区一览（使用传入的数据）
 * 
 */
public class ProvinceWithSourceDataActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;

	private ListView lv_list;
	private ProvinceAdapter mAdapter;
	/**
	 * Provinces shown by mAdapter, in row order; the click handler indexes this list by the tapped
	 * position, so it must match what the adapter was last given.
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
	 * Action of the broadcast that carries the chosen province out of this screen.
	 */
	public static final String BROADCAST = "cn.velritec.milk.action.broadcast";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before findViewById and initView look up its views, and
		// findViewById must run first because initView uses lv_list.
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

		// pinfos所有省份，cinfos所有城市，ainfos所有地区
		final List<ProvinceInfo> pinfos = (List<ProvinceInfo>) getIntent()
				.getSerializableExtra("pinfos");
		final List<CityInfo> cinfos = (List<CityInfo>) getIntent()
				.getSerializableExtra("cinfos");
		final List<AreaInfo> ainfos = (List<AreaInfo>) getIntent()
				.getSerializableExtra("ainfos");

		mAdapter = new ProvinceAdapter(getApplicationContext());
		mAdapter.setOnItemClickListener(new ProvinceAdapter.OnItemClickListener() {

			@Override
			public void onItemClicked(View view, int position) {
				// mDatas is read at click time, so this sees whichever list initView assigned
				// last.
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
						// For the four listed names at city depth, only the province is broadcast
						// and no city is looked up.
						Intent intent = new Intent();
						intent.putExtra("province", mDatas.get(position));

						intent.setAction(BROADCAST);
						sendBroadcast(intent);
						finishDelay(200);
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("province",
								mDatas.get(position));
						bundle.putInt(LEVEL_STR, LEVEL_CITY);// 城市页只选到城市一级
						// On this path the bundle holds only the province and LEVEL_CITY.
						openActivityForResultDelay(
								CityWithSourceDataActivity.class, 200, bundle,
								REQUEST_CODE);
					}

				} else if (level == LEVEL_AREA) {
					// 需要判断是不是特殊的几个例如北京，在获取地区时，需要跳过，直接打开获取地区
					if (mDatas.get(position).getPname().contains("北京")
							|| mDatas.get(position).getPname().contains("天津")
							|| mDatas.get(position).getPname().contains("重庆")
							|| mDatas.get(position).getPname().contains("上海")) {
						CityInfo cinfo;
						try {
							// The city still comes from the database, as the first CityInfo whose
							// cprivincecode equals this province's pcode, even though the other
							// lists came from the intent.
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

							// Keeps the passed areas whose acitycode equals that city's ccode; for
							// example, ainfos with acitycode C1, C2, C1 and a ccode of C1 gives
							// two entries, in their original order.
							List<AreaInfo> acodes_ = new ArrayList<AreaInfo>();
							for (AreaInfo a : ainfos) {
								if (cinfo.getCcode().equals(a.getAcitycode())) {
									acodes_.add(a);
								}
							}
							// ArrayList is Serializable, so the cast only satisfies
							// putSerializable's parameter type.
							bundle.putSerializable("ainfos",
									(Serializable) acodes_);

							openActivityForResultDelay(AreaWithSourceDataActivity.class, 200,
									bundle, REQUEST_CODE);
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("province",
								mDatas.get(position));

						// Filters cinfos to this province: with pcode P1 and cities whose
						// cprivincecode is P1, P2, P1, citys holds the two P1 cities in their
						// original order.
						List<CityInfo> citys = new ArrayList<CityInfo>();
						for (CityInfo c : cinfos) {
							if (c.getCprivincecode().equals(
									mDatas.get(position).getPcode())) {
								citys.add(c);
							}
						}
						bundle.putSerializable("cinfos", (Serializable) citys);
						// The area list is passed unfiltered, since no city has been chosen yet.
						bundle.putSerializable("ainfos", (Serializable) ainfos);

						openActivityForResultDelay(
								CityWithSourceDataActivity.class, 200, bundle,
								REQUEST_CODE);
					}
				}
			}
		});

		// 添加数据且显示
		mDatas = new ArrayList<ProvinceInfo>();
		lv_list.setAdapter(mAdapter);
		try {
			// Passed provinces are copied into the new list in their given order; only when none
			// were passed does the database supply them all.
			if (pinfos != null) {
				mDatas.addAll(pinfos);
			} else {
				// Replaces the empty list with the query result; both refreshData and the click
				// handler then use this new list.
				mDatas = db.findAll(ProvinceInfo.class);
			}
			// Reached only if no DbException was thrown; otherwise the refresh is skipped.
			mAdapter.refreshData(mDatas);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
