/*
 * Builds the phone recharge screen around a ViewPager of two fragments, bound to a RadioGroup of
 * tab buttons through the inherited bindTabs. onCreate creates the Volley queue, reads the
 * category id from the launching intent and copies the injected play-sound button into public
 * static fields before bindTabs is called. Tapping the title opens MenuActivity with the same
 * category id and turns the arrow icon up, and onResume turns it back down. A receiver registered
 * for the finish action in onCreate closes this screen, and it is unregistered in onDestroy.
 */
package com.telderix.qmsales.activity.phonerecharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.menu.MenuActivity;
import com.telderix.qmsales.activity.phonerecharge.fragment.NewRechargeFragment;
import com.telderix.qmsales.activity.phonerecharge.fragment.OldRechargeFragment;
import com.telderix.qmsales.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 话费充值：两个标签页，标签1为新版充值（NewRechargeFragment），标签2为旧版充值（OldRechargeFragment）。
 * Fragment 从下面的静态字段取请求队列、类目ID和播放号码按钮，所以它们在装载 Fragment 之前赋值。
 */
public class PhoneRechargeActivity extends BaseFragment {
    /**
     * Replaced by a new queue on every onCreate, so the fragments always read the queue created by
     * the most recent instance of this screen.
     */
    public static RequestQueue mVolleyQueue;
    /**
     * Null when the launching intent carries no category id extra; the same value is passed on to
     * the menu screen.
     */
    public static String customCateId;
    public static ImageButton playSoundIbtn;// 播放手机号码语音

    @ViewInject(R.id.tv_common_title)
    private TextView titleTv;
    @ViewInject(R.id.image_common_down_up)
    private ImageView imageMenuUpDown;
    @ViewInject(R.id.im_phoneRecharge_playSoundBtn)
    private ImageButton playSoundBtn;
    @ViewInject(R.id.rgTabButtons)
    private RadioGroup rgTabButtons;
    @ViewInject(R.id.vpContainer)
    private ViewPager vpContainer;

    /**
     * 菜单页打开其他类目时发出 action.finish，关闭本页
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonerecharge);
        ViewUtils.inject(this);
        ExitApplication.getInstance().addActivity(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        customCateId = getIntent().getStringExtra(Constant.CUSTOMCATEID);
        // This works only after ViewUtils.inject above has filled playSoundBtn; before that, the
        // static field would be set to null.
        playSoundIbtn = playSoundBtn;
        titleTv.setText(getString(R.string.phoneRecharge));
        registerReceiver(finishReceiver, new IntentFilter(Constant.ACTION_FINISHI_ACTION));

        bindTabs(vpContainer, rgTabButtons, NewRechargeFragment.class.getName(), OldRechargeFragment.class.getName());
    }

    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v) {
        finish();
    }

    @OnClick(R.id.linear_common_title)
    private void menuShow(View v) {
        // The arrow points up while the menu screen is open; onResume turns it back down when this
        // screen returns to the front.
        imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_up);
        Intent intent = new Intent(mContext, MenuActivity.class);
        intent.putExtra(Constant.CUSTOMCATEID, customCateId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_down);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
