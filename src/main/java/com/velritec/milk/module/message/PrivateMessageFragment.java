/*
 * Builds the private-message list from chat rows stored on the device. initView loads every
 * ChatInfo row for the signed-in user, folds the rows into one entry per peer with an unread
 * count, and hands the result to PrivateMessageAdapter. The receiver is registered only between
 * onResume and onPause, so a chat broadcast reruns initView only while the fragment is visible.
 * The click listener indexes mDatas, so mDatas must stay the same list, in the same order, that
 * the adapter was last given.
 */
package com.velritec.milk.module.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.message.chat.ChatActivity;
import com.velritec.milk.module.message.chat.ChatInfo;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信列表：当前用户的聊天记录（表 chat）按对方分组，每个对方一行，显示最新一条和收到的未读条数，
 * 最近的在前。点一行打开与对方的 ChatActivity；收到新消息广播 com.velritec.chat_mess 时重新读取。
 */
public class PrivateMessageFragment extends BaseFragment {
	private View mRootView;
	private ListView lv_private;
	private PrivateMessageAdapter mAdapter;
	/**
	 * The rows shown, in display order. initView replaces the whole list on each load rather than
	 * editing it in place.
	 */
	private List<ChatInfo> mDatas = new ArrayList<ChatInfo>();
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initView();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_private_message, container, false);
		findViewById();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the calls paired. initView runs
		// straight after, so messages that arrived while paused appear.
		getActivity().registerReceiver(receiver, new IntentFilter("com.velritec.chat_mess"));
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	protected void findViewById() {
		lv_private = (ListView) mRootView.findViewById(R.id.lv_private);
		mAdapter = new PrivateMessageAdapter(getActivity());
		lv_private.setAdapter(mAdapter);
		lv_private.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This works because initView passes this same list to the adapter, so positions
				// line up.
				ChatInfo info = mDatas.get(position);
				// A row whose sender is this user's xmpp id was sent by this user, so the peer is
				// its target; otherwise the peer is the sender.
				boolean sent = me().equals(String.valueOf(info.getUserid()));
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// The extras carry the peer's id and name, chosen the same way as in initView.
				intent.putExtra("FormID", String.valueOf(sent ? info.getTarget() : info.getUserid()));
				intent.putExtra("FormName", sent ? info.getTargetName() : info.getUsername());
				intent.putExtra("FormPic", info.getPicture());
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns the string form of the xmpp id so it can be compared with String.valueOf of the
	 * userid column.
	 */
	private String me() {
		return String.valueOf(MilkApplication.getInstance().getUserInfo().getXmppid());
	}

	@Override
	protected void initView() {
		// Starts from a new list, so when no user is signed in the adapter receives an empty list.
		mDatas = new ArrayList<ChatInfo>();
		if (MilkApplication.getInstance().getUserInfo() != null) {
			try {
				// Keeps only rows whose id column equals the signed-in user's id.
				List<ChatInfo> all = DbUtils.create(MilkApplication.getInstance(), Constant.dbName).findAll(
						Selector.from(ChatInfo.class).where("id", "=",
								MilkApplication.getInstance().getUserInfo().getId()));
				// A null result is treated as having no rows.
				if (all == null) {
					all = new ArrayList<ChatInfo>();
				}
				String me = me();
				Map<String, ChatInfo> latest = new LinkedHashMap<String, ChatInfo>();
				Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
				// 记录按保存的先后排列，同一对方后面的一条覆盖前面的
				for (ChatInfo info : all) {
					boolean sent = me.equals(String.valueOf(info.getUserid()));
					String peer = String.valueOf(sent ? info.getTarget() : info.getUserid());
					// Removing the peer before putting it again moves it to the end of the
					// LinkedHashMap. Map order then follows each peer's latest message, not its
					// first.
					latest.remove(peer);
					latest.put(peer, info);
					int n = unread.containsKey(peer) ? unread.get(peer) : 0;
					// Only received rows with isRead "0" are counted. For example, rows from peer
					// 7 that are unread, then sent to 7, then unread again give a count of 2.
					if (!sent && "0".equals(String.valueOf(info.getIsRead()))) {
						n++;
					}
					unread.put(peer, n);
				}
				for (Map.Entry<String, ChatInfo> e : latest.entrySet()) {
					// count is a transient field, so the total set on the latest row is not saved
					// back to the table.
					e.getValue().setCount(unread.get(e.getKey()));
					mDatas.add(e.getValue());
				}
				// Puts the peer with the newest message first. For example, messages with peers A,
				// B, A leave the map in the order B, A, and the list then shows A, then B.
				Collections.reverse(mDatas);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// This also runs after a database error, so the list is cleared rather than left showing
		// old rows.
		mAdapter.refreshData(mDatas);
	}
}
