/*
 * Drives the shop's account screens end to end with Robolectric. `start()` resets the splash flag
 * and follows `HomeActivity` to `MainActivity`. `next()` builds whatever a screen started, checks
 * its class and records its controller in `screens`, so `back()` can later pause, stop and destroy
 * it. `click`, `tap`, `choose` and `toast` act on views, dialogs and toasts, and idle the main
 * looper so posted work runs before asserts. `register` and `code` chain `RegActivity` and
 * `PwActivity` using the code `server.shop` keeps per phone, and `token()` tells logged-in from
 * logged-out. Each test begins from `start()` or `me()`, and `newPhone` supplies unregistered
 * numbers so registrations never collide.
 */
package com.velritec.milk.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.HomeActivity;
import com.velritec.milk.MainActivity;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.ChangePassWrodActivity;
import com.velritec.milk.act.ChangeSuccessActivity;
import com.velritec.milk.act.FeedbackActivity;
import com.velritec.milk.act.LoginActivity;
import com.velritec.milk.act.MsgSettingActivity;
import com.velritec.milk.act.NotificationActivity;
import com.velritec.milk.act.PcDataActivity;
import com.velritec.milk.act.PwActivity;
import com.velritec.milk.act.RegActivity;
import com.velritec.milk.act.SettingActivity;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.SharePreferenceUtil;
import com.velritec.milk.utils.URLCollection;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The shop's account screens, from the start through the Me tab, against the server stand-in. */
public class AccountTest extends AppTestBase {
	/**
	 * Maps each screen opened through `next()` to its controller, so `back()` can drive its
	 * lifecycle; `start()` clears it. It is static, so it lives across tests until that clear.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<Activity, ActivityController<? extends Activity>>();
	/**
	 * Seeded from `nanoTime` modulo 1,000,000, so separate runs against the same server start from
	 * different numbers; `incrementAndGet` hands each caller a distinct value.
	 */
	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

	/** A phone number no one has registered yet. */
	static String newPhone() {
		// `139` followed by eight zero-padded digits: counter 123457 gives `13900123457`, and the
		// modulo keeps the suffix at eight digits.
		return String.format("139%08d", phones.incrementAndGet() % 100000000);
	}

	/** The shop from its start (the splash pages seen before, as SplashActivity records) to the main screen. */
	static Activity start() throws Exception {
		screens.clear();
		// Written before `HomeActivity` is built, so its choice of next screen sees the same
		// stored value on every start.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), Constant.SharePreferenceFileName).setCustomBoolean("splash", false);
		// Follows the screen `HomeActivity` started, then keeps following from that one until it
		// has started another, which must be `MainActivity`.
		final Activity load = follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
		// A one-element array, because the lambda can only capture effectively final locals.
		final Activity[] next = new Activity[1];
		waitFor(() -> (next[0] = follow(load)) != null);
		assertTrue(next[0] instanceof MainActivity);
		return next[0];
	}

	/** The Me tab. */
	static Activity me() throws Exception {
		Activity main = start();
		// Tab 3 is the Me tab the tests use for login and settings.
		click(main, R.id.home_tab_3);
		return main;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** A finger's tap on the middle of the view: it reaches the view only where the view is laid out with a size. */
	static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre in window coordinates: a 200×80 view at (0,100) is tapped at (100,140).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		// Sent to the decor view, so the hierarchy's own touch routing picks the receiver, unlike
		// `performClick`, which calls the view directly.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void toast(String text) throws Exception {
		// Waits until the latest toast has exactly this text.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Builds the activity the given one started last, which must be of the class. */
	static Activity next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Falls back to the application's queue for screens started from the application context
		// rather than from the activity.
		if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(i);
		ActivityController<? extends Activity> c = launch(i);
		assertEquals(expected, c.get().getClass());
		// Recorded so `back()` can find the controller; a screen not opened through `next()` has
		// none.
		screens.put(c.get(), c);
		return c.get();
	}

	/** The back key, then the screen's end. */
	static void back(Activity a) {
		// Only a key-down is sent; the screen must be finishing afterwards, and its controller
		// must exist or `remove` returns null.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		screens.remove(a).pause().stop().destroy();
		idle();
	}

	/** Clicks the item with the text in the dialog shown last. */
	static void choose(String text) {
		// Passing the text as the assertion message names any item that is missing.
		View v = ShopTestBase.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
		idle();
	}

	static String token() {
		// Reads key `token` from preference file `name`; the empty default means no one is logged
		// in.
		return PreferenceHelper.readString(RuntimeEnvironment.getApplication(), "name", "token", "");
	}

	/** From the login screen: register, RegActivity (type 0) then PwActivity with the SMS code; returns the screen opened next. */
	static Activity register(Activity login, final String phone, String password) throws Exception {
		// The right title-bar button on the login screen opens registration.
		click(login, R.id.titlebar_ll_right);
		Activity reg = next(login, RegActivity.class);
		assertEquals("注册", text(reg, R.id.titlebar_tv_center));
		type(reg, R.id.edit1, phone);
		click(reg, R.id.btn1);
		// Type `"0"` marks registration; `"1"` marks the forgotten-password route.
		return code(next(reg, PwActivity.class), phone, password, "0");
	}

	/** On PwActivity: asks for the code, types it and the password, submits. */
	static Activity code(final Activity pw, final String phone, String password, String type) throws Exception {
		click(pw, R.id.btn_sendCheck);
		// The code is read from what `server.shop` recorded for this phone instead of from an SMS.
		waitFor(() -> server.shop.lastCode(phone) != null);
		type(pw, R.id.edit1, password);
		type(pw, R.id.edit2, server.shop.lastCode(phone));
		click(pw, R.id.btn1);
		// Submitting finishes `PwActivity`; the next screen is `PcDataActivity` for registration
		// and `ChangeSuccessActivity` otherwise.
		waitFor(pw::isFinishing);
		return next(pw, type.equals("0") ? PcDataActivity.class : ChangeSuccessActivity.class);
	}

	static void login(Activity login, String phone, String password) throws Exception {
		type(login, R.id.edit1, phone);
		type(login, R.id.edit2, password);
		// Does not wait; callers follow up with `toast` to see the outcome.
		click(login, R.id.btn1);
	}

	/** The address at a port where no server answers (a socket just closed there). */
	static String unanswered(String url) throws Exception {
		// Port 0 picks a free port; closing the socket leaves nothing listening there, so the
		// login connection fails.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return url.replaceFirst("//[^/]+", "//127.0.0.1:" + port);
	}

	@Test
	public void registerLogOutResetTheForgottenPasswordAndLogIn() throws Exception {
		Activity main = me();
		assertEquals("注册/登录", text(main, R.id.username_tv));
		click(main, R.id.img_head);
		Activity login = next(main, LoginActivity.class);
		String phone = newPhone();
		// Registration ends on the profile screen with the new phone filled in and the login
		// screen finished.
		Activity pc = register(login, phone, "first1");
		assertEquals(phone, text(pc, R.id.edt2));
		assertTrue(login.isFinishing());
		assertFalse(token().isEmpty());
		back(pc);

		click(main, R.id.rect6);
		Activity setting = next(main, SettingActivity.class);
		click(setting, R.id.about_us_ll_out);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(setting.isFinishing());
		assertEquals("", token());
		assertEquals("注册/登录", text(main, R.id.username_tv));

		click(main, R.id.img_head);
		login = next(main, LoginActivity.class);
		// `txt1` opens the same `RegActivity`, titled for password recovery, and its flow runs
		// with type `"1"`.
		click(login, R.id.txt1);
		Activity reg = next(login, RegActivity.class);
		assertEquals("找回密码", text(reg, R.id.titlebar_tv_center));
		type(reg, R.id.edit1, phone);
		click(reg, R.id.btn1);
		Activity done = code(next(reg, PwActivity.class), phone, "second2", "1");
		click(done, R.id.btn1);
		login = next(done, LoginActivity.class);
		// After the reset, the old password is refused and the new one accepted.
		login(login, phone, "first1");
		toast("很抱歉，账号或密码错误");
		login(login, phone, "second2");
		toast("登录成功");
		assertTrue(login.isFinishing());
		assertFalse(token().isEmpty());
		assertEquals(phone, ((MyApplication) RuntimeEnvironment.getApplication()).getUserData().getAccount());
	}

	@Test
	public void registrationRefusesAnEmptyPhoneAShortPasswordAndAWrongCode() throws Exception {
		Activity main = me();
		click(main, R.id.img_head);
		Activity login = next(main, LoginActivity.class);
		// the shop's own log in screen: one 登录 and none of the module's views
		assertEquals(1, Collections.frequency(texts(login.getWindow().getDecorView()), "登录"));
		// None of the module's login views exist, which shows the shop inflated its own login
		// layout.
		assertNull(login.findViewById(R.id.btn_login));
		assertNull(login.findViewById(R.id.rect5));
		// The login screen and the registration screen refuse an empty phone with different
		// toasts; registration's ends with `!`.
		login(login, "", "123456");
		toast("手机号码不能为空");
		click(login, R.id.titlebar_ll_right);
		Activity reg = next(login, RegActivity.class);
		click(reg, R.id.btn1);
		toast("手机号码不能为空!");
		String phone = newPhone();
		type(reg, R.id.edit1, phone);
		click(reg, R.id.btn1);
		final Activity pw = next(reg, PwActivity.class);
		click(pw, R.id.btn_sendCheck);
		waitFor(() -> server.shop.lastCode(phone) != null);
		TextView send = (TextView) pw.findViewById(R.id.btn_sendCheck);
		// Once a code is sent, the send button stops taking clicks, and its text holds one
		// `ForegroundColorSpan` over the first two characters.
		assertFalse(send.isClickable());
		assertEquals(1, ((Spanned) send.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);
		// A five-character password is refused before the code is checked.
		type(pw, R.id.edit1, "12345");
		type(pw, R.id.edit2, server.shop.lastCode(phone));
		click(pw, R.id.btn1);
		toast("最少6位密码");
		type(pw, R.id.edit1, "123456");
		// Picks a code that surely differs from the one sent.
		type(pw, R.id.edit2, server.shop.lastCode(phone).equals("000000") ? "111111" : "000000");
		click(pw, R.id.btn1);
		toast("验证码错误");
		assertFalse(pw.isFinishing());
		// Both refusals keep `PwActivity` open and store no token.
		assertEquals("", token());
	}

	@Test
	public void aLoginFromTheCartRefusesAWrongPasswordThenRefreshesTheCart() throws Exception {
		Activity main = start();
		click(main, R.id.home_tab_2);
		Activity login = next(main, LoginActivity.class);
		// The cart tab, opened logged out, starts login with `cartact` set to `yes`; the cart list
		// has no adapter until the login succeeds.
		assertEquals("yes", login.getIntent().getStringExtra("cartact"));
		final ExpandableListView cart = (ExpandableListView) main.findViewById(R.id.cart_rect1);
		assertNull(cart.getExpandableListAdapter());
		login(login, "13800000000", "654321");
		toast("很抱歉，账号或密码错误");
		login(login, "13800000000", "123456");
		toast("登录成功");
		waitFor(() -> cart.getExpandableListAdapter() != null);
	}

	@Test
	public void aLoginTheServerDoesNotAnswerClosesItsLoadingDialog() throws Exception {
		Activity main = me();
		click(main, R.id.img_head);
		Activity login = next(main, LoginActivity.class);
		String url = URLCollection.Login;
		// `Login` is a static field, so the `finally` restores it for the tests that follow.
		URLCollection.Login = unanswered(url);
		try {
			login(login, "13800000000", "123456");
			toast("无法连接至服务器!");
		} finally {
			URLCollection.Login = url;
		}
		// After the failure the loading dialog is closed and the login screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void changeThePasswordThenTheStartLogsInWithIt() throws Exception {
		Activity main = me();
		click(main, R.id.img_head);
		String phone = newPhone();
		// Registers a fresh account, then leaves its profile screen.
		back(register(next(main, LoginActivity.class), phone, "first1"));
		click(main, R.id.rect6);
		Activity setting = next(main, SettingActivity.class);
		click(setting, R.id.about_us_ll_setting);
		Activity change = next(setting, ChangePassWrodActivity.class);
		type(change, R.id.edit1, "first1");
		// The checks run in this order: length first (`third` is five characters), then the old
		// password, then whether the two new ones match.
		type(change, R.id.edit2, "third");
		type(change, R.id.edit3, "third");
		click(change, R.id.btn1);
		toast("最少6位密码");
		type(change, R.id.edit1, "wrong1");
		type(change, R.id.edit2, "third3");
		type(change, R.id.edit3, "third3");
		click(change, R.id.btn1);
		toast("输入旧密码不正确");
		type(change, R.id.edit1, "first1");
		// Only the confirmation is changed, so the mismatch check is the one that fails.
		type(change, R.id.edit3, "third4");
		click(change, R.id.btn1);
		toast("输入密码不一致");
		type(change, R.id.edit3, "third3");
		click(change, R.id.btn1);
		toast("修改密码成功！");
		next(change, ChangeSuccessActivity.class);

		// A new start logs in again with the saved account.
		String before = token();
		((MyApplication) RuntimeEnvironment.getApplication()).setUserData(null);
		// With the in-memory user cleared, the start must log in from the saved account, which
		// yields a new token.
		start();
		assertEquals("恭喜您，登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, ((MyApplication) RuntimeEnvironment.getApplication()).getUserData().getAccount());
		assertNotEquals(before, token());
	}

	@Test
	public void editTheProfileWithACroppedPhotoTheServerKeepsIt() throws Exception {
		Activity main = me();
		click(main, R.id.img_head);
		String phone = newPhone();
		final Activity pc = register(next(main, LoginActivity.class), phone, "first1");

		click(pc, R.id.rect1);
		choose("用相机更换头像");
		Intent camera = shadowOf(pc).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data; the crop must then read the file named by the capture's
		// `EXTRA_OUTPUT`.
		shadowOf(pc).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(pc).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

		click(pc, R.id.rect1);
		choose("去相册选择头像");
		Intent pick = shadowOf(pc).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery returns the picked `Uri` as data; the crop uses that `Uri` and asks for a
		// 150-pixel-wide output.
		shadowOf(pc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(pc).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		assertEquals(150, crop.getIntExtra("outputX", 0));
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		// The cropped result comes back as a 150×150 bitmap in the `data` extra.
		shadowOf(pc).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		click(pc, R.id.content_tv_1);
		choose("女");
		type(pc, R.id.edt1, "小明");
		type(pc, R.id.edt3, "12345");
		// An address without a domain is refused with a toast before anything is saved.
		type(pc, R.id.edt4, "ming@");
		click(pc, R.id.titlebar_ll_right);
		toast("非法Email");
		type(pc, R.id.edt4, "ming@example.com");
		click(pc, R.id.titlebar_ll_right);
		waitFor(pc::isFinishing);
		assertEquals("小明", text(main, R.id.username_tv));

		// The server keeps them: a new start logs in again and gets them back.
		((MyApplication) RuntimeEnvironment.getApplication()).setUserData(null);
		// A fresh start logs in again, so the values checked below come back from the server.
		click(start(), R.id.home_tab_3);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals("小明", app.getUserData().getNickname());
		assertEquals("2", app.getUserData().getSex());
		assertEquals("ming@example.com", app.getUserData().getEmail());
		// The stored avatar URL must answer 200 with a non-empty body.
		HttpURLConnection c = (HttpURLConnection) new URL(app.getUserData().getHeadimgurl()).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getInputStream().read(new byte[64]) > 0);
	}

	@Test
	public void theProfileFromTheMeTabChangesTheAvatarThroughItsRow() throws Exception {
		Activity main = me();
		click(main, R.id.img_head);
		login(next(main, LoginActivity.class), "13800000000", "123456");
		toast("登录成功");
		click(main, R.id.img_head);
		Activity pc = next(main, PcDataActivity.class);
		// A real touch rather than a click, so the row must be laid out with a size to receive it.
		tap(pc, R.id.rect1);
		choose("去相册选择头像");
		assertEquals(Intent.ACTION_PICK, shadowOf(pc).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void settingsShowTheVersionCheckForUpdatesClearTheCacheAndSendFeedback() throws Exception {
		Activity main = me();
		click(main, R.id.img_head);
		Activity login = next(main, LoginActivity.class);
		login(login, "13800000000", "123456");
		toast("登录成功");
		assertEquals("测试用户", text(main, R.id.username_tv));

		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.tmp");
		FileOutputStream out = new FileOutputStream(cached);
		// 4096 bytes in the cache directory, which settings report as 4096 / 1024 = `4.00K`.
		out.write(new byte[4096]);
		out.close();
		click(main, R.id.rect6);
		Activity setting = next(main, SettingActivity.class);
		assertEquals("口袋牛奶", text(setting, R.id.about_us_tv_version1));
		assertEquals("版本 1.0", text(setting, R.id.about_us_tv_version2));
		assertEquals("清理缓存 4.00K", text(setting, R.id.tv_cache));

		click(setting, R.id.about_us_ll_Edition);
		waitFor(() -> {
			// Each check moves the main looper 2 seconds ahead, so a delayed update result can
			// post its toast.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
			return "没有发现新版本".equals(ShadowToast.getTextOfLatestToast());
		});

		click(setting, R.id.about_us_ll_clearCache);
		Dialog d = ShadowDialog.getLatestDialog();
		// Pressing `custom_tv_cancle` here deletes the cached file, and the label then reads `0M`.
		d.findViewById(R.id.custom_tv_cancle).performClick();
		assertFalse(cached.exists());
		assertEquals("清理缓存 0M", text(setting, R.id.tv_cache));

		click(setting, R.id.about_us_ll_Feedback);
		Activity feedback = next(setting, FeedbackActivity.class);
		click(feedback, R.id.titlebar_ll_right);
		toast("反馈内容不能为空!");
		type(feedback, R.id.edt_feedback, "送货很快");
		click(feedback, R.id.titlebar_ll_right);
		toast("提交成功!");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void theMessageSwitchesAreKeptAfterARestart() throws Exception {
		// Each fresh build reads the stored switch states; push starts on.
		Activity msg = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		assertTrue(((CompoundButton) msg.findViewById(R.id.btnPush)).isChecked());
		click(msg, R.id.btnPush);
		click(msg, R.id.btnzhendong);
		// Rebuilding stands for a restart: the two toggled switches come back off and voice stays
		// on.
		msg = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		assertFalse(((CompoundButton) msg.findViewById(R.id.btnPush)).isChecked());
		assertFalse(((CompoundButton) msg.findViewById(R.id.btnzhendong)).isChecked());
		assertTrue(((CompoundButton) msg.findViewById(R.id.btnVoice)).isChecked());

		// On this screen `sw_switch1` starts off; after toggling 1 and 5, a rebuild shows 1 on, 5
		// off and 2 unchanged on.
		Activity n = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		assertFalse(((CompoundButton) n.findViewById(R.id.sw_switch1)).isChecked());
		click(n, R.id.sw_switch1);
		click(n, R.id.sw_switch5);
		n = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		assertTrue(((CompoundButton) n.findViewById(R.id.sw_switch1)).isChecked());
		assertFalse(((CompoundButton) n.findViewById(R.id.sw_switch5)).isChecked());
		assertTrue(((CompoundButton) n.findViewById(R.id.sw_switch2)).isChecked());
	}
}
