package com.velritec.milk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.login.AccountInfo;
import com.velritec.milk.module.personcenter.invitefriend.InviteFriendActivity;
import com.velritec.milk.module.personcenter.invitefriend.SinaWeiBoInviteIdoFragmentActivity;
import com.velritec.milk.module.personcenter.invitefriend.TencentFriendsFragment;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.view.XBViewPagerTitleBar1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stub.server.ModuleApi;

/** Invite friends from the person centre: contacts, Sina and QQ friends, nearby people and the user search. */
public class InviteFriendTest extends AppTestBase {
	/** A new user, registered and logged in. */
	static void newUser(String phone) throws Exception {
		LoginTest.post(PortURL.send, "phone=" + phone + "&status=0");
		LoginTest.post(PortURL.register, "phone=" + phone + "&password=123456&code=" + ModuleApi.lastCode(phone));
		StationTest.login(phone);
	}

	/** The person centre's row 邀请好友. */
	static FragmentActivity invite() {
		return (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class)).get();
	}

	/** The view of the pager's page (0 Sina, 1 contacts, 2 QQ). */
	static View page(FragmentActivity a, int i) {
		List<Fragment> l = a.getSupportFragmentManager().getFragments();
		String[] names = { "Sina", "Contacts", "Tencent" };
		for (Fragment f : l)
			if (f.getClass().getSimpleName().startsWith(names[i])) return f.getView();
		throw new AssertionError();
	}

	static int icon(View row) {
		return shadowOf(row.findViewById(R.id.nearby_item_tv_add).getBackground()).getCreatedFromResId();
	}

	/** The invite screen over a phone book of two; each screen reads the book once. */
	static FragmentActivity inviteFromPhoneBook() {
		phoneBook();
		return invite();
	}

	static void phoneBook() {
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY));
		c.setResults(new Object[][] { { 7, "小红", "139 0000 0001", "XIAO HONG" }, { 8, "阿强", "+86 137-0000-0009", "A QIANG" } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, c);
	}

	/** The contacts tab's list once the server's answer is in. */
	static ListView contacts(FragmentActivity a) throws Exception {
		((ViewGroup) a.findViewById(R.id.invitefriends_searchfriends_pagerIndicater)).getChildAt(1).performClick();
		ListView l = (ListView) page(a, 1).findViewById(R.id.listview);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2 && l.getAdapter().getView(1, null, l).findViewById(R.id.tv_add).getBackground() != null);
		return l;
	}

	static int contactIcon(ListView l, int i) {
		return shadowOf(l.getAdapter().getView(i, null, l).findViewById(R.id.tv_add).getBackground()).getCreatedFromResId();
	}

	@Test
	public void contactsShowWhichUseTheAppAndInviteTheOthersBySms() throws Exception {
		newUser("13911160005");
		FragmentActivity a = inviteFromPhoneBook();
		// the first visit covers the screen with the guide (once only); a tap takes it away
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		content.getChildAt(1).performClick();
		assertEquals(1, content.getChildCount());
		ListView l = contacts(a);
		assertEquals(1, ((ViewGroup) inviteFromPhoneBook().findViewById(android.R.id.content)).getChildCount());
		View qiang = l.getAdapter().getView(0, null, l), hong = l.getAdapter().getView(1, null, l);
		assertEquals(Arrays.asList("A", "阿强", "13700000009"), texts(qiang));
		assertEquals(Arrays.asList("X", "小红", "13900000001"), texts(hong));
		assertEquals(R.drawable.ico_invitation, contactIcon(l, 0));
		// a registered contact is followed and unfollowed on the server
		assertEquals(R.drawable.ico_attention, contactIcon(l, 1));
		hong.findViewById(R.id.tv_add).performClick();
		waitFor(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ico_have_been_concerned, contactIcon(contacts(inviteFromPhoneBook()), 1));
		assertEquals(R.drawable.ico_have_been_concerned, contactIcon(l, 1));
		l.getAdapter().getView(1, null, l).findViewById(R.id.tv_add).performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ico_attention, contactIcon(contacts(inviteFromPhoneBook()), 1));

		qiang.findViewById(R.id.tv_add).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto://13700000009"), sms.getData());
		assertEquals(a.getString(R.string.tecent_weibo_invite_ido_et_weiboContent), sms.getStringExtra("sms_body"));
	}

	/** The registration check refused (the login ran out): the contacts still show, each to invite. */
	@Test
	public void contactsShowWhenTheirRegistrationCheckIsRefused() throws Exception {
		newUser("13911160007");
		MilkApplication.getInstance().getUserInfo().setToken("stale");
		FragmentActivity a = inviteFromPhoneBook();
		ListView l = contacts(a);
		assertEquals("401, 请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page(a, 1).findViewById(R.id.invitefriends_contacts_rl_loading).getVisibility());
		assertEquals(R.drawable.ico_invitation, contactIcon(l, 1));
	}

	/** A registered contact followed, then the invite screen left before the server answers: the answer changes nothing on screen and breaks nothing. */
	@Test
	public void leavingTheInviteScreenBeforeAFollowIsAnsweredBreaksNothing() throws Exception {
		newUser("13911160006");
		phoneBook();
		ActivityController<? extends Activity> c = launch(new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class));
		ListView l = contacts((FragmentActivity) c.get());
		l.getAdapter().getView(1, null, l).findViewById(R.id.tv_add).performClick();
		c.pause().stop().destroy();
		waitFor(() -> MilkApplication.getInstance().getUserInfo().getAttentions() == 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, PersonCenterTest.api(PortURL.myAttentionList, "token", MilkApplication.getInstance().getUserInfo().getToken())
				.getAsJsonArray("data").size());
	}

	static HashMap<String, Object> friend(String... kv) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** The local account row the weibo tabs keep for the logged-in user. */
	static AccountInfo account() throws Exception {
		return DbUtils.create(RuntimeEnvironment.getApplication(), Constant.dbName).findFirst(Selector.from(AccountInfo.class)
				.where("_id", "=", MilkApplication.getInstance().getUserInfo().getId()));
	}

	static ListView list(View page) {
		return StationTest.find(page.findViewById(R.id.lv_list), ListView.class);
	}

	@Test
	public void withoutAPlatformAccountTheWeiboTabsStayEmpty() throws Exception {
		StationTest.login("13900000001");
		FragmentActivity a = invite();
		for (int p : new int[] { 0, 2 }) {
			page(a, p).findViewById(R.id.bt_bindAccount).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(200);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(0, list(page(a, p)).getAdapter().getCount());
		}
		assertEquals(null, account());
	}

	/** The tab bar built again (as after a new title size) keeps one tab per page. */
	@Test
	public void theTabBarBuiltAgainKeepsOneTabPerPage() throws Exception {
		StationTest.login("13900000001");
		FragmentActivity a = invite();
		XBViewPagerTitleBar1 bar = (XBViewPagerTitleBar1) a.findViewById(R.id.invitefriends_searchfriends_pagerIndicater);
		bar.setTitleTextSize(18);
		bar.initView();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[新浪微博, 通讯录, 腾讯微博]", texts(bar).toString());
	}

	@Test
	public void sinaFriendsAreMarkedFollowedAndInvited() throws Exception {
		LoginTest.post(PortURL.loginSinaweibo, "weibo=sina-f1&name=微博好友&weiboCode=c&uniquetoken=u");
		newUser("13911160001");
		ShareSDK.setAccount(SinaWeibo.NAME, "sina-me", "我的微博", "tok");
		HashMap<String, Object> page = new HashMap<String, Object>();
		page.put("users", new ArrayList<Object>(Arrays.asList(friend("idstr", "sina-f1", "name", "微博好友"), friend("idstr", "sina-f2", "name", "没来的"))));
		ShareSDK.setFriends(SinaWeibo.NAME, page);
		try {
			FragmentActivity a = invite();
			ListView l = list(page(a, 0));
			waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
			View registered = l.getAdapter().getView(0, null, l), other = l.getAdapter().getView(1, null, l);
			assertEquals("[微博好友]", texts(registered).toString());
			assertEquals(R.drawable.ico_attention, icon(registered));
			assertEquals(R.drawable.ico_invitation, icon(other));
			assertEquals("我的微博", account().getSina());

			registered.findViewById(R.id.nearby_item_tv_add).performClick();
			waitFor(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(R.drawable.ico_have_been_concerned, icon(l.getAdapter().getView(0, null, l)));
			assertEquals(1, MilkApplication.getInstance().getUserInfo().getAttentions());

			other.findViewById(R.id.nearby_item_tv_add).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(SinaWeiBoInviteIdoFragmentActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("没来的", next.getStringExtra("name"));
			Activity post = launch(next).get();
			EditText text = (EditText) post.findViewById(R.id.tecent_weibo_invite_ido_et_weiboContent);
			assertEquals(post.getString(R.string.tecent_weibo_invite_ido_et_weiboContent), text.getText().toString());
			text.setText("");
			post.findViewById(R.id.titlebar_ll_right).performClick();
			assertEquals("你还没有填写邀请哦", ShadowToast.getTextOfLatestToast());
			text.setText("来试试");
			post.findViewById(R.id.titlebar_ll_right).performClick();
			// the stand-in posts nothing to the platform
			waitFor(() -> post.isFinishing());
			assertEquals("邀请失败！", ShadowToast.getTextOfLatestToast());
		} finally {
			ShareSDK.setAccount(SinaWeibo.NAME, null, null, null);
			ShareSDK.setFriends(SinaWeibo.NAME, null);
		}
	}

	@Test
	public void qqFriendsAreMarkedAndFollowed() throws Exception {
		LoginTest.post(PortURL.loginQqweibo, "weibo=qq-f1&name=qq好友&weiboCode=c&uniquetoken=u");
		newUser("13911160002");
		ShareSDK.setAccount(TencentWeibo.NAME, "qq-me", "我的腾讯", "tok");
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("info", new ArrayList<Object>(Arrays.asList(friend("openid", "qq-f2", "nick", "没来的"), friend("openid", "qq-f1", "nick", "QQ好友"))));
		ShareSDK.setFriends(TencentWeibo.NAME, new HashMap<String, Object>(java.util.Collections.singletonMap("data", data)));
		try {
			ActivityController<? extends Activity> c = launch(new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class));
			FragmentActivity a = (FragmentActivity) c.get();
			ListView l = list(page(a, 2));
			waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
			View registered = l.getAdapter().getView(1, null, l);
			assertEquals("[QQ好友]", texts(registered).toString());
			assertEquals(R.drawable.ico_attention, icon(registered));
			assertEquals(R.drawable.ico_invitation, icon(l.getAdapter().getView(0, null, l)));
			assertEquals("我的腾讯", account().getTencentWeibo());
			registered.findViewById(R.id.nearby_item_tv_add).performClick();
			waitFor(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(R.drawable.ico_have_been_concerned, icon(l.getAdapter().getView(1, null, l)));
			// a pull to refresh empties the list before the cancel is answered; the list comes back
			l.getAdapter().getView(1, null, l).findViewById(R.id.nearby_item_tv_add).performClick();
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (f instanceof TencentFriendsFragment) ((TencentFriendsFragment) f).onRefresh();
			waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()) && l.getAdapter().getCount() == 2);
			// a follow refused (the login ran out) after the screen is left breaks nothing
			MilkApplication.getInstance().getUserInfo().setToken("stale");
			l.getAdapter().getView(1, null, l).findViewById(R.id.nearby_item_tv_add).performClick();
			c.pause().stop().destroy();
			waitFor(() -> ShadowLog.getLogs().stream().anyMatch(m -> m.tag.startsWith("TencentFriendsFragment") && m.msg.contains("请先登录")));
		} finally {
			ShareSDK.setAccount(TencentWeibo.NAME, null, null, null);
			ShareSDK.setFriends(TencentWeibo.NAME, null);
		}
	}

	@Test
	public void nearbyPeopleAreListedByDistance() throws Exception {
		System.setProperty("milk.lat", "39.98");
		System.setProperty("milk.lng", "116.31");
		newUser("13911160003");
		FragmentActivity a = invite();
		a.findViewById(R.id.titlebar_ll_right2).performClick();
		Activity near = launch(shadowOf(a).getNextStartedActivity()).get();
		assertEquals("附近的人", ((android.widget.TextView) near.findViewById(R.id.titlebar_tv_center)).getText().toString());
		ListView l = (ListView) near.findViewById(R.id.nearby_act_lv_others);
		waitFor(() -> l.getAdapter().getCount() > l.getHeaderViewsCount());
		List<String> names = new ArrayList<String>();
		int last = -1;
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++) {
			List<String> t = texts(l.getAdapter().getView(i, null, l));
			names.add(t.get(0));
			int m = Integer.parseInt(t.get(t.size() - 2).replace("m", ""));
			assertTrue(t.toString(), m >= last);
			last = m;
		}
		names.retainAll(Arrays.asList("小明", "小红", "老王"));
		assertEquals("[小红, 小明, 老王]", names.toString());
	}

	@Test
	public void searchByNameOrPhoneThenFollow() throws Exception {
		newUser("13911160004");
		FragmentActivity a = invite();
		a.findViewById(R.id.titlebar_ll_right1).performClick();
		Activity s = launch(shadowOf(a).getNextStartedActivity()).get();
		EditText key = (EditText) s.findViewById(R.id.et_search);
		shadowOf(s).setCurrentFocus(key);
		ListView l = (ListView) s.findViewById(R.id.lv_list);
		for (String blank : new String[] { "", "   " }) {
			key.setText(blank);
			s.findViewById(R.id.tv_finish).performClick();
			assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		}
		key.setText("老王");
		s.findViewById(R.id.tv_finish).performClick();
		waitFor(() -> l.getAdapter().getCount() > 0);
		assertTrue(texts(l.getAdapter().getView(0, null, l)).contains("老王"));
		key.setText("13900000001");
		s.findViewById(R.id.tv_finish).performClick();
		waitFor(() -> l.getAdapter().getCount() == 1 && texts(l.getAdapter().getView(0, null, l)).contains("小红"));
		assertEquals(R.drawable.ico_attention, icon(l.getAdapter().getView(0, null, l)));
		l.getAdapter().getView(0, null, l).findViewById(R.id.nearby_item_tv_add).performClick();
		waitFor(() -> icon(l.getAdapter().getView(0, null, l)) == R.drawable.ico_have_been_concerned);
		assertEquals(1, MilkApplication.getInstance().getUserInfo().getAttentions());
	}
}
