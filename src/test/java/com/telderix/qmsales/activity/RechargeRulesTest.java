package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.elife.android.wxapi.WXPayEntryActivity;
import com.telderix.qmsales.activity.phonerecharge.PhoneRechargeActivity;
import com.telderix.qmsales.activity.settings.SettingSurperPwdActivity;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.widget.AmountChooseView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The rules under the recharge jobs: number and amount checks, prices and the pay branches. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void newTabRefusesBadNumbersAndSnapsTheBarToAPreset() throws Exception {
        PhoneRechargeActivity phone = RechargeJobsTest.openFromHome("1", PhoneRechargeActivity.class);
        View page = RechargeJobsTest.page(phone, 0);
        EditText number = (EditText) page.findViewById(R.id.et_main_telephoneNum);
        // This eleven-digit number fails the format check. The refusal shows as an error on the
        // field itself, not as a toast.
        number.setText("12345678901");
        assertEquals("手机号码格式不正确", String.valueOf(number.getError()));
        // With the number empty, neither the confirm button nor the commit button puts an amount
        // in the amount field, so its length stays zero.
        number.setText("");
        page.findViewById(R.id.btn_phonereCharge_ok).performClick();
        page.findViewById(R.id.btn_main_commitBtn).performClick();
        assertEquals(0, ((EditText) page.findViewById(R.id.et_main_rechargeAmount)).length());

        number.setText("13800138001");
        final TextView info = (TextView) page.findViewById(R.id.tv_main_phoneNumMsg);
        // The info line is filled from the server's answer for the number. The bar is released
        // only after that, since the toast checked next names the carrier.
        RechargeJobsTest.waitFor(() -> info.length() > 0);
        SeekBar bar = (SeekBar) page.findViewById(R.id.sb_main);
        // 5 yuan: no item of China Mobile tops up that little
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        RechargeJobsTest.waitFor(() -> "中国移动暂无5元的充值商品".equals(ShadowToast.getTextOfLatestToast()));
        // When no item matches, the sale price line stays at 0.00元.
        assertEquals("0.00元", ((TextView) page.findViewById(R.id.tv_phoneRecharge_salePrice)).getText().toString());
        // Each pair is a progress to set and the preset amount that releasing the bar must write:
        // progress 30 gives 10, and 95 gives 100.
        int[][] releases = {{10, 5}, {30, 10}, {50, 20}, {70, 30}, {90, 50}, {95, 100}};
        for (int[] release : releases) {
            bar.setProgress(release[0]);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(String.valueOf(release[1]), ((EditText) page.findViewById(R.id.et_main_rechargeAmount)).getText().toString());
        }
    }

    @Test
    public void amountChooserRangeStartsAtTheListsSmallestValue() {
        AmountChooseView chooser = new AmountChooseView(App.getAppContext(), Robolectric.buildAttributeSet().build());
        EditText count = (EditText) chooser.findViewById(R.id.buyAmount);
        // The range string's first value becomes the starting count, so "5,10" starts at 5. A
        // typed count outside the range is pulled back: 3 becomes 5 and 12 becomes 10.
        chooser.setRange("5,10");
        assertEquals("5", count.getText().toString());
        count.setText("3");
        assertEquals("5", count.getText().toString());
        count.setText("12");
        assertEquals("10", count.getText().toString());
    }

    /** Taps pay and waits for the toast that says why it was refused; no screen follows. */
    private static void refused(Activity bill, String password, String why) throws Exception {
        RechargeJobsTest.payWithSuperPassword(bill, password);
        RechargeJobsTest.waitFor(() -> why.equals(ShadowToast.getTextOfLatestToast()));
        // peekNextStartedActivity leaves the queue of started intents as it is. Null means the
        // refused pay opened no screen.
        assertNull(shadowOf(App.getInstance()).peekNextStartedActivity());
    }

    @Test
    public void payRefusesAWrongSuperPasswordAndALowBalance() throws Exception {
        // 11 of a server-priced item: the quantity typed is the one billed (1078.00 cost, over the balance of 1000.00)
        BillConfirmActivity bill = RechargeJobsTest.qqBill("12345678", "Q币", "100元", "11", "1100.00元");
        String text = RechargeJobsTest.billShown(bill, "recharge-rule-low-balance");
        assertTrue(text, text.contains("1100.00"));
        // The wrong password is refused before the balance is looked at. With the right one, the
        // cost is compared with the balance and refused.
        refused(bill, "654321", "超级密码错误");
        refused(bill, "123456", "账户余额1000.00元，不足以支付1078.00元");
    }

    @Test
    public void weChatPayThatWeChatLeavesUnpaidShowsTheFailure() throws Exception {
        // One Q币 item of 100元, so the bill shows 100.00元.
        BillConfirmActivity bill = RechargeJobsTest.qqBill("12345678", "Q币", "100元", "1", "100.00元");
        RechargeJobsTest.billShown(bill, "recharge-rule-wechat");
        // this order lists WeChat before the balance
        View weChat = bill.findViewById(R.id.rb_billConfirm_byWX);
        assertTrue(weChat.isShown());
        weChat.performClick();
        final TextView fee = (TextView) bill.findViewById(R.id.tv_billPayByWX_fee);
        // The fee line fills in only after the WeChat option is picked, so the test waits for it
        // before paying.
        RechargeJobsTest.waitFor(() -> fee.getText().toString().equals("手续费：0.59元"));
        bill.findViewById(R.id.btn_billconfirm_confirmPayBtn).performClick();
        // With no pay result set on WXAPIFactory, the pay click ends at this toast and starts no
        // screen.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // With -1 set as the pay result, the same click starts WXPayEntryActivity. The finally
        // block sets the result back to null so later tests do not see it.
        WXAPIFactory.setTestPayResult(-1);
        try {
            bill.findViewById(R.id.btn_billconfirm_confirmPayBtn).performClick();
            Intent answer = shadowOf(App.getInstance()).getNextStartedActivity();
            // The entry screen is built from the started intent. The outcome shows as a dialog,
            // while the bill details list stays hidden.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("微信支付未完成", shadowOf(dialog).getMessage().toString());
            assertTrue(!entry.findViewById(R.id.lv_paySuccess_billDetails).isShown());
        } finally {
            WXAPIFactory.setTestPayResult(null);
        }
    }

    @Test
    public void noSuperPasswordSendsTheUserToSetOne() throws Exception {
        // the seed with the owner's super password cleared
        standIn.server.stop();
        StandInRule noSuperPassword = new StandInRule("\"superPassword\": \"123456\"", "\"superPassword\": \"\"");
        noSuperPassword.before();
        try {
            // A new-tab bill for this number with the bar at progress 80, whose sale price is
            // 50.00元.
            BillConfirmActivity bill = RechargeJobsTest.newTabBill("13800138001", 80, "50.00元");
            final View tips = bill.findViewById(R.id.llayout_billconfirm_settingTips);
            RechargeJobsTest.waitFor(() -> tips.isShown());
            StartTest.show(bill, "recharge-rule-no-super-password");
            // While the setting tips show, the super-password check is hidden. The link inside the
            // tips opens SettingSurperPwdActivity.
            assertTrue(!bill.findViewById(R.id.llayout_billconfirm_verifyCheckLayout).isShown());
            bill.findViewById(R.id.tv_billconfirm_toSettingSuperpwd).performClick();
            assertEquals(SettingSurperPwdActivity.class.getName(),
                    shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            noSuperPassword.after();
        }
    }
}
