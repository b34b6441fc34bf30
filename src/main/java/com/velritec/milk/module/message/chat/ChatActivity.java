/*
 * Runs a one-to-one chat screen between the signed-in user and the contact whose id, name and
 * picture come in as intent extras. Messages are read from the local database and shown through
 * the adapter. Text typed in the field, a picked photo, or a voice clip recorded while the notice
 * button is held is sent as a chat XML packet over the XMPP connection on a worker thread. Each
 * sent message is also saved locally, and the list is then reloaded. A broadcast receiver,
 * registered only while the screen is resumed, reloads the list when a chat message arrives, and
 * the handler applies the reload to the list view.
 */
package com.velritec.milk.module.message.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.db.sqlite.WhereBuilder;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.utils.BitmapDrawableTool;
import com.velritec.utils.BitmapHelp;
import com.velritec.utils.DensityUtil;
import com.velritec.utils.File2Base64;
import com.velritec.utils.FileUtils;
import com.velritec.utils.KYBitmapUtils;
import com.velritec.utils.KYSystemPhotoUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.StringUtils;
import com.velritec.utils.XmppUtil.XMLPackageUtil;
import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;
import com.velritec.utils.XmppUtil.entity.MilkInfo;
import com.velritec.milk.utils.XmppUtil.entity.XMPPSendIqInfo;
import com.velritec.milk.utils.chat.speex.SpeexManager;
import com.velritec.utils.chat.speex.SpeexRecorder;
import com.velritec.utils.newxmpp.XBSendProvider;
import com.velritec.utils.newxmpp.XBXMPPConnection;
import com.velritec.view.AudioRecordPop;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.view.FaceGridView.FaceRelativeLayout;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class ChatActivity extends BaseFragmentActivity {

    private Context mContext;
    /**
     * Filled from intent extras in initView. If FormID stays empty, getChatList returns at once
     * and no history is loaded.
     */
    private String FormName = "";
    private String FormID = "";
    private String FormPic = "";
    private LinearLayout titlebar_ll_left;
    private LinearLayout titlebar_ll_right;
    private ListView chat_ll_listView;
    private EditText chat_et_content;
    private Button chat_bt_face;
    private Button chat_bt_voice;
    private Button bt_audioNotice;
    private Button btn_SendText;
    private Button btn_Voice;
    private Button btn_keyboard;
    private FaceRelativeLayout faceRelativeLayout;
    private KYSystemPhotoUtil photoUtil;//相册、拍照
    /**
     * Created in initView, so initView must run before getChatList or sendChat touch it.
     */
    DbUtils db;
    private ChatAdapter adapter;
    private List<ChatInfo> mDatas = null;
    private KYBroadcastReceiver receiver;
    private IntentFilter intentFilter = null;
    AudioRecordPop pop;
    SpeexRecorder recorder;
    //语音和图片路径
    String speexDir = null;
    /**
     * Reset on each press-down to a new timestamp-named .spx file under speexDir. The same path is
     * handed to the popup for recording and then to sendChat as type 3.
     */
    String speexFilePath = null;
    String imageDir = null;
    /**
     * Holds the file the picked photo is written to; sendChat type 2 reads it back to build a
     * thumbnail.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initView sets the adapter and title, and
        // initListener needs photoUtil and the views that initView prepares.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        addActivity(this);
        findViewById();
        initView();
        initListener();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results skip both photoUtil and the superclass, so a backed-out photo pick
        // produces no callback.
        if (resultCode != Activity.RESULT_CANCELED) {
            photoUtil.PhotoResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void findViewById() {
        titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
        titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        // setCompoundDrawables uses the drawable's bounds as they stand, so they are set to the
        // intrinsic size first; otherwise the back icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(drawable, null, null, null);


        titlebar_ll_right.setVisibility(View.GONE);
        titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                 }
                                             }
        );
        titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.finish();
            }
        });
        chat_ll_listView = (ListView) findViewById(R.id.chat_ll_listView);
        chat_et_content = (EditText) findViewById(R.id.et_content);

        btn_SendText = (Button) findViewById(R.id.btn_send);
        btn_Voice = (Button) findViewById(R.id.bt_voice);
        btn_keyboard = (Button) findViewById(R.id.bt_keyboard);
        bt_audioNotice = (Button) findViewById(R.id.bt_audioNotice);
        // The send button starts hidden.
        btn_SendText.setVisibility(View.GONE);

        faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
    }

    @Override
    protected void initView() {
        photoUtil = new KYSystemPhotoUtil(this);
        mContext = this;
        // Media folders are per user. For user id 42, audio goes under Constant.AUDIO + "42/" and
        // images under Constant.IMAGE + "42/". Both paths are also published into the shared
        // Constant fields.
        String audio_userDir = MilkApplication.getInstance().getUserInfo().getId() + "";
        speexDir = Constant.AUDIO + audio_userDir + "/";
        Constant.AUDIO_DIR = speexDir;
        FileUtils.makeDirs(speexDir);
        LogUtils.i("Constant.AUDIO_DIR=" + speexDir);

        String image_userDir = MilkApplication.getInstance().getUserInfo().getId() + "";
        imageDir = Constant.IMAGE + image_userDir + "/";
        Constant.IMAGE_DIR = imageDir;
        FileUtils.makeDirs(imageDir);
        LogUtils.i("Constant.IMAGE_DIR=" + imageDir);
        pop = new AudioRecordPop(ChatActivity.this);
        // The recorder is taken from the popup, so recording and the popup share one instance.
        recorder = pop.getRecorderInstance();
        mDatas = new ArrayList<ChatInfo>();
        BitmapHelp bitmapHelp = BitmapHelp.getInstance(getApplicationContext());
        adapter = new ChatAdapter(ChatActivity.this, bitmapHelp);
        chat_ll_listView.setAdapter(adapter);
        // 设置广播
        receiver = new KYBroadcastReceiver();
        intentFilter = new IntentFilter();
        // This action string must match the check in KYBroadcastReceiver.onReceive, or incoming
        // messages never trigger a reload.
        intentFilter.addAction("com.velritec.chat_mess");

        if (getIntent().hasExtra("FormName")) {
            FormName = getIntent().getStringExtra("FormName");
        }
        if (getIntent().hasExtra("FormID")) {
            FormID = getIntent().getStringExtra("FormID");
        }
        if (getIntent().hasExtra("FormPic")) {
            FormPic = getIntent().getStringExtra("FormPic");
        }
        ((TextView) findViewById(R.id.titlebar_tv_center)).setText(FormName);


        db = DbUtils.create(MilkApplication.getInstance(), Constant.dbName);
        getChatList(FormID, "" + MilkApplication.getInstance().getUserInfo().getId());

    }


    private void initListener() {
        // Press-down starts a recording, moving toggles the cancel hint, and release either
        // discards the clip or sends it. Returning true keeps the whole gesture on this button.
        bt_audioNotice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.i("ACTION_DOWN,开始录音....");
                        // Both times are truncated to int the same way, so their int difference
                        // still gives the elapsed milliseconds of a short press.
                        startTime = (int) System.currentTimeMillis();
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        LogUtils.i("ACTION_DOWN,downX=" + downX + ", downY=" + downY);
                        speexFilePath = speexDir + System.currentTimeMillis() + ".spx";
                        pop.setSpeexFilePath(speexFilePath);
                        pop.show(null);
                        bt_audioNotice.setText("松开结束");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = (int) event.getX();
                        moveY = (int) event.getY();
                        // Screen Y grows downward, so downY - moveY is how far the finger slid up.
                        // From downY 400, moveY 280 gives 120 and shows the cancel hint, while 340
                        // gives 60 and shows recording again. Offsets of 50 or less, or exactly
                        // 100, leave the display as it is.
                        if ((downY - moveY) > 100) {
                            pop.showCancleNotice();
                            bt_audioNotice.setText("松开手指，取消发送");
                        } else if ((downY - moveY) > 50 && (downY - moveY) < 100) {
                            pop.showRecording();
                            bt_audioNotice.setText("松开结束");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtils.i("ACTION_UP,结束录音....");
                        endTime = (int) System.currentTimeMillis();
                        LogUtils.i("(endTime-startTime) = " + (endTime - startTime));
                        // Clips shorter than 2000 ms are discarded; for example, 1500 ms shows the
                        // too-short toast and cancels without sending.
                        if ((endTime - startTime) < 2000) {
                            Toast.makeText(mContext, "录音时间过短", 1000).show();
                            pop.cancleRecord();
                            // The keyboard button is clicked here just as on the normal release
                            // path below, so every release ends in the same input state.
                            btn_keyboard.performClick();
                            break;
                        }
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        LogUtils.i("ACTION_UP,upX=" + upX + ", upY=" + upY + ", Y方向偏移=" + Math.abs(upY - downY));
                        // The send-or-cancel decision uses the release point with the same 100 px
                        // upward threshold that moving uses.
                        if ((downY - upY) > 100) {
                            //取消录音
                            LogUtils.i(  "ACTION_UP,方向：向上");
                            LogUtils.i("上划取消");
                            pop.cancleRecord();
                        } else {
                            //完成录音
                            LogUtils.i( "ACTION_UP,方向：Y方向偏移<100");
                            LogUtils.i("录音完毕");
                            // The popup is closed before the recorded file's path is passed to
                            // sendChat.
                            pop.close();
                            sendChat(3,speexFilePath);
                        }
                        btn_keyboard.performClick();
                        break;
                }
                return true;
            }
        });
        //设置按钮点击事件
        btn_SendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; whitespace-only text is sent.
                if (chat_et_content.getText().toString().equals("")) {
                    Toast.makeText(ChatActivity.this, "发送消息不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    sendChat(1, chat_et_content.getText().toString());
                }
            }
        });

        faceRelativeLayout.setPhotoUtil(photoUtil);
        // 点击后得到图片，并显示的回调
        photoUtil.setOnPhotoClickListener(new KYSystemPhotoUtil.onPhotoClickListener() {
            @Override
            public void onPhotoClickListenr(String PhotoPathName, Bitmap bm) {

                // The bitmap is saved as a timestamp-named .tr file under imageDir, and that path,
                // not the bitmap, is what sendChat receives.
                imagePath = imageDir + System.currentTimeMillis() + ".tr";
                InputStream inputstr = BitmapDrawableTool.getInstance().Bitmap2InputStream(bm);
                FileUtils.writeFile(imagePath, inputstr);
                sendChat(2,imagePath);
                // 回收bitmap
                if (bm != null && !bm.isRecycled()) {

                    bm.recycle();
                }
            }

        });

        chat_et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // For each character judged to be an emoji, the field is replaced by the
                // expression span built from the text before that character's first occurrence.
                // The emoji and anything after it are dropped, and the cursor moves to the end.
                // For example, "ab" followed by an emoji becomes the span for "ab".
                char[] str = s.toString().toCharArray();
                for (char c : str) {
                    boolean is_emoji = StringUtils.isEmojiCharacter(c);
                    if (is_emoji) {
                        String es = s.toString().substring(0, s.toString().indexOf(c));
                        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(
                                ChatActivity.this, es, DensityUtil.dip2px(mContext, 35));
                        chat_et_content.setText(spannableString);
                        chat_et_content.setSelection(chat_et_content.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                boolean is_emoji = StringUtils.isEmojiCharacter('d');
                String html = Html.toHtml(chat_et_content.getText());
                html = StringEscapeUtils.unescapeHtml4(html);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    /**
     * Gesture state shared across the touch callbacks: press, move and release coordinates plus
     * start and end times.
     */
    int startTime;
    int downX, downY;
    int moveX, moveY;
    int upX, upY;
    int endTime;

    /**
     * @param type      发送消息类别
     * @param imageaudioStr 发送内容
     */
    @SuppressLint("SimpleDateFormat")
    public void sendChat(int type, String imageaudioStr) {

        // The input field is cleared first, so the text that was sent no longer shows even while
        // the send is in progress.
        chat_et_content.setText("");
        XMPPSendIqInfo sendInfo = new XMPPSendIqInfo();
        MilkInfo milk = new MilkInfo();
        milk.setXmlns("mk:client:chat");
        milk.setUserid(MilkApplication.getInstance().getUserInfo().getXmppid() + "");
        milk.setTtg("0");
        milk.setTarget(FormID);

        // The same formatted time is the packet's sendtime and the local record's crtime, so both
        // sides sort by one value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String formattedTime = formatter.format(curDate);
        milk.setSendtime(formattedTime);
        String text = imageaudioStr;
        String image = "";
        String audio = "";
        if (type == 1) {
            milk.setSuffix("");
            text=imageaudioStr;
        } else if (type == 2) {
            milk.setSuffix("png");
            // Only a thumbnail decoded from the saved file is encoded into the packet, not the
            // full image.
            Bitmap bitmap = BitmapDrawableTool.getInstance().createImageThumbnail(imageaudioStr,
                    128, 128 * 128);
            image = KYBitmapUtils.bitmapToString(bitmap);
            text=image;

        } else if (type == 3) {
            milk.setSuffix("spx");
            audio = imageaudioStr;

            try {
                // The calling thread pauses 500 ms before the audio file is read.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                // If encoding throws, text keeps its starting value, so the packet carries the
                // file path instead of audio data.
                String audiosource = File2Base64.encodeBase64File(audio);
                text=audiosource;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        milk.setType(type + "");
        milk.setText(text);
        sendInfo.setMilk(milk);
        // The XML is built on the calling thread and captured as final for the worker thread
        // below.
        final String sendXML = XMLPackageUtil.getSendXMLPackage(sendInfo);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setUserid(milk.getUserid());
        chatInfo.setUsername(MilkApplication.getInstance().getUserInfo().getName());
        chatInfo.setTargetName(FormName);
        chatInfo.setTtg("0");
        chatInfo.setCrtime(milk.getSendtime());
        chatInfo.setSuffix(milk.getSuffix());

        chatInfo.setType(type + "");
        chatInfo.setId(MilkApplication.getInstance().getUserInfo().getId());
        chatInfo.setPicture(FormPic);
        // Media records keep the local file path so the adapter can load the file; text records
        // keep the message itself.
        if (type == 2 || type == 3) {

            chatInfo.setContent(imageaudioStr);
        } else {

            chatInfo.setContent(text);
        }

        chatInfo.setTarget(milk.getTarget());

        try {
            // The record is saved before the network send starts, and a database error is only
            // logged, so sending goes ahead either way.
            db.saveBindingId(chatInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The XMPP send runs on a new thread so the network call stays off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                XBXMPPConnection.getInstance().sendMessage(sendXML);
            }
        }).start();
        // The reload reads the database again, so the record saved above shows up in the list.
        getChatList(FormID, "" + MilkApplication.getInstance().getUserInfo().getId());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes this screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The query uses the FormID field and the current user's id for both directions of the
     * conversation.
     */
    public void getChatList(String sourceID, String targetID) {
        if (FormID.equals(""))
            return;
        if (!ListUtils.isEmpty(mDatas))
            mDatas.clear();
        LogUtils.e("FormID=" + FormID);
        // Rows must belong to the current user (id) and be either sent to FormID (target) or sent
        // by FormID (userid), so both sides of the chat load. If the query throws, the list stays
        // cleared.
        try {
            //查询当前用户与FormID之间往来的消息
            mDatas = db
                    .findAll(
                            Selector.from(ChatInfo.class)
                                    .where("id", "=", MilkApplication.getInstance().getUserInfo().getId())
                                    .and(
                                            WhereBuilder.b("target", "=", FormID)
                                                    .or("userid"," = ",FormID))
                    );

        } catch (DbException e) {
            e.printStackTrace();
        }
        // Marks loaded messages read, and writes the mark back for the messages from FormID.
        if (!ListUtils.isEmpty(mDatas)) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setIsRead(XmppMsgInfo.READMSG);
                if (mDatas.get(i).getIsRead().equals(XBSendProvider.UNREADMSG)) {
                    mDatas.get(i).setIsRead(XmppMsgInfo.READMSG);
                }
            }
            try {
                // The first loaded row serves as the value source and only its isRead column is
                // written. Every row from FormID to this user therefore takes that row's READMSG
                // value, which the loop above has just set.
                db.update(mDatas.get(0), WhereBuilder.b("id", "=", MilkApplication.getInstance().getUserInfo().getId()).and("userid", "=", FormID), "isRead");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // The refresh goes through mHandler, whose handleMessage runs on the main thread, so
        // adapter and list updates happen there.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }


    /**
     * Message code 1 pushes the current mDatas into the adapter and scrolls to the newest message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mDatas != null) {
                        adapter.refreshData(mDatas);
                        // Scrolling to size - 1 shows the last, newest entry; with an empty list
                        // this is -1.
                        chat_ll_listView.setSelection(mDatas.size() - 1);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the receiver is only
        // active while the screen is in the foreground.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(receiver, intentFilter);
    }


    /**
     * Reacts only to the chat action and reloads the whole conversation from the database, rather
     * than appending the new message.
     */
    class KYBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.velritec.chat_mess")) {
                //返回聊天消息
                LogUtils.i("收到Chat消息");
                getChatList(FormID, "" + MilkApplication.getInstance().getUserInfo().getId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup on exit: the speex decoder is released, the image loader's memory cache is
        // cleared, and the adapter's expressions are removed.
        SpeexManager.getInstance().removeSpeexDecoder();
        //清楚缓存
        ImageLoader.getInstance().clearMemoryCache();
        // Pending refresh messages are dropped so the handler does not update views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        adapter.clearExpress();//清除表情
    }
}
