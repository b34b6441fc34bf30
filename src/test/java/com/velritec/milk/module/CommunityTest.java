/*
 * Drives the health-community screens end to end under Robolectric, from the app's start through
 * drawer row 3 to the category feeds, the post form and a post's detail screen. A content provider
 * registered under the MediaStore authority serves album pictures, and helpers register and log in
 * a fresh user before the screens open. Each UI step idles the main looper, and each server answer
 * is awaited with waitFor before anything is asserted. Screens started for a result get that
 * result only through back(), which passes the finished screen's code and data to the screen that
 * started it. device() runs before every test: it resets the album and reinstalls the provider, so
 * a test that needs pictures calls album(n) before the form is opened.
 */
package com.velritec.milk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.healthcommunity.LatesLaunchedInfo;
import com.velritec.milk.module.healthcommunity.LatestLaunchedFragment;
import com.velritec.milk.module.healthcommunity.ProductFragmentActivity;
import com.velritec.milk.module.healthcommunity.newpublish.NewCommentActivity;
import com.velritec.milk.module.splash.ChildInfo;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.milk.service.LoadDataIntentService;
import com.velritec.view.FaceGridView.FacePanel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ModuleApi;

/** Drawer row 3, the health community: the five category feeds, a post with its comments, publishing a post. */
public class CommunityTest extends AppTestBase {
	/**
	 * Popup row ids in the order show(feed, i) uses them. An index outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final int[] TYPES = { R.id.tv_type1, R.id.tv_type2, R.id.tv_type3, R.id.tv_type4 };

	/** The device's album (MediaStore): the pictures in files. */
	public static class Album extends ContentProvider {
		/**
		 * Static, so it outlives a single test; device() clears it. The order of insertion is the
		 * order of the album's rows.
		 */
		static final List<String> files = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection, arguments and sort order are ignored. Each row holds only the path, and
			// MatrixCursor.addRow rejects a row whose length differs from the column count, so
			// only a one-column projection can be answered.
			MatrixCursor c = new MatrixCursor(projection);
			for (String f : files)
				c.addRow(new Object[] { f });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void device() {
		// Fixed coordinates, set before any screen starts, so every screen that asks for a
		// location gets the same one.
		System.setProperty("milk.lat", "39.98");
		System.setProperty("milk.lng", "116.31");
		// Robolectric resets shadow state between tests, so mounted storage has to be set again
		// each time.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleared before the provider is installed, so pictures added by an earlier test never
		// reach this test's album.
		Album.files.clear();
		// Registered under MediaStore.AUTHORITY, so the app's queries on MediaStore URIs are
		// answered by Album.query.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}

	static void picture(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		// Writes a real 64×48 PNG, so any code that decodes the file gets an image. The quality
		// argument of 100 has no effect for PNG.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Pictures taken earlier, in the album. */
	static void album(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Files go to the app's cache directory as album0.png, album1.png and so on. A later
			// call with the same index overwrites the earlier file.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + i + ".png");
			picture(f);
			Album.files.add(f.getPath());
		}
	}

	/** A new user: registered with the code the server texts, then logged in the way LoginActivity does. */
	static void newUser(String phone) throws Exception {
		// The first post makes the server issue a code (status=0). ModuleApi.lastCode then reads
		// that code back, so the registration can use it.
		LoginTest.post(PortURL.send, "phone=" + phone + "&status=0");
		LoginTest.post(PortURL.register, "phone=" + phone + "&password=123456&code=" + ModuleApi.lastCode(phone));
		StationTest.login(phone);
	}

	/** The module's start (the categories loaded as IndexActivity loads them) to the drawer, its row 3 opened. */
	static MainActivity rowThree() throws Exception {
		// The splash flag is off, so IndexActivity goes straight to loading the categories.
		ModuleStartTest.prefs().setCustomBoolean("splash", false);
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Robolectric only records started services and does not run them. The
		// LoadDataIntentService that IndexActivity started is therefore found and run here by
		// hand.
		ModuleStartTest.run(ModuleStartTest.find(ModuleStartTest.started(), LoadDataIntentService.class));
		// Five stored ChildInfo rows are the five categories behind btn_button1..btn_button5.
		// MainActivity is taken only after all five are stored.
		waitFor(() -> ModuleStartTest.count(ChildInfo.class) == 5);
		MainActivity main = (MainActivity) ModuleStartTest.after(index);
		ListView menu = (ListView) main.findViewById(R.id.lv_list);
		// Row 3 is clicked with its own view, position 3 and id 3. The idle that follows runs the
		// work the click posted.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The 育儿 feed, opened from row 3, with its seeded post shown. */
	static Activity feed() throws Exception {
		MainActivity main = rowThree();
		main.findViewById(R.id.btn_button1).performClick();
		Activity feed = launch(StationTest.next(main)).get();
		// The seeded title appears only once the feed's first page has answered, so the returned
		// screen already has data.
		waitFor(() -> titles(feed).contains("宝宝第一次喝酸奶"));
		return feed;
	}

	static ListView list(Activity a) {
		// lv_list may be a wrapper around the list, so the ListView is looked up inside it.
		return StationTest.find(a.findViewById(R.id.lv_list), ListView.class);
	}

	static View row(Activity a, int i) {
		ListView l = list(a);
		// Adapter positions count the header views, and i is a data index. For example, with one
		// header, row(a, 0) renders adapter position 1.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static List<String> titles(Activity a) {
		List<String> out = new ArrayList<String>();
		// The adapter is re-read on every pass, so the titles come from the list as it is now. For
		// example, a count of 4 with 1 header gives three titles.
		for (int i = 0; i < list(a).getAdapter().getCount() - list(a).getHeaderViewsCount(); i++)
			out.add(text(row(a, i), R.id.tv_title));
		return out;
	}

	/** Picks row i of the title's menu: all, followed, nearby, mine. */
	static void show(Activity feed, int i) {
		feed.findViewById(R.id.title_tv_name).performClick();
		// The title tap opens a PopupWindow. The shadow application keeps the latest one, and its
		// content holds the TYPES rows.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(TYPES[i]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the list lay out, which may ask for more rows, and waits for that answer too. */
	static void settled(Activity feed) throws Exception {
		// 100 ms lets the layout and any delayed posts run. The third child of the lv_list
		// container is then awaited until it is hidden, which covers a load-more request the
		// layout may have started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View more = ((ViewGroup) feed.findViewById(R.id.lv_list)).getChildAt(2);
		waitFor(() -> more.getVisibility() != View.VISIBLE);
	}

	/** Waits for the request behind the latest loading dialog to answer. */
	static void loaded() throws Exception {
		// The dialog is captured before waiting, so a dialog opened later cannot replace the one
		// being watched.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Result of a screen started for a result, handed back to the screen that started it. */
	static void back(Activity from, Intent request, Activity to) {
		// The code and intent that `to` set with setResult are delivered to `from` for `request`,
		// as if `to` had just returned.
		shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The category chosen in _ChooseActivity, as the form opens it. */
	static void category(Activity form, String name) {
		form.findViewById(R.id.layout_type).performClick();
		// The chooser is started only after a 200 ms delay, so the looper is advanced by that much
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity choose = launch(open).get();
		ListView l = (ListView) choose.findViewById(R.id.lv_choose);
		// Every row whose text equals name is clicked. If no row matches, the chooser never
		// finishes and the assertTrue below fails.
		for (int i = 0; i < l.getCount(); i++)
			if (((TextView) l.getAdapter().getView(i, null, l)).getText().toString().equals(name)) l.performItemClick(null, i, i);
		assertTrue(choose.isFinishing());
		back(form, open, choose);
	}

	/** Pictures picked in the album chooser. */
	static void pick(Activity form, int n) {
		form.findViewById(R.id.iv_addpic).performClick();
		ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
		Activity album = launch(open.intent).get();
		ListView l = (ListView) album.findViewById(R.id.lv_album);
		// The first n album rows are selected by position, so n must not exceed the number of
		// files in Album.files.
		for (int i = 0; i < n; i++)
			l.performItemClick(null, i, i);
		album.findViewById(R.id.btn_album_ok).performClick();
		back(form, open.intent, album);
	}

	static int photos(Activity form) {
		// The photo grid's adapter count is the number of pictures the form currently holds.
		return ((GridView) form.findViewById(R.id.gv_products)).getAdapter().getCount();
	}

	@Test
	public void rowThreeOpensTheFiveCategoryFeedsAndThePostForm() throws Exception {
		MainActivity main = rowThree();
		int[] buttons = { R.id.btn_button1, R.id.btn_button2, R.id.btn_button3, R.id.btn_button4, R.id.btn_button5 };
		String[] names = { "育儿", "时尚", "健康", "爱宠", "情感" };
		// The ids do not follow the button order: the third and fourth buttons map to "5" and "4".
		// Every category carries pid "1".
		String[] ids = { "2", "3", "5", "4", "6" };
		for (int i = 0; i < 5; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent open = StationTest.next(main);
			assertEquals(ProductFragmentActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(names[i], open.getStringExtra("name"));
			assertEquals(ids[i], open.getStringExtra("id"));
			assertEquals("1", open.getStringExtra("pid"));
		}
		// The title bar's right item opens the post form directly from MainActivity, with no
		// category chosen.
		main.findViewById(R.id.titlebar_ll_right).performClick();
		assertEquals(NewCommentActivity.class.getName(), StationTest.next(main).getComponent().getClassName());
		// the oldest post of the category, last on its page, is listed
		main.findViewById(R.id.btn_button3).performClick();
		Activity feed = launch(StationTest.next(main)).get();
		waitFor(() -> titles(feed).size() > 0);
		List<String> t = titles(feed);
		assertEquals("每天一杯奶", t.get(t.size() - 1));
	}

	/** As a new user: publish with a title, text, an emoji and two photos; the post in all, mine, nearby and a search; open it, comment, collect. */
	@Test
	public void aNewUserPublishesFindsCommentsAndCollectsThePost() throws Exception {
		// Two album files are written before the form opens, so the chooser lists them.
		album(2);
		newUser("13911120001");
		Activity feed = feed();
		feed.findViewById(R.id.titlebar_ll_right1).performClick();
		// The form is started for a result. Its outcome reaches the feed only through back(),
		// below.
		Intent open = shadowOf(feed).getNextStartedActivityForResult().intent;
		Activity form = launch(open).get();
		// The address line shows the "我在：" prefix only once the location is known, so typing waits
		// for it.
		waitFor(() -> text(form.getWindow().getDecorView(), R.id.tv_address).startsWith("我在："));
		LoginTest.type(form, R.id.et_inputtitle, "宝宝爱喝的牛奶");
		LoginTest.type(form, R.id.et_inputprice, "12");
		LoginTest.type(form, R.id.et_content, "早晚各一杯");
		category(form, "育儿");
		assertEquals("育儿", text(form.getWindow().getDecorView(), R.id.tv_type));
		// The face button shows the FacePanel. Its item 0 inserts an emoji, which later appears in
		// the row's content as "[微笑]".
		click(form.findViewById(R.id.iv_face));
		FacePanel faces = (FacePanel) form.findViewById(R.id.facePanel);
		assertEquals(View.VISIBLE, faces.getVisibility());
		faces.performItemClick(null, 0, 0);
		pick(form, 2);
		assertEquals(2, photos(form));

		click(form.findViewById(R.id.titlebar_ll_right));
		// Publish item 0 posts with no sharing. Item 1 also shares, as the six-photo test uses it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		LoginTest.toast("发布成功");
		assertTrue(form.isFinishing());
		// Handing the form's result back makes the feed reload, which puts the new post first.
		back(feed, open, form);
		String title = "宝宝爱喝的牛奶";
		waitFor(() -> titles(feed).get(0).equals(title));
		View row = row(feed, 0);
		assertEquals("￥12", text(row, R.id.tv_money));
		String content = text(row, R.id.tv_content);
		assertTrue(content, content.contains("[微笑]") && content.contains("早晚各一杯"));
		GridView grid = (GridView) row.findViewById(R.id.gv_images);
		assertEquals(2, grid.getAdapter().getCount());
		// The second picture's URL is fetched, to prove the upload is served back as an image.
		HttpURLConnection c = (HttpURLConnection) new URL((String) grid.getAdapter().getItem(1)).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("image/"));

		// "Mine" lists exactly this user's post and nothing else.
		show(feed, 3);
		waitFor(() -> titles(feed).equals(Arrays.asList(title)));
		show(feed, 1); // a new user follows nobody: an empty page
		waitFor(() -> titles(feed).isEmpty());
		// "Nearby" holds the seeded posts as well, with the new post first.
		show(feed, 2);
		waitFor(() -> titles(feed).size() > 1 && titles(feed).get(0).equals(title));
		settled(feed); // else its load-more answer could close the next page's loading dialog
		show(feed, 0);
		loaded(); // else this page could land after the search's own
		click(feed.findViewById(R.id.titlebar_ll_right2));
		((TextView) feed.findViewById(R.id.et_search)).setText("爱喝");
		// The substring "爱喝" matches only the new title, so the search returns one row.
		click(feed.findViewById(R.id.tv_finish));
		waitFor(() -> titles(feed).equals(Arrays.asList(title)));

		// open it, comment, back to the feed with its read count
		row = row(feed, 0);
		// Position 1 is data row 0, because the feed has one header. The detail is started for a
		// result.
		list(feed).performItemClick(row, 1, 1);
		Intent detailIntent = shadowOf(feed).getNextStartedActivityForResult().intent;
		Activity detail = launch(detailIntent).get();
		View head = detail.getWindow().getDecorView();
		waitFor(() -> text(head, R.id.tv_title).equals(title));
		assertEquals("￥12", text(head, R.id.tv_money));
		assertEquals(2, ((GridView) detail.findViewById(R.id.gv_images)).getAdapter().getCount());
		LoginTest.type(detail, R.id.et_comment, "看起来不错");
		click(detail.findViewById(R.id.bt_comment));
		LoginTest.toast("评论成功");
		// The count in the post header rises to 1 without a reload.
		assertEquals("1评论", text(head, R.id.tv_comment));
		ListView comments = list(detail);
		// Position 0 of the comment list is the post header, so the first comment is at position
		// 1.
		assertEquals("看起来不错", text(comments.getAdapter().getView(1, null, comments), R.id.tv_comment));
		click(detail.findViewById(R.id.titlebar_ll_left));
		back(feed, detailIntent, detail);
		// The row view kept from before the detail opened is updated in place with the read count.
		assertEquals("浏览量1", text(row, R.id.tv_readnum));

		click(row.findViewById(R.id.rl_fav));
		LoginTest.toast("收藏成功");
		assertEquals("已收藏", text(row, R.id.tv_fav));
		// Reloading "all" shows that the collected state comes back from the server, not only from
		// the tapped view.
		show(feed, 0);
		loaded();
		assertEquals(title, titles(feed).get(0));
		assertEquals("已收藏", text(row(feed, 0), R.id.tv_fav));
		// the comment is kept with its post
		Activity again = launch(detailIntent).get();
		// Two entries are the header and the one comment: the comment was stored with the post.
		waitFor(() -> list(again).getAdapter().getCount() == 2);
	}

	static void loginAsked() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("您尚未登录，不能进行此操作", shadowOf(d).getMessage().toString());
		// The dialog is dismissed, so it cannot be mistaken for the next dialog the test looks
		// for.
		d.dismiss();
	}

	/** Shares to Sina Weibo: the share runs, and with no account nothing is shared. */
	static void share(View button) throws Exception {
		click(button);
		// Share item 3 is chosen. The idle lets the progress dialog open, and loaded() waits until
		// it closes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在分享...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		loaded();
	}

	@Test
	public void aGuestIsAskedToLogInSharesAndReportsThenCollectsAndUncollects() throws Exception {
		Activity feed = feed();
		// Publishing while logged out shows the login prompt instead of the form.
		click(feed.findViewById(R.id.titlebar_ll_right1));
		loginAsked();
		// The seeded post's data index. Adapter positions below add 1 for the header.
		int p = titles(feed).indexOf("宝宝第一次喝酸奶");
		View row = row(feed, p);
		click(row.findViewById(R.id.rl_fav));
		loginAsked();
		// Reporting is allowed for a guest, with no login prompt.
		click(row.findViewById(R.id.rl_report));
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		share(row.findViewById(R.id.rl_share));

		list(feed).performItemClick(row, p + 1, p + 1);
		Activity detail = launch(shadowOf(feed).getNextStartedActivityForResult().intent).get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_title).equals("宝宝第一次喝酸奶"));
		click(detail.findViewById(R.id.bt_comment));
		loginAsked();
		click(detail.findViewById(R.id.ll_report));
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		share(detail.findViewById(R.id.titlebar_ll_right));

		// The user logs in while the feed and detail screens are still open. The screens already
		// shown then act for the new user.
		newUser("13911120002");
		// Logged in, an empty comment is refused for being empty, not for lack of a login.
		click(detail.findViewById(R.id.bt_comment));
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		click(row.findViewById(R.id.rl_fav));
		LoginTest.toast("收藏成功");
		// A second tap on the same row uncollects the post, and the label returns to "收藏".
		click(row.findViewById(R.id.rl_fav));
		LoginTest.toast("取消成功");
		assertEquals("收藏", text(row, R.id.tv_fav));
		show(feed, 0);
		// After reloading, the row is found again by title, because the index may have moved.
		waitFor(() -> text(row(feed, titles(feed).indexOf("宝宝第一次喝酸奶")), R.id.tv_fav).equals("收藏"));
	}

	/** The form refuses a post without text, title or category; it keeps at most six photos, from the album and the camera. */
	@Test
	public void theFormRefusesMissingFieldsAndKeepsAtMostSixPhotos() throws Exception {
		// Seven pictures are one more than the form keeps.
		album(7);
		newUser("13911120003");
		MainActivity main = rowThree();
		click(main.findViewById(R.id.titlebar_ll_right));
		Activity form = launch(StationTest.next(main)).get();
		// Nothing is filled in yet. Each attempt below leaves out a different required field:
		// content, then title, then the category.
		click(form.findViewById(R.id.titlebar_ll_right));
		LoginTest.toast("必填的数据不完整！");
		LoginTest.type(form, R.id.et_inputtitle, "标题");
		LoginTest.type(form, R.id.et_inputprice, "5");
		// The toast record is reset, so the next check cannot pass on the previous toast.
		ShadowToast.reset();
		click(form.findViewById(R.id.titlebar_ll_right));
		LoginTest.toast("必填的数据不完整！");
		LoginTest.type(form, R.id.et_content, "内容");
		LoginTest.type(form, R.id.et_inputtitle, "");
		ShadowToast.reset();
		click(form.findViewById(R.id.titlebar_ll_right));
		LoginTest.toast("必填的数据不完整！");
		LoginTest.type(form, R.id.et_inputtitle, "标题");
		ShadowToast.reset();
		click(form.findViewById(R.id.titlebar_ll_right));
		LoginTest.toast("必填的数据不完整！");

		// Seven rows are picked, but only six are kept.
		pick(form, 7);
		assertEquals(6, photos(form));
		click(form.findViewById(R.id.iv_addpic));
		assertEquals("添加图片已超过上限", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The camera entry is refused at the cap as well, like the album entry.
		click(form.findViewById(R.id.iv_camerca));
		assertEquals("添加图片已超过上限", ShadowToast.getTextOfLatestToast());
		((GridView) form.findViewById(R.id.gv_products)).performItemClick(null, 0, 0);
		// A tap on grid item 0 removes that photo, which leaves room for one more.
		assertEquals(5, photos(form));
		click(form.findViewById(R.id.iv_camerca));
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes a picture at the path the form put in EXTRA_OUTPUT, as a camera app would.
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// RESULT_OK comes with null data, so the form has to read the file from the path it chose
		// itself.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(6, photos(form));
		// published to other platforms too: the post goes out, nothing is shared
		category(form, "时尚");
		click(form.findViewById(R.id.titlebar_ll_right));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		LoginTest.toast("发布成功");
		// Result code 2 and the chosen category name are what the form hands back to its opener.
		assertEquals(2, shadowOf(form).getResultCode());
		assertEquals("时尚", shadowOf(form).getResultIntent().getStringExtra("name"));
	}

	/** LatestLaunchedFragment (nothing opens it yet) lists the new posts it is given and tells its host. */
	@Test
	public void latestLaunchedFragmentListsItsPosts() throws Exception {
		LatesLaunchedInfo info = new LatesLaunchedInfo();
		info.setTitle("新品上线");
		// The post's image is one that the test server serves from its base URL.
		info.setUrl(server.base() + "/img/post1.png");
		Bundle args = new Bundle();
		args.putString("title", "最新上线");
		args.putSerializable("mNewLineDatas", new ArrayList<LatesLaunchedInfo>(Arrays.asList(info)));
		LatestLaunchedFragment f = new LatestLaunchedFragment();
		f.setArguments(args);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow builds the fragment's view before the next line runs.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = (ListView) a.findViewById(R.id.lastest_launched_fragment_lv_items);
		assertEquals(View.VISIBLE, l.getVisibility());
		assertEquals("新品上线", text(l.getAdapter().getView(0, null, l), R.id.tv_title));
		// The default of true makes the check fail if the "empty" extra is missing. With one post,
		// the extra must be false.
		assertFalse(LoginTest.lastBroadcast("最新上线").getBooleanExtra("empty", true));
	}
}
