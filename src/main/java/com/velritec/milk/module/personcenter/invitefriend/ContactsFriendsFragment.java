/*
 * Shows the phone's contacts as a list sorted by pinyin and lets the user invite or follow each
 * one. Once the views exist, initView builds the adapter and starts listFriend, which reads
 * contacts on a background thread, sorts them and posts their numbers to the server. The reply
 * sets each row's registration state, follow state and id, and message 1 on mHandler then hides
 * the loading layout and redraws the list. A row click either opens an SMS invite or sends a
 * follow or unfollow request, whose result comes back through mHandler as a message code.
 * mDatasForLocal is the list shared by the loader, the click listener and the request callbacks.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.view.HeadListView;
import com.velritec.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") @TargetApi(14) 
public class ContactsFriendsFragment extends BaseFragment {

	private HeadListView mCustomListView;//好友列表
	/**
	 * Replaced whole by the loader thread, then updated in place by the registration reply and by
	 * follow results, and read by position when a row is clicked.
	 */
	private ArrayList<ContactInfo> mDatasForLocal;// 联系人list
	private ContactFriendsViewAdapter adapter;
	private RelativeLayout rl_loading;// 加载中layout
	private RelativeLayout rl_notBindNotice;// 未绑定注册layout
	private Button bt_bindAccount;// 绑定注册按钮
	TextView indicactor;
	/**
	 * Set only when message 1 is handled; while it is true, listFriend does not load the contacts
	 * again.
	 */
	public boolean finishLoad = false;// 是否加载完成
	private SideBar sideBar;//排序的图标
    private TextView dialog;// 右侧排序字母的浮动显示
    /**
     * Row index and target follow state written by the click listener just before a request;
     * requestAddAttention and cancelAttention copy both into finals at their start, so these
     * fields must be set before either is called.
     */
    private int refreshPosition;//刷新listView需要的
    private int refreshttstatus;
    private ContactUtil contactUtil;//获取通信录的工具类
	
	/**
	 * Built with no looper argument, so it handles messages on the looper of the thread that
	 * constructs the fragment. Codes: 1 shows the loaded list, 2 and 6 apply a follow or unfollow
	 * result, 22 and 62 follow a network failure, and 100 and 12 close the dialog after a non-200
	 * reply whose toast was already shown.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Drops any message that arrives after the fragment has left its activity, since the
			// toasts below need its context.
			if (getActivity() == null) {
				return;
			}
			switch(msg.what){
			case 1://覆写联系人
				rl_loading.setVisibility(View.GONE);
				rl_notBindNotice.setVisibility(View.GONE);
				// Passes the current list, which the loader thread may have replaced, so the
				// adapter gets the rows with their filled states.
				adapter.refreshData(mDatasForLocal);
				finishLoad = true;
				break;
			case 2://加关注成功
				DialogUtil.dimissDialog();
				CommonTools.showShortToast(getActivity().getApplicationContext(),"关注成功！");
				// Uses the row and state that the request took at click time, not anything taken
				// from the reply.
				((ContactInfo) msg.obj).setAttstatus(msg.arg1);//改变状态，更新listview
				adapter.refreshData(mDatasForLocal);
				break;
			case 6://请求取消关注结果
				DialogUtil.dimissDialog();
				CommonTools.showShortToast(getActivity().getApplicationContext(),"取消关注成功");
				((ContactInfo) msg.obj).setAttstatus(msg.arg1);//改变状态，更新listview
				adapter.refreshData(mDatasForLocal);
				break;
			case 22://加关注失败
				DialogUtil.dimissDialog();
				CommonTools.showShortToast(getActivity().getApplicationContext(),"关注失败！");
				break;
				
			case 62://取消关注失败
				DialogUtil.dimissDialog();
				CommonTools.showShortToast(getActivity().getApplicationContext(),"取消关注失败");
				break;
			case 100:
				DialogUtil.dimissDialog();
				break;
			case 12:
				DialogUtil.dimissDialog();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		//创建在onCreateView()之后
		super.onActivityCreated(savedInstanceState);
		// initView uses the list, side bar and layouts that onCreateView found, so it has to run
		// after that and not in onCreate.
		initView();
	}	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * Removes every pending message, so a result that is still queued never updates the list or
	 * shows a toast.
	 */
	public void clear(){
		mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	@SuppressLint("ResourceAsColor") 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_invite_friend_contaces, null);

		mCustomListView = (HeadListView) mView.findViewById(R.id.listview);
		sideBar = (SideBar) mView.findViewById(R.id.sidrbar);
		dialog = (TextView) mView.findViewById(R.id.dialog);
		indicactor =(TextView) mView.findViewById(R.id.textview_index);
		
		rl_notBindNotice = (RelativeLayout)mView.findViewById(R.id.invitefriends_contacts_rl_notBindNotice);
		bt_bindAccount = (Button)mView.findViewById(R.id.invitefriends_contacts_bt_bindAccount);
		rl_loading = (RelativeLayout)mView.findViewById(R.id.invitefriends_contacts_rl_loading);
		
		rl_loading = (RelativeLayout)mView.findViewById(R.id.invitefriends_contacts_rl_loading);
		rl_notBindNotice = (RelativeLayout)mView.findViewById(R.id.invitefriends_contacts_rl_notBindNotice);
		return mView;

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same removal as clear, so queued results do not reach a destroyed fragment.
		mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void findViewById() {
	}
	@Override
	protected void initView() {
		// Starts empty; the loader thread in listFriend replaces it with the read contacts.
		mDatasForLocal = new ArrayList<ContactInfo>();
		adapter = new ContactFriendsViewAdapter(getActivity().getApplicationContext());
		mCustomListView.setAdapter(adapter);
		mCustomListView.setOnScrollListener(adapter);//设置监听
		mCustomListView.setPinnedHeaderView(LayoutInflater.from(getActivity().getApplicationContext()).inflate(
				R.layout.list_item_section, mCustomListView, false));
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// Maps the touched letter to the first row under it; -1 means no row has that
				// letter, and the list stays where it is.
				int position = adapter.getPositionForSection2(s.charAt(0));
				if (position != -1) {
					mCustomListView.setSelection(position);
				}
			}
			
		});
		contactUtil = new ContactUtil(getActivity().getApplicationContext());
		listFriend();
		
		//设置监听
		adapter.setClickListner(new ContactFriendsViewAdapter.ClickListener() {
			@Override
			public void onClick(View v, int position, int attstatus) {
				// The adapter's position indexes mDatasForLocal directly, so the adapter's rows
				// are taken to be in the list's order.
				ContactInfo contactInfo = mDatasForLocal.get(position);
				if(contactInfo.getStatus() == 0){//0代表未注册 需要去发短信
					invite(contactInfo.getPhone());
				}else if (contactInfo.getStatus() == 1){//1代表已注册 需要加加关注
					// Follow states come in two pairs: 1 and 3 send a follow, which on success
					// sets 2 and 4; 2 and 4 send an unfollow, which sets 1 and 3 again. For
					// example, a click on a row in state 3 sends a follow and, once the server
					// answers 200, that row shows state 4.
					if (attstatus == 1 || attstatus == 3){
						// 加关注
						// The request takes this row and state with it, so a second click before
						// the reply cannot change which row the reply updates.
						refreshPosition = position;
						if(attstatus == 1){
							refreshttstatus = 2;
						}else if (attstatus == 3){
							refreshttstatus = 4;
						}
						requestAddAttention(contactInfo.getId());
						
					}else {
						// 取消关注
						refreshPosition = position;
						if(attstatus == 2){
							refreshttstatus = 1;
						}else if (attstatus == 4){
							refreshttstatus = 3;
						}
						cancelAttention(contactInfo.getId());
					}
				}
			}
		});
	}
	
	
	// 列出所有的联系人
	private void listFriend() {
		// Without a token no contacts are read and the bind notice is shown instead of the loading
		// layout.
		if(MilkApplication.getInstance().getUserInfo().getToken()!=null){//token不为空才加载联系人
			// A finished load is kept, so calling this again does not query the contacts or the
			// server a second time.
			if(! finishLoad){
				rl_loading.setVisibility(View.VISIBLE);
				rl_notBindNotice.setVisibility(View.GONE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (!ListUtils.isEmpty(mDatasForLocal)) {
							mDatasForLocal.clear();
						}
						// Reads the whole address book off the main thread; the field now points
						// to a new list.
						mDatasForLocal = contactUtil.getContacts();

						// Sorting comes before the registration check because the reply is matched
						// to rows by position.
						Collections.sort(mDatasForLocal,new Comparator<ContactInfo>() {
							@Override
							public int compare(ContactInfo arg0, ContactInfo arg1) {
								return arg0.getPinyin().compareTo(arg1.getPinyin());
							}
						});
						// Sends the request whose callback posts message 1; the loading layout
						// stays visible until that message is handled.
						checkWetherRegisted(mDatasForLocal);
						
						Message mess = mHandler.obtainMessage();
						mess.what = 7;
						mHandler.sendMessage(mess);
					}
				}).start();
			}
		}else{
			rl_notBindNotice.setVisibility(View.VISIBLE);
			rl_loading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 请求加关注
	 */
	private void requestAddAttention(int userid){
		DialogUtil.showLoading(getActivity(), "正在加关注", true);
		// Taken from the fields the click listener set just before this call.
		final ContactInfo row = mDatasForLocal.get(refreshPosition);
		final int status = refreshttstatus;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("userid", userid+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.addAttention, params, 
			new RequestCallBack<String>(){
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long total, long current,	boolean isUploading) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.e(responseInfo.result);
					GsonBuilder builder = new GsonBuilder();
					builder.excludeFieldsWithoutExposeAnnotation();
					Gson gson = builder.create();
					// Only fields marked with Expose in the result class are filled, as set on the
					// builder.
					_AddAttentionResultInfo resultInfo = gson.fromJson(responseInfo.result, _AddAttentionResultInfo.class);
					// Success is the string code 200; any other code is shown to the user together
					// with its detail text.
					if(resultInfo.getResult().getCode().equals("200")){
						/*成功之后将用户的关注数加1*/
						int attentions = MilkApplication.getInstance().getUserInfo().getAttentions()+1;
						MilkApplication.getInstance().getUserInfo().setAttentions(attentions);
						Message mess = mHandler.obtainMessage();
    					mess.what = 2;
    					mess.obj = row;
    					mess.arg1 = status;
    					mHandler.sendMessage(mess);
					}else if (getActivity() != null) {
						CommonTools.showShortToast(getActivity().getApplicationContext(), resultInfo.getResult().getCode()+", "+resultInfo.getResult().getDetail());
						// Only closes the dialog; the row keeps its old follow state.
						mHandler.sendEmptyMessage(100);
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					/*关注失败*/
					mHandler.sendEmptyMessage(22);
					// Recognises a failed connection by the exception's class name inside the
					// message text and tells the user the server can't be reached.
					if(getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")){//若无网
						CommonTools.showShortToast(getActivity().getApplicationContext(),"无法连接到服务器");
					}
				}
		});
	}
	
	
	
	private void cancelAttention(int userid) {
		DialogUtil.showLoading(getActivity(), "正在取消关注", true);
		final ContactInfo row = mDatasForLocal.get(refreshPosition);
		final int status = refreshttstatus;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("userid", userid + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.cancelAttention,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_AddAttentionResultInfo resultInfo = gson
								.fromJson(responseInfo.result,
										_AddAttentionResultInfo.class);
						if(resultInfo.getResult().getCode().equals("200")){
							/*成功之后将用户的关注数减1*/
							int attentions = MilkApplication.getInstance().getUserInfo().getAttentions()-1;
							MilkApplication.getInstance().getUserInfo().setAttentions(attentions);
							Message mess = mHandler.obtainMessage();
	    					mess.what = 6;
	    					mess.obj = row;
	    					mess.arg1 = status;
	    					mHandler.sendMessage(mess);
						}else if (getActivity() != null) {
							CommonTools.showShortToast(getActivity().getApplicationContext(), resultInfo.getResult().getCode()+", "+resultInfo.getResult().getDetail());
							// Only closes the dialog; the row keeps its old follow state.
							mHandler.sendEmptyMessage(12);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						/*取消关注失败*/
						mHandler.sendEmptyMessage(62);
						if(getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")){//若无网
							CommonTools.showShortToast(getActivity().getApplicationContext(),"无法连接到服务器");
						}
					}
				});
	}
	

	// 邀请好友
	protected void invite(String phone) {
		// An smsto URI with ACTION_SENDTO opens an SMS composer addressed to the number, with the
		// invite text from resources as its body.
		Uri uri = Uri.parse("smsto://"+phone);
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		i.putExtra("sms_body", getResources().getString(R.string.tecent_weibo_invite_ido_et_weiboContent));
		startActivity(i);
	}
	// 查询通讯录中的号码是否已注册
	private void checkWetherRegisted(List<ContactInfo> idos){
		// Builds one JSON object per contact in list order, each carrying the phone number under
		// tel.
		JSONArray array = new JSONArray();
		for(ContactInfo contactInfo:mDatasForLocal){
			JSONObject job = new JSONObject();
			try {
				job.put("acid", "");
				job.put("tel", contactInfo.getPhone());
				array.put(job);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String content = array.toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		// The whole array goes as one form field, so a single request covers the entire address
		// book.
		params.addBodyParameter("content", content);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.checkTelephone, params, 
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_ContactResultInfo resultInfo = gson.fromJson(responseInfo.result, _ContactResultInfo.class);
						if(resultInfo.getResult().getCode().equals("200")){
							// The i-th entry of the reply's data is written to the i-th contact,
							// so the reply is taken to list the numbers in the order they were
							// sent. Example: the second entry sets the second row's status, follow
							// state and server id, and that id is what the click listener later
							// sends as userid.
							int i = 0;
							for(ContaceDataInfo info : resultInfo.getData()){
								mDatasForLocal.get(i).setStatus(info.getStatus());
								mDatasForLocal.get(i).setAttstatus(info.getAttstatus());
								mDatasForLocal.get(i).setId(info.getId());
								i++;
							}
							// Posted from the callback so the list is shown through the handler,
							// which drops it if the fragment has left its activity.
							mHandler.sendMessage(mHandler.obtainMessage(1));
						}else if (getActivity() != null) {
							CommonTools.showShortToast(getActivity().getApplicationContext(), resultInfo.getResult().getCode()+", "+resultInfo.getResult().getDetail());
							// The contacts are still shown, without their registration state.
							mHandler.sendMessage(mHandler.obtainMessage(1));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network error the contacts are still shown, without the server's
						// registration or follow states.
						mHandler.sendMessage(mHandler.obtainMessage(1));
						if(getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")){//若无网
							CommonTools.showShortToast(getActivity().getApplicationContext(),"无法连接到服务器");
						}
					}
		});
	}
	//end checkWetherRegisted
}
