package com.velritec.milk.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.message.chat.ChatActivity;
import com.velritec.milk.model.UserDataBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The shop's chat screen (nothing in the shop opens it): the host gives FormID, FormName and FormPic. */
public class ShopChatTest extends AppTestBase {

	/** Cora (77) logged in; the chat with Dirk (78). */
	static Intent withDirk() {
		UserDataBean me = new UserDataBean();
		me.setId(77);
		me.setNickname("Cora");
		((MyApplication) RuntimeEnvironment.getApplication()).setUserData(me);
		return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("FormID", "78")
				.putExtra("FormName", "Dirk").putExtra("FormPic", "");
	}

	@Test
	public void aTextIsKeptAndListedAndSurvivesReopening() throws Exception {
		Intent open = withDirk();
		Activity chat = launch(open).get();
		assertTrue(texts(chat.getWindow().getDecorView()).contains("Dirk"));
		EditText et = (EditText) chat.findViewById(R.id.et_content);
		shadowOf(chat).setCurrentFocus(et);
		et.setText("two crates, please");
		chat.findViewById(R.id.btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) chat.findViewById(R.id.chat_ll_listView);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("two crates, please"));

		ListView again = (ListView) launch(open).get().findViewById(R.id.chat_ll_listView);
		assertEquals(1, again.getAdapter().getCount());
	}

	/** The gallery hands back a content URI, whose path names no file. */
	@Test
	public void aGalleryPhotoGivenAsAContentUriIsSent() throws Exception {
		Activity chat = launch(withDirk()).get();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3366cc);
		bm.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(chat.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((ViewGroup) chat.findViewById(R.id.face_bar)).getChildAt(1).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) chat.findViewById(R.id.chat_ll_listView);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.chat_iv_content) != null);
	}
}
