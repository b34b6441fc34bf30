/*
 * Area picker that prefers an area list handed in through the ainfos intent extra, and queries the
 * local database by the city's code only when that extra is absent. Rows are shown through
 * AreaAdapter. Tapping one broadcasts the province, city and chosen area and closes the
 * source-data city and province screens. onCreate must set the layout before findViewById, and
 * findViewById must run before initView, which uses lv_list.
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

public class AreaWithSourceDataActivity extends BaseFragmentActivity {
    private LinearLayout titlebar_ll_left;
    private LinearLayout titlebar_ll_right;
    private ListView lv_list;
    /**
     * Either a copy of the ainfos extra or the query result; the tap callback indexes it by
     * adapter position, so it must match what refreshData last received.
     */
    private List<AreaInfo> mDatas;
    private AreaAdapter mAdapter;
    public static final int REQUEST_CODE = 256;
    public static final int RESULT_CODE = 256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_province_city_area);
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
        // setCompoundDrawables relies on the drawable's bounds, so they are set to its intrinsic
        // size or the back icon would not show.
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
        // Taps come through the adapter's own listener set in initView, not through this one.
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
        // Unchecked cast of the serialized extra: its elements are taken to be AreaInfo, and the
        // list is shown as given, with no filtering by city.
        List<AreaInfo> ainfos = (List<AreaInfo>) getIntent().getSerializableExtra(
                "ainfos");
        mAdapter = new AreaAdapter(getApplicationContext());
        mAdapter.setOnItemClickListener(new AreaAdapter.OnItemClickListener() {

            @Override
            public void onItemClicked(View view, int position) {
                // Same action string and extras as the database-only area picker, so one receiver
                // handles both.
                Intent intent = new Intent("cn.velritec.milk.action.broadcast");
                intent.putExtra("province", provinceInfo);
                intent.putExtra("city", cityInfo);
                intent.putExtra("area", mDatas.get(position));
                sendBroadcast(intent);
                // Closes the source-data variants of the earlier steps rather than CityActivity
                // and ProvinceActivity, then finishes this screen after 200 ms.
                finishActivity(CityWithSourceDataActivity.class);
                finishActivity(ProvinceWithSourceDataActivity.class);
                finishDelay(200);
            }
        });
        mDatas = new ArrayList<AreaInfo>();
        lv_list.setAdapter(mAdapter);

        DbUtils db = DbUtils.create(this, Constant.dbName);
        try {
            // A non-null ainfos is copied into the fresh list, so an empty one shows no rows
            // instead of falling back to the database. Only a missing extra triggers the query,
            // and that path needs the city extra to be present.
            if(null != ainfos) {
                mDatas.addAll(ainfos);
            }else {
                mDatas = db.findAll(Selector.from(AreaInfo.class).where("acitycode", "=", cityInfo.getCcode()));
            }
            mAdapter.refreshData(mDatas);
        } catch (DbException e) {
            // On DbException the list stays empty and the adapter is not refreshed.
            e.printStackTrace();
        }
    }
}
