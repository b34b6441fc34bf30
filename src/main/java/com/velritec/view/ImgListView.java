/*
 * ListView whose header image stretches while the user drags down and springs back on release. A
 * bitmap, decoded from the styleable resource or set later, is scaled to screen width by
 * initHeadImageView, which records the base size and default matrix. onTouchEvent reads the down
 * point, enlarges the layout size and matrix by half the drag on move, and on release posts
 * BACK_SCALE so the handler shrinks the image every 20 ms. initHeadImageView needs a bitmap first,
 * and setImageId/setImageBitmap reuse the ImageView it stored.
 */
package com.velritec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velritec.milk.R;

import java.lang.ref.WeakReference;

public class ImgListView extends ListView {

	private int displayWidth;
	private Bitmap bmp;
	private View headerView;
	private ImageView imageView;
	private float imgHeight;
	private float imgWidth;
	private int mImageId;
	private boolean isHaveHead = false;
	/**
	 * Last accepted downward drag in pixels; spring-back starts from it.
	 */
	private float scaleY = 0; // 移动的距离；
	/**
	 * True while spring-back runs; touches then go straight to ListView without starting a drag.
	 */
	private boolean isBacking = false;
	private Matrix matrix = new Matrix();
	private Matrix currentMatrix = new Matrix();
	private Matrix defaultMatrix = new Matrix();
	private final int MODE_DRAG = 1; // 移动
	private int mode = 0; // 1 移动

	private AttributeSet attrs;

	WeakReference<Context> wr;
	private Context mContext;

	private PointF startPoint = new PointF(); // 拖动的起始点
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK_SCALE: // 缩放

				// 每次把拉伸距离减半，逐步回弹到原始大小
				float scale = (scaleY / 2 + imgHeight) / imgHeight;

				// Each step scales by half the remaining stretch; e.g. imgHeight 400 and scaleY
				// 200 give (100+400)/400 = 1.25, then scaleY becomes 99, 48.5, 23.25 and so on.
				if (scaleY > 0) {
					isBacking = true;
					matrix.set(currentMatrix);
					RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
							(int) (imgWidth * scale),
							(int) (imgHeight * scale));
					imageView.setLayoutParams(relativeLayout);
					matrix.postScale(scale, scale, imgWidth / 2, 0);
					imageView.setImageMatrix(matrix);
					// Subtracting 1 makes scaleY reach zero or below after a few halvings instead
					// of only approaching it.
					scaleY = scaleY / 2 - 1;

					mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
				} else {
					// Snaps back to the exact base size and default matrix so no rounding is left
					// over.
					scaleY = 0;
					RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
							(int) imgWidth, (int) imgHeight);
					imageView.setLayoutParams(relativeLayout);
					matrix.set(defaultMatrix);
					imageView.setImageMatrix(matrix);
					isBacking = false;
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public ImgListView(Context context) {
		super(context);
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		initView();
	}

	public ImgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		this.attrs = attrs;
		initView();
	}

	public ImgListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		this.attrs = attrs;
		initView();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void addHeaderView(View v) {
		super.addHeaderView(v);
	}

	private static final int BACK_SCALE = 0;

	/**
	 * Decodes the raw resource as RGB_565, two bytes per pixel, then rebuilds the header with the
	 * stored ImageView.
	 */
	public void setImageId(int id) {

		this.mImageId = id;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		option.inPurgeable = true;
		option.inInputShareable = true;
		bmp = BitmapFactory.decodeStream(getResources().openRawResource(
				this.mImageId), null, option);
		if (isHaveHead) {
			removeHeaderView(headerView);
		}
		initHeadImageView(imageView);
	}

	public void setImageBitmap(Bitmap bit) {
		this.bmp = bit;
		if (isHaveHead) {
			removeHeaderView(headerView);
		}
		initHeadImageView(imageView);
	}

	/**
	 * The styleable's first attribute gives the resource id; with no attribute the id stays 0 and
	 * nothing is decoded.
	 */
	private void initView() {

		DisplayMetrics dis = new DisplayMetrics();
		WindowManager mWm = (WindowManager) this.mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dis);
		this.displayWidth = dis.widthPixels;

		TypedArray typedArray = this.mContext.obtainStyledAttributes(attrs,
				R.styleable.ImgListView);
		mImageId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		if (bmp == null && mImageId != 0) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable = true;
			option.inInputShareable = true;
			bmp = BitmapFactory.decodeStream(getResources().openRawResource(
					mImageId), null, option);
		}
	}

	public void initHead(View headerView) {
	}

	/**
	 * Scale is screen width over bitmap width; e.g. 1080 px and a 540x300 bitmap give 2.0, so
	 * 1080x600. The parent must be a RelativeLayout, and the matrix only shows with ImageView's
	 * MATRIX scale type.
	 */
	public void initHeadImageView(ImageView headerViewImage) {

		this.imageView = headerViewImage;

		float mScale = (float) displayWidth / bmp.getWidth();
		// 设置图片属性
		matrix.setScale(mScale, mScale, 0, 0);
		imageView.setImageMatrix(matrix);
		defaultMatrix.set(matrix);
		// 计算图片高度
		imgHeight = bmp.getHeight() * mScale;
		imgWidth = bmp.getWidth() * mScale;

		RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
				(int) imgWidth, (int) imgHeight);
		imageView.setLayoutParams(relativeLayout);
		isHaveHead = true;
	}

	private void initHead() {

		float mScale = (float) displayWidth / bmp.getWidth();
		// 设置图片属性
		matrix.postScale(mScale, mScale, 0, 0);
		imageView.setImageMatrix(matrix);
		defaultMatrix.set(matrix);
		// 计算图片高度
		imgHeight = bmp.getHeight() * mScale;
		imgWidth = bmp.getWidth() * mScale;

		RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
				(int) imgWidth, (int) imgHeight);
		imageView.setLayoutParams(relativeLayout);
		this.addHeaderView(headerView);
		isHaveHead = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 有headerview时才能作用
		if (!isHaveHead) {
			return super.onTouchEvent(event);
		} else {
			// Masking strips the pointer index so multi-touch actions match these cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			// 当有一个手指按下时
			case MotionEvent.ACTION_DOWN:
				if (isBacking) {
					return super.onTouchEvent(event);
				}

				int[] location = new int[2];
				imageView.getLocationInWindow(location);
				// A drag starts only while the image's top is at or below the window's top edge.
				if (location[1] >= 0) {
					mode = MODE_DRAG;
					currentMatrix.set(imageView.getImageMatrix());
					startPoint.set(event.getX(), event.getY());
				}

				break;
			// 2个手指时触发，表示多点触控事件
			case MotionEvent.ACTION_POINTER_DOWN:

				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					float x = event.getX() - startPoint.x;
					float y = event.getY() - startPoint.y;
					/*
					 * 拉伸后的高度最多为imgHeight的1.5倍
					 */
					float y1 = y / 2 + imgHeight;
					// Stretch is capped at 1.5x; e.g. imgHeight 600 and y 200 give 700/600, while
					// y over 600 is ignored.
					if (y1 <= imgHeight * 1.5) {
						matrix.set(currentMatrix);
						float mScale = (y / 2 + imgHeight) / imgHeight;
						if (y > 0) {
							scaleY = y;
							RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
									(int) (imgWidth * mScale),
									(int) (imgHeight * mScale));
							imageView.setLayoutParams(relativeLayout);
							matrix.postScale(mScale, mScale, imgWidth / 2, 0);
							imageView.setImageMatrix(matrix);
						}
					}

				}
				break;

			case MotionEvent.ACTION_UP:

				// Falls through so mode is also cleared on release.
				mHandler.sendEmptyMessage(BACK_SCALE);

			case MotionEvent.ACTION_POINTER_UP:

				mode = 0;
				break;
			}
			// Events are always forwarded so the list still scrolls normally.
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The bitmap is gone after detaching, so a reattached view needs a new one.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
			Log.i("ImgListView", "onDetachedFromWindow，销毁bmp");
		}
	}
}
