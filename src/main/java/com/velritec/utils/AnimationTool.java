/*
 * Builds ready-made 500 ms view animations for sliding, collapsing and rotating. Translation
 * values use RELATIVE_TO_SELF, so they are fractions of the view's own width or height, not
 * pixels. The translations and the scale set no fill-after, so the view returns to its laid-out
 * position when they end unless the caller sets it; the rotations keep their end angle.
 */
package com.velritec.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationTool {

	/** 显示菜单的动画 */
	@SuppressWarnings("unused")
	public static TranslateAnimation getShowYTranslateAnimation() {
		// Slides in from one full height above (-1.0) down to its own place (0.0).
		TranslateAnimation mShowAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAnimation.setDuration(500);

		return mShowAnimation;
	}

	/** 显示菜单的动画 */
	@SuppressWarnings("unused")
	public static TranslateAnimation getShowXTranslateAnimation() {
		// Slides in from one full width to the left to its own place.
		TranslateAnimation mShowAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAnimation.setDuration(500);

		return mShowAnimation;
	}

	/** X轴平移动画 */
	@SuppressWarnings("unused")
	public static TranslateAnimation getXTranslateAnimation(float formX,
			float toX) {
		// Both values are fractions of the view's width, e.g. 0.0 to 1.0 moves it right by exactly
		// its width; Y stays fixed.
		TranslateAnimation mShowAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, formX, Animation.RELATIVE_TO_SELF,
				toX, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAnimation.setDuration(500);

		return mShowAnimation;
	}

	/** Y轴平移动画 */
	@SuppressWarnings("unused")
	public static TranslateAnimation getYTranslateAnimation(float formY,
			float toY) {
		// Works like the X version on the vertical axis, e.g. 0.0 to -1.0 lifts the view by its
		// full height.
		TranslateAnimation mShowAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, formY,
				Animation.RELATIVE_TO_SELF, toY);
		mShowAnimation.setDuration(500);

		return mShowAnimation;
	}

	/** 隐藏菜单的动画 */
	@SuppressWarnings("unused")
	public static TranslateAnimation getHideYTranslateAnimation() {
		// Reverses the show-Y slide, moving up from 0.0 to -1.0 of its height.
		TranslateAnimation mHideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHideAnimation.setDuration(500);
		return mHideAnimation;

	}
	
	@SuppressWarnings("unused")
	public static TranslateAnimation getHideXTranslateAnimation() {
		// Moves left from 0.0 to -1.0 of its width, mirroring the show-X slide.
		TranslateAnimation mHideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHideAnimation.setDuration(500);
		
		return mHideAnimation;
	}
	

	/** 伸缩动画 */
	@SuppressWarnings("unused")
	public static ScaleAnimation getShowXScaleAnimation() {
		// Width stays at 1.0 while height shrinks from 1.0 to 0.0. The pivot is the bottom-right
		// corner (1.0, 1.0), so the view collapses toward its bottom edge.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setDuration(500);
		return scaleAnimation;
	}
	
	/**y轴的伸缩动画 未完成*/
	@SuppressWarnings("unused")
	public  static ScaleAnimation getShowYScaleAnimation(){
		ScaleAnimation scaleAnimation=new ScaleAnimation(0.0f,0.0f,1.0f,-1.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
		scaleAnimation.setDuration(500);
		return scaleAnimation;
	}
	
	/**获取旋转动画(由初始位置顺时针旋转90度) */
	@SuppressWarnings("unused")
	public static RotateAnimation getRotateAnimation90Degrees(){
		// Pivot (0.5, 0.5) is the view's centre, and fillAfter keeps the view at 90 degrees after
		// the animation ends.
		RotateAnimation myRotate=new RotateAnimation(0, 90, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);   
		myRotate.setDuration(500);
		myRotate.setFillAfter(true);   
		return myRotate;
	}

	@SuppressWarnings("unused")
	public static RotateAnimation getRotateAnimation_90Degrees(){
	    // Turns from 90 back to 0 about the centre, undoing the rotation above.
	    RotateAnimation myRotate=new RotateAnimation(90, 0, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);   
		myRotate.setDuration(500);
		myRotate.setFillAfter(true);   
		return myRotate;
	}
}
