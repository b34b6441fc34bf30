/*
 * Shows the details of one account record passed in the launching intent under "BudgetDetail".
 * onCreate binds the views, then initView builds the image options, reads the record, decodes the
 * two bundled channel icons and calls updata, which fills every view. updata picks the name, type
 * label, icon and phone visibility from the record's type code, and the end-time text from its
 * status. The balance comes from the application's global user info rather than from the record.
 */
package com.velritec.milk.module.personcenter.paycenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.LruHelper;
import com.velritec.view.CircleImageView;

/**
 * 明细详情
 */
public class BudgetDetailActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private CircleImageView iv_icon;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_money;
	private TextView tv_type;
	private TextView tv_time;
	private TextView tv_endtime;
	private TextView tv_balance;

	/**
	 * Only used for type 1 records, whose picture is loaded from a URL.
	 */
	private DisplayImageOptions options;

	/**
	 * Set once in initView from the intent extra; updata dereferences it without a check, so the
	 * launcher must always supply a BudgetContentInfo.
	 */
	private BudgetContentInfo mData ;
    /**
     * Both icon bitmaps are decoded in initView before updata runs, so types 2 to 5 can set them
     * straight away.
     */
    Bitmap icon_zhifubao ;
    Bitmap icon_yilian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order matters: the layout must exist before findViewById, and initView ends in
		// updata, which writes to the views bound there.
		setContentView(R.layout.act_budget_detaill);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {

		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("明细详情");
		// This screen has no right-hand title action, so that area is hidden and its text is
		// blanked.
		titlebar_ll_right.setVisibility(View.GONE);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BudgetDetailActivity.this.finish();
			}
		});

		iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);

		tv_balance = (TextView) findViewById(R.id.tv_balance);

	}

	@Override
	protected void initView() {
		// Images are cached on disk but not in the loader's memory cache. An empty or failed URI
		// shows a fallback drawable. Bitmaps are decoded as RGB_565 and faded in over 200.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.currentaffair_newsimage)
				.showImageOnFail(R.drawable.currentaffair_newsimage)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200, true, false, false))
				.build();
		mData = (BudgetContentInfo) getIntent().getSerializableExtra(
				"BudgetDetail");
		
		icon_zhifubao = BitmapDrawableResUtil.readBitmap(getApplicationContext(), R.drawable.icon_alipay);
	    icon_yilian = BitmapDrawableResUtil.readBitmap(getApplicationContext(), R.drawable.icon_unionpay);
		// Must come last, after the record and both icons are ready.
		updata();
	}

	/**
	 * Type 1 shows the user's name, phone and remote picture. Types 2 and 5 use icon_yilian, and
	 * types 3 and 4 use icon_zhifubao. Types 2 and 3 share one label and types 4 and 5 share
	 * another. Any other type leaves the name, type and icon as laid out, while time, end time,
	 * money and balance are always written.
	 */
	private void updata() {

		if (mData.getType() == 1) {
			tv_phone.setText("电话：" + mData.getUserPhone());

			NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
			// The span is attached only when the TextView holds its text as a Spannable. Otherwise
			// the phone text keeps its default style. When attached, it covers the whole string,
			// including the prefix.
			if (tv_phone.getText() instanceof Spannable) {
				Spannable s = (Spannable) tv_phone.getText();
				s.setSpan(mNoUnderlineSpan, 0, s.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			tv_name.setText(mData.getUserName());
			tv_type.setText("订奶");
			
			// Because the options keep images out of the loader's memory cache, the finished
			// bitmap is stored in LruHelper under its URI instead. The other callbacks do nothing.
			ImageLoader.getInstance().displayImage(mData.getPicture(),
					iv_icon, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});

		} else if (mData.getType() == 2) {

			// Channel records have no phone number, so the field is hidden rather than left blank.
			tv_phone.setVisibility(View.GONE);
			tv_name.setText("银联");
			tv_type.setText("充值");
		    iv_icon.setImageBitmap(icon_yilian);
		
		
		} else if (mData.getType() == 3) {

			tv_phone.setVisibility(View.GONE);
			tv_name.setText("支付宝");
			tv_type.setText("充值");
		    iv_icon.setImageBitmap(icon_zhifubao);
		
		
		
		} else if (mData.getType() == 4) {

			tv_phone.setVisibility(View.GONE);
			tv_name.setText("支付宝");
			tv_type.setText("支付");
			iv_icon.setImageBitmap(icon_zhifubao);
		} else if (mData.getType() == 5) {

			tv_phone.setVisibility(View.GONE);
			tv_name.setText("银联");
			tv_type.setText("支付");
			iv_icon.setImageBitmap(icon_yilian);
		}

		tv_time.setText(mData.getCrtime2());

		// 0：正在处理 1 ：成功 2 ：失败
		if (mData.getStatus() == 0) {
			tv_endtime.setText("正在处理中...");
		} else if (mData.getStatus() == 1) {
			tv_endtime.setText(mData.getEndtime());
		} else if (mData.getStatus() == 2) {
			tv_endtime.setText("交易失败");
		}

		tv_money.setText(mData.getMoney());
		// This is the user's current balance from the global user info, not the balance at the
		// time of this record.
		tv_balance.setText("￥" + MilkApplication.getInstance().getUserInfo().getBalance());
	}

	/**
	 * The class is an inner, non-static class because it reads the activity's resources. It keeps
	 * the underline span type but draws in gray_font without an underline.
	 */
	class NoUnderlineSpan extends UnderlineSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.gray_font));
			ds.setUnderlineText(false);
		}
	}

}
