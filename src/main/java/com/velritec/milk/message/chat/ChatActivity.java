/*
 * Chat screen for one conversation with the contact whose id, name and picture arrive as intent
 * extras. Typed text, a picked photo or a Speex recording made while the record button is held
 * each go through sendChat. sendChat builds a milk chat packet, stores a ChatInfo row locally,
 * sends the XML over the XMPP connection on a new thread and reloads the list. getChatList reads
 * the conversation rows from the database, marks them read and hands the list to the adapter
 * through mHandler. A broadcast receiver, registered only between onResume and onPause, reloads
 * the list whenever a chat broadcast arrives.
 */
package com.velritec.milk.message.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.utils.AudioRecordPop;
import com.velritec.utils.BitmapDrawableTool;
import com.velritec.milk.utils.Constant;
import com.velritec.utils.DensityUtil;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.view.FaceGridView.FaceRelativeLayout;
import com.velritec.utils.File2Base64;
import com.velritec.utils.FileUtils;
import com.velritec.utils.KYBitmapUtils;
import com.velritec.milk.utils.KYSystemPhotoUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.StringUtils;
import com.velritec.utils.XmppUtil.XMLPackageUtil;
import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;
import com.velritec.utils.XmppUtil.entity.MilkInfo;
import com.velritec.milk.utils.XmppUtil.entity.XMPPSendIqInfo;
import com.velritec.milk.utils.chat.speex.SpeexManager;
import com.velritec.utils.chat.speex.SpeexRecorder;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.db.sqlite.WhereBuilder;
import com.velritec.utils.newxmpp.XBSendProvider;
import com.velritec.utils.newxmpp.XBXMPPConnection;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Views are injected through the BindView annotations, and clicks on titlebar_ll_left reach
 * widgetClick.
 */
public class ChatActivity extends KJActivity {
	@BindView(id = R.id.chat_ll_listView)
	private ListView chat_ll_listView;// 聊天列表
	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_ll_left; // 返回

	@BindView(click = true, id = R.id.titlebar_ll_right)
	private LinearLayout titlebar_ll_right;

	@BindView(id = R.id.et_content)
	private EditText chat_et_content;

	@BindView(id = R.id.btn_send)
	private Button btn_SendText;

	@BindView(id = R.id.bt_audioNotice)
	private Button bt_audioNotice;
	@BindView(id = R.id.bt_keyboard)
	private Button btn_keyboard;
	@BindView(id = R.id.bt_voice)
	private Button btn_Voice;

	@BindView(id = R.id.FaceRelativeLayout)
	private FaceRelativeLayout faceRelativeLayout;

	private ChatAdapter adapter;// 列表adapter

	private MyApplication mMyApplication;
	private KYSystemPhotoUtil photoUtil;
	private Context mContext;
	private KYBroadcastReceiver receiver;
	/**
	 * Partner name, id and picture come from the intent extras and stay empty strings when an
	 * extra is absent; an empty FormID makes getChatList do nothing.
	 */
	private String FormName = "";
	private String FormID = "";
	private String FormPic = "";
	DbUtils db;
	/**
	 * Rows of the current conversation, replaced by each getChatList query and read by mHandler
	 * when it refreshes the adapter.
	 */
	private List<ChatInfo> mDatas = null;
	private IntentFilter intentFilter = null;
	String speexDir = null; // 语音存储路径
	/**
	 * Set anew on each press as speexDir plus the current milliseconds plus .spx, so every
	 * recording gets its own file.
	 */
	String speexFilePath = null;// 录音文件路径
	String imageDir = null;// 图片存储路径
	String imagePath = null;// 发送的图片文件路径
	AudioRecordPop pop;
	SpeexRecorder recorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_CANCELED result is ignored entirely, including the superclass call.
		if (resultCode != RESULT_CANCELED) {
			// The result goes to photoUtil before the superclass sees it.
			photoUtil.PhotoResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Touch state for the record button: press and release times in milliseconds and the pointer
	 * positions at down, move and up, used to judge the gesture.
	 */
	int startTime;
	int endTime;
	int moveX;
	int moveY;
	int downX;
	int downY;
	int upX;
	int upY;

	/** 初始化监听器 **/
	private void initListener() {
		/** 音频按钮 **/
		bt_audioNotice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// A press opens the recording popup, moving up shows either the cancel hint or the
				// recording state, and release either cancels or sends.
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					KJLoger.debug("ACTION_DOWN,开始录音....");
					// Only the difference endTime - startTime is used, at release.
					startTime = (int) System.currentTimeMillis();
					downX = (int) event.getX();
					downY = (int) event.getY();
					KJLoger.debug("ACTION_DOWN,downX=" + downX + ", downY=" + downY);
					speexFilePath = speexDir + System.currentTimeMillis() + ".spx";
					KJLoger.debug("录音文件本地路径：" + speexFilePath);
					pop.setSpeexFilePath(speexFilePath);
					pop.show(null);
					bt_audioNotice.setText("松开结束");
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = (int) event.getX();
					moveY = (int) event.getY();
					if (downY - moveY > 100) {// Y方向偏移大于100，提示松开取消发送
						pop.showCancleNotice();
						bt_audioNotice.setText("松开手指，取消发送");
					} else if (downY - moveY > 50 && downY - moveY < 100) {
						pop.showRecording();
						bt_audioNotice.setText("松开结束");
					}
					break;
				case MotionEvent.ACTION_UP:
					KJLoger.debug("ACTION_UP,结束录音....");
					endTime = (int) System.currentTimeMillis();
					KJLoger.debug("(endTime-startTime) = " + (endTime - startTime));
					// Presses under 2000 ms are discarded: a 1500 ms press shows the too-short
					// toast, cancels the recording and sends nothing.
					if (endTime - startTime < 2000) {
						Toast.makeText(mContext, "录音时间过短", 1000).show();
						pop.cancleRecord();
						// The keyboard button's click handler runs after every release, short or
						// not.
						btn_keyboard.performClick();
					} else {
						upX = (int) event.getX();
						upY = (int) event.getY();
						KJLoger.debug("ACTION_UP,upX=" + upX + ", upY=" + upY + ", Y方向偏移=" + Math.abs(upY - downY));
						if ((downY - upY) > 100) {// 上划超过100，取消录音
							KJLoger.debug("ACTION_UP,方向：向上");
							KJLoger.debug("上划取消");
							pop.cancleRecord();
						} else {
							KJLoger.debug("ACTION_UP,方向：Y方向偏移<100");
							KJLoger.debug("录音完毕");
							// The popup is closed before sendChat(3) encodes the file at
							// speexFilePath, and sendChat also sleeps 500 ms before reading it.
							pop.close();
							sendChat(3, speexFilePath);// 发送录音
						}
						btn_keyboard.performClick();
					}
					break;
				default:
					break;
				}
				return true;// 解决第一次按下action_down后其余动作无响应
			}
		});

		/** 发送文字 */
		btn_SendText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an exactly empty string is rejected; text made only of spaces is sent.
				if (chat_et_content.getText().toString().equals("")) {
					ViewInject.toast("发送消息不能为空！");
				} else {
					InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// getCurrentFocus() is used directly, so a view must hold focus when the
					// button is clicked.
					im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					sendChat(1, chat_et_content.getText().toString());
				}
			}
		});

		/** 发送图片 */
		faceRelativeLayout.setPhotoUtil(photoUtil);
		photoUtil.setOnPhotoClickListener(new KYSystemPhotoUtil.onPhotoClickListener() {
			@Override
			public void onPhotoClickListenr(String PhotoPathName, Bitmap bm) {
				// The bitmap is written under imageDir with a millisecond name and .tr suffix,
				// sendChat(2) then makes a thumbnail from that file, and the bitmap is recycled
				// only after sendChat returns.
				imagePath = imageDir + System.currentTimeMillis() + ".tr";
				InputStream inputstr = BitmapDrawableTool.getInstance().Bitmap2InputStream(bm);
				FileUtils.writeFile(imagePath, inputstr);
				sendChat(2, imagePath);
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
		});

		// When an emoji character is found, the text before its first occurrence is rebuilt as an
		// expression string with 35 dp images and replaces the field, dropping the emoji and
		// everything after it; the cursor then moves to the end.
		chat_et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				char[] chars = s.toString().toCharArray();
				for (char c : chars) {
					if (StringUtils.isEmojiCharacter(c)) {
						String text = s.toString().substring(0, s.toString().indexOf(c));
						SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(ChatActivity.this, text,
								DensityUtil.dip2px(mContext, 35));
						chat_et_content.setText(spannableString);
						chat_et_content.setSelection(chat_et_content.getText().length());
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				StringUtils.isEmojiCharacter('d');
				StringEscapeUtils.unescapeHtml4(Html.toHtml(chat_et_content.getText()));

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 发送聊天消息
	 * 
	 * @param type
	 * @param content
	 */
	@SuppressLint("SimpleDateFormat")
	public void sendChat(int type, String content) {
		// The input field is cleared for every type, while content still holds the value passed
		// in.
		chat_et_content.setText("");
		KJLoger.debug("FormID:" + FormID);
		XMPPSendIqInfo sendInfo = new XMPPSendIqInfo();
		MilkInfo milk = new MilkInfo();
		// Every packet uses the mk:client:chat namespace and ttg 0; target is the partner id and
		// userid is the current user's numeric id as a string.
		milk.setXmlns("mk:client:chat");
		milk.setUserid(mMyApplication.getUserData().getId() + "");// 转化为string类型
		milk.setTtg("0");
		milk.setTarget(FormID);
		// Send time in local yyyy-MM-dd HH:mm:ss; the same string becomes the stored row's crtime.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		milk.setSendtime(str);
		String imageOraudioPath = "";
		// Type 1 sends the text as is, type 2 replaces content with a Base64 thumbnail of the
		// image file, and type 3 with the Base64 of the .spx file; for types 2 and 3 the original
		// path is kept in imageOraudioPath for the local row.
		if (type == 1) {// 文字
			milk.setSuffix("");
		} else if (type == 2) {// 图片
			milk.setSuffix("png");
			imageOraudioPath = content;
			Bitmap bitmap = BitmapDrawableTool.getInstance().createImageThumbnail(imageOraudioPath, 128, 16384);
			String imageBasee64 = KYBitmapUtils.bitmapToString(bitmap);
			content = imageBasee64;
		} else if (type == 3) {
			milk.setSuffix("spx");
			imageOraudioPath = content;
			try {
				// Waits half a second before the recording file is read.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				String audioBse64 = File2Base64.encodeBase64File(imageOraudioPath);
				content = audioBse64;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		milk.setType(type + "");
		milk.setText(content);
		sendInfo.setMilk(milk);
		/** xmpp xml相关 */
		String sendXML = XMLPackageUtil.getSendXMLPackage(sendInfo);
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.setUserid(milk.getUserid());
		chatInfo.setUsername(mMyApplication.getUserData().getNickname());
		chatInfo.setTargetName(FormName);
		chatInfo.setTtg("0");
		chatInfo.setCrtime(milk.getSendtime());
		chatInfo.setSuffix(milk.getSuffix());
		chatInfo.setType(type + "");
		// id holds the current user's id, marking which account owns the row; getChatList filters
		// on it.
		chatInfo.setId(mMyApplication.getUserData().getId());
		chatInfo.setPicture(FormPic);
		// Media rows keep the local file path rather than the Base64 payload that was sent.
		if (type == 2 || type == 3) {
			chatInfo.setContent(imageOraudioPath);
		} else {
			chatInfo.setContent(content);
		}
		chatInfo.setTarget(milk.getTarget());
		try {
			// A failed save is only logged; the message is still sent.
			db.saveBindingId(chatInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The network send runs off the main thread with no completion callback, so the reload
		// below does not wait for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				XBXMPPConnection.getInstance().sendMessage(sendXML);
			}
		}).start();

		// The reload follows the local save directly, so the new message is listed before the send
		// has finished.
		getChatList(FormID, mMyApplication.getUserData().getId() + "");
	}

	/**
	 * 执行针对手机设备键盘按键事件效果
	 * 
	 * @param keyCode
	 *            键盘输入事件 KeyEvent 键盘
	 * @return boolean 是否执行该活动事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the activity and reports the key as handled; other keys go to the
		// superclass.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The query reads FormID and the current user's id from the activity's state.
	 */
	public void getChatList(String sourceID, String targetID) {
		// Nothing is loaded or refreshed while FormID is empty.
		if (!FormID.equals("")) {
			if (!ListUtils.isEmpty(mDatas)) {
				// The old list is cleared before the query replaces the reference.
				mDatas.clear();
			}
			KJLoger.debug("FormID=" + FormID);
			try {
				// Selects rows owned by the current user where the partner is either the target or
				// the sender, covering both directions of this conversation.
				mDatas = db.findAll(Selector.from(ChatInfo.class).where("id", "=", mMyApplication.getUserData().getId())
						.and(WhereBuilder.b("target", "=", FormID).or("userid", " = ", FormID)));
				KJLoger.debug("mDatas=" + mDatas);
				// On a null result mDatas becomes an empty list and the method returns early, so
				// no refresh message is posted.
				if (mDatas == null) {
					ViewInject.toast("空");
					mDatas = new ArrayList<ChatInfo>();
					return;
				} else {
					// Each row gets ttg 1, and only that column is written back, matching rows by
					// owner, target and sender.
					for (ChatInfo info : mDatas) {
						info.setTtg("1");
						db.update(
								info,
								WhereBuilder.b(" id", "=", mMyApplication.getUserData().getId()).and(" target", "=", info.getTarget())
										.and(" userid", "=", info.getUserid()), "ttg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!ListUtils.isEmpty(mDatas)) {// 如果有未读消息，改为已读
				for (int i = 0; i < mDatas.size(); i++) {
					mDatas.get(i).setIsRead(XmppMsgInfo.READMSG);
					if (mDatas.get(i).getIsRead().equals(XBSendProvider.UNREADMSG)) {
						mDatas.get(i).setIsRead(XmppMsgInfo.READMSG);
					}
				}
			}

			// Posts message 1 so that the adapter update happens in handleMessage.
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created with the looper of the thread constructing the activity; message 1 gives the adapter
	 * the current mDatas and scrolls to the last row.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mDatas != null) {
					adapter.refreshData(mDatas);
					chat_ll_listView.setSelection(mDatas.size() - 1);
				}
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so chat broadcasts are handled only while the
		// screen is in front.
		unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Listens for the com.velritec.chat_mess action; each such broadcast reloads the whole
	 * conversation from the database.
	 */
	class KYBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.velritec.chat_mess")) {
				KJLoger.debug("收到Chat消息");
				getChatList(FormID, mMyApplication.getUserData().getId() + "");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared Speex decoder, clears the image loader's memory cache and drops
		// pending handler messages so no refresh runs after destruction.
		SpeexManager.getInstance().removeSpeexDecoder();
		// 清除图片缓存
		ImageLoader.getInstance().clearMemoryCache();

		mHandler.removeCallbacksAndMessages(null);
		adapter.clearExpress();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_chat);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		Drawable left = getResources().getDrawable(R.drawable.back);
		left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(left, null, null, null);
		// The right title button and the send button start hidden.
		titlebar_ll_right.setVisibility(View.GONE);
		btn_SendText.setVisibility(View.GONE);

	}

	@Override
	public void initData() {
		super.initData();
		// Sets up everything getChatList and the listeners rely on: the application, directories,
		// popup, adapter, database and FormID.
		mMyApplication = (MyApplication) getApplicationContext();
		photoUtil = new KYSystemPhotoUtil(this);
		mContext = this;

		/***************************************************
		 * 语音文件存储路径 start
		 **************************************/
		final String USERID = mMyApplication.getUserData().getId() + "";
		speexDir = Constant.AUDIO + USERID + "/";// 当前用户的音频文件夹
		// The per-user audio and image folders are also published through static Constant fields.
		Constant.AUDIO_DIR = speexDir;
		FileUtils.makeDirs(speexDir);// 创建音频文件目录
		KJLoger.debug("Constant.AUDIO_DIR="+Constant.AUDIO_DIR);
		/***************************************************
		 * 语音文件存储路径 end
		 **************************************/

		/***************************************************
		 * 图片文件存储路径 start
		 **************************************/

		imageDir = Constant.IMAGE + USERID + "/";
		Constant.IMAGE_DIR = imageDir;
		FileUtils.makeDirs(imageDir);// 创建图片目录
		KJLoger.debug("Constant.IMAGE_DIR=" + Constant.IMAGE_DIR);
		/***************************************************
		 * 图片文件存储路径 end
		 **************************************/

		pop = new AudioRecordPop(this);
		recorder = pop.getRecorderInstance();
		mDatas = new ArrayList<ChatInfo>();
		adapter = new ChatAdapter(ChatActivity.this);
		chat_ll_listView.setAdapter(adapter);
		receiver = new KYBroadcastReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.velritec.chat_mess");
		// Each extra is read only when present; otherwise the empty default stays.
		if (getIntent().hasExtra("FormName")) {
			FormName = getIntent().getStringExtra("FormName");
		}
		if (getIntent().hasExtra("FormID")) {
			FormID = getIntent().getStringExtra("FormID");
		}
		KJLoger.debug("FormID=" + FormID);
		if (getIntent().hasExtra("FormPic")) {
			FormPic = getIntent().getStringExtra("FormPic");
		}
		((TextView) findViewById(R.id.titlebar_tv_center)).setText(FormName);
		// The database is opened before the first getChatList, which needs db once FormID is set.
		db = DbUtils.create(mMyApplication, Constant.dbName);

		getChatList(FormID, mMyApplication.getUserData().getId() + "");
		// Listeners are attached after this, once photoUtil, pop and the directories exist.
		mMyApplication.addActivity(this);

		/*********************** 初始化监听器 *****************************/
		initListener();

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// The back area in the title bar closes the screen, like the Back key.
		case R.id.titlebar_ll_left:
			finish();
			break;
		default:
			break;
		}
	}

}
