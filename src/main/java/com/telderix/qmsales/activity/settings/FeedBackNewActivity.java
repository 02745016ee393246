/*
 * onCreate reads the saved JSON array into messages, and sendBtnOnClick appends a {content, date}
 * object and writes the whole array back with commit. FeedbackAdapter reads messages directly, so
 * the list is always the fixed tips row followed by one row per saved message, in sending order.
 * The array must be loaded before the adapter is created, because the adapter's row count depends
 * on it.
 */
package com.telderix.qmsales.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈：对话保存在本机（SharedPreferences "feedback" 中的 JSON 数组），第一行是客服的提示语
 */
public class FeedBackNewActivity extends Activity {

	private static final String SP_NAME = "feedback";
	private static final String KEY_MESSAGES = "messages";

	private Context mContext = FeedBackNewActivity.this;

	@ViewInject(R.id.fd_new_title)
	private TextView titleTv;
	@ViewInject(R.id.fb_send_content)
	private EditText contentEt; // 反馈内容
	@ViewInject(R.id.fb_reply_list)
	private ListView replyLv; // 对话列表

	/**
	 * Shared between the send handler, which appends and saves it, and the adapter, which reads it
	 * for every row.
	 */
	private JSONArray messages; // 用户已发送的反馈 {content, date}
	private FeedbackAdapter adapter;

	@OnClick(R.id.im_common_backBtn)
	public void backBtnOnClick(View v) {
		finish();
	}

	@OnClick(R.id.fb_send_btn)
	public void sendBtnOnClick(View v) {
		String content = contentEt.getText().toString().trim();
		// Blank or whitespace-only input is rejected with a toast, and nothing is stored.
		if (RequestParamsUtil.isNullOrEmpty(content)) {
			Toast.makeText(mContext, getResources().getString(R.string.feedBack_contentTips), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject message = new JSONObject();
			message.put("content", content);
			// The timestamp has minute precision in the device's default time zone and is stored
			// as text.
			message.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			// The entry is appended in memory before saving; if the commit below fails, it stays
			// in the array and is written with the next successful send.
			messages.put(message);
		} catch (JSONException e) {
			LogUtil.e("FeedBackNewActivity", e.toString());
		}
		SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
		// commit writes synchronously and returns whether it succeeded, which chooses between the
		// success and failure toasts.
		if (sp.edit().putString(KEY_MESSAGES, messages.toString()).commit()) {
			contentEt.setText("");
			adapter.notifyDataSetChanged();
			// The tips row makes getCount one larger than the message count, so getCount() - 1 is
			// the newest message.
			replyLv.setSelection(adapter.getCount() - 1);
			Toast.makeText(mContext, getResources().getString(R.string.feedBack_commitSuccess), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.feedBack_commitFailed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_new);
		ViewUtils.inject(this);
		ExitApplication.getInstance().addActivity(this);
		titleTv.setText(getResources().getString(R.string.feedBack_title));

		try {
			// With no saved key, the default "[]" yields an empty array; a stored value that is
			// not a JSON array falls back to an empty array, which the next send writes over.
			messages = new JSONArray(getSharedPreferences(SP_NAME, MODE_PRIVATE).getString(KEY_MESSAGES, "[]"));
		} catch (JSONException e) {
			LogUtil.e("FeedBackNewActivity", e.toString());
			messages = new JSONArray();
		}
		adapter = new FeedbackAdapter();
		replyLv.setAdapter(adapter);
		// Scrolls to the last row so the newest message is visible on open; with no messages, that
		// row is the tips row.
		replyLv.setSelection(adapter.getCount() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/*
	 * 对话列表：第 0 行是客服提示（item_fd_user_dev），其后是用户的反馈（item_fd_user_reply）
	 */
	private class FeedbackAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the fixed tips: 2 saved messages give 3 rows, and row 2 shows
			// messages[1].
			return messages.length() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : messages.optJSONObject(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the tips layout and the reply layout in separate recycle pools,
			// so getView never receives a convertView of the other layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row 0 always shows the tips text from resources and holds no message, which is why
			// getItem returns null for it.
			if (position == 0) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fd_user_dev, null);
				}
				((TextView) convertView.findViewById(R.id.item_fb_content)).setText(getResources().getString(R.string.feedBack_tips));
				return convertView;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fd_user_reply, null);
			}
			// Positions are shifted by one to skip the tips row.
			JSONObject message = messages.optJSONObject(position - 1);
			((TextView) convertView.findViewById(R.id.item_fb_date)).setText(message.optString("date"));
			((TextView) convertView.findViewById(R.id.item_fb_content)).setText(message.optString("content"));
			return convertView;
		}
	}
}
