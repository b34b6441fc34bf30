package com.velritec.milk.module;

import static com.velritec.milk.module.LoginTest.runServices;
import static com.velritec.milk.module.LoginTest.toast;
import static com.velritec.milk.module.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.message.chat.ChatActivity;
import com.velritec.milk.module.personcenter.FriendCenterActivity;
import com.velritec.milk.module.personcenter.PersonCenterActivity;
import com.velritec.milk.module.personcenter.PersonDataActivity;
import com.velritec.milk.module.personcenter.invitefriend.InviteFriendActivity;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.milk.service.LoginIntentService;
import com.velritec.utils.newxmpp.XBXMPPConnection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ModuleApi;
import stub.xmpp.XmppServer;

/** The user's centre and a friend's pages: profile, account binding, posts, follows, fans and collections; log out. */
public class PersonCenterTest extends AppTestBase {

	/** A call to the server as another client (or the community screens) would make it; returns the reply. */
	static JsonObject api(String url, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		JsonObject o = JsonParser.parseReader(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
		assertEquals(o.toString(), "200", o.getAsJsonObject("result").get("code").getAsString());
		return o;
	}

	/** Registers a phone user with a name; returns its token. */
	static String register(String phone, String name) throws Exception {
		api(PortURL.send, "phone", phone, "status", "0");
		String token = api(PortURL.register, "phone", phone, "password", "123456", "code", ModuleApi.lastCode(phone))
				.getAsJsonObject("data").get("token").getAsString();
		api(PortURL.update, "token", token, "name", name);
		return token;
	}

	static int id(String token) throws Exception {
		return api(PortURL.update, "token", token).getAsJsonObject("data").get("id").getAsInt();
	}

	static void publish(String token, String title) throws Exception {
		api(PortURL.sendProductFullUrl, "token", token, "iid", "2", "ipid", "1", "title", title, "content", title + "。");
	}

	/** Logs in through the log in screen: by phone, or with the Sina account. */
	static void login(String phone, String weibo) throws Exception {
		Activity login = LoginTest.loginScreen();
		if (phone != null) LoginTest.phoneLogin(login, phone, "123456");
		else {
			ShareSDK.setAccount(SinaWeibo.NAME, weibo, weibo, "tok");
			login.findViewById(R.id.rect5).performClick();
			runServices();
		}
		try {
			LoginTest.closes(login);
		} finally {
			ShareSDK.setAccount(SinaWeibo.NAME, null, null, null);
		}
	}

	/** Taps the view; returns the screen it opens after the delay, started. */
	static Activity open(Activity a, int id) {
		return LoginTest.click(a, id, 600);
	}

	static Intent opened(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a) {
		return StationTest.find(a.findViewById(R.id.lv_list), ListView.class);
	}

	/** Waits for the list's rows; returns the texts of each row below the headers. */
	static List<List<String>> rows(Activity a, int count) throws Exception {
		ListView l = list(a);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() == count);
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++)
			out.add(texts(l.getAdapter().getView(i, null, l)));
		return out;
	}

	/** Taps the row's view with the id, or the row itself (id 0) and returns the screen it opens. */
	static Activity tap(Activity a, int row, int id) {
		ListView l = list(a);
		int p = row + l.getHeaderViewsCount();
		View v = l.getAdapter().getView(p, null, l);
		if (id != 0) {
			v.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			return null;
		}
		l.performItemClick(v, p, p);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return follow(a);
	}

	static Activity friendCentre(int userid) throws Exception {
		Activity c = launch(new Intent(RuntimeEnvironment.getApplication(), FriendCenterActivity.class).putExtra("userid", "" + userid)).get();
		waitFor(() -> text(c, R.id.tv_addInterest).length() > 0);
		return c;
	}

	static void pickPhoto(Activity a, int id) throws Exception {
		File png = new File(a.getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		pickPhoto(a, id, Uri.fromFile(png));
	}

	/** The tap on the photo view, its dialog's 相册 row, and the gallery handing back the photo. */
	static void pickPhoto(Activity a, int id, Uri photo) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A rotated gallery photo (a content URI whose EXIF says 90°) becomes an upright avatar. */
	@Test
	public void aRotatedGalleryPhotoBecomesAnUprightAvatar() throws Exception {
		StationTest.login("13900000001");
		Activity data = launch(new Intent(RuntimeEnvironment.getApplication(), PersonDataActivity.class)).get();
		File jpg = new File(data.getCacheDir(), "turned.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(jpg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		Uri photo = Uri.parse("content://media/external/images/media/9");
		byte[] bytes = java.nio.file.Files.readAllBytes(jpg.toPath());
		shadowOf(data.getContentResolver()).registerInputStreamSupplier(photo, () -> new java.io.ByteArrayInputStream(bytes));
		pickPhoto(data, R.id.iv_userImage, photo);
		Bitmap head = ((BitmapDrawable) ((ImageView) data.findViewById(R.id.iv_userImage)).getDrawable()).getBitmap();
		assertEquals("48x64", head.getWidth() + "x" + head.getHeight());
	}

	static void confirm(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new user A (Sina) edits the profile, binds a phone, follows B from B's centre, sees B in its follows and
	 *  itself in B's fans, reads B's posts, deletes one of its own, logs out; the next start stays logged out. */
	@Test
	public void newUserEditsBindsFollowsDeletesAndLogsOut() throws Exception {
		String b = register("13915150002", "乙");
		int bid = id(b);
		publish(b, "乙的第一帖");
		publish(b, "乙的第二帖");
		String a = api(PortURL.loginSinaweibo, "name", "甲", "weibo", "sina-15a", "weiboCode", "{}").getAsJsonObject("data").get("token").getAsString();
		api(PortURL.update, "token", a, "provincecode", "310000", "citycode", "310100");
		publish(a, "甲的第一帖");
		publish(a, "甲的第二帖");
		LoginTest.loadRegions();
		login(null, "sina-15a");
		int aid = MilkApplication.getInstance().getUserInfo().getId();

		Activity centre = launch(new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class)).get();
		assertEquals("2", text(centre, R.id.tv_publishNum));

		// the profile: name, sex, region and avatar
		Activity data = open(centre, R.id.tv_personData);
		waitFor(() -> text(data, R.id.tv_area).equals("上海 上海市"));
		type(data, R.id.et_name, "");
		data.findViewById(R.id.titlebar_ll_right).performClick();
		toast("请输入姓名");
		type(data, R.id.et_name, "甲乙丙");
		data.findViewById(R.id.rect2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNull(LoginTest.tapRow(LoginTest.tapRow(open(data, R.id.rect3), "广东"), "深圳市"));
		assertEquals("广东-深圳市", text(data, R.id.tv_area));
		pickPhoto(data, R.id.iv_userImage);
		data.findViewById(R.id.titlebar_ll_right).performClick();
		toast("已保存");
		assertTrue(data.isFinishing());
		assertTrue(LoginTest.lastBroadcast(Constant.Action_UserDataChanged) != null);
		JsonObject me = api(PortURL.userinfo, "userid", "" + aid).getAsJsonObject("data");
		assertEquals("甲乙丙", me.get("name").getAsString());
		assertEquals(0, me.get("sex").getAsInt());
		assertEquals("广东 深圳市", me.get("procity").getAsString());
		assertTrue(me.get("picture").getAsString().startsWith("http"));
		assertEquals("甲乙丙", MilkApplication.getInstance().getUserInfo().getName());

		// bind a phone with the code sent to it, then unbind it
		Activity bind = open(centre, R.id.rect3);
		assertEquals(View.GONE, bind.findViewById(R.id.bindaccount_bt_bindSina).getVisibility());
		Activity phone = open(bind, R.id.bindaccount_bt_bindPhone);
		type(phone, R.id.ed_phone, "13915150001");
		Activity code = open(phone, R.id.btn_next);
		code.findViewById(R.id.tv_getCode).performClick();
		toast("短信已发送，请注册查收");
		type(code, R.id.et_pass, "abc123");
		type(code, R.id.et_identifyingCode, "wrong");
		code.findViewById(R.id.btn_next).performClick();
		toast("验证码错误");
		type(code, R.id.et_identifyingCode, ModuleApi.lastCode("13915150001"));
		code.findViewById(R.id.btn_next).performClick();
		toast("绑定成功");
		assertTrue(code.isFinishing() && phone.isFinishing());
		assertEquals("13915150001", api(PortURL.update, "token", a).getAsJsonObject("data").get("phone").getAsString());
		bind = open(centre, R.id.rect3);
		assertEquals("(13915150001)", text(bind, R.id.bindaccount_tv_phone));
		bind.findViewById(R.id.bindaccount_bt_bindPhone).performClick();
		confirm(android.content.DialogInterface.BUTTON_POSITIVE);
		toast("解绑成功");
		assertEquals(View.GONE, bind.findViewById(R.id.bindaccount_tv_phone).getVisibility());
		assertEquals("", api(PortURL.update, "token", a).getAsJsonObject("data").get("phone").getAsString());

		// follow B from B's centre; chat with B
		Activity bc = friendCentre(bid);
		assertEquals("加关注", text(bc, R.id.tv_addInterest));
		assertEquals(2, rows(bc, 2).size());
		bc.findViewById(R.id.tv_addInterest).performClick();
		waitFor(() -> text(bc, R.id.tv_addInterest).equals("已关注"));
		Intent chat = opened(bc, R.id.tv_message);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("u" + bid, chat.getStringExtra("FormID"));
		assertEquals("乙", chat.getStringExtra("FormName"));
		assertTrue(chat.hasExtra("FormPic"));

		// B in my follows (its row opens B's centre), A in B's fans (A's row opens A's own centre)
		Activity follows = open(centre, R.id.rl_interest);
		assertTrue(rows(follows, 1).get(0).containsAll(Arrays.asList("乙", "关注")));
		assertEquals("" + bid, tap(follows, 0, 0).getIntent().getStringExtra("userid"));
		Activity fans = open(bc, R.id.rl_fans);
		assertTrue(rows(fans, 1).get(0).contains("甲乙丙"));
		assertTrue(tap(fans, 0, 0) instanceof PersonCenterActivity);

		// B's posts
		Activity posts = open(bc, R.id.rl_publish);
		List<List<String>> l = rows(posts, 2);
		assertTrue(l.get(0).contains("乙的第二帖") && l.get(1).contains("乙的第一帖"));

		// delete one of my posts
		Activity mine = open(centre, R.id.rl_publish);
		assertTrue(rows(mine, 2).get(0).contains("甲的第二帖"));
		tap(mine, 0, R.id.rl_delete);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		toast("删除成功");
		assertTrue(rows(mine, 1).get(0).contains("甲的第一帖"));
		assertEquals(1, api(PortURL.update, "token", a).getAsJsonObject("data").get("industrys").getAsInt());

		// the wallet and invite rows
		assertEquals(PayCenterActivity.class.getName(), opened(centre, R.id.rect1).getComponent().getClassName());
		assertEquals(InviteFriendActivity.class.getName(), opened(centre, R.id.rect2).getComponent().getClassName());

		// log out: the chat connection closes, push stops, the user is cleared and the next start stays logged out
		XmppServer xmpp = XmppServer.start(0);
		String link = PortURL.XMPPLink, port = System.setProperty("milk.XMPPPort", "" + xmpp.port());
		try {
			PortURL.XMPPLink = "127.0.0.1";
			assertTrue(XBXMPPConnection.getInstance().openConnection());
			centre.findViewById(R.id.rect4).performClick();
			confirm(android.content.DialogInterface.BUTTON_NEGATIVE);
			assertTrue(centre.isFinishing());
			assertNull(MilkApplication.getInstance().getUserInfo());
			assertNull(XBXMPPConnection.getInstance().getConnection());
			assertTrue(JPushInterface.isPushStopped(centre));
			assertEquals(0, LoginTest.loginModel());
			assertTrue(LoginTest.lastBroadcast(Constant.Action_UserDataChanged) != null);
		} finally {
			JPushInterface.resumePush(centre);
			PortURL.XMPPLink = link;
			if (port == null) System.clearProperty("milk.XMPPPort");
			else System.setProperty("milk.XMPPPort", port);
			xmpp.stop();
		}
		Intent s;
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
		Robolectric.buildActivity(IndexActivity.class).setup();
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			assertFalse(s.getComponent().getClassName().equals(LoginIntentService.class.getName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(MilkApplication.getInstance().getUserInfo());
	}

	static JsonObject me(String token) throws Exception {
		return api(PortURL.update, "token", token).getAsJsonObject("data");
	}

	/** Sina and QQ: refused while the platform hands back no account, then bound to its account and unbound. */
	@Test
	public void bindAndUnbindSinaAndQq() throws Exception {
		String t = register("13915150003", "丙");
		login("13915150003", null);
		Activity bind = open(launch(new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class)).get(), R.id.rect3);
		assertEquals(View.GONE, bind.findViewById(R.id.bindaccount_bt_bindPhone).getVisibility());
		Intent pass = opened(bind, R.id.bindaccount_rl_resetPass);
		assertEquals("setPass", pass.getStringExtra("from"));
		assertEquals("13915150003", pass.getStringExtra("phone"));
		String[][] rows = { { SinaWeibo.NAME, "sinaweiboCode" }, { TencentWeibo.NAME, "qqweiboCode" } };
		for (String[] p : rows) {
			boolean sina = p[0].equals(SinaWeibo.NAME);
			TextView button = (TextView) bind.findViewById(sina ? R.id.bindaccount_bt_bindSina : R.id.bindaccount_bt_bindQQ);
			TextView name = (TextView) bind.findViewById(sina ? R.id.bindaccount_tv_sina : R.id.bindaccount_tv_qq);
			ShareSDK.setAccount(p[0], null, null, null);
			button.performClick();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("", me(t).get(p[1]).getAsString());
			ShareSDK.setAccount(p[0], p[0] + "-15", "丙的" + p[0], "tok");
			try {
				button.performClick();
				toast("绑定成功");
				assertEquals("(丙的" + p[0] + ")", name.getText().toString());
				assertEquals("取消绑定", button.getText().toString());
				assertTrue(me(t).get(p[1]).getAsString().length() > 0);
				button.performClick();
				confirm(android.content.DialogInterface.BUTTON_POSITIVE);
				toast("解绑成功");
				assertEquals(View.GONE, name.getVisibility());
				assertEquals("", me(t).get(p[1]).getAsString());
			} finally {
				ShareSDK.setAccount(p[0], null, null, null);
			}
		}
	}

	/** My fans (follow one back), my follows (unfollow), a friend's centre (follow again) and my collections (drop one). */
	@Test
	public void fansFollowsAndCollections() throws Exception {
		String c = register("13915150004", "丁"), d = register("13915150005", "戊");
		int cid = id(c), did = id(d);
		publish(d, "戊的帖");
		api(PortURL.addAttention, "token", d, "userid", "" + cid);
		String post = api(PortURL.myIndustry, "token", d, "start", "1").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
		api(PortURL.productCollectedUrl, "token", c, "iid", post);
		login("13915150004", null);
		Activity centre = launch(new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class)).get();
		assertEquals("1", text(centre, R.id.tv_fansNum));
		assertEquals("1", text(centre, R.id.tv_favNum));

		Activity fans = open(centre, R.id.rl_fans);
		assertTrue(rows(fans, 1).get(0).contains("戊"));
		tap(fans, 0, R.id.tv_add);
		waitFor(() -> api(PortURL.myAttentionList, "token", c).getAsJsonArray("data").size() == 1);
		Activity follows = open(centre, R.id.rl_interest);
		rows(follows, 1);
		tap(follows, 0, R.id.tv_add);
		waitFor(() -> api(PortURL.myAttentionList, "token", c).getAsJsonArray("data").size() == 0);

		Activity dc = friendCentre(did);
		assertEquals("加关注", text(dc, R.id.tv_addInterest));
		dc.findViewById(R.id.tv_addInterest).performClick();
		waitFor(() -> text(dc, R.id.tv_addInterest).equals("互关注"));
		dc.findViewById(R.id.tv_addInterest).performClick();
		waitFor(() -> text(dc, R.id.tv_addInterest).equals("加关注"));
		assertEquals(0, me(c).get("attentions").getAsInt());

		Activity fav = open(centre, R.id.rl_fav);
		assertTrue(rows(fav, 1).get(0).contains("戊的帖"));
		tap(fav, 0, R.id.rl_fav);
		toast("取消成功");
		assertEquals(0, me(c).get("collecteds").getAsInt());
	}

	/** My follows pulled to refresh: a row still shown before the answer opens its user's centre when tapped. */
	@Test
	public void aRowTappedWhileMyFollowsRefreshOpensItsUser() throws Exception {
		String g = register("13915150008", "辛"), h = register("13915150009", "壬");
		String hid = "" + id(h);
		api(PortURL.addAttention, "token", g, "userid", hid);
		login("13915150008", null);
		Activity follows = open(launch(new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class)).get(), R.id.rl_interest);
		rows(follows, 1);
		((SwipeRefreshLayout.OnRefreshListener) follows).onRefresh();
		ListView l = list(follows);
		for (int i = 0; i < l.getAdapter().getCount() - l.getHeaderViewsCount(); i++)
			assertEquals(hid, tap(follows, i, 0).getIntent().getStringExtra("userid"));
		rows(follows, 1);
		assertEquals(hid, tap(follows, 0, 0).getIntent().getStringExtra("userid"));
	}

	/** With nobody logged in (as a community avatar opens it), a user's centre loads and its follow asks for a login. */
	@Test
	public void aUserCentreOpenedWhileLoggedOutLoadsAndItsFollowAsksForALogin() throws Exception {
		int kid = id(register("13915150010", "癸"));
		MilkApplication.getInstance().setUserInfo(null);
		Activity c = friendCentre(kid);
		assertEquals("加关注", text(c, R.id.tv_addInterest));
		c.findViewById(R.id.tv_addInterest).performClick();
		assertEquals("您尚未登录，不能进行此操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** A friend's profile, whom the friend follows (one's own row opens one's own centre) and what the friend collected. */
	@Test
	public void friendDataFollowsAndCollections() throws Exception {
		String e = register("13915150006", "己"), f = register("13915150007", "庚");
		api(PortURL.update, "token", e, "sex", "0", "provincecode", "440000", "citycode", "440100");
		publish(f, "庚的帖");
		api(PortURL.addAttention, "token", e, "userid", "" + id(f));
		api(PortURL.productCollectedUrl, "token", e, "iid",
				api(PortURL.myIndustry, "token", f, "start", "1").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString());
		login("13915150007", null);
		Activity ec = friendCentre(id(e));
		assertEquals("己", text(ec, R.id.titlebar_tv_center));

		Activity data = open(ec, R.id.tv_personData);
		waitFor(() -> text(data, R.id.et_name).equals("己"));
		assertEquals("女", text(data, R.id.tv_sex));
		assertEquals("广东 广州市", text(data, R.id.tv_area));
		Activity follows = open(ec, R.id.rl_interest);
		assertTrue(rows(follows, 1).get(0).contains("庚"));
		assertTrue(tap(follows, 0, 0) instanceof PersonCenterActivity);
		Activity fav = open(ec, R.id.rl_fav);
		assertTrue(rows(fav, 1).get(0).contains("庚的帖"));
	}
}
