/*
 * Drives ChatActivity between two app users against the test XMPP server. login puts a user into
 * MilkApplication and starts XBXMPPService until a connection exists, and chat opens ChatActivity
 * with the partner's extras. type, talk and the face bar send text, voice and an image, and rows
 * reads each user's messages back from the chat database. The tests rely on the connection
 * singleton, so each login first closes the previous connection and logout closes it after every
 * test.
 */
package com.velritec.milk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.login.UserInfo;
import com.velritec.milk.module.message.chat.ChatActivity;
import com.velritec.milk.module.message.chat.ChatInfo;
import com.velritec.milk.service.XBXMPPService;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.utils.newxmpp.XBXMPPConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The module's chat between two users of the app, over the XMPP stand-in. */
public class ChatTest extends AppTestBase {
	/**
	 * The fixed ids give the xmpp ids u9001 and u9002, which the raw client test uses directly.
	 */
	final UserInfo anna = user(9001, "Anna"), bert = user(9002, "Bert");

	static UserInfo user(int id, String name) {
		UserInfo u = new UserInfo();
		u.setId(id);
		u.setName(name);
		u.setXmppid("u" + id);
		return u;
	}

	@Before
	public void device() {
		// Mounted external storage, plus a 300 ms duration for every media source, let recording
		// and sound playback proceed under Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the prompt tone and the message sound are short
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new MediaInfo(300, 0));
	}

	@After
	public void logout() {
		XBXMPPConnection.getInstance().closeConnection();
	}

	/** What the login leaves (the user in MilkApplication), then what MainActivity does with it (XBXMPPService). */
	static void login(UserInfo u) throws Exception {
		// The singleton's connection is closed first, so the new user logs in afresh.
		XBXMPPConnection.getInstance().closeConnection();
		MilkApplication.getInstance().setUserInfo(u);
		// startCommand with flags 0 and start id 1 acts as a single start of the service.
		Robolectric.buildService(XBXMPPService.class).create().startCommand(0, 1);
		waitFor(() -> XBXMPPConnection.getInstance().getConnection() != null);
	}

	/** Opens the chat the way FriendCenterActivity does for its chat key. */
	static ActivityController<? extends Activity> chat(UserInfo with) {
		Bundle b = new Bundle();
		b.putString("FormID", with.getXmppid());
		b.putString("FormName", with.getName());
		b.putString("FormPic", with.getPicture());
		return launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtras(b));
	}

	static void type(Activity chat, String text) {
		EditText et = (EditText) chat.findViewById(R.id.et_content);
		// Focus is put on the edit field before sending, as a tap on the field would do.
		shadowOf(chat).setCurrentFocus(et);
		et.setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		// Idling delivers what the send posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity chat) {
		return (ListView) chat.findViewById(R.id.chat_ll_listView);
	}

	static View row(Activity chat, int i) {
		ListView l = list(chat);
		// Builds a fresh row from the adapter instead of reading the on-screen child, so rows
		// scrolled off screen can be checked too.
		return l.getAdapter().getView(i, null, l);
	}

	/** Holds the talk key for 2.1 s: the prompt tone plays, then the microphone hears a 440 Hz tone for a second. */
	static void talk(Activity chat) throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int heard;

			@Override
			public int readInShortArray(short[] a, int off, int size, boolean blocking) {
				// The formula assumes 8000 samples a second, so the 8000 samples in all are one
				// second of 440 Hz at amplitude 8000; later reads return 0.
				int n = Math.min(size, 8000 - heard);
				for (int i = 0; i < n; i++) a[off + i] = (short) (8000 * Math.sin(heard++ * 2 * Math.PI * 440 / 8000));
				return n;
			}
		});
		chat.findViewById(R.id.bt_voice).performClick();
		View key = chat.findViewById(R.id.bt_audioNotice);
		assertEquals(View.VISIBLE, key.getVisibility());
		long t = SystemClock.uptimeMillis();
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// 400 ms of looper time lets the prompt tone finish, and the wall-clock sleep gives the
		// recording its 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Thread.sleep(2100);
		// The up comes 2 px below the down, still on the key, so the recording is sent rather than
		// cancelled.
		key.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, 10, 12, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.et_content).getVisibility());
	}

	static List<ChatInfo> rows(UserInfo owner) throws Exception {
		// Selects the stored chat rows whose id column equals the owner's id.
		return DbUtils.create(MilkApplication.getInstance(), Constant.dbName).findAll(Selector.from(ChatInfo.class).where("id", "=", owner.getId()));
	}

	@Test
	public void twoUsersExchangeTextImageAndVoiceAndWhatWaitsArrivesAtTheNextLogin() throws Exception {
		// Anna writes to Bert, who has not logged in yet
		login(anna);
		ActivityController<? extends Activity> c = chat(bert);
		Activity chat = c.get();
		type(chat, "hello Bert");
		assertEquals(View.GONE, chat.findViewById(R.id.btn_send).getVisibility());

		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cow.png");
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3366cc);
		bm.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		ViewGroup faces = (ViewGroup) chat.findViewById(R.id.face_bar);
		// The face bar's second child opens the image picker, and the picker's result is answered
		// with the PNG file's uri.
		faces.getChildAt(1).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		shadowOf(Looper.getMainLooper()).idle();

		talk(chat);
		// Text, image and voice appear in the order they were sent.
		assertEquals(3, list(chat).getAdapter().getCount());
		assertTrue(texts(row(chat, 0)).contains("hello Bert"));
		assertTrue(row(chat, 1).findViewById(R.id.chat_iv_content) != null);
		assertTrue(row(chat, 2).findViewById(R.id.chat_audio_content) != null);
		c.pause().stop().destroy();

		// Bert logs in on the same phone and finds the three waiting, unread until he opens the chat
		login(bert);
		// The login delivers the three messages sent while he was away into his database.
		waitFor(() -> rows(bert) != null && rows(bert).size() == 3);
		assertEquals("0", rows(bert).get(0).getIsRead());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Checks the text of the first notification posted for the waiting messages.
		assertEquals("[音频]", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		c = chat(anna);
		Activity chatB = c.get();
		assertEquals(3, list(chatB).getAdapter().getCount());
		assertTrue(texts(row(chatB, 0)).contains("hello Bert"));
		// The image row's content is a file path, and the received file must not be empty.
		assertTrue(new File(rows(bert).get(1).getContent()).length() > 0);
		assertTrue(row(chatB, 1).findViewById(R.id.chat_iv_content) != null);
		assertTrue(row(chatB, 2).findViewById(R.id.chat_audio_content) != null);
		// Opening the chat marks every waiting row as read.
		for (ChatInfo r : rows(bert)) assertEquals("1", r.getIsRead());
		talk(chatB);
		assertEquals(4, list(chatB).getAdapter().getCount());
		c.pause().stop().destroy();

		// Anna (the app restarted) opens her chat with Bert and logs in: his answer comes in while it is open, and plays
		XBXMPPConnection.getInstance().closeConnection();
		DbUtils.create(MilkApplication.getInstance(), Constant.dbName).close();
		MilkApplication.getInstance().setUserInfo(anna);
		Activity again = chat(bert).get();
		// Before the login only her three stored rows are shown.
		assertEquals(3, list(again).getAdapter().getCount());
		login(anna);
		// The voice reply Bert sent while she was offline arrives into the open chat after her
		// login.
		waitFor(() -> list(again).getAdapter().getCount() == 4);
		final AtomicInteger played = new AtomicInteger();
		// Waits until more than 8000 units of audio data have reached an AudioTrack.
		ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.addAndGet(audio.length));
		View voice = row(again, 3);
		voice.findViewById(R.id.chat_ll_audio_content).performClick();
		waitFor(() -> played.get() > 8000);
	}

	@Test
	public void aShortPressOrASlideUpSendsNoVoiceAndEmptyTextIsRefused() throws Exception {
		login(anna);
		Activity chat = chat(bert).get();
		File dir = new File(Constant.AUDIO + anna.getId());
		// Counts the audio files beforehand; a sent recording would add one.
		int before = dir.listFiles().length;
		chat.findViewById(R.id.bt_voice).performClick();
		View key = chat.findViewById(R.id.bt_audioNotice);
		long t = SystemClock.uptimeMillis();
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		// Releasing 100 ms after the press is too short for a recording and is refused with the
		// toast checked next.
		key.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200, 0));
		assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());

		chat.findViewById(R.id.bt_voice).performClick();
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Thread.sleep(2100);
		// Moving from y 200 to y 50 slides the finger 150 px upward, which puts the key into its
		// cancel state, shown by the hint text checked next.
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 50, 0));
		assertTrue(texts(chat.getWindow().getDecorView()).contains("松开手指，取消发送"));
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// A cancelled recording leaves no new file behind.
		assertEquals(before, dir.listFiles().length);

		// Empty text is refused with a toast and adds no row to the list.
		type(chat, "");
		assertEquals("发送消息不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(chat).getAdapter().getCount());
	}

	/** Bert on his own phone while Anna is logged in on hers: a bare client that logs in and writes the IQ his app writes. */
	@Test
	public void aMessageBetweenTwoLoggedInUsersArrivesAtOnceAndIsAnswered() throws Exception {
		login(anna);
		Activity chat = chat(bert).get();
		// A raw socket acts as the second phone; its reads give up after 10 s, which also bounds
		// readTo.
		Socket phone = new Socket("127.0.0.1", xmpp.port());
		phone.setSoTimeout(10000);
		Writer out = new OutputStreamWriter(phone.getOutputStream(), "UTF-8");
		Reader in = new InputStreamReader(phone.getInputStream(), "UTF-8");
		String open = "<stream:stream to='localhost' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
		out.write(open + "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
				+ Base64.getEncoder().encodeToString("\0u9002\0x".getBytes("UTF-8")) + "</auth>");
		out.flush();
		readTo(in, "<success");
		// A second stream header restarts the stream after authentication, as XMPP requires. The
		// IQ is addressed from u9002 to u9001 and carries the text.
		out.write(open + "<iq type='set' id='b1'><milk xmlns='mk:client:chat' userid='u9002' target='u9001' ttg='0' sendtime='2024-05-06 07:08:09' suffix='' type='1'>hi Anna</milk></iq>");
		out.flush();
		// The server's reply to the IQ carries a success element of 200.
		assertTrue(readTo(in, "</iq>").contains("<success>200</success>"));
		waitFor(() -> list(chat).getAdapter().getCount() == 1);
		assertTrue(texts(row(chat, 0)).contains("hi Anna"));

		type(chat, "hi Bert");
		// The answer reaches the raw client as an IQ naming u9001 as the sender, with the typed
		// text as its content.
		assertTrue(readTo(in, "</iq>").contains("content=\"hi Bert\" username=\"u9001\""));
		phone.close();
	}

	static String readTo(Reader in, String end) throws Exception {
		StringBuilder b = new StringBuilder();
		while (b.indexOf(end) < 0) b.append((char) in.read());
		return b.toString();
	}
}

