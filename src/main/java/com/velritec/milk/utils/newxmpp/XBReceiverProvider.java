/*
 * Handles incoming chat IQs. It rebuilds the child XML through XBSimpleIQ and maps it with XStream
 * to a ReceiverInfo. It then shows a notification summarising the message, writes image or audio
 * payloads from Base64 to files, stores the chat in the database, broadcasts an update, and plays
 * a sound and vibrates according to saved settings. The constructor creates the notification
 * builder, manager and player once, and every parseIQ call reuses them.
 */
package com.velritec.milk.utils.newxmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.velritec.milk.MainActivity;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.message.chat.ReceiverInfo;
import com.velritec.milk.utils.Constant;
import com.velritec.utils.DensityUtil;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.utils.File2Base64;
import com.velritec.milk.utils.MusicPlayer;
import com.velritec.milk.utils.SharePreferenceUtil;
import com.velritec.milk.utils.VibratorUtil;
import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;
import com.velritec.milk.utils.dbutils.DbUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.kymjs.kjframe.utils.KJLoger;
import org.xmlpull.v1.XmlPullParser;

/**
 * 
 *         接收聊天消息
 * 
 */
public class XBReceiverProvider implements IQProvider {
	public static final String providerAuth = "mk:client:chat";
	public static final String providerName = "milk";
	public static final String IntentAction = "mk:client:chat";

	private XmppMsgInfo info = null;

	private SharePreferenceUtil sharePreferenceUtil;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	private MusicPlayer musicPlayer;
	private int open_vibrate;
	private int open_sound;

	public XBReceiverProvider() {
		sharePreferenceUtil = new SharePreferenceUtil(MyApplication.getInstance(), "setting");
		int icon = MyApplication.getInstance().getApplicationInfo().icon;
		mNotifyManager = (NotificationManager)MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		musicPlayer = new MusicPlayer(MyApplication.getInstance());
		// The builder is a field shared across messages, so a message type not handled below keeps
		// the content text and ticker set by an earlier message.
		mBuilder = new NotificationCompat.Builder(MyApplication.getInstance());
		mBuilder.setSmallIcon(icon);
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		XBSimpleIQ iq = new XBSimpleIQ(parser);
		String xml = iq.getXmlResult();
		KJLoger.debug("收到聊天消息" + xml);
		XStream xstream = new XStream(new DomDriver());
		// Only classes under com.velritec.milk may be created from the XML. Any other type makes
		// fromXML throw.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "com.velritec.milk.**" });
		xstream.processAnnotations(ReceiverInfo.class);
		ReceiverInfo info = (ReceiverInfo) xstream.fromXML(xml);
		// The sender's payload does not carry the receiver, so the current user's nickname is
		// written in as the target before storing.
		info.getChat().setTargetName(MyApplication.getInstance().getUserData().getNickname());
		// 处理消息
		int type = Integer.parseInt(info.getChat().getType());

		Intent charIntent = new Intent(MyApplication.getInstance(), MainActivity.class);
		charIntent.setAction(Intent.ACTION_MAIN);
		// 点击通知消息给intent 添加flag
		charIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		charIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		charIntent.putExtra("ChatNotification", true);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, refreshing its extras
		// instead of creating a new one per message.
		PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, charIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(pendingIntent);

		if (type == 1) {
			// Text is cut before face conversion: a 150-character message shows only its first 100
			// characters.
			String msg = (info.getChat().getContent().length() > 100) ? info.getChat().getContent().substring(0, 100) : info.getChat().getContent();
			SpannableString ss = FaceConversionUtil.getInstace().getExpressionString(MyApplication.getInstance(), msg,
					DensityUtil.dip2px(MyApplication.getInstance(), 40));
			mBuilder.setContentText(ss);
			mBuilder.setTicker(ss);
		} else if (type == 2) {
			mBuilder.setContentText("[图片]");
			mBuilder.setTicker("[图片]");

		} else if (type == 3) {
			mBuilder.setContentText("[音频]");
			mBuilder.setTicker("[音频]");
		}
		mBuilder.setContentTitle(info.getChat().getUsername());
		Notification noti = mBuilder.build();
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		// Id 0 means each new chat notification replaces the previous one instead of stacking.
		mNotifyManager.notify(0, noti);

		DbUtils db = DbUtils.create(MyApplication.getInstance(), Constant.dbName);
		// 存入数据库
		switch (type) {
		case 1:
			break;
		case 2:
			// The file name is the directory, or Constant.IMAGE when IMAGE_DIR is null, plus the
			// current millis and ".tr".
			String nameImage = (Constant.IMAGE_DIR == null ? Constant.IMAGE : Constant.IMAGE_DIR) + System.currentTimeMillis() + ".tr";
			try {
				File2Base64.decoderBase64File(info.getChat().getContent(), nameImage);
				info.getChat().setContent(nameImage);
			} catch (Exception e) {
			}
			break;
		case 3:
			String nameAudio = (Constant.AUDIO_DIR == null ? Constant.AUDIO : Constant.AUDIO_DIR) + System.currentTimeMillis() + ".spx";
			try {
				File2Base64.decoderBase64File(info.getChat().getContent(), nameAudio);
				info.getChat().setContent(nameAudio);
			} catch (Exception e) {
			}
			break;
		}

		// Every type is saved here, with text unchanged and media as a file path after successful
		// decoding.
		db.saveBindingId(info.getChat());
		// 通知各个界面
		Intent data = new Intent();
		// Sent after the save so that receivers of this broadcast can read the new row.
		data.setAction("com.velritec.chat_mess");
		MyApplication.getInstance().sendBroadcast(data);

		// 设置铃声
		open_sound = sharePreferenceUtil.getCustomInt("open_sound", 1);
		open_vibrate = sharePreferenceUtil.getCustomInt("open_vibrate", 1);
		if (open_sound == 1) {
			musicPlayer.playBgSound(R.raw.message_received, false);
		}
		// 设置震动
		if (open_vibrate == 1) {
			VibratorUtil.vibrate(MyApplication.getInstance(), 1000);
		}
		return iq;
	}

}
