package com.telderix.qmsales.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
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
import com.telderix.qmsales.entity.MessageReturn;
import com.telderix.qmsales.entity.NoticeListReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.DateUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.widget.PullDownView;
import com.telderix.qmsales.widget.ScrollOverListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息
 *
 */
public class MessageActivity extends BaseActivity {


    private static final String TAG = "MessageActivity";

    @ViewInject(R.id.pulldownview)
    private PullDownView mPullDownView;

    @ViewInject(R.id.spinner1)
    private Spinner mSpinner;//下拉框

    private ScrollOverListView mListView;//列表

    private List<MessageReturn.Message> mMessageList = new ArrayList<>(); // 消息列表数据
    private List<NoticeListReturn.Notice> mNoticeList = new ArrayList<>(); // 通知列表数据
    private int mPageNo;//当前页数
    private String mDate = "";//查询时间
    private MessageAdapter mMessageAdapter;//消息适配器
    private NoticeAdapter mNoticeAdapter;//通知适配器
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private RequestQueue mVolleyQueue;//volley请求队列

    private int mType; //0 消息   1为通知
    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_NOTICE = 1;

    @ViewInject(R.id.rg)
    private RadioGroup messageRadioGroup; //消息通知RadioGroup

    @ViewInject(R.id.tv_time_filter)
    private TextView tvFilter;

    @ViewInject(R.id.tv_date)
    private TextView tvDate;

    @OnClick(R.id.ll_filter)
    private void onFilterClick(View v) {
        mSpinner.performClick();
    }

    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backImBtn;//返回按钮

    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v) {
        finish();
    }

    @ViewInject(R.id.tv_common_title)
    private TextView titleTv;//标题

    private static final int PAGE_SIZE = 10;//分页大小
    private String[] queryDateList;//日期列表

    @Override
    public void beginRequestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the annotated fields are injected before super.onCreate runs, so
        // every @ViewInject field is already filled by the time the base class's onCreate
        // executes.
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired, or unregisterReceiver will throw.
        rigisterAction();
        mContext = this;
        mLayoutInflater = LayoutInflater.from(this);
        mVolleyQueue = Volley.newRequestQueue(this);// 新建一个volley
        queryDateList = DateUtil.getQueryDate();
        unReadMessagecount = getIntent().getIntExtra(Constant.MESSAGE_COUNT, 0);
        titleTv.setText(R.string.menu_message);
        // The radio button is checked before the listener is attached, so this call loads nothing.
        // The first load comes from the spinner selection further down.
        messageRadioGroup.check(R.id.rb_message);
        messageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // mDate is only empty if no date has been chosen yet. In that case this falls back
                // to "today" (index 0) so the request always carries a date.
                if (mDate.equals("")) {
                    mDate = queryDateList[0];
                    mSpinner.setSelection(0);
                    tvDate.setText(getQueryDate().get(0));
                }
                // Changing the tab restarts paging. The list for the new tab is cleared and
                // re-bound before page 0 is fetched, so old rows are never mixed with new ones.
                mPageNo = 0;
                if (checkedId == R.id.rb_message) {
                    mType = TYPE_MESSAGE;
                    mMessageList.clear();
                    mListView.setAdapter(mMessageAdapter);
                    getMessageList(mDate, mPageNo, PAGE_SIZE);
                } else if (checkedId == R.id.rb_notice) {
                    mType = TYPE_NOTICE;
                    mNoticeList.clear();
                    mListView.setAdapter(mNoticeAdapter);
                    getNoticeList(mDate, mPageNo, PAGE_SIZE);
                }
            }
        });
        //下拉适配器
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getQueryDate());
        mSpinner.setAdapter(dateAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // queryDateList and the labels from getQueryDate share the same indexes. The
                // position picks the value sent to the server and the text shown for it.
                mDate = queryDateList[position];
                tvDate.setText(getQueryDate().get(position));
                // A new date restarts paging from page 0 for whichever tab is active.
                mPageNo = 0;
                if (mType == TYPE_MESSAGE) {
                    mMessageList.clear();
                    mListView.setAdapter(mMessageAdapter);
                    getMessageList(mDate, mPageNo, PAGE_SIZE);
                } else if (mType == TYPE_NOTICE) {
                    mNoticeList.clear();
                    mListView.setAdapter(mNoticeAdapter);
                    getNoticeList(mDate, mPageNo, PAGE_SIZE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //自动加载跟点击时加载
        mPullDownView.enableAutoFetchMore(true, 0);
        mPullDownView.enablePullDown(false);
        mPullDownView.enableLoadMore(true);

        // mListView is only assigned here, after the listeners above are set. Those listeners read
        // it only when they fire, which happens after onCreate has reached this point.
        mListView = mPullDownView.getListView();
        mMessageAdapter = new MessageAdapter();
        mNoticeAdapter = new NoticeAdapter();
        mListView.setAdapter(mMessageAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mType == TYPE_MESSAGE) {
                    Intent intent = new Intent(mContext, MessageInfoActivity.class);
                    // The position is sent along so that MessageInfoActivity can send it back in
                    // the "action.message.read" broadcast. It indexes the sorted mMessageList as
                    // it is at click time.
                    intent.putExtra("messageId", mMessageList.get(position).getId());
                    intent.putExtra(Constant.POSITION, position);
                    mContext.startActivity(intent);
                } else if (mType == TYPE_NOTICE) {
                    Intent intent = new Intent(mContext, MessageInfoActivity.class);
                    intent.putExtra("content", mNoticeList.get(position).getContent());
                    intent.putExtra("title", mNoticeList.get(position).getTitle());
                    intent.putExtra("time", mNoticeList.get(position).getPublishTime());
                    intent.putExtra(Constant.POSITION, position);
                    mContext.startActivity(intent);
                }
            }
        });

        // With unread messages pending, the screen opens on index 2 ("本月", this month) instead of
        // today. The selection is meant to trigger onItemSelected, which performs the first load.
        if (unReadMessagecount == 0) {
            mDate = queryDateList[0];
            mSpinner.setSelection(0);
            tvDate.setText(getQueryDate().get(0));
        } else {
            mDate = queryDateList[2];
            mSpinner.setSelection(2);
            tvDate.setText(getQueryDate().get(2));
        }
        mPullDownView
                .setOnPullDownListener(new PullDownView.OnPullDownListener() {

                    @Override
                    public void onRefresh() {
                    }

                    @Override
                    public void onLoadMore() {
                        // The page number is advanced before the request is sent, so each
                        // load-more asks for the next page. Example: after page 0, the first
                        // load-more sends pageNo 1.
                        mPageNo++;
                        if (mType == TYPE_MESSAGE) {
                            getMessageList(mDate, mPageNo, PAGE_SIZE);

                        } else if (mType == TYPE_NOTICE) {
                            getNoticeList(mDate, mPageNo, PAGE_SIZE);

                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // This cancels only queued requests whose tag equals this activity.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration made in onCreate through rigisterAction.
        unregisterReceiver(messageBroadcastReceiver);
        mVolleyQueue.stop();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    @Override
    public void rigisterAction() {
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one checked in messageBroadcastReceiver.onReceive.
        intentFilter.addAction("action.message.read");
        registerReceiver(messageBroadcastReceiver, intentFilter);
    }

    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMessageList.size();
        }

        @Override
        public Object getItem(int i) {
            return mMessageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so list code must rely on the position, not the id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.message_item, null);
                vh.tvTitle = (TextView) view.findViewById(R.id.title);
                vh.tvSenderCode = (TextView) view.findViewById(R.id.senderCode);
                vh.tvSendTime = (TextView) view.findViewById(R.id.sendTime);
                vh.tvReadState = (TextView) view.findViewById(R.id.readState);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            MessageReturn.Message nm = mMessageList.get(i);
            vh.tvTitle.setText(nm.getTitle());
            vh.tvSenderCode.setText(nm.getSenderCode());
            vh.tvSendTime.setText(nm.getSendTime());
            // The read state is trimmed before comparing, so "0" with surrounding spaces still
            // counts as unread. Unread rows get a blue label, all others gray.
            vh.tvReadState.setText(nm.getReadState().trim().equals("0") ? R.string.unread : R.string.read);
            if (nm.getReadState().trim().equals("0")) {
                vh.tvReadState.setTextColor(Color.rgb(18, 153, 224));
            } else {
                vh.tvReadState.setTextColor(Color.GRAY);
            }
            return view;
        }
    }

    class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNoticeList.size();
        }

        @Override
        public Object getItem(int i) {
            return mNoticeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                // Notices reuse the message row layout. Only the title and time are set here; the
                // sender and read-state views keep whatever the layout or a recycled row holds.
                view = mLayoutInflater.inflate(R.layout.message_item, null);
                vh.tvTitle = (TextView) view.findViewById(R.id.title);
                vh.tvSenderCode = (TextView) view.findViewById(R.id.senderCode);
                vh.tvSendTime = (TextView) view.findViewById(R.id.sendTime);
                vh.tvReadState = (TextView) view.findViewById(R.id.readState);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            NoticeListReturn.Notice nm = mNoticeList.get(i);
            // The content is set first and then always overwritten: by the title when it is
            // non-null, otherwise by the no-title string.
            vh.tvTitle.setText(nm.getContent());
            if (nm.getTitle() != null) {
                vh.tvTitle.setText(nm.getTitle());
            } else {
                vh.tvTitle.setText(R.string.no_notice_title);
            }
            vh.tvSendTime.setText(nm.getPublishTime());
            return view;
        }
    }

    /**
     * listview优化
     */
    static class ViewHolder {
        TextView tvSenderCode;
        TextView tvReadState;
        TextView tvTitle;
        TextView tvSendTime;

    }

    /**
     * 获取消息列表
     *
     * @param date     查询时间
     * @param pageNo   当前页数
     * @param pageSize 分页大小
     */
    private void getMessageList(String date, final int pageNo, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put(Constant.METHOD, "telderix.elife.message.getReceiveList");
        // The query is sent with readState "0", an empty senderCode and the selected date as
        // sendTime.
        params.put("readState", "0");
        params.put("senderCode", "");
        params.put("sendTime", date);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params = RequestParamsUtil.getReqParam(params, true);

        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil
                .getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    MessageReturn resp = (new Gson()).fromJson(response.toString(), MessageReturn.class);
                    if (resp.getStatus() == 1) {
                        // New pages are appended and the whole list is then re-sorted. Rows from
                        // earlier pages can therefore move, and positions shown before this load
                        // may now point at different messages.
                        mMessageList.addAll(resp.getData().getDataList());
                        setUnreadMessageTop(mMessageList);
                        mMessageAdapter.notifyDataSetChanged();
                        // On the first page, the total count decides whether more can be loaded.
                        // Example: a totalCount of 7 is below PAGE_SIZE 10, so true is passed; a
                        // totalCount of 10 or more passes false.
                        if (mPageNo == 0) {
                            if (Integer.valueOf(resp.getData().getTotalCount()) >= PAGE_SIZE) {
                                mPullDownView.notifyDidDataLoad(false);
                            } else {
                                mPullDownView.notifyDidDataLoad(true);
                            }
                        } else {
                            // On later pages, a page shorter than PAGE_SIZE is taken as the last
                            // one. Example: 4 rows arrive, so true is passed.
                            if (resp.getData().getDataList().size() < PAGE_SIZE) {
                                mPullDownView.notifyDidLoadMore(true);
                            } else {
                                mPullDownView.notifyDidLoadMore(false);
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "MessageReturn2--->" + error.getMessage());
                onPageFailed(pageNo);
            }
        }, params);
        mVolleyQueue.add(request);
    }

    /**
     * A page that did not come: if it is still the page asked for last, the list stops loading
     * and a later load-more asks for the same page again.
     */
    private void onPageFailed(int pageNo) {
        if (pageNo == mPageNo) {
            if (pageNo == 0) {
                mPullDownView.notifyDidDataLoad(true);
            } else {
                mPageNo--;
                mPullDownView.notifyDidLoadMore(false);
            }
        }
    }

    private List<String> getQueryDate() {
        // The array is cloned so that only the copy gets the display labels, while queryDateList
        // keeps the values sent to the server. Arrays.asList is fixed-size, but set() works on it.
        // The array must hold at least 3 entries.
        List<String> list = Arrays.asList(queryDateList.clone());
        list.set(0, "今天");
        list.set(1, "昨天");
        list.set(2, "本月");
        return list;
    }

    public BroadcastReceiver messageBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.message.read")) {
                // The default of -1 marks a broadcast with no position, and such broadcasts are
                // ignored. The position is also checked against the current list size before it is
                // used.
                int pos = intent.getIntExtra(Constant.POSITION, -1);
                if (pos >= 0) {
                    if (mType == TYPE_MESSAGE) {
                        if (pos < mMessageList.size()) {
                            // Only an unread message is changed. It is marked as read ("1") and
                            // the list is re-sorted, so the message drops below the remaining
                            // unread ones. The adapter is then set again to redraw the list.
                            if (mMessageList.get(pos).getReadState().equals("0")) {
                                mMessageList.get(pos).setReadState("1"); //已读
                                setUnreadMessageTop(mMessageList); //重新排序
                                mMessageAdapter.notifyDataSetChanged();
                                mListView.invalidate();
                                mListView.setAdapter(mMessageAdapter);
                            }
                        }
                    } else if (mType == TYPE_NOTICE) {
                        if (pos < mNoticeList.size()) {

                        }
                    }
                }
            }
        }
    };
    private int unReadMessagecount = 0;// 未读消息条数

    /**
     * 未读消息排到列表最前面
     * @param list 消息列表
     */
    private void setUnreadMessageTop(List<MessageReturn.Message> list) {
        // An empty list is left as is.
        if (list.size() != 0) {
            // 把未读在放在列表的顶部
            Comparator<MessageReturn.Message> mComparator = new Comparator<MessageReturn.Message>() {
                @Override
                public int compare(MessageReturn.Message lhs, MessageReturn.Message rhs) {
                    // Read states are compared as strings, so "0" (unread) sorts before "1"
                    // (read). Collections.sort is stable, so the server order is kept within each
                    // group.
                    return lhs.getReadState().compareTo(rhs.getReadState());
                }
            };
            Collections.sort(list, mComparator);
        }
    }

    /**
     * 获取通知列表
     * @param date 日期
     * @param pageNo 当前页数
     * @param pageSize 分页大小
     */
    private void getNoticeList(String date, final int pageNo, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put(Constant.METHOD, "telderix.elife.site.notice.getNoticeList");
        params.put("publishTime", date);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // Only the notice request adds the version parameter Constant.V_1_2.
        params.put(Constant.V, Constant.V_1_2);
        params = RequestParamsUtil.getReqParam(params, true);

        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil
                .getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    // Parsing and status checks mirror getMessageList, but notices are only
                    // appended and never re-sorted.
                    NoticeListReturn resp = (new Gson()).fromJson(response.toString(), NoticeListReturn.class);
                    if (resp.getStatus() == 1) {
                        mNoticeList.addAll(resp.getData().getDataList());
                        mNoticeAdapter.notifyDataSetChanged();
                        if (mPageNo == 0) {
                            if (Integer.valueOf(resp.getData().getTotalCount()) >= PAGE_SIZE) {
                                mPullDownView.notifyDidDataLoad(false);
                            } else {
                                mPullDownView.notifyDidDataLoad(true);
                            }
                        } else {
                            if (resp.getData().getDataList().size() < PAGE_SIZE) {
                                mPullDownView.notifyDidLoadMore(true);
                            } else {
                                mPullDownView.notifyDidLoadMore(false);
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onPageFailed(pageNo);
            }
        }, params);
        mVolleyQueue.add(request);
    }

}
