/*
 * City picker that prefers a city list passed in through the cinfos extra and queries the local
 * database by the province's code only when that extra is absent. It also carries an optional
 * ainfos area list forward to the area step untouched. The LEVEL extra decides what a tap does. At
 * level 2 the province and city are broadcast and the source-data province screen is closed; at
 * level 3 AreaWithSourceDataActivity opens with the province, the tapped city and ainfos. onCreate
 * lays out, wires views, loads rows, then registers with the base class through addActivity.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityWithSourceDataActivity extends BaseFragmentActivity {
    private LinearLayout titlebar_ll_left;
    private LinearLayout titlebar_ll_right;
    private ListView lv_list;
    private CityAdapter mAdapter;
    private List<CityInfo> mDatas;
    /**
     * Request code passed when the source-data area step is opened.
     */
    public static final int REQUEST_CODE = 64;
    public static final int RESULT_CODE = 128;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_province_city_area);
        findViewById();
        initView();
        addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        // Bounds must be set because setCompoundDrawables draws with them; without them the back
        // icon has zero size.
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
        // Taps are handled by the adapter's listener from initView, not here.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
    }

    @Override
    protected void initView() {
        final ProvinceInfo provinceInfo = (ProvinceInfo) getIntent()
                .getSerializableExtra("province");
        DbUtils db = DbUtils.create(this, Constant.dbName);
        // Defaults to 3 when absent; values other than 2 or 3 leave taps without effect.
        final int level = getIntent().getIntExtra("LEVEL", 3);
        // Unchecked cast; the elements are taken to be CityInfo and are shown as given, without
        // filtering by province.
        List<CityInfo> cinfos = (List<CityInfo>) getIntent()
                .getSerializableExtra("cinfos");
        // Declared final because the tap callback captures it and forwards it unchanged.
        final List<AreaInfo> ainfos = (List<AreaInfo>) getIntent()
                .getSerializableExtra("ainfos");
        mAdapter = new CityAdapter(getApplicationContext());
        mAdapter.setOnItemClickListener(new CityAdapter.OnItemClickListener() {

            @Override
            public void onItemClicked(View view, int position) {
                if (level == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("province", provinceInfo);
                    intent.putExtra("city", mDatas.get(position));
                    // Matches the action used by both area pickers, so the receiver sees the same
                    // intent with no area extra.
                    intent.setAction("cn.velritec.milk.action.broadcast");
                    sendBroadcast(intent);
                    finishActivity(ProvinceWithSourceDataActivity.class);
                    finishDelay(200);
                } else if (level == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("province", (ProvinceInfo) getIntent()
                            .getSerializableExtra("province"));
                    bundle.putSerializable("city", mDatas.get(position));
                    // The whole ainfos list is forwarded whichever city was tapped. A null is
                    // passed through as null, which makes the area step fall back to the database
                    // query.
                    bundle.putSerializable("ainfos", (Serializable) ainfos);
                    openActivityForResultDelay(AreaWithSourceDataActivity.class, 200, bundle, REQUEST_CODE);
                }
            }
        });
        mDatas = new ArrayList<CityInfo>();
        lv_list.setAdapter(mAdapter);
        try {
            // A non-null cinfos is copied into the fresh list even when empty, so only a missing
            // extra falls back to the query, and that path requires the province extra.
            if(null != cinfos) {
                mDatas.addAll(cinfos);
            }else {
                mDatas = db.findAll(Selector.from(CityInfo.class).where(
                        "cprivincecode", "=", provinceInfo.getPcode()));
            }
            mAdapter.refreshData(mDatas);
        } catch (DbException e) {
            // On DbException the list keeps whatever was copied and the adapter is not refreshed.
            e.printStackTrace();
        }
    }

}
