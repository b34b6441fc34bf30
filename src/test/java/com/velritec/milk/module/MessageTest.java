/*
 * Exercises MainActivity's drawer pages for notices (row 2) and settings (row 5) against the
 * server at server.base(). Users are registered and made to follow, post, comment, order or pay
 * through raw POSTs. JPushInterface.push then sends typed pushes, which drive the menu badge and
 * the per-category counts. The helpers chain together: user registers with ModuleApi's SMS code,
 * drawer logs in through LoginIntentService and opens MainActivity, row selects a drawer row and
 * returns its page, notices waits for the category list, and tap returns the intent a row starts
 * so that open can check its class and launch it. Private messages are written straight into the
 * local database by chat.
 */
package com.velritec.milk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.message.AttentionMessageActivity;
import com.velritec.milk.module.message.CommentMessageActivity;
import com.velritec.milk.module.message.DingnaiMessageActivity;
import com.velritec.milk.module.message.FabuMessageActivity;
import com.velritec.milk.module.message.MessageFragment;
import com.velritec.milk.module.message.PayMessageActivity;
import com.velritec.milk.module.message.chat.ChatActivity;
import com.velritec.milk.module.message.chat.ChatInfo;
import com.velritec.milk.module.milkstation.adds.PurifierDetailActivity;
import com.velritec.milk.module.personcenter.FriendCenterActivity;
import com.velritec.milk.module.setting.FeedBackActivity;
import com.velritec.milk.module.setting.LawTermActivity;
import com.velritec.milk.module.setting.NotificationActivity;
import com.velritec.milk.service.LoginIntentService;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.view.UISwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ModuleApi;

/** Drawer rows 2 and 5: the notice categories with their push badges, the notice lists, private messages, push and settings. */
public class MessageTest extends AppTestBase {

	/**
	 * Runs before every test, so a switch turned off in one test cannot stop the pushes of the
	 * next.
	 */
	@Before
	public void pushOn() {
		JPushInterface.resumePush(RuntimeEnvironment.getApplication()); // a fresh device: push not stopped
	}

	/** What another client (or the test as that user) sends the stand-in: form fields, or one JSON body. */
	static JsonObject post(String path, String... kv) throws Exception {
		// Paths are relative to /MilkBuyerServer/ on the server.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/MilkBuyerServer/" + path).openConnection();
		c.setDoOutput(true);
		// A single argument is sent as the whole body, which is how the JSON calls are made.
		// Otherwise the arguments are joined as key=value pairs with &, and only the values are
		// URL-encoded. For example, ("phone", p, "status", "0") becomes phone=p&status=0. The i +
		// 1 bound drops an unpaired last key.
		StringBuilder b = new StringBuilder(kv.length == 1 ? kv[0] : "");
		for (int i = 0; i + 1 < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes("UTF-8"));
		}
		// The reply must be a JSON object; anything else fails the test.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	/** A new user, registered by SMS code and named: {id, token, phone}. */
	static String[] user(String name) throws Exception {
		// The phone is 13700000000 plus a random number below 99999999, so it always has eleven
		// digits. A repeated number is possible and is not checked for.
		String phone = String.valueOf(13700000000L + (long) (Math.random() * 99999999));
		post("user/send.spr", "phone", phone, "status", "0");
		// The data object of the register reply carries the id and token. The token names the
		// user, and every user gets password 123456, which drawer relies on.
		JsonObject d = post("user/register.spr", "phone", phone, "password", "123456", "code", ModuleApi.lastCode(phone)).getAsJsonObject("data");
		post("user/update.spr", "token", d.get("token").getAsString(), "name", name);
		return new String[] { d.get("id").getAsString(), d.get("token").getAsString(), phone };
	}

	/** Logs in as the log-in screen does (LoginIntentService), then the drawer opens with the user. */
	static MainActivity drawer(String phone) throws Exception {
		if (phone != null) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginIntentService.class)
					.putExtra("phone", phone).putExtra("password", "123456");
			// handleIntent runs on the test thread, and the wait then holds until MilkApplication
			// has a user. A null phone skips this, so MainActivity opens logged out.
			Robolectric.buildIntentService(LoginIntentService.class, i).create().handleIntent();
			waitFor(() -> MilkApplication.getInstance().getUserInfo() != null);
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View menuRow(MainActivity main, int row) {
		ListView menu = (ListView) main.findViewById(R.id.lv_list);
		// A new row view is built on each call, so the badge read from it reflects the adapter at
		// that moment.
		return menu.getAdapter().getView(row, null, menu);
	}

	static View row(MainActivity main, int row) {
		ListView menu = (ListView) main.findViewById(R.id.lv_list);
		// The row is used as both position and id. Idling runs the fragment change, so
		// center_frame then holds that row's page.
		menu.performItemClick(menuRow(main, row), row, row);
		idle();
		return main.findViewById(R.id.center_frame);
	}

	static <T> T find(View v, Class<T> c) {
		// Depth-first search in child order, starting with v itself. It returns the first match,
		// or null if there is none.
		if (c.isInstance(v)) return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null) return t;
		}
		return null;
	}

	/** Row 2's first page (NotifyFragment), once the categories arrived from sys/msg.spr. */
	static ListView notices(MainActivity main) throws Exception {
		ListView l = find(row(main, 2).findViewById(R.id.vp_viewPager), ListView.class);
		// The list exists before the categories arrive, so the wait holds until the adapter has at
		// least one row.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		return l;
	}

	static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// A hidden field reads as an empty string, so a cleared badge shows as a trailing colon in
		// categories.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** Each category: its name, the newest notice and the badge. */
	static List<String> categories(ListView l) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			// Each category becomes name:newest notice:badge.
			out.add(text(v, R.id.message_item_category) + ":" + text(v, R.id.message_item_content) + ":" + text(v, R.id.message_item_count));
		}
		return out;
	}

	/** Taps the row: the screen it started. */
	static Intent tap(Activity from, ListView l, int i) {
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		idle();
		// Returns null if the tap started nothing.
		return shadowOf(from).getNextStartedActivity();
	}

	static Activity open(Intent i, Class<?> expected) {
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return launch(i).get();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_list);
	}

	static void push(String to, String alert, String type) {
		// The extras carry only the type as JSON. A false result, which the switch test shows
		// happens while push is stopped, fails this assertion.
		assertTrue(JPushInterface.push(RuntimeEnvironment.getApplication(), to, alert, "{\"type\":\"" + type + "\"}"));
	}

	@Test
	public void aFollowAndACommentShowInRowTwoWithTheirBadgesAndTheCommentOpensTheCommenter() throws Exception {
		String[] a = user("小A"), b = user("小B");
		// B follows A and comments on A's newest post, so both notices are for A. The post id is
		// taken from the first item of A's own post list.
		post("user/attention.spr", "token", b[1], "userid", a[0]);
		post("ic/sendFull.spr", "{\"token\":\"" + a[1] + "\",\"title\":\"今天的早餐\",\"content\":\"牛奶面包\"}");
		String postId = post("user/myIndustry.spr", "token", a[1], "start", "1", "size", "20").getAsJsonArray("data").get(0)
				.getAsJsonObject().get("id").getAsString();
		post("ic/review.spr", "token", b[1], "id", postId, "review", "看起来不错");

		MainActivity main = drawer(a[2]);
		// the push service tells A's device (tagged with A's id) of each notice
		push(a[0], "小B 关注了你", Constant.Mess_Guangzhu);
		push(a[0], "小B 评论了你", Constant.Mess_Pinglun);
		idle();
		// Two unread pushes give the drawer's row 2 a badge of 2.
		assertEquals("2", text(menuRow(main, 2), R.id.menu_count));
		ListView l = notices(main);
		// Follow is listed first, then comment, and the comment's newest line ends with the review
		// text.
		assertEquals(Arrays.asList("关注消息:小B 关注了你:1", "评论消息:小B 评论了你：看起来不错:1"), categories(l));

		Activity comments = open(tap(main, l, 1), CommentMessageActivity.class);
		assertEquals("[小B, 小B 评论了你：看起来不错]", texts(list(comments).getAdapter().getView(0, null, list(comments))).subList(0, 2).toString());
		// Opening the comment list clears that category's badge.
		assertEquals("评论消息:小B 评论了你：看起来不错:", categories(l).get(1));
		// Tapping the comment opens FriendCenterActivity for the commenter, B.
		Intent centre = tap(comments, list(comments), 0);
		assertEquals(FriendCenterActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals(b[0], centre.getStringExtra("userid"));
	}

	/** Logged out, row 2 lists no notices, and a pull on that empty list ends with none and asks for nothing. */
	@Test
	public void aPullOnTheNoticesWhileLoggedOutEndsWithNoNotices() throws Exception {
		// drawer(null) opens with no user logged in.
		MainActivity main = drawer(null);
		ListView l = find(row(main, 2).findViewById(R.id.vp_viewPager), ListView.class);
		NewsTest.pull(l);
		assertEquals(0, l.getAdapter().getCount());
		// The pull must finish, not stay in the refreshing state.
		assertFalse(((SwipeRefreshLayout) l.getParent()).isRefreshing());
	}

	@Test
	public void theFollowNoticeFollowsBackUnfollowsAndOpensTheirCentre() throws Exception {
		String[] a = user("小A"), b = user("小B");
		post("user/attention.spr", "token", b[1], "userid", a[0]);
		MainActivity main = drawer(a[2]);
		Activity att = open(tap(main, notices(main), 0), AttentionMessageActivity.class);
		ListView l = list(att);
		// The row starts with the follow icon and label. Tapping it follows back and turns the
		// icon into mutual-follow, and the server's follow list for A then holds B.
		assertEquals(R.drawable.ico_attention, button(l));
		assertEquals("关注", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.bt_add)).getText().toString());
		l.getAdapter().getView(0, null, l).findViewById(R.id.bt_add).performClick();
		waitFor(() -> button(l) == R.drawable.ico_mutual_concern);
		assertTrue(post("user/myAttentionList.spr", "token", a[1], "start", "0").toString().contains("\"userid\":" + b[0]));

		// A second tap unfollows; the icon reverts, the removal toast shows and A's follow list is
		// empty again.
		l.getAdapter().getView(0, null, l).findViewById(R.id.bt_add).performClick();
		waitFor(() -> button(l) == R.drawable.ico_attention);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", post("user/myAttentionList.spr", "token", a[1], "start", "0").get("data").toString());

		Intent centre = tap(att, l, 0);
		assertEquals(FriendCenterActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals(b[0], centre.getStringExtra("userid"));
	}

	@Test
	public void publishAndOrderNoticesCountTheirOwnPushesAndATapOnThePushOpensTheDrawer() throws Exception {
		String[] a = user("小A"), b = user("小B");
		// A follows B so that B's post reaches A, and A places an order so that the order push has
		// an order to show.
		post("user/attention.spr", "token", a[1], "userid", b[0]);
		post("ic/sendFull.spr", "{\"token\":\"" + b[1] + "\",\"title\":\"周末牧场游\",\"content\":\"一起去\"}");
		post("or/order.spr", "{\"token\":\"" + a[1] + "\",\"milkstationid\":1,\"varietiesid\":1,\"packageid\":1,\"packagesNum\":1}");
		MainActivity main = drawer(a[2]);
		push(a[0], "小B 发布了", Constant.Mess_Fabu);
		push(a[0], "订奶成功", Constant.Mess_Dingnai);
		push(a[0], "订奶成功", Constant.Mess_Dingnai);
		push(a[0], "支付成功", Constant.Mess_Zhifu);
		idle();
		// Four unread pushes give a badge of 4. The two order pushes share one category, whose
		// count is 2.
		assertEquals("4", text(menuRow(main, 2), R.id.menu_count));
		ListView l = notices(main);
		List<String> rows = categories(l);
		assertEquals("发布消息:小B 发布了：周末牧场游:1", rows.get(0));
		// A regex is used because part of the order line between the product name and the quantity
		// is not fixed.
		assertTrue(rows.get(1), rows.get(1).matches("订奶消息:订奶成功：绿野牧场鲜牛奶 .* × 1:2"));

		Activity fabu = open(tap(main, l, 0), FabuMessageActivity.class);
		assertEquals("小B 发布了：周末牧场游", texts(list(fabu).getAdapter().getView(0, null, list(fabu))).get(0));
		Intent centre = tap(fabu, list(fabu), 0);
		assertEquals(FriendCenterActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals(b[0], centre.getStringExtra("userid"));
		Activity orders = open(tap(main, l, 1), DingnaiMessageActivity.class);
		assertTrue(texts(list(orders).getAdapter().getView(0, null, list(orders))).get(0).startsWith("订奶成功："));
		// After the publish and order lists have been opened, only the pay push is still unread.
		assertEquals("1", text(menuRow(main, 2), R.id.menu_count)); // the pay push is still unread

		// the pushes are shown; a tap on one opens the drawer on the messages
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Each push is shown as a notification. The pay notification is found by its content text,
		// falling back to the first one.
		assertEquals(4, shown.size());
		Notification pay = shown.get(0);
		for (Notification x : shown)
			if ("支付成功".equals(shadowOf(x).getContentText().toString())) pay = x;
		// Switching to row 5 first shows that the notification's intent brings back the messages
		// page.
		row(main, 5);
		pay.contentIntent.send();
		idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.center_frame) instanceof MessageFragment);
		// Opening the notification removes it, leaving 3.
		assertEquals(3, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void thePurifierPurchaseNoticeOpensThePurifierBought() throws Exception {
		MainActivity main = drawer("13900000002");
		String id = String.valueOf(MilkApplication.getInstance().getUserInfo().getId());
		// The pay reply carries its result code as the string 200.
		assertEquals("200", post("sel/pay.spr", "token", MilkApplication.getInstance().getUserInfo().getToken(), "type", "1",
				"name", "怡品空气净化器(YP-KJ401)", "num", "1", "price", "1.00", "total_price", "1.00").getAsJsonObject("result").get("code").getAsString());
		push(id, "购买成功", Constant.Mess_Purifier);
		idle();
		ListView l = notices(main);
		List<String> rows = categories(l);
		int i = 0;
		while (!rows.get(i).startsWith("活动产品购买消息")) i++;
		assertEquals("活动产品购买消息:购买 怡品空气净化器(YP-KJ401) × 1 已支付 ￥1.00:1", rows.get(i));
		Activity pays = open(tap(main, l, i), PayMessageActivity.class);
		Intent detail = tap(pays, list(pays), 0);
		assertEquals(PurifierDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the product name in its PurifierInf_KJ extra.
		assertEquals("怡品空气净化器(YP-KJ401)", detail.getStringExtra("PurifierInf_KJ"));
	}

	static void chat(int me, String from, String fromName, String to, String content, String isRead) throws Exception {
		// Every row gets type 1, the same crtime and a target name equal to the target. The first
		// argument is the owning user's id.
		ChatInfo c = new ChatInfo();
		c.setId(me);
		c.setUserid(from);
		c.setUsername(fromName);
		c.setTarget(to);
		c.setTargetName(to);
		c.setType("1");
		c.setContent(content);
		c.setCrtime("2015-03-02 08:30:00");
		c.setIsRead(isRead);
		DbUtils.create(RuntimeEnvironment.getApplication(), Constant.dbName).saveBindingId(c);
	}

	@Test
	public void privateMessagesShowOneRowPerPeerWithItsUnreadAndOpenTheChat() throws Exception {
		String[] a = user("小A");
		MainActivity main = drawer(a[2]);
		String me = MilkApplication.getInstance().getUserInfo().getXmppid();
		int id = Integer.parseInt(a[0]);
		// A owns four rows: two unread from u901, A's read reply to u901, and one unread from
		// u902. The row for id + 1 belongs to another user. The expected list has one row per peer
		// with its newest message and unread count: u901 with 好的 and 2, u902 with 1.
		chat(id, "u901", "小九", me, "你好", "0");
		chat(id, me, "小A", "u901", "在的", "1");
		chat(id, "u902", "小八", me, "明天送奶吗", "0");
		chat(id, "u901", "小九", me, "好的", "0");
		chat(id + 1, "u903", "别人", "u" + (id + 1), "不是给我的", "0");
		View page = row(main, 2);
		// The second radio button switches the page to private messages.
		page.findViewById(R.id.rb_radioButton2).performClick();
		idle();
		ListView l = (ListView) page.findViewById(R.id.lv_private);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			rows.add(text(v, R.id.private_letter_view_item_userName) + ":" + text(v, R.id.private_letter_view_item_message) + ":"
					+ text(v, R.id.private_letter_view_item_count));
		}
		assertEquals(Arrays.asList("小九:好的:2", "小八:明天送奶吗:1"), rows);
		Intent chat = tap(main, l, 0);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat gets the peer's id and name in its FormID and FormName extras.
		assertEquals("u901", chat.getStringExtra("FormID"));
		assertEquals("小九", chat.getStringExtra("FormName"));
	}

	@Test
	public void settingsShowTheVersionClearTheCacheAndOpenTheTerms() throws Exception {
		// A 4096-byte file makes the cache size show in K before clearing.
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.tmp");
		try (FileOutputStream o = new FileOutputStream(junk)) {
			o.write(new byte[4096]);
		}
		MainActivity main = drawer(null);
		View page = row(main, 5);
		assertEquals("版本 1.0", text(page, R.id.about_us_tv_version2));
		assertEquals("已经是最新版本", text(page, R.id.about_us_tv_newVersion));
		assertTrue(text(page, R.id.tv_cache), text(page, R.id.tv_cache).matches("清理缓存 [0-9.]+K"));
		page.findViewById(R.id.about_us_ll_clearCache).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(junk.exists());
		// After clearing, the size reads 0M and the file is gone.
		assertEquals("清理缓存 0M", text(page, R.id.tv_cache));

		page.findViewById(R.id.about_us_ll_Edition).performClick();
		idle();
		AlertDialog checking = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(checking.getWindow().getDecorView()).contains("正在检查更新..."));
		// The checking dialog closes on its own. Two more seconds pass, and no newer dialog
		// appears.
		waitFor(() -> !checking.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(checking, ShadowDialog.getLatestDialog()); // the server's version is this one: no update offered

		page.findViewById(R.id.About_us_service).performClick();
		Activity terms = open(shadowOf(main).getNextStartedActivity(), LawTermActivity.class);
		assertEquals("file:///android_asset/html/lawterm.html", shadowOf((android.webkit.WebView) terms.findViewById(R.id.web_lawterm)).getLastLoadedUrl());
		// The first byte of the asset must be neither end of stream nor zero.
		assertTrue(terms.getAssets().open("html/lawterm.html").read() > 0);
	}

	@Test
	public void thePushSwitchStopsAndResumesPushAndTheSwitchesStayAsSetAfterARestart() throws Exception {
		MainActivity main = drawer(null);
		row(main, 5).findViewById(R.id.about_us_ll_setting).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		Activity n = open(i, NotificationActivity.class);
		// Switch 1 starts on. Turning switches 1 and 3 off stops push, so push then returns false.
		assertTrue(((UISwitchButton) n.findViewById(R.id.sw_switch1)).isChecked());
		n.findViewById(R.id.sw_switch1).performClick();
		n.findViewById(R.id.sw_switch3).performClick();
		assertFalse(JPushInterface.push(n, null, "测试", "{}"));

		n.finish();
		// Reopening the same intent reads the stored states: 1 and 3 are off, and the untouched 4
		// is still on. Turning 1 back on lets push succeed again.
		Activity again = open(i, NotificationActivity.class);
		assertFalse(((UISwitchButton) again.findViewById(R.id.sw_switch1)).isChecked());
		assertFalse(((UISwitchButton) again.findViewById(R.id.sw_switch3)).isChecked());
		assertTrue(((UISwitchButton) again.findViewById(R.id.sw_switch4)).isChecked());
		again.findViewById(R.id.sw_switch1).performClick();
		assertTrue(JPushInterface.push(again, null, "测试", "{}"));
	}

	@Test
	public void feedbackNeedsAnAddressAndTheServerKeepsIt() throws Exception {
		String[] a = user("小A");
		MainActivity main = drawer(a[2]);
		row(main, 5).findViewById(R.id.about_us_ll_Feedback).performClick();
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found.
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null); // after the screen's 200 ms timer
		Activity f = open(next[0], FeedBackActivity.class);
		((EditText) f.findViewById(R.id.about_us_et_content)).setText("希望早点送到");
		f.findViewById(R.id.titlebar_ll_right).performClick();
		// Content alone is refused; a contact address is required.
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.about_us_et_email)).setText("a@example.com");
		f.findViewById(R.id.titlebar_ll_right).performClick();
		waitFor(() -> f.isFinishing());
		assertEquals("提交意见成功", ShadowToast.getTextOfLatestToast());
		// The server's newest feedback entry holds the user id, the contact and the content, in
		// that order.
		String[] kept = server.module.feedback().get(server.module.feedback().size() - 1);
		assertEquals(Arrays.asList(a[0], "a@example.com", "希望早点送到"), Arrays.asList(kept));
	}

	/** The follow button's picture, by its resource. */
	static int button(ListView l) {
		View bt = l.getAdapter().getView(0, null, l).findViewById(R.id.bt_add);
		// The shadow of the background bitmap tells which drawable resource it was made from. A
		// background that is not a BitmapDrawable fails the cast.
		return shadowOf(((BitmapDrawable) bt.getBackground()).getBitmap()).getCreatedFromResId();
	}
}
