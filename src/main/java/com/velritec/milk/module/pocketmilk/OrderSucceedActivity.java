/*
 * Payment success screen that shows a result image and offers three exits. The back control and
 * the right title control just close the screen. The rect view opens the order detail screen for
 * the order id taken from the intent, then closes this one. The decoded background bitmap is held
 * in mBitmap and recycled in onDestroy.
 */
package com.velritec.milk.module.pocketmilk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.utils.BitmapDrawableResUtil;

public class OrderSucceedActivity extends BaseFragmentActivity {
	
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private Bitmap mBitmap;
	private ImageView iv_image;
	private Long orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_succeed);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		
		TextView tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
		tv_right.setText("完成");
		TextView tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
		tv_center.setText("支付成功");
		
		//返回
		Drawable backImage_Left = 
				OrderSucceedActivity.this.getResources().
				getDrawable(R.drawable.back);
		// setCompoundDrawables draws using the drawable's existing bounds, so the bounds are set
		// to its intrinsic size first.
		backImage_Left.setBounds(0, 0, backImage_Left.
				getIntrinsicWidth(), 
					backImage_Left.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).
								setCompoundDrawables
								(backImage_Left, null, null, null);
				
		
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderSucceedActivity.this.finish();
			}

		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderSucceedActivity.this.finish();
			}
		});
		//点此查看订单参数
		findViewById(R.id.rect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// orderid is a Long but the detail screen receives an int. The value passes
				// through its decimal string, so an id outside int range makes parseInt throw.
				// When the intent had no "orderid" extra, 0 is sent.
				bundle.putInt("orderid", Integer.parseInt((orderid+"")+""));
				// The launch gets 200 and the finish gets 300 as delay arguments, which keeps the
				// launch ahead of closing this screen.
				openActivityDelay(MilkOrderDetailActivity.class, 
						200, bundle);
				finishDelay(300);
			}
		});
	}

	@Override
	protected void initView() {
		mBitmap = BitmapDrawableResUtil.readBitmap
				(getApplicationContext(), R.drawable.pay_success_bg);
		iv_image.setImageBitmap(mBitmap);
		
		//订单号
		orderid = getIntent().getLongExtra("orderid", 0);
		LogUtils.e("orderid="+orderid);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips a bitmap that was never loaded or is already recycled; setting the field to null
		// then drops the reference.
		if(mBitmap != null && !mBitmap.isRecycled()){
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
