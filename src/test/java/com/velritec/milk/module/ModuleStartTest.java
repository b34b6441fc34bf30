/*
 * Drives the app's start under Robolectric: IndexActivity's timed hand-off, the first-run guide
 * pager, the drawer MainActivity, the replay of a saved phone log in, and log out by the person
 * centre or by a push. All helpers share app-wide state: the SharePreference file, the database
 * reached through DbUtils, MilkApplication's user, and the application's queue of started
 * services. Services that activities start do not run by themselves here, so a test must collect
 * them with started() and run them itself before waiting on what they store. A start is always
 * built, then its services are run, then after() lets the timed hand-off happen.
 */
package com.velritec.milk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.affair.InformationSlidingFragment;
import com.velritec.milk.module.healthcommunity.HealthCommunityFragment;
import com.velritec.milk.module.login.AccountInfo;
import com.velritec.milk.module.login.LoginActivity;
import com.velritec.milk.module.message.MessageFragment;
import com.velritec.milk.module.milkstation.MilkStationServiceFragment;
import com.velritec.milk.module.personcenter.PersonCenterActivity;
import com.velritec.milk.module.pocketmilk.PocketMilkFragment;
import com.velritec.milk.module.setting.SettingFragment;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.ChildInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.milk.module.splash.PasswordInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.milk.module.splash.SplashActivity;
import com.velritec.milk.module.splash.SplashItemFragment2;
import com.velritec.milk.module.splash.SplashItemFragment3;
import com.velritec.milk.service.LoadDataIntentService;
import com.velritec.milk.service.LoginIntentService;
import com.velritec.milk.utils.UpdateChecker;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.utils.AESEncryptor;
import com.velritec.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The module's start: IndexActivity, its ad, saved log in and data load, the guide pages and the drawer MainActivity. */
public class ModuleStartTest extends AppTestBase {
	/**
	 * The phone savePhoneAccount stores and the one the replayed log in must be asked to use.
	 */
	static final String PHONE = "13900000000";

	/**
	 * A new helper on each call, over the same preference file, so values written by one call are
	 * read by the next; the tests use the keys "id", "loginModel" and "splash".
	 */
	static SharePreferenceUtil prefs() {
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), Constant.SharePreferenceFileName);
	}

	static DbUtils db() {
		return DbUtils.create(RuntimeEnvironment.getApplication(), Constant.dbName);
	}

	/**
	 * findAll can give null for a table with no rows, which is counted as 0 so waitFor conditions
	 * can compare directly.
	 */
	static int count(Class<?> c) throws Exception {
		List<?> l = db().findAll(c);
		return l == null ? 0 : l.size();
	}

	/** The services started so far, in order. */
	static List<Intent> started() {
		// getNextStartedService removes each intent it returns, so this drains the queue: a second
		// call straight after gives an empty list, and each call sees only services started since
		// the last one.
		List<Intent> l = new ArrayList<Intent>();
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			l.add(i);
		return l;
	}

	/**
	 * Gives the first intent whose component is the given class, or null when none was started,
	 * which tests assert to show a log in was not started.
	 */
	static Intent find(List<Intent> l, Class<?> cls) {
		for (Intent i : l)
			if (i.getComponent().getClassName().equals(cls.getName())) return i;
		return null;
	}

	@SuppressWarnings("unchecked")
	static void run(Intent i) throws Exception {
		// The cast is unchecked because Class.forName gives Class<?>; handleIntent runs the
		// service's work on the test thread, so it is finished when this returns.
		Robolectric.buildIntentService((Class<IntentService>) Class.forName(i.getComponent().getClassName()), i).create().handleIntent();
	}

	/** IndexActivity's wait, then the screen it opens. */
	static Activity after(Activity index) {
		// Three seconds of main-looper time lets IndexActivity's delayed step run; it must have
		// finished itself by then, and follow gives the screen it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(index.isFinishing());
		return follow(index);
	}

	/** The app's saved phone account, as the log in stores it: pref id and loginModel 3, the account row, the password in three AES parts. */
	static void savePhoneAccount(int id) throws Exception {
		AccountInfo a = new AccountInfo();
		a.setUserid(id);
		a.setPhone(PHONE);
		PasswordInfo p = new PasswordInfo();
		p.setUserid(id);
		// The three parts share one key; startLoggedIn expects the log in to be asked for
		// "123456", which is the plaintexts of a, b and c joined in that order.
		p.setA(AESEncryptor.encrypt("65484521125", "12"));
		p.setB(AESEncryptor.encrypt("65484521125", "34"));
		p.setC(AESEncryptor.encrypt("65484521125", "56"));
		// Both rows carry the same userid, which is also the value stored under the preference
		// "id".
		db().saveBindingId(a);
		db().saveBindingId(p);
		prefs().setCustomInt("id", id);
		prefs().setCustomInt("loginModel", 3);
		// With "splash" false the start skips the guide pages; every test here that sets it gets
		// MainActivity from after().
		prefs().setCustomBoolean("splash", false);
	}

	/** The start with the saved account: the phone log in runs and the drawer opens with the user. */
	static MainActivity startLoggedIn() throws Exception {
		// setup takes the activity through resume; by then it has started LoginIntentService with
		// the saved phone and the joined password, which the two asserts check.
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Intent login = find(started(), LoginIntentService.class);
		assertEquals(PHONE, login.getStringExtra("phone"));
		assertEquals("123456", login.getStringExtra("password"));
		run(login);
		// The second wait is needed because the log in saves the account again under the id from
		// the server; calling after() before both the preference and the PasswordInfo row match
		// that id would leave the next start reading a half-written account.
		waitFor(() -> MilkApplication.getInstance().getUserInfo() != null);
		final int id = MilkApplication.getInstance().getUserInfo().getId();
		waitFor(() -> id == prefs().getCustomInt("id") && db().findFirst(Selector.from(PasswordInfo.class).where("_id", "=", id)) != null);
		return (MainActivity) after(index);
	}

	@Test
	public void firstRunShowsTheAdLoadsTheRegionsAndGuidesToTheDrawer() throws Exception {
		// The file is made empty before the start, so the length check below shows the start
		// rewrote an empty copy instead of keeping it.
		File share = new File(Constant.CHACE + "milk.jpg");
		new FileOutputStream(share).close(); // left empty by an earlier start
		final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final ImageView ad = (ImageView) index.findViewById(R.id.iv_addImage);
		// A bitmap whose getCreatedFromResId is -1 was not decoded from a resource, so the ad
		// shows a loaded image and not a placeholder.
		waitFor(() -> ad.getDrawable() instanceof BitmapDrawable
				&& shadowOf(((BitmapDrawable) ad.getDrawable()).getBitmap()).getCreatedFromResId() == -1);

		assertTrue(share.length() > 0);
		List<Intent> services = started();
		// With no saved account only the data load starts, never a log in.
		assertNull(find(services, LoginIntentService.class));
		run(find(services, LoadDataIntentService.class));
		// Only the ChildInfo count is polled; the three region tables are then expected to be
		// complete already.
		waitFor(() -> count(ChildInfo.class) == 5);
		assertEquals(3, count(ProvinceInfo.class));
		assertEquals(4, count(CityInfo.class));
		assertEquals(7, count(AreaInfo.class));
		assertEquals("北京", db().<ProvinceInfo>findFirst(Selector.from(ProvinceInfo.class).where("pcode", "=", "110000")).getPname());

		final Activity splash = after(index);
		assertTrue(splash instanceof SplashActivity);
		// The default of true in the read shows the guide stored "splash" as false rather than
		// leaving it unset.
		assertFalse(prefs().getCustomBoolean("splash", true));
		ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Moving to page 2 and idling makes the pager add its neighbouring fragments, so the
		// manager's list holds pages 1 and 2 by position.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> pages = ((FragmentActivity) splash).getSupportFragmentManager().getFragments();
		assertTrue(pages.get(1) instanceof SplashItemFragment2);
		assertTrue(pages.get(2) instanceof SplashItemFragment3);
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		splash.findViewById(R.id.btn_enter).performClick();
		final Activity[] main = new Activity[1];
		// main is a one-element array because a lambda may only capture effectively final locals;
		// assigning inside the condition keeps the activity found.
		waitFor(() -> (main[0] = follow(splash)) != null);
		assertTrue(main[0] instanceof MainActivity);
		waitFor(() -> splash.isFinishing());

		// A second start reads the stored "splash" false and goes straight to the drawer.
		Activity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertTrue(after(again) instanceof MainActivity);
	}

	@Test
	public void savedPhoneLogInIsReplayedOnEveryStart() throws Exception {
		savePhoneAccount(7);
		MainActivity main = startLoggedIn();
		assertEquals("小明", ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
		// the log in saved the account again under the server's id; the next start reads that back
		MilkApplication.getInstance().setUserInfo(null);
		startLoggedIn();
	}

	@Test
	public void drawerOpensItsSixRowsAndTheAvatarOpensTheLogIn() throws Exception {
		prefs().setCustomBoolean("splash", false);
		MainActivity main = (MainActivity) after(Robolectric.buildActivity(IndexActivity.class).setup().get());
		ListView menu = (ListView) main.findViewById(R.id.lv_list);
		assertEquals(6, menu.getAdapter().getCount());
		// The pages are in the drawer's row order, so row i must put pages[i] in center_frame.
		Class<?>[] pages = { PocketMilkFragment.class, MilkStationServiceFragment.class, MessageFragment.class,
				HealthCommunityFragment.class, InformationSlidingFragment.class, SettingFragment.class };
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag(PocketMilkFragment.class.getName()));
		boolean update = false;
		// |= keeps the check true once any fragment implements UpdateChecker.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			update |= f instanceof UpdateChecker;
		assertTrue(update);
		for (int i = 0; i < pages.length; i++) {
			// getView builds a fresh row view for the click; position and row id are both i.
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			assertTrue(pages[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.center_frame)));
			assertNotNull(main.getSupportFragmentManager().findFragmentByTag(pages[i].getName()));
		}
		// With no user the avatar opens LoginActivity.
		main.findViewById(R.id.userImage).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutDrawerShowsTheDefaultAvatarThroughItsNumericId() throws Exception {
		// Pins the resource id to the number used in the cache key below, so the key matches the
		// URI the drawer loads.
		assertEquals(2130838279, R.drawable.userimage2);
		ImageLoader.getInstance().getDiskCache().remove("drawable://2130838279"); // an earlier run's copy would be read instead
		prefs().setCustomBoolean("splash", false);
		MainActivity main = (MainActivity) after(Robolectric.buildActivity(IndexActivity.class).setup().get());
		final ImageView avatar = (ImageView) main.findViewById(R.id.userImage);
		// the loader's own loading and fail images come from the resource; one read from "drawable://2130838279" has no resource id
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromResId() == -1);
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		prefs().setCustomBoolean("splash", false);
		MainActivity main = (MainActivity) after(Robolectric.buildActivity(IndexActivity.class).setup().get());
		// The first back only shows the toast; the second, straight after, finishes.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void logOutThroughThePersonCentreForgetsTheSavedLogIn() throws Exception {
		savePhoneAccount(7);
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.userImage).performClick();
		PersonCenterActivity centre = (PersonCenterActivity) follow(main);
		// rect4 opens a confirm dialog, and its negative button is the one that logs out here.
		centre.rippleViewClick(centre.findViewById(R.id.rect4));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MilkApplication.getInstance().getUserInfo());

		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The saved log in is not replayed after log out, and the start still reaches the drawer.
		assertNull(find(started(), LoginIntentService.class));
		assertTrue(after(index) instanceof MainActivity);
	}

	@Test
	public void forcedLogOutPushClearsTheUserAndReopensTheDrawer() throws Exception {
		savePhoneAccount(7);
		MainActivity main = startLoggedIn();
		JPushInterface.resumePush(main);
		// The message's JSON type is Constant.Mess_Login_Other_device, which the app treats as a
		// log in on another device: the user is cleared and a warning shown.
		assertTrue(JPushInterface.push(main, null, "下线", "{\"type\":\"" + Constant.Mess_Login_Other_device + "\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MilkApplication.getInstance().getUserInfo());
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The warning's positive button starts MainActivity anew, while the open drawer already
		// shows an empty user name.
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
	}
}
