/*
 * Builds the health community screen: a title bar whose right item opens NewCommentActivity, plus
 * five round image buttons that each open ProductFragmentActivity for one category. onCreateView
 * inflates mRootView, then findViewById wires the views, opens the database and loads the five
 * button bitmaps, and initView may lay a guide image over the content. Each button click looks up
 * a ChildInfo row by category name, packs its pid, id and name into a Bundle as strings, and falls
 * back to fixed values when no row matches. The button bitmaps are kept in fields so that
 * onDestroy can recycle them.
 */
package com.velritec.milk.module.healthcommunity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.Constant;
import com.velritec.milk.module.healthcommunity.newpublish.NewCommentActivity;
import com.velritec.milk.module.splash.ChildInfo;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.guide.GuideUtil;
import com.velritec.view.CircleImageView;

public class HealthCommunityFragment extends BaseFragment {

	/**
	 * Root of the inflated layout, set in onCreateView before findViewById runs; every view lookup
	 * in this class reads from it, so it is null before then.
	 */
	public View mRootView;
	private Context mContext;
	// 标题
	private LinearLayout titlebar_ll_left,titlebar_ll_right;
	
	/**
	 * Used only to post the delayed tasks that make a button clickable again after a tap.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Opened in findViewById and then queried by all five button click handlers.
	 */
	private DbUtils dbUtils;
	/**
	 * Result of the latest category lookup; every button click overwrites it, so it only reflects
	 * the last click.
	 */
	private ChildInfo typeInfo;
	
	private static String TAG = HealthCommunityFragment.class.getName();
	
	 private CircleImageView healthcommunity_button1,healthcommunity_button2,healthcommunity_button3,healthcommunity_button4,healthcommunity_button5;
	 
	 /**
	  * Decoded in findViewById and shown by the five buttons; held here so onDestroy can release
	  * them.
	  */
	 private Bitmap bitmap1,bitmap2, bitmap3,bitmap4, bitmap5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// With a null parent, the layout's root LayoutParams are not built from container; the
		// view is returned and added by the fragment framework.
		mRootView = inflater.inflate(R.layout.fragment_healthcommunity, null);
		// findViewById must run first because it sets mContext and every view field that the
		// listeners read.
		findViewById();
		initView();
		setListener();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// refreshData has an empty body, so resuming triggers no reload.
		refreshData();
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The null and isRecycled checks make each block do nothing when a bitmap was never loaded
		// or was already recycled; nulling the field drops the reference afterwards.
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			bitmap1.recycle();
			bitmap1 = null;
		}
		if (bitmap2 != null && !bitmap2.isRecycled()) {
			bitmap2.recycle();
			bitmap2 = null;
		} 
		if (bitmap3 != null && !bitmap3.isRecycled()) {
			bitmap3.recycle();
			bitmap3 = null;
		}
		if (bitmap4 != null && !bitmap4.isRecycled()) {
			bitmap4.recycle();
			bitmap4 = null;
		}
		if (bitmap5 != null && !bitmap5.isRecycled()) {
			bitmap5.recycle();
			bitmap5 = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void refreshData() {
	}

	private void setListener() {
		
		
	}

	@Override
	protected void findViewById() {
		mContext = getActivity();

		titlebar_ll_left = (LinearLayout) mRootView
				.findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) mRootView
				.findViewById(R.id.titlebar_ll_right);
		// left
		Drawable leftdDrawable = getResources().getDrawable(
				R.drawable.title_bar_left_nor);
		// setCompoundDrawables draws using the drawable's current bounds, and a freshly loaded
		// drawable has empty bounds, so the icon would not appear without this call.
		leftdDrawable.setBounds(0, 0, leftdDrawable.getIntrinsicWidth(),
				leftdDrawable.getIntrinsicHeight());
		((TextView) mRootView.findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(leftdDrawable, null, null, null);
		
		// right
		Drawable rightdDrawable = getResources().getDrawable(
				R.drawable.icon_btn_release);
		rightdDrawable.setBounds(0, 0, rightdDrawable.getIntrinsicWidth(),
				rightdDrawable.getIntrinsicHeight());
		((TextView) mRootView.findViewById(R.id.titlebar_tv_right))
				.setCompoundDrawables(null, null, rightdDrawable, null);

		((TextView) mRootView.findViewById(R.id.titlebar_tv_center))
				.setText("健康社区");

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dragLayout.open();
			}
		});
		//发表
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				openActivity(NewCommentActivity.class);
				
			}
		});
		
		//实例化数据库
		dbUtils = DbUtils.create(getActivity().getApplicationContext(), Constant.dbName);
		
		healthcommunity_button1=(CircleImageView) mRootView.findViewById(R.id.btn_button1);
		healthcommunity_button2=(CircleImageView) mRootView.findViewById(R.id.btn_button2);
		healthcommunity_button3=(CircleImageView) mRootView.findViewById(R.id.btn_button3);
		healthcommunity_button4=(CircleImageView) mRootView.findViewById(R.id.btn_button4);
		healthcommunity_button5=(CircleImageView) mRootView.findViewById(R.id.btn_button5);
			
		// Each button's bitmap is stored in its field before it is shown, which lets onDestroy
		// recycle exactly the bitmaps the buttons display.
		bitmap1 = BitmapDrawableResUtil.readBitmap(getActivity(), R.drawable.healthcommunity_button1);
		bitmap2 = BitmapDrawableResUtil.readBitmap(getActivity(), R.drawable.healthcommunity_button2);
		bitmap3 = BitmapDrawableResUtil.readBitmap(getActivity(), R.drawable.healthcommunity_button3);
		bitmap4 = BitmapDrawableResUtil.readBitmap(getActivity(), R.drawable.healthcommunity_button4);
		bitmap5 = BitmapDrawableResUtil.readBitmap(getActivity(), R.drawable.healthcommunity_button5);
			
		healthcommunity_button1.setImageBitmap(bitmap1);
		healthcommunity_button2.setImageBitmap(bitmap2);
		healthcommunity_button3.setImageBitmap(bitmap3);
		healthcommunity_button4.setImageBitmap(bitmap4);
		healthcommunity_button5.setImageBitmap(bitmap5);
		
			// Every button handler follows the same steps: disable the button, look up its
			// category, open ProductFragmentActivity through openActivityDelay with 200, then make
			// the button clickable again 300 ms later. Example: a tap at 0 ms disables the button,
			// so further taps are ignored until the task runs at 300 ms.
			healthcommunity_button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					healthcommunity_button1.setClickable(false);
					
					Bundle bundle=new Bundle();
					
					try {
						// findFirst returns the first row whose name equals the category string,
						// or null when there is none, which selects the fallback branch.
						typeInfo = dbUtils.findFirst(Selector.from(ChildInfo.class).where("name", "=", "育儿"));
						if (typeInfo != null) {
							// pid and id are turned into strings by appending "", so the receiver
							// reads all three extras as strings.
							bundle.putString("pid", typeInfo.getPid()+"");
							bundle.putString("id", typeInfo.getId()+"");
							bundle.putString("name", typeInfo.getName());
							
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}else
						{
							// Fallback used when no stored row matches; pid is "1" in all five
							// handlers, while id is 2, 3, 5, 4 and 6 for buttons 1 to 5.
							bundle.putString("pid", "1");
							bundle.putString("id", "2");
							bundle.putString("name", "育儿");
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}
					} catch (DbException e) {
						// When the lookup throws, the stack trace is printed and no activity
						// opens, but the re-enable task below is still posted because it sits
						// after the try block.
						e.printStackTrace();
					}
					
			    	// Posted on every click whatever the lookup outcome, so the button never stays
			    	// disabled.
			    	mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							healthcommunity_button1.setClickable(true);
						}
					}, 300);
				}
			});
			
			// Same steps as the first button, with fallback id 3.
			healthcommunity_button2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					healthcommunity_button2.setClickable(false);
					
					Bundle bundle=new Bundle();
					
					try {
						typeInfo = dbUtils.findFirst(Selector.from(ChildInfo.class).where("name", "=", "时尚"));
						if (typeInfo != null) {
							bundle.putString("pid", typeInfo.getPid()+"");
							bundle.putString("id", typeInfo.getId()+"");
							bundle.putString("name", typeInfo.getName());
							
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}else
						{
							bundle.putString("pid", "1");
							bundle.putString("id", "3");
							bundle.putString("name", "时尚");
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					
			    	mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							healthcommunity_button2.setClickable(true);
						}
					}, 300);
				
				}
				
			});
			
			// Same steps as the first button; its fallback id is 5, not 4.
			healthcommunity_button3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					healthcommunity_button3.setClickable(false);
					
					Bundle bundle=new Bundle();
					
					try {
						typeInfo = dbUtils.findFirst(Selector.from(ChildInfo.class).where("name", "=", "健康"));
						if (typeInfo != null) {
							bundle.putString("pid", typeInfo.getPid()+"");
							bundle.putString("id", typeInfo.getId()+"");
							bundle.putString("name", typeInfo.getName());
							
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}else
						{
							bundle.putString("pid", "1");
							bundle.putString("id", "5");
							bundle.putString("name", "健康");
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					
			    	mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							healthcommunity_button3.setClickable(true);
						}
					}, 300);
				
				}
				
			});
			
			// Same steps as the first button; its fallback id is 4.
			healthcommunity_button4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					healthcommunity_button4.setClickable(false);
					
					Bundle bundle=new Bundle();
					
					try {
						typeInfo = dbUtils.findFirst(Selector.from(ChildInfo.class).where("name", "=", "爱宠"));
						if (typeInfo != null) {
							bundle.putString("pid", typeInfo.getPid()+"");
							bundle.putString("id", typeInfo.getId()+"");
							bundle.putString("name", typeInfo.getName());
							
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}else
						{
							bundle.putString("pid", "1");
							bundle.putString("id", "4");
							bundle.putString("name", "爱宠");
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					
			    	mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							healthcommunity_button4.setClickable(true);
						}
					}, 300);
				
				}
				
			});
			
			// Same steps as the first button, with fallback id 6.
			healthcommunity_button5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					healthcommunity_button5.setClickable(false);
					
					Bundle bundle=new Bundle();
					
					try {
						typeInfo = dbUtils.findFirst(Selector.from(ChildInfo.class).where("name", "=", "情感"));
						if (typeInfo != null) {
							bundle.putString("pid", typeInfo.getPid()+"");
							bundle.putString("id", typeInfo.getId()+"");
							bundle.putString("name", typeInfo.getName());
							
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}else
						{
							bundle.putString("pid", "1");
							bundle.putString("id", "6");
							bundle.putString("name", "情感");
							openActivityDelay(ProductFragmentActivity.class,200, bundle);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					
			    	mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							healthcommunity_button5.setClickable(true);
						}
					}, 300);
				}
			});
	}

	@Override
	protected void initView() {
		//show guide view
				if (GuideUtil.showGuide(getActivity().getApplicationContext(),
						"showHealthyGuide")) {
					
					// The guide is shown only when GuideUtil.showGuide returns true, the view
					// R.id.my_content_view exists in the window's decor view, and that view's
					// parent is a FrameLayout; otherwise this method does nothing.
					final View guideView = getActivity().getWindow().getDecorView()
							.findViewById(R.id.my_content_view);
					if (guideView != null) {
						ViewParent parent = guideView.getParent();
						if (parent instanceof FrameLayout) {
							final FrameLayout frameLayout = (FrameLayout) parent;
							final ImageView guideImage = new ImageView(getActivity());
							// FILL_PARENT in both directions plus FIT_XY stretches the guide image
							// across the whole FrameLayout.
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
							guideImage.setLayoutParams(lp);
							guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
							final Bitmap bm = BitmapDrawableResUtil.readBitmap(getActivity(), R.drawable.guide_healthy);
							guideImage.setImageBitmap(bm);
							guideImage.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									// The guide bitmap is local and captured here, so this tap
									// handler is the only place that recycles it, just before the
									// overlay is removed.
									if (bm != null) {
										if (!bm.isRecycled()) {
											bm.recycle();
										}
									}
									
									frameLayout.removeView(guideImage);
									
								}
							});
							
							// Added after the existing children, so the guide is drawn above them
							// until it is tapped.
							frameLayout.addView(guideImage);
						}

					}

				}
	}
}
