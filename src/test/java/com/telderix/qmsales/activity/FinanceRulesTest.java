/*
 * Checks the limits under the finance jobs: transfer amounts and targets, both local and
 * server-side, the charge amount checks, and a bank pick that is cancelled. It reuses
 * FinanceJobsTest's finance(), text, type and tapDialogOk, and adds target() and transfer() for
 * the transfer screen. Local checks show up as alert messages or field errors. Server refusals
 * show up in tv_errorMsg or targeMessage and are awaited with idleUntil.
 */
package com.telderix.qmsales.activity;

import static com.telderix.qmsales.activity.FinanceJobsTest.finance;
import static com.telderix.qmsales.activity.FinanceJobsTest.tapDialogOk;
import static com.telderix.qmsales.activity.FinanceJobsTest.text;
import static com.telderix.qmsales.activity.FinanceJobsTest.type;
import static com.telderix.qmsales.activity.StartTest.idleUntil;
import static com.telderix.qmsales.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.finance.ChargeActivity;
import com.telderix.qmsales.activity.finance.FinanceActivity;
import com.telderix.qmsales.activity.finance.TransferActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the finance jobs: transfer limits and targets, charge amounts, the bank picker. */
@RunWith(RobolectricTestRunner.class)
public class FinanceRulesTest {
    /**
     * A fresh rule for each test, so the balance starts at the seeded 1000.00.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Types a target's code and leaves the field, which looks the shop up. */
    static void target(TransferActivity transfer, String code, String shown) throws Exception {
        // The lookup runs when the field loses focus, so focus is placed on it before the text is
        // set and then moved to the amount field. For a known shop the field is rewritten as "code
        // name". For an unknown code it stays as typed, which is why QM99999 is passed as its own
        // expected text.
        EditText target = (EditText) transfer.findViewById(R.id.usercodeOrName);
        target.requestFocus();
        target.setText(code);
        transfer.findViewById(R.id.transferNum).requestFocus();
        idleUntil(() -> target.getText().toString().equals(shown));
    }

    /**
     * Fills the amount, remark and super password, taps pay and returns the alert's message. It is
     * used only for the checks that answer with an alert.
     */
    static String transfer(TransferActivity transfer, String amount, String password) throws Exception {
        type(transfer, R.id.transferNum, amount);
        type(transfer, R.id.transfer_remark, "备货款");
        type(transfer, R.id.et_billconfirm_verifyCode, password);
        transfer.findViewById(R.id.confirmPayBtn).performClick();
        return tapDialogOk();
    }

    @Test
    public void transferStaysWithinBalanceAndGoesOnlyToUnderShops() throws Exception {
        FinanceActivity finance = finance();
        finance.findViewById(R.id.textViewTrasfer).performClick();
        TransferActivity transfer = (TransferActivity) next(TransferActivity.class);
        idleUntil(() -> transfer.findViewById(R.id.confirmPayBtn).isEnabled() && text(transfer, R.id.accountBalance).equals("1000.00"));
        target(transfer, "QM10003", "QM10003 福州仓山便利店");
        // 9.99 is below the 10 minimum, 1000.01 is one cent over the 1000.00 balance, and 10.001
        // has three decimals.
        assertEquals("转账金额不能小于10元", transfer(transfer, "9.99", "123456"));
        assertEquals("转账金额不能大于账户余额", transfer(transfer, "1000.01", "123456"));
        assertEquals("金额格式不正确，最多两位小数", transfer(transfer, "10.001", "123456"));

        // the server: a wrong super password, and a shop that is not under this one
        type(transfer, R.id.transferNum, "100");
        // A wrong super password passes the local checks, so the server's refusal is shown in
        // tv_errorMsg rather than an alert.
        type(transfer, R.id.et_billconfirm_verifyCode, "654321");
        transfer.findViewById(R.id.confirmPayBtn).performClick();
        idleUntil(() -> text(transfer, R.id.tv_errorMsg).equals("超级密码错误"));
        // QM10000 is the head shop, above this one, so the server refuses to transfer to it.
        target(transfer, "QM10000", "QM10000 福州连锁总店");
        type(transfer, R.id.et_billconfirm_verifyCode, "123456");
        transfer.findViewById(R.id.confirmPayBtn).performClick();
        idleUntil(() -> text(transfer, R.id.tv_errorMsg).equals("只能向下级商户转账"));
        target(transfer, "QM99999", "QM99999");
        // An unknown code is reported in targeMessage straight after the lookup, with no tap on
        // pay.
        idleUntil(() -> text(transfer, R.id.targeMessage).equals("转账对象不存在，请输入正确的商户编号"));
    }

    @Test
    public void chargeAmountsAndCancelledBankPick() throws Exception {
        FinanceActivity finance = finance();
        finance.findViewById(R.id.textViewRecharge).performClick();
        ChargeActivity charge = (ChargeActivity) next(ChargeActivity.class);
        idleUntil(() -> charge.findViewById(R.id.generateAmountBtn).isShown());
        EditText amount = (EditText) charge.findViewById(R.id.et_charge_amount);
        // "12.345" and "100000000" get their errors as soon as they are set, without any button
        // being tapped.
        amount.setText("12.345");
        assertEquals("请输入整数金额", String.valueOf(amount.getError()));
        amount.setText("100000000");
        assertEquals("金额过大", String.valueOf(amount.getError()));
        // "12.5" sets no error while typing, but generating an amount from it is refused as not a
        // whole number.
        amount.setText("12.5");
        charge.findViewById(R.id.generateAmountBtn).performClick();
        assertEquals("请输入整数金额", String.valueOf(amount.getError()));

        // pick the second receive bank, then cancel: the bank on screen (the auto one) is still the one used
        charge.findViewById(R.id.ll_transferCharge_receiveBank).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView banks = (ListView) picker.getContentView().findViewById(R.id.chargePopwindow_listView);
        // Selects the second bank's radio button in a freshly built row view, and the cancel below
        // discards the choice.
        banks.getAdapter().getView(1, null, banks).findViewById(R.id.listItemRb).performClick();
        picker.getContentView().findViewById(R.id.tv_popwindowlayout_cancel).performClick();
        amount.setText("300");
        charge.findViewById(R.id.generateAmountBtn).performClick();
        // 300.01 for 300 typed is the same rule as 500.01 with the auto bank, which shows that the
        // cancelled pick changed nothing.
        idleUntil(() -> text(charge, R.id.tv_transferCharge_remitNum).equals("汇款金额：300.01元"));

        // mobile pay: nothing above 9000000, nothing of zero
        charge.findViewById(R.id.rl_chargeActivity_mposCharge).performClick();
        // 9000000.01 is one cent over the 9000000 limit for mobile pay. The 0.00 below tests the
        // zero case, and each answers with an alert.
        amount.setText("9000000.01");
        charge.findViewById(R.id.confirmPayBtn).performClick();
        assertEquals("金额过大", tapDialogOk());
        amount.setText("0.00");
        charge.findViewById(R.id.confirmPayBtn).performClick();
        assertEquals("金额必须大于0", tapDialogOk());
    }
}
