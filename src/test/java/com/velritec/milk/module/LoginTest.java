/*
 * Drives the log-in module end to end under Robolectric. It covers the phone log in with its
 * refusal toasts, Sina and Tencent Weibo sign-in through ShareSDK accounts set per test,
 * three-screen registration with the region picker, the password reset, and IndexActivity
 * repeating a saved Sina log in. A button tap only records the service it starts, so each flow
 * calls runServices after the tap and before it waits on a toast, on the screen finishing or on
 * the user held by MilkApplication. The tests share the app's preferences (loginModel), the local
 * database opened with Constant.dbName, and ModuleApi, which keeps the last SMS code sent to each
 * phone.
 */
package com.velritec.milk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.login.AccountInfo;
import com.velritec.milk.module.login.LoginActivity;
import com.velritec.milk.module.login.UserInfo;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.milk.service.LoadDataIntentService;
import com.velritec.milk.service.LoadDataResultReceiver;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.utils.choosecity.AreaActivity;
import com.velritec.utils.choosecity.AreaWithSourceDataActivity;
import com.velritec.utils.choosecity.ProvinceActivity;
import com.velritec.utils.choosecity.ProvinceWithSourceDataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.ModuleApi;

/** The module's log in: phone, Sina and QQ; the password reset; registration with the region picker. */
public class LoginTest extends AppTestBase {

	/** Runs the services the app started, as the system would. */
	@SuppressWarnings("unchecked")
	static void runServices() throws Exception {
		// Robolectric queues started services instead of running them. This drains the queue: each
		// service is built from the class name in its intent's component and given one start
		// command (flags 0, startId 1). Because the loop reads until the queue is empty, a service
		// started by another service during the loop is run too.
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create()
					.startCommand(0, 1);
	}

	static Activity loginScreen() {
		// Each call builds a new LoginActivity, which fills in any saved phone and password, as
		// the phone test checks at its end.
		return launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
	}

	static void type(Activity a, int id, String text) {
		// The cast is unchecked, so an id that is missing or is not an EditText fails the test
		// with an exception rather than an assertion.
		EditText e = (EditText) a.findViewById(id);
		shadowOf(a).setCurrentFocus(e);
		e.setText(text);
	}

	static void toast(String text) throws Exception {
		// Only the newest toast is compared, and only on its whole text. If the newest toast
		// already shows this text from an earlier step, the wait passes at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static int loginModel() {
		// The tests expect 3 here after a phone log in, 1 after Sina and 2 after Tencent Weibo.
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), Constant.SharePreferenceFileName).getCustomInt("loginModel");
	}

	/** Waits, letting the app's delays pass, until the screen closes. */
	static void closes(Activity a) throws Exception {
		waitFor(() -> {
			// Each poll moves the main looper's clock on by one second, so delayed posts in the
			// app run before isFinishing is read again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return a.isFinishing();
		});
	}

	/** Types the phone and password into the log in screen, taps 登录 and runs the service it starts. */
	static void phoneLogin(Activity login, String phone, String password) throws Exception {
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_pass, password);
		// The tap only starts the log-in service; runServices runs it, so the toasts and closes
		// checked afterwards come from the service's result.
		login.findViewById(R.id.btn_login).performClick();
		runServices();
	}

	@Test
	public void phoneLogInRefusesEmptyBadAndWrongThenLogsIn() throws Exception {
		Activity login = loginScreen();
		// The refusals in order are an empty phone, a ten-digit phone one digit short, and then an
		// eleven-digit phone with the wrong password; none of them sets a user.
		phoneLogin(login, "", "123456");
		toast("请输入手机号");
		phoneLogin(login, "1390000000", "123456");
		toast("请输入正确的手机号");
		phoneLogin(login, "13900000000", "654321");
		toast("帐号或密码错误");
		assertNull(MilkApplication.getInstance().getUserInfo());

		phoneLogin(login, "13900000000", "123456");
		closes(login);
		assertEquals(3, loginModel());
		assertEquals("小明", MilkApplication.getInstance().getUserInfo().getName());
		// the saved password reads back on the next log in screen
		Activity again = loginScreen();
		assertEquals("13900000000", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_pass)).getText().toString());
	}

	/** A platform sign-in from the log in screen's button: refused without an account, then the platform's account logs in. */
	static void social(int button, String platform, int model) throws Exception {
		Activity login = loginScreen();
		// No ShareSDK account is set yet, so the first tap must end in the authorisation-failed
		// toast with no user.
		login.findViewById(button).performClick();
		runServices();
		toast("授权失败");
		assertNull(MilkApplication.getInstance().getUserInfo());

		// The id and name are built from the platform's name, so for SinaWeibo.NAME the expected
		// user name is that name followed by 用户. The same string must appear in the user and in
		// the account row.
		ShareSDK.setAccount(platform, platform + "-7", platform + "用户", "tok7");
		try {
			login.findViewById(button).performClick();
			runServices();
			closes(login);
			assertEquals(platform + "用户", MilkApplication.getInstance().getUserInfo().getName());
			assertEquals(model, loginModel());
			// The row is looked up by the logged-in user's id. Model 1 checks the Sina column; any
			// other model checks the TencentWeibo column.
			AccountInfo row = DbUtils.create(login, Constant.dbName).findFirst(Selector.from(AccountInfo.class).where("_id", "=",
					MilkApplication.getInstance().getUserInfo().getId()));
			assertEquals(platform + "用户", model == 1 ? row.getSina() : row.getTencentWeibo());
		} finally {
			// Clearing the account in finally keeps a failed assertion from leaving the platform
			// signed in for later tests.
			ShareSDK.setAccount(platform, null, null, null);
		}
	}

	@Test
	public void sinaLogIn() throws Exception {
		// rect5 is expected to give log-in model 1; rect6 below gives model 2.
		social(R.id.rect5, SinaWeibo.NAME, 1);
	}

	@Test
	public void qqLogIn() throws Exception {
		social(R.id.rect6, TencentWeibo.NAME, 2);
	}

	/** The regions the start loads into the local database (LoadDataIntentService, started as IndexActivity starts it). */
	static void loadRegions() throws Exception {
		// A plain host Activity starts the service with the same action, receiver extra and class
		// that the app's start uses, so IndexActivity itself is not needed.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent i = new Intent("com.velritec.loaddataintentservice", null, host, LoadDataIntentService.class);
		i.putExtra("receiver", new LoadDataResultReceiver(new Handler()));
		host.startService(i);
		runServices();
		// The wait ends only at exactly 7 AreaInfo rows. Any other count keeps it waiting until
		// waitFor gives up.
		waitFor(() -> {
			List<AreaInfo> l = DbUtils.create(host, Constant.dbName).findAll(AreaInfo.class);
			return l != null && l.size() == 7;
		});
	}

	/** Taps the list row that shows text; returns the screen it opens after the screen's delay, if any. */
	static Activity tapRow(Activity a, String text) {
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		// getView with a null convert view builds a new row each time, not the one on screen. The
		// click therefore reaches only a listener set on the row view itself.
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			View row = lv.getAdapter().getView(p, null, lv);
			if (texts(row).contains(text)) {
				row.performClick();
				// Half a second of looper time lets a delayed start of the next screen happen
				// before follow looks for it. A null from follow means nothing was opened.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return follow(a);
			}
		}
		// The failure lists every text shown in the list.
		throw new AssertionError(text + " not in " + texts(lv));
	}

	static Intent lastBroadcast(String action) {
		List<Intent> l = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The scan runs from the end, so the newest broadcast with the action is returned; it
		// returns null if none was sent.
		for (int i = l.size() - 1; i >= 0; i--)
			if (action.equals(l.get(i).getAction())) return l.get(i);
		return null;
	}

	static Activity click(Activity a, int id, int delayMs) {
		a.findViewById(id).performClick();
		// The delay is chosen per screen: 0 for the register link, 200 ms for the
		// forgotten-password link, and 500 ms for the next buttons.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs));
		return follow(a);
	}

	@Test
	public void registerWithCodeProfileAndRegionThenLogInAgain() throws Exception {
		// The regions are loaded first because the area picker in the profile step reads them from
		// the local database.
		loadRegions();
		String phone = "13911110010";
		Activity login = loginScreen();
		Activity reg1 = click(login, R.id.titlebar_ll_right, 0);
		// A null from click means no next screen opened. An empty phone and then a seven-digit
		// phone are each refused with their toast.
		assertNull(click(reg1, R.id.btn_next, 500));
		toast("请输入手机号！");
		type(reg1, R.id.ed_phone, "1391111");
		assertNull(click(reg1, R.id.btn_next, 500));
		toast("请输入正确的手机号！");
		type(reg1, R.id.ed_phone, phone);
		Activity reg2 = click(reg1, R.id.btn_next, 500);

		reg2.findViewById(R.id.tv_getCode).performClick();
		toast("短信已发送，请注册查收");
		// The correct code with the three-character password still gets the password-rule toast.
		// The next step pairs a valid password with a wrong code, so each check is hit on its own.
		type(reg2, R.id.et_identifyingCode, ModuleApi.lastCode(phone));
		type(reg2, R.id.et_pass, "abc");
		reg2.findViewById(R.id.btn_next).performClick();
		toast("密码6-20位，仅限字母和数字");
		type(reg2, R.id.et_pass, "abc123");
		type(reg2, R.id.et_identifyingCode, "wrong");
		reg2.findViewById(R.id.btn_next).performClick();
		toast("验证码错误");
		type(reg2, R.id.et_identifyingCode, ModuleApi.lastCode(phone));
		reg2.findViewById(R.id.btn_next).performClick();
		toast("注册成功");
		// The success closes reg2 and opens the profile screen, which follow returns.
		Activity reg3 = follow(reg2);
		assertTrue(reg2.isFinishing());

		type(reg3, R.id.et_name, "小红");
		reg3.findViewById(R.id.tv_sex).performClick();
		// Item 1 of the sex dialog is expected to store sex 0, as checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity province = click(reg3, R.id.tv_area, 500);
		// Choosing 广东 and then 深圳市 closes both picker screens and writes the province and city,
		// separated by a tab, into tv_area.
		Activity city = tapRow(province, "广东");
		assertNull(tapRow(city, "深圳市"));
		assertTrue(province.isFinishing() && city.isFinishing());
		assertEquals("广东\t深圳市", ((TextView) reg3.findViewById(R.id.tv_area)).getText().toString());

		reg3.findViewById(R.id.btn_next).performClick();
		toast("请上传头像");
		while (shadowOf(reg3).getNextStartedActivityForResult() != null) ;
		PersonCenterTest.pickPhoto(reg3, R.id.iv_userImage);
		reg3.findViewById(R.id.btn_next).performClick();
		toast("已保存");
		// Saving the profile closes all three screens and must send the
		// Constant.Action_LoginSuccess broadcast.
		assertTrue(reg3.isFinishing() && reg1.isFinishing() && login.isFinishing());
		assertTrue(lastBroadcast(Constant.Action_LoginSuccess) != null);
		UserInfo me = MilkApplication.getInstance().getUserInfo();
		assertEquals("小红", me.getName());
		assertEquals(0, me.getSex());
		assertTrue(me.getProcity(), me.getProcity().contains("深圳"));
		assertTrue(me.getPicture().startsWith("http"));

		// log out (as the user centre does) and log in again with what the app kept
		MilkApplication.getInstance().setUserInfo(null);
		Activity again = loginScreen();
		assertEquals(phone, ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
		assertEquals("abc123", ((EditText) again.findViewById(R.id.et_pass)).getText().toString());
		// Focus goes to the password field as in type, because these values were filled in by the
		// screen rather than typed.
		shadowOf(again).setCurrentFocus(again.findViewById(R.id.et_pass));
		again.findViewById(R.id.btn_login).performClick();
		runServices();
		closes(again);
		assertEquals("小红", MilkApplication.getInstance().getUserInfo().getName());
	}

	@Test
	public void registerRefusesARegisteredPhone() throws Exception {
		// 13900000000 is the account the phone test logs in with. Asking for a code is refused,
		// and ModuleApi then holds no code for it.
		Activity reg1 = click(loginScreen(), R.id.titlebar_ll_right, 0);
		type(reg1, R.id.ed_phone, "13900000000");
		Activity reg2 = click(reg1, R.id.btn_next, 500);
		reg2.findViewById(R.id.tv_getCode).performClick();
		toast("该手机号已被注册");
		assertNull(ModuleApi.lastCode("13900000000"));
	}

	@Test
	public void resetPasswordWithCodeThenLogInWithIt() throws Exception {
		String phone = "13911110020";
		// The account is created directly through the send and register URLs, as MessageTest.user
		// does, so the reset starts from an account whose password is old123.
		post(PortURL.send, "phone=" + phone + "&status=0");
		post(PortURL.register, "phone=" + phone + "&password=old123&code=" + ModuleApi.lastCode(phone));

		Activity login = loginScreen();
		Activity get1 = click(login, R.id.tv_forgetPass, 200);
		type(get1, R.id.ed_phone, phone);
		Activity get2 = click(get1, R.id.btn_next, 500);
		get2.findViewById(R.id.tv_getCode).performClick();
		toast("短信已发送，请注意查收");
		type(get2, R.id.et_pass, "new456");
		type(get2, R.id.et_identifyingCode, "wrong");
		get2.findViewById(R.id.btn_next).performClick();
		toast("验证码错误");
		type(get2, R.id.et_identifyingCode, ModuleApi.lastCode(phone));
		get2.findViewById(R.id.btn_next).performClick();
		toast("密码修改成功");
		assertTrue(get2.isFinishing() && get1.isFinishing());

		// After the reset the old password is refused and the new one logs in.
		phoneLogin(login, phone, "old123");
		toast("帐号或密码错误");
		phoneLogin(login, phone, "new456");
		closes(login);
	}

	static void post(String url, String form) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST. The form is written as UTF-8 with no
		// content type set, and any status but 200 fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** The picker down to the area, as the screens that want an area open it (LEVEL 3); a municipality skips the city. */
	@Test
	public void regionPickerDownToTheArea() throws Exception {
		loadRegions();
		// LEVEL 3 makes the picker go down to the area instead of stopping at the city.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ProvinceActivity.class).putExtra("LEVEL", 3);
		Activity province = launch(open).get();
		// 广东 opens the cities and 深圳市 opens the areas. Tapping 南山区 opens nothing; it broadcasts
		// the choice on ProvinceActivity.BROADCAST with province, city and area extras.
		Activity area = tapRow(tapRow(province, "广东"), "深圳市");
		assertNull(tapRow(area, "南山区"));
		Intent chosen = lastBroadcast(ProvinceActivity.BROADCAST);
		assertEquals("440000", ((ProvinceInfo) chosen.getSerializableExtra("province")).getPcode());
		assertEquals("440300", ((CityInfo) chosen.getSerializableExtra("city")).getCcode());
		assertEquals("440305", ((AreaInfo) chosen.getSerializableExtra("area")).getAcode());
		assertTrue(province.isFinishing() && area.isFinishing());

		// For 北京 the city step is skipped: the province tap opens AreaActivity straight away, with
		// 3 areas.
		area = tapRow(launch(open).get(), "北京");
		assertTrue(area instanceof AreaActivity);
		assertEquals(3, ((ListView) area.findViewById(R.id.lv_list)).getAdapter().getCount());
	}

	/** The variant over lists handed over in extras, as the milk order screen opens it. */
	@Test
	public void regionPickerOverGivenLists() throws Exception {
		loadRegions();
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), Constant.dbName);
		// Copying into ArrayList gives putExtra a Serializable list, whatever list type findAll
		// returns.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ProvinceWithSourceDataActivity.class).putExtra("LEVEL", 3)
				.putExtra("pinfos", new ArrayList<ProvinceInfo>(db.findAll(ProvinceInfo.class)))
				.putExtra("cinfos", new ArrayList<CityInfo>(db.findAll(CityInfo.class)))
				.putExtra("ainfos", new ArrayList<AreaInfo>(db.findAll(AreaInfo.class)));
		Activity city = tapRow(launch(open).get(), "广东");
		// Only the cities of 广东 are listed, and the loaded data has 2 of them.
		assertEquals(2, ((ListView) city.findViewById(R.id.lv_list)).getAdapter().getCount());
		Activity area = tapRow(city, "广州市");
		assertTrue(area instanceof AreaWithSourceDataActivity);
		tapRow(area, "天河区");
		assertEquals("440106", ((AreaInfo) lastBroadcast(ProvinceActivity.BROADCAST).getSerializableExtra("area")).getAcode());
	}

	/** A start that repeats a saved Sina log in opens the next screen once, refused or not. */
	@Test
	public void startWithSavedSinaLogInGoesOnOnce() throws Exception {
		// A saved mode of 1 makes IndexActivity repeat a Sina log in.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), Constant.SharePreferenceFileName).setCustomInt("loginModel", 1);
		// The first pass has no account id, so the sign-in is refused and no user is set. The
		// second pass has an account, so the user is 新浪八.
		for (String user : new String[] { null, "sina-8" }) {
			ShareSDK.setAccount(SinaWeibo.NAME, user, "新浪八", "tok8");
			try {
				Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
				runServices();
				waitFor(() -> {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					return index.isFinishing();
				});
				// Ten more seconds of looper time let any late second start appear. The two checks
				// after it then require exactly one started screen.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
				assertTrue(shadowOf(index).getNextStartedActivity() != null);
				assertNull(shadowOf(index).getNextStartedActivity());
				assertEquals(user == null ? null : "新浪八",
						MilkApplication.getInstance().getUserInfo() == null ? null : MilkApplication.getInstance().getUserInfo().getName());
			} finally {
				ShareSDK.setAccount(SinaWeibo.NAME, null, null, null);
			}
		}
	}
}
