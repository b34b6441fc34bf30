/*
 * Drives the shared custom widgets inside plain Robolectric activities and checks them through the
 * events they report. It covers the recharge radio buttons of AlipayActivity, SuperListview's
 * load-more callback, SideBar's letter tracking, SliderLayout's auto-advance and click,
 * XListView's item and footer clicks, and the conversion of expression codes to pictures. Posted
 * work only runs when the main looper is idled, so each test idles, or idles for a set time,
 * before it reads state that handlers change.
 */
package com.velritec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.module.personcenter.paycenter.AlipayActivity;
import com.velritec.utils.daimajia.slider.library.SliderLayout;
import com.velritec.utils.pla.lib.internal.PLA_AdapterView;
import com.velritec.utils.pla.view.XListView;
import com.velritec.utils.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velritec.utils.daimajia.slider.library.SliderTypes.TextSliderView;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shared widgets as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches only the direct children of g, not deeper levels; null when none is of the type.
	 */
	private static <T extends View> T find(ViewGroup g, Class<T> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (type.isInstance(g.getChildAt(i))) {
				return type.cast(g.getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void theRechargeAmountsActAsOneGroupAcrossTheirRows() {
		// The two radio buttons sit in different rows, yet checking one clears the other, and each
		// one writes its own amount into the money field.
		Activity a = Robolectric.buildActivity(AlipayActivity.class).setup().get();
		RadioButton r500 = (RadioButton) a.findViewById(R.id.pay_rb_500);
		RadioButton r50 = (RadioButton) a.findViewById(R.id.pay_rb_50);
		EditText money = (EditText) a.findViewById(R.id.et_paymoney);
		r500.performClick();
		assertEquals("5000", money.getText().toString());
		r50.performClick();
		assertEquals("500", money.getText().toString());
		assertFalse(r500.isChecked());
		assertTrue(r50.isChecked());
	}

	@Test
	public void theListAsksForMoreOnceAtItsEndAndAgainAfterNewRows() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SuperListview v = new SuperListview(a);
		a.setContentView(v);
		final List<Integer> asked = new ArrayList<Integer>();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows);
		v.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
				asked.add(numberOfItems);
			}
		}, 1);
		v.setAdapter(adapter);
		idle();
		// With 40 rows and the list at its top, nothing is asked yet.
		assertTrue(asked.isEmpty());
		SwipeRefreshLayout ptr = find(v, SwipeRefreshLayout.class);
		ListView list = find(ptr, ListView.class);
		// Reaching row 39, stepping back to 38 and returning to 39 gives a single call with 40
		// items, so a second arrival at the end asks nothing until the rows change.
		list.setSelection(39);
		idle();
		list.setSelection(38);
		idle();
		list.setSelection(39);
		idle();
		assertEquals(1, asked.size());
		assertEquals(40, (int) asked.get(0));

		// The refresh flag is set so the test can see that new rows end it. The 20 added rows
		// re-arm load-more, and reaching row 59 asks once more, with 60 items.
		ptr.setRefreshing(true);
		for (int i = 40; i < 60; i++) {
			adapter.add("row " + i);
		}
		assertFalse(ptr.isRefreshing());
		list.setSelection(59);
		idle();
		assertEquals(2, asked.size());
		assertEquals(60, (int) asked.get(1));
	}

	@Test
	public void theSideBarReportsTheTouchedLetterAndHidesItsDialogOnRelease() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SideBar bar = new SideBar(a);
		TextView dialog = new TextView(a);
		bar.setTextView(dialog);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// A 30 by 270 px bar; touches are at x=10.
		bar.layout(0, 0, 30, 270);
		long t = SystemClock.uptimeMillis();
		// y=5 and y=8 land on the same letter, A, which is reported only once; y=25 gives C and
		// y=265, at the bottom, gives #.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 8, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 25, 0));
		assertEquals("C", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 265, 0));
		// Release keeps the last letter reported and hides the dialog view.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 265, 0));
		assertEquals("[A, C, #]", letters.toString());
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	@Test
	public void theSliderCyclesThroughItsPagesAndReportsTheTappedOne() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SliderLayout slider = new SliderLayout(a);
		a.setContentView(slider);
		final List<String> tapped = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			TextSliderView page = new TextSliderView(a);
			// The images point at a local address, so the test reaches no outside host; the pages
			// are still added and clickable.
			page.description("" + i).image("http://127.0.0.1:1/ad" + i + ".png").setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						@Override
						public void onSliderClick(BaseSliderView s) {
							tapped.add(s.getBundle().getString("extra"));
						}
					});
			// The extra is put after the listener is set, but it is read only when the page is
			// clicked, so it is there in time.
			page.getBundle().putString("extra", "ad" + i);
			slider.addSlider(page);
		}
		slider.setPresetTransformer(SliderLayout.Transformer.Default);
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		slider.setDuration(3000);
		idle();
		ViewPager pager = find(slider, ViewPager.class);
		assertEquals(0, pager.getCurrentItem());
		// With a 3000 ms duration, each 3000 ms of looper time moves one page, and the move after
		// the third page wraps to page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(2, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(0, pager.getCurrentItem());
		// The page views carry their position as their tag; page 0, reached again after the wrap,
		// reports ad0.
		pager.findViewWithTag(0).performClick();
		assertEquals("[ad0]", tapped.toString());
	}

	@Test
	public void theWaterfallCountsItsHeaderInPositionsAndLoadsMoreOnceUntilStopped() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XListView xl = new XListView(a, null);
		a.setContentView(xl);
		final List<String> events = new ArrayList<String>();
		xl.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		xl.setPullLoadEnable(true);
		xl.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				events.add("refresh");
			}

			@Override
			public void onLoadMore() {
				events.add("more");
			}
		});
		xl.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				events.add("item " + position);
			}
		});
		idle();
		ArrayList<View> found = new ArrayList<View>();
		// The row is found by its text after layout; "b" is reported as position 2, not 1, because
		// the header takes position 0.
		xl.findViewsWithText(found, "b", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		found.clear();
		// The footer is found by its normal hint text, read from the resources.
		xl.findViewsWithText(found, a.getString(R.string.xlistview_footer_hint_normal), View.FIND_VIEWS_WITH_TEXT);
		View footer = found.get(0);
		// The second click falls while the first load is still running and adds nothing; after
		// stopLoadMore the third click asks again, giving two "more" events in all.
		footer.performClick();
		footer.performClick();
		xl.stopLoadMore();
		footer.performClick();
		assertEquals("[item 2, more, more]", events.toString());
	}

	@Test
	public void onlyKnownExpressionCodesBecomePictures() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String text = "hi[微笑] [nope] [爱心]";
		// [微笑] and [爱心] are known codes and [nope] is not, so the count is 2.
		assertEquals(2, FaceConversionUtil.getInstace().getExpressCount(a, text));
		SpannableString s = FaceConversionUtil.getInstace().getExpressionString(a, text, 20);
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// The first picture span starts at index 2, right after "hi".
		assertEquals(2, s.getSpanStart(spans[0]));
	}
}
