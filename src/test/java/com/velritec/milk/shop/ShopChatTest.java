/*
 * Runs the chat screen as a signed-in user talking to a partner named in the launch intent, sends
 * one text through the edit box and send button, and checks that the message list shows it. It
 * then opens the same intent again and checks that the message is still listed, exactly once. Rows
 * are read through the ListView's adapter, so the count and the row text come from the adapter,
 * not from laid-out children.
 */
package com.velritec.milk.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.message.chat.ChatActivity;
import com.velritec.milk.model.UserDataBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shop's chat screen (nothing in the shop opens it): the host gives FormID, FormName and FormPic. */
public class ShopChatTest extends AppTestBase {

	@Test
	public void aTextIsKeptAndListedAndSurvivesReopening() throws Exception {
		UserDataBean me = new UserDataBean();
		me.setId(77);
		me.setNickname("Cora");
		((MyApplication) RuntimeEnvironment.getApplication()).setUserData(me);
		// An empty FormPic gives the partner no picture; only the name is checked on screen.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("FormID", "78")
				.putExtra("FormName", "Dirk").putExtra("FormPic", "");
		Activity chat = launch(open).get();
		assertTrue(texts(chat.getWindow().getDecorView()).contains("Dirk"));
		EditText et = (EditText) chat.findViewById(R.id.et_content);
		// The edit box gets focus before the text is typed, as it would when a finger taps it.
		shadowOf(chat).setCurrentFocus(et);
		et.setText("two crates, please");
		chat.findViewById(R.id.btn_send).performClick();
		// Drains the main looper so the send, and whatever it posts, has run before the list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) chat.findViewById(R.id.chat_ll_listView);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("two crates, please"));

		// A fresh activity from the same intent still has one row, so the message outlived the
		// first screen and was not listed twice.
		ListView again = (ListView) launch(open).get().findViewById(R.id.chat_ll_listView);
		assertEquals(1, again.getAdapter().getCount());
	}
}
