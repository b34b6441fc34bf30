package com.velritec.milk.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.affair.AffairFragment;
import com.velritec.milk.module.affair.AffairInfo;
import com.velritec.milk.module.affair.BeautyFragment;
import com.velritec.milk.module.affair.InformationCommentActivity;
import com.velritec.milk.module.affair.InformationDetailFrgmentActivity;
import com.velritec.milk.module.affair.InformationSlidingFragment;
import com.velritec.milk.module.affair.PinDaoFragment;
import com.velritec.milk.module.affair.RightMenuBeautyFragment;
import com.velritec.milk.module.affair.RightMenuPindaoFragment;
import com.velritec.milk.service.LoginIntentService;
import com.velritec.utils.daimajia.slider.library.SliderLayout;
import com.velritec.utils.photoview.PhotoViewViewPagerActivity;
import com.velritec.view.ScaleImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The news page (drawer row 4): news, channels, picture wall, article detail, share and comments. */
public class NewsTest extends AppTestBase {

	/** Hosts the row-4 page as MainActivity.changeFragment does (center_frame) and forwards results to it as MainActivity does. */
	public static class Host extends FragmentActivity {
		InformationSlidingFragment page;

		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			FrameLayout f = new FrameLayout(this);
			f.setId(R.id.center_frame);
			setContentView(f);
			page = new InformationSlidingFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.center_frame, page).commit();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Test
	public void newsWithSliderRefreshAndPaging() throws Exception {
		Host h = open();
		final ListView lv = list(tab(h, AffairFragment.class));
		ViewPager slides = (ViewPager) find(tab(h, AffairFragment.class).getView(), SliderLayout.class).getChildAt(0);
		// the ads come in a reply of their own, which may follow the list's
		waitFor(() -> slides.getAdapter().getCount() == 2);
		assertEquals(ids(1, 20), ids(lv));
		// Scrolling to the end asks the next page: items 21-25 follow with no gap or repeat.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getCount() == 26);
		assertEquals(ids(1, 25), ids(lv));
		// A pull at the top reloads from the first item.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(lv);
		waitFor(() -> lv.getCount() == 21);
		assertEquals(ids(1, 20), ids(lv));
	}

	/** A tap on the ad slider above the news (a header row, no article) opens nothing. */
	@Test
	public void aTapOnTheAdSliderRowOpensNoArticle() throws Exception {
		Host h = open();
		ListView lv = list(tab(h, AffairFragment.class));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertNull(shadowOf(h).getNextStartedActivity());
	}

	@Test
	public void channelsFilteredByTheRightMenu() throws Exception {
		Host h = open();
		click(h, R.id.rb_radioButton2);
		// The channel tab loads 5 s after the page opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		final ListView lv = list(tab(h, PinDaoFragment.class));
		waitFor(() -> lv.getCount() == 5);
		View right = h.findViewById(R.id.titlebar_ll_right);
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		DrawerLayout drawer = (DrawerLayout) h.findViewById(R.id.drawer_layout);
		frames(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.END));
		// The menu: open "乳业" and choose all three of its channels.
		View menu = menu(h, RightMenuPindaoFragment.class).getView();
		ListView groups = find(menu, ListView.class);
		View group = groups.getChildAt(0);
		assertEquals("乳业", ((TextView) group.findViewById(R.id.tv_text)).getText().toString());
		group.findViewById(R.id.layout_title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, groups.getChildAt(0).findViewById(R.id.expandable).getVisibility());
		for (int id : new int[] { R.id.layout_child1, R.id.layout_child2, R.id.layout_child3 })
			groups.getChildAt(0).findViewById(id).findViewById(R.id.tv_text).performClick();
		menu.findViewById(R.id.tv_finish).performClick();
		waitFor(() -> lv.getCount() == 4);
		assertEquals(Arrays.asList(11, 12, 14), ids(lv));
		frames(drawer);
		assertFalse(drawer.isDrawerVisible(GravityCompat.END));
	}

	@Test
	public void pictureWallByCategoryOpensTheViewer() throws Exception {
		Host h = open();
		click(h, R.id.rb_radioButton4);
		final View wall = tab(h, BeautyFragment.class).getView();
		waitFor(() -> all(wall, ScaleImageView.class).size() == 20);
		h.findViewById(R.id.titlebar_ll_right).performClick();
		View menu = menu(h, RightMenuBeautyFragment.class).getView();
		ListView kinds = (ListView) menu.findViewById(R.id.lv_list);
		assertEquals("摄影", ((TextView) kinds.getChildAt(0)).getText().toString());
		kinds.getChildAt(0).performClick();
		menu.findViewById(R.id.tv_finish).performClick();
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// After a category reload the next page follows on (pictures 21-23 of the 23 in it).
		click(wall, "查看更多");
		waitFor(() -> all(wall, ScaleImageView.class).size() == 23);
		((View) all(wall, ScaleImageView.class).get(1).getParent()).performClick();
		Intent next = shadowOf(h).getNextStartedActivity();
		assertEquals(PhotoViewViewPagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(23, next.getStringArrayListExtra("ImageUris").size());
		ViewPager photos = (ViewPager) launch(next).get().findViewById(R.id.vp_photo);
		assertEquals(23, photos.getAdapter().getCount());
		assertEquals(next.getIntExtra("CurrentPosition", -1), photos.getCurrentItem());
	}

	@Test
	public void articleWithPhotoShareAndReadCount() throws Exception {
		Host h = open();
		ListView lv = list(tab(h, AffairFragment.class));
		lv.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		TextView readnum = (TextView) lv.getChildAt(0).findViewById(R.id.tv_readnum);
		int reads = Integer.parseInt(readnum.getText().toString().replace("浏览量", ""));
		lv.performItemClick(lv.getChildAt(0), 1, 1);
		Intent open = shadowOf(h).getNextStartedActivityForResult().intent;
		assertEquals("1", open.getStringExtra("detailId"));
		final Activity d = launch(open).get();
		waitFor(() -> text(d, R.id.informationdetail_tv_title).equals("牛奶的正确喝法"));
		assertEquals("健康生活", text(d, R.id.tv_source));
		assertEquals("早餐后喝一杯温牛奶，营养吸收更好。", text(d, R.id.tv_content));
		View pic = d.findViewById(R.id.iv_pic);
		assertEquals(View.VISIBLE, pic.getVisibility());
		pic.performClick();
		assertEquals(Arrays.asList(server.base() + "/img/news1.png"),
				shadowOf(d).getNextStartedActivity().getStringArrayListExtra("ImageUris"));
		// Share to QQ空间: the stand-in shares nothing, and the "sharing" notice closes again.
		d.findViewById(R.id.titlebar_ll_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "正在分享...".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Back: the list counts the read.
		d.onBackPressed();
		shadowOf(h).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("浏览量" + (reads + 1), readnum.getText().toString());
	}

	@Test
	public void commentsReadAndPostedWhenLoggedIn() throws Exception {
		Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InformationDetailFrgmentActivity.class)
				.putExtra("detailId", "2").putExtra("type", "1");
		final Activity d = launch(open).get();
		waitFor(() -> !text(d, R.id.tv_comment).isEmpty());
		int count = Integer.parseInt(text(d, R.id.tv_comment));
		d.findViewById(R.id.layout_comment).performClick();
		Intent toComments = shadowOf(d).getNextStartedActivityForResult().intent;
		final Activity c = launch(toComments).get();
		assertEquals(InformationCommentActivity.class, c.getClass());
		EditText et = (EditText) c.findViewById(R.id.et_comment);
		et.setText("好文章");
		c.findViewById(R.id.bt_comment).performClick();
		assertEquals("您尚未登录，不能进行此操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		login();
		shadowOf(c).setCurrentFocus(et);
		et.setText("");
		c.findViewById(R.id.bt_comment).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		et.setText("好文章");
		c.findViewById(R.id.bt_comment).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(c.findViewById(R.id.lv_list)).contains("好文章"));
		// The server keeps it: the list read anew shows it, and the detail counts it.
		final Activity again = launch(toComments).get();
		waitFor(() -> texts(again.findViewById(R.id.lv_list)).contains("好文章"));
		assertTrue(texts(again.findViewById(R.id.lv_list)).contains("小明"));
		c.onBackPressed();
		shadowOf(d).receiveResult(toComments, shadowOf(c).getResultCode(), null);
		assertEquals(count + 1 + "", text(d, R.id.tv_comment));
	}

	/** Logs in as the app does: LoginIntentService posts the phone and password and keeps the user in MilkApplication. */
	private static void login() throws Exception {
		Intent i = new Intent().putExtra("phone", "13900000000").putExtra("password", "123456");
		Robolectric.buildIntentService(LoginIntentService.class, i).create().handleIntent();
		waitFor(() -> MilkApplication.getInstance().getUserInfo() != null);
	}

	private static Host open() throws Exception {
		final Host h = Robolectric.buildActivity(Host.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> list(tab(h, AffairFragment.class)).getCount() == 21);
		return h;
	}

	/** The page of the three tabs (InformationFragment's pager) of the given class. */
	private static Fragment tab(Host h, Class<?> c) {
		for (Fragment info : h.page.getChildFragmentManager().getFragments())
			for (Fragment f : info.getChildFragmentManager().getFragments())
				if (c.isInstance(f)) return f;
		return null;
	}

	private static Fragment menu(Host h, Class<?> c) {
		for (Fragment f : h.page.getChildFragmentManager().getFragments())
			if (c.isInstance(f)) return f;
		return null;
	}

	private static ListView list(Fragment f) {
		return f == null || f.getView() == null ? new ListView(org.robolectric.RuntimeEnvironment.getApplication()) : find(f.getView(), ListView.class);
	}

	private static List<Integer> ids(ListView lv) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++)
			out.add(((AffairInfo) lv.getItemAtPosition(i)).getId());
		return out;
	}

	private static List<Integer> ids(int from, int to) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = from; i <= to; i++)
			out.add(i);
		return out;
	}

	/** A finger pulled down the list by 300 px and lifted. */
	static void pull(View v) throws Exception {
		ViewGroup swipe = (ViewGroup) v.getParent();
		long t = android.os.SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 100, 50, 0));
		for (int y = 60; y <= 350; y += 10)
			swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, 2, 100, y, 0));
		swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, 1, 100, 350, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Robolectric draws nothing, so the spinner's View.onAnimationEnd, which tells the listener, is called here.
		java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(swipe.getChildAt(1));
	}

	/** A second of frames: the draw pass, which Robolectric leaves out, is what moves the drawer. */
	private static void frames(View v) {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			v.computeScroll();
		}
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View root, String text) {
		for (TextView t : all(root, TextView.class))
			if (t.getText().toString().equals(text)) {
				t.performClick();
				return;
			}
		fail("no " + text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T> T find(View v, Class<T> c) {
		List<T> l = all(v, c);
		return l.isEmpty() ? null : l.get(0);
	}

	private static <T> List<T> all(View v, Class<T> c) {
		List<T> out = new ArrayList<T>();
		if (c.isInstance(v)) out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(all(((ViewGroup) v).getChildAt(i), c));
		return out;
	}
}
