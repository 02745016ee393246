/*
 * Shows a single notice in detail, either fetched from the server by id or built from text passed
 * in the launching intent. onCreate reads the intent. A non-empty "messageId" hides the header and
 * body behind a progress bar and starts getMessageInfo, whose listeners later fill the views and,
 * on a status of 1, broadcast "action.message.read" with the list position. The extras for time,
 * content and title are applied right after that, so they can show parts of the page before the
 * reply arrives. The Volley queue belongs to the activity: requests tagged with this activity are
 * cancelled in onStop, and the queue is stopped in onDestroy.
 */
package com.telderix.qmsales.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.entity.MessageInfoReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息公告信息页面
 *
 */
public class MessageInfoActivity extends BaseActivity{
	
	private static final String TAG="MessageInfoActivity";
	@ViewInject(R.id.tv_common_title)
	private TextView titleTv;
	
	@ViewInject(R.id.progressBar1)
	private ProgressBar mProgressBar;
	
	@ViewInject(R.id.textViewLabel)
	private TextView textLabel;
	@ViewInject(R.id.relativeLayoutHeader)
	private RelativeLayout mRelativeLayoutHeader;
	@ViewInject(R.id.textViewSenderCode)
	private TextView mSenderCode;
	@ViewInject(R.id.textViewSendTime)
	private TextView mSendTime;
	@ViewInject(R.id.textViewTitle)
	private TextView mTitle;
	@ViewInject(R.id.textViewContent)
	private TextView mContent;
	
	/**
	 * Created in onCreate and owned by this activity; onStop and onDestroy both use it.
	 */
	private RequestQueue mVolleyQueue;
	
	private Context mContext;//上下文
	
	/**
	 * List index sent back in the read broadcast; it stays -1 when the launching intent carries no
	 * Constant.POSITION extra.
	 */
	private int position = -1;

	@OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View view){
    	finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before ViewUtils.inject so the @ViewInject fields can be found in it.
		setContentView(R.layout.activity_message_info);
		ViewUtils.inject(this);

		super.onCreate(savedInstanceState);

		mContext = this;
		mVolleyQueue = Volley.newRequestQueue(this);
		
		ExitApplication.getInstance().addActivity(this);

		titleTv.setText(R.string.message_info);
		String messageId = getIntent().getStringExtra("messageId");
		// With an id the page waits for the server: the header and body are hidden and the
		// progress bar is shown until a listener in getMessageInfo changes them. Without an id,
		// the label view is hidden instead.
		if(!TextUtils.isEmpty(messageId)){
			mRelativeLayoutHeader.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			getMessageInfo(messageId);
		}else{
			textLabel.setVisibility(View.GONE);
		}
		String time = getIntent().getStringExtra("time");
		String content = getIntent().getStringExtra("content");
		String title = getIntent().getStringExtra("title");
		position = getIntent().getIntExtra(Constant.POSITION, -1);
		// These checks run even after a request has started, so a non-empty "time" extra, for
		// example, makes the header visible again while the progress bar is still showing.
		if(!TextUtils.isEmpty(time)){
			mSendTime.setText(time);
			mRelativeLayoutHeader.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(content)){
			mContent.setText(Html.fromHtml(content));
			mContent.setVisibility(View.VISIBLE);
		}
		// A missing or empty title falls back to the no_notice_title string, and a later server
		// reply can still overwrite it.
		if(!TextUtils.isEmpty(title)){
			mTitle.setText(title);
		}else{
			mTitle.setText(R.string.no_notice_title);
		}
	}

	@Override
	public void beginRequestData() {
		
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mVolleyQueue.stop();
		super.onDestroy();
	}
	
	/**
	 * Builds the request for one notice and queues it; Volley delivers both listeners on the main
	 * thread, so they may change views directly.
	 */
	private void getMessageInfo(String messageId){
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.METHOD, "telderix.elife.message.getMessageInfo");
		params.put("messageId", messageId);
		// The method name and id go through RequestParamsUtil.getReqParam, and the map it returns,
		// not the original one, is what gets posted.
		params = RequestParamsUtil.getReqParam(params, true);
		
		Response.Listener<JSONObject> reqSuccessListener = new Response.Listener<JSONObject>() {			
			@Override
			public void onResponse(JSONObject response) {
				// errorMsgHandle returns true when it has handled an error reply itself; only on
				// false is the JSON parsed into MessageInfoReturn.
				boolean errProc = RequestErrorUtil.errorMsgHandle(mContext, response.toString());				
				if (!errProc) {
					Gson gson = new Gson();
					MessageInfoReturn resp = gson.fromJson(response.toString(), MessageInfoReturn.class);
					mProgressBar.setVisibility(View.GONE);
					mRelativeLayoutHeader.setVisibility(View.VISIBLE);
					mContent.setVisibility(View.VISIBLE);
					// Status 1 means the message is present: its fields fill the views, and the
					// broadcast tells any receiver which list position to mark as read. Any other
					// status shows the load-failed text instead.
					if(resp.getStatus() == 1){
						mTitle.setText(resp.getData().getMessage().getTitle());
						mSenderCode.setText(resp.getData().getMessage().getSenderCode());
						mSendTime.setText(resp.getData().getMessage().getSendTime());
						mContent.setText(Html.fromHtml(resp.getData().getMessage().getContent()));
						//发送广播刷新 已读
						Intent intent = new Intent();
						intent.setAction("action.message.read");
						intent.putExtra(Constant.POSITION, position);
						sendBroadcast(intent);
					}else{
						LogUtil.e(TAG, "nodata");
						mContent.setText(R.string.msg_load_failed);
						mContent.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		
		// Network or server failures end the loading state the same way a non-1 status does, with
		// the failure text placed in the body.
		Response.ErrorListener reqErrorListener = new Response.ErrorListener() {			
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressBar.setVisibility(View.GONE);
				mContent.setText(R.string.msg_load_failed);
				mContent.setVisibility(View.VISIBLE);
				LogUtil.e(TAG, error.toString());
			}
		};
		NormalPostRequest serverOpenRequest = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				reqSuccessListener, reqErrorListener, params);
		mVolleyQueue.add(serverOpenRequest);
		
	}
}
