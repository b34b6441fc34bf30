/*
 * Handles an incoming chat IQ from start to finish. The body is rebuilt as XML, mapped to
 * ReceiverInfo with XStream, stamped with the signed-in user's id and name, and shown as a
 * notification. Image and audio content arrives as base64 and is written to a file whose path
 * replaces it. The chat is then saved to the database, a broadcast announces it, and sound and
 * vibration follow the saved settings.
 */
package com.velritec.utils.newxmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.velritec.milk.utils.dbutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.MainActivity;
import com.velritec.milk.module.message.chat.ReceiverInfo;
import com.velritec.utils.DensityUtil;
import com.velritec.utils.File2Base64;
import com.velritec.utils.MusicPlayer;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.utils.VibratorUtil;
import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;
import com.velritec.view.FaceGridView.FaceConversionUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * @desc:解析聊天消息（含emoji表情）并发出通知
 * 
 */
public class XBReceiverProvider implements IQProvider {
	public static final String providerAuth="mk:client:chat"; 
	public static final String IntentAction = "mk:client:chat";
	public static final String providerName="milk";
	private int open_sound;
	private int open_vibrate;
	private XmppMsgInfo info = null;
	private SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(
			MilkApplication.getInstance(), "setting");
	private NotificationManager mNotifyManager = (NotificationManager) MilkApplication.getInstance().getSystemService(
			MilkApplication.getInstance().NOTIFICATION_SERVICE);
	private MusicPlayer musicPlayer =new MusicPlayer(MilkApplication.getInstance());
	/**
	 * All messages share one builder, and text and ticker are set only for types 1 to 3, so any
	 * other type keeps the previous message's text.
	 */
	private NotificationCompat.Builder mBuilder;
	public XBReceiverProvider(){
		// 设置通知的参数
		int icon = MilkApplication.getInstance().getApplicationInfo().icon;
		mBuilder = new NotificationCompat.Builder(
				MilkApplication.getInstance());
		mBuilder.setSmallIcon(icon);
	}
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		// 取出所有消息
		XBSimpleIQ iq = new XBSimpleIQ(parser);
		String xml = iq.getXmlResult();
		LogUtils.i("收到聊天消息" + xml);
		XStream xstream = new XStream(new DomDriver());
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "com.velritec.**" });
		xstream.processAnnotations(ReceiverInfo.class);
		ReceiverInfo info = (ReceiverInfo) xstream.fromXML(xml);
		info.getChat().setId(MilkApplication.getInstance().getUserInfo().getId());
		info.getChat().setTargetName(MilkApplication.getInstance().getUserInfo().getName());
		// A non-numeric type throws here, before any notification or save.
		int type = Integer.parseInt(info.getChat().getType());
		Intent charIntent = new Intent(MilkApplication.getInstance(),
				MainActivity.class);
				charIntent.setAction("android.intent.action.MAIN");
				charIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
						Intent.FLAG_ACTIVITY_CLEAR_TOP|
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				charIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				charIntent.putExtra("ChatNotification", true);
				// Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse and update one
				// pending intent.
				PendingIntent contentIntent = PendingIntent.getActivity(
				MilkApplication.getInstance(), 0, charIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		if (type == 1) {
			// 文本内容最多取前100个字符
			String child = info.getChat().getContent().length() > 100 ? info
					.getChat().getContent().substring(0, 100) : info.getChat()
					.getContent();
			// Emoji codes in the text become images 40dp in size, converted to pixels for this
			// screen.
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(MilkApplication.getInstance(), child,
							DensityUtil.dip2px(MilkApplication.getInstance(), 40.0F));
			mBuilder.setContentText(spannableString);
			mBuilder.setTicker(spannableString);
		} else if (type == 2) {
			mBuilder.setContentText("[图片]");
			mBuilder.setTicker("[图片]");
		} else if (type == 3) {
			mBuilder.setContentText("[音频]");
			mBuilder.setTicker("[音频]");
		}
		mBuilder.setContentTitle(info.getChat().getUsername());
		Notification noti = mBuilder.build();
	    // The assignment replaces any flags the builder set, leaving only auto-cancel so that a
	    // tap dismisses the notification.
	    noti.flags = Notification.FLAG_AUTO_CANCEL;
		
		// Every message uses id 0, so each new chat replaces the previous notification rather than
		// adding another.
		mNotifyManager.notify(0, noti);
		DbUtils db = DbUtils.create(MilkApplication.getInstance(),
				Constant.dbName);
		// 将base64字符串保存成文件
		if (type != 1) {
			if (type == 2) {
				// Unique by time, for example IMAGE_DIR + "123.tr" (IMAGE before a chat screen set
				// IMAGE_DIR). If decoding fails, content stays base64 and is stored that way.
				String path = (Constant.IMAGE_DIR == null ? Constant.IMAGE : Constant.IMAGE_DIR) + System.currentTimeMillis()+".tr"; 
				try {
					File2Base64.decoderBase64File(info.getChat().getContent(),
							path);
					info.getChat().setContent(path);
				} catch (Exception e) {

				}
			} else if (type == 3) {
				// Same scheme as images: AUDIO_DIR if set, else AUDIO, with a .spx name taken from
				// the current time.
				String path = (Constant.AUDIO_DIR == null ? Constant.AUDIO : Constant.AUDIO_DIR) + System.currentTimeMillis()+".spx"; 
				try {
					File2Base64.decoderBase64File(info.getChat().getContent(),
							path);
					info.getChat().setContent(path);
				} catch (Exception e) {

				}
			}
			

		}
		// Saved after the content swap, so a decoded attachment is stored as its file path.
		db.saveBindingId(info.getChat());
		Intent data = new Intent();
		data.setAction("com.velritec.chat_mess");
		// Sent after saving, so a receiver that reads the database finds the new chat.
		MilkApplication.getInstance().sendBroadcast(data);
		
	    // Both settings default to 1 (on) when never saved, and are read again for each message.
	    open_sound = sharePreferenceUtil.getCustomInt("open_sound",1);
	    open_vibrate = sharePreferenceUtil.getCustomInt("open_vibrate",1);
		if(open_sound==1){
			musicPlayer.playBgSound(R.raw.message_received, false);
		}
		if(open_vibrate==1){
			// Vibrates for 1000 ms.
			VibratorUtil.vibrate(MilkApplication.getInstance(), 1000);
		}
		return iq;
	}
}
