/*
 * Lists the areas of one city, read from the local database by the city's code, and broadcasts the
 * chosen province, city and area together when one is tapped. The province and city arrive as
 * serializable intent extras from the city step. onCreate sets the layout, findViewById wires the
 * title bar and list, and then initView loads the rows and installs the selection callback. That
 * callback reads the mDatas field at tap time, so it sees the query result rather than the initial
 * empty list.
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
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseFragmentActivity {
    private LinearLayout titlebar_ll_left;
    private LinearLayout titlebar_ll_right;
    private ListView lv_list;
    /**
     * Rows shown by the adapter; the tap callback indexes it by adapter position, so it must hold
     * the same list last passed to refreshData.
     */
    private List<AreaInfo> mDatas;
    private AreaAdapter mAdapter;
    public static final int REQUEST_CODE = 256;
    public static final int RESULT_CODE = 256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_province_city_area);
        // Must run before initView, which sets the adapter on the lv_list found here.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
        titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
        ((TextView) findViewById(R.id.titlebar_tv_left)).setText("选择地区");
        ((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
        ((TextView) findViewById(R.id.titlebar_tv_center)).setText("");
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; without this the back icon would have zero size.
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
        // Taps are reported through the adapter's listener installed in initView, not through this
        // one.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
    }

    @Override
    protected void initView() {
        final CityInfo cityInfo = (CityInfo) getIntent().getSerializableExtra(
                "city");
        final ProvinceInfo provinceInfo = (ProvinceInfo) getIntent()
                .getSerializableExtra("province");
        mAdapter = new AreaAdapter(getApplicationContext());
        mAdapter.setOnItemClickListener(new AreaAdapter.OnItemClickListener() {

            @Override
            public void onItemClicked(View view, int position) {
                // The receiver matches on this action string; the three extras together form the
                // complete choice.
                Intent intent = new Intent("cn.velritec.milk.action.broadcast");
                intent.putExtra("province", provinceInfo);
                intent.putExtra("city", cityInfo);
                intent.putExtra("area", mDatas.get(position));
                sendBroadcast(intent);
                // Hands the earlier picker screens' classes to the base class so the chain closes,
                // then this screen finishes after a 200 ms delay.
                finishActivity(CityActivity.class);
                finishActivity(ProvinceActivity.class);
                finishDelay(200);
            }
        });
        mDatas = new ArrayList<AreaInfo>();
        lv_list.setAdapter(mAdapter);

        DbUtils db = DbUtils.create(this, Constant.dbName);
        try {
            // The intent must carry a city extra, since its code is read with no null check. If
            // the query throws DbException, mDatas keeps the empty list and the adapter is never
            // refreshed.
            mDatas = db.findAll(Selector.from(AreaInfo.class).where("acitycode",  "=", cityInfo.getCcode()));
            mAdapter.refreshData(mDatas);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
