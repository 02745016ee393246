/*
 * Walks through the finance jobs as the seeded owner: the overview and its detail page, transfers,
 * remit and mPOS charges, bank-card top-up, and Alipay and credit-card payments. Each test reaches
 * its screen through home() or finance(), picks up each newly started screen with next or online,
 * and waits on idleUntil until the server's answers reach the views. The static helpers here
 * (text, type, rows, tapDialogOk, payWithSuperPassword) are shared with FinanceRulesTest. The
 * amounts asserted depend on the seeded balance of 1000.00 that finance() waits for.
 */
package com.telderix.qmsales.activity;

import static com.telderix.qmsales.activity.StartTest.idleUntil;
import static com.telderix.qmsales.activity.StartTest.next;
import static com.telderix.qmsales.activity.StartTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.newland.jsums.paylib.model.NLResult;
import com.telderix.qmsales.activity.bankrecharge.BankHistoryRecordActivity;
import com.telderix.qmsales.activity.bankrecharge.BankRechargeActivity;
import com.telderix.qmsales.activity.finance.ChargeActivity;
import com.telderix.qmsales.activity.finance.ChargeRecordActivity;
import com.telderix.qmsales.activity.finance.FinanceActivity;
import com.telderix.qmsales.activity.finance.FinanceDetailActivity;
import com.telderix.qmsales.activity.finance.TransferActivity;
import com.telderix.qmsales.activity.finance.TransferRecordActivity;
import com.telderix.qmsales.activity.financeservice.AlipayRechargePayActivity;
import com.telderix.qmsales.activity.financeservice.BankTransferPayActivity;
import com.telderix.qmsales.activity.financeservice.FinanceServiceMainActivity;
import com.telderix.qmsales.activity.settings.AddBankCardActivity;
import com.telderix.qmsales.entity.finance.FinanceDetailReturn;
import com.telderix.qmsales.widget.PullDownView;
import com.telderix.standin.FinanceMethods;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The finance jobs, each through its screens as the seeded owner does it against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinanceJobsTest {
    /**
     * Gives each test its own rule instance, so no test relies on another having run first.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Reads any TextView, including an EditText, as a plain String.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The rows a screen's PullDownView shows, once at least count have come. */
    static ListView rows(Activity activity, int pullDownId, int count) throws Exception {
        // Waits on the inner ListView of the PullDownView. The footer views are subtracted because
        // the adapter counts the load-more footer as a row.
        ListView list = ((PullDownView) activity.findViewById(pullDownId)).getListView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() >= count);
        return list;
    }

    /** Taps the list's footer, "点击加载更多". */
    static void tapLoadMore(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** A finger's tap: a disabled or unclickable button takes none. */
    static void tap(View button) {
        // performClick runs the listener even on a disabled view, so this guard makes a second tap
        // on a button the screen has disabled do nothing, as a real finger would.
        if (button.isEnabled() && button.isClickable()) {
            button.performClick();
        }
    }

    /** Waits for an alert, taps its OK and returns its message. */
    static String tapDialogOk() throws Exception {
        // Waits for the newest alert to be showing, taps its positive button, and waits for it to
        // close. It then reads the message through the alert's shadow, which still holds it after
        // dismissal.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        return String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }

    /**
     * Delegates to StartTest.ownerAtHome, so every finance job starts from the owner's home
     * screen.
     */
    static HomeActivity home() throws Exception {
        return StartTest.ownerAtHome();
    }

    /** The screen started last, once it has heard, as on a phone right after its start, that the network is up. */
    static Activity online(Class<? extends Activity> type) {
        // Sends CONNECTIVITY_ACTION to the new screen so it hears that the network is up; screens
        // that wait for this do not load until they hear it.
        Activity screen = next(type);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return screen;
    }

    /**
     * Opens finance from home and returns only once the seeded balance of 1000.00 is shown, so
     * callers start from a loaded screen.
     */
    static FinanceActivity finance() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.ll_finance_btn).performClick();
        FinanceActivity finance = (FinanceActivity) next(FinanceActivity.class);
        idleUntil(() -> text(finance, R.id.blance).equals("1000.00"));
        return finance;
    }

    @Test
    public void overviewShowsBalanceAndTodayAndDetailsPage() throws Exception {
        // a purchase paid from the balance now: 50.00 sold at 49.50
        BillConfirmActivity bill = RechargeJobsTest.oldTabBill("13800138001", "50元", null, "50.00元");
        // Paying 49.50 for the 50.00 purchase takes the balance from 1000.00 to 950.50, which is
        // the value awaited below.
        RechargeJobsTest.billShown(bill, "finance-purchase-bill");
        RechargeJobsTest.payWithSuperPassword(bill, "123456");
        RechargeJobsTest.nextScreen(PaySuccessActivity.class).findViewById(R.id.tv_paySuccess_backTohome).performClick();
        HomeActivity home = RechargeJobsTest.nextScreen(HomeActivity.class);
        home.findViewById(R.id.ll_finance_btn).performClick();
        FinanceActivity finance = (FinanceActivity) next(FinanceActivity.class);
        idleUntil(() -> text(finance, R.id.blance).equals("950.50"));
        // today: 8 seeded purchases of 50.00 at 49.50 and the one paid, yesterday one of 10.00 at 9.80
        assertEquals("9", text(finance, R.id.orderNum1));
        // Today's sales are 9 × 50.00 = 450.00 and today's profit is 9 × (50.00 − 49.50) = 4.50.
        assertEquals("450.00", text(finance, R.id.saleAmountNum1));
        assertEquals("4.50", text(finance, R.id.profitNum1));
        assertEquals("1", text(finance, R.id.orderNum2));
        show(finance, "finance-overview");

        finance.findViewById(R.id.todayFinanceDetail).performClick();
        Activity detail = next(FinanceDetailActivity.class);
        // 13 rows today: the first page holds 10, scrolling to the end loads the other 3
        ListView list = rows(detail, R.id.financepulldownview, 10);
        show(detail, "finance-detail");
        // Tapping the footer asks for the second page. The same ListView then grows from 10 rows
        // to 13.
        tapLoadMore(list);
        rows(detail, R.id.financepulldownview, 13);
        assertEquals(13, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Scans all 13 rows for the one just paid, matched by remark, trade type and the 49.50
        // payout.
        boolean listed = false;
        for (int i = 0; i < 13; i++) {
            FinanceDetailReturn.DataList row = (FinanceDetailReturn.DataList) list.getAdapter().getItem(i);
            listed |= row.getRemark().equals("手机充值50元 13800138001") && row.getTradeTypeName().equals("消费")
                    && row.getPayout().equals("49.50");
        }
        assertTrue(listed);
    }

    @Test
    public void transferToUnderShopMovesMoneyAndShowsInRecords() throws Exception {
        FinanceActivity finance = finance();
        finance.findViewById(R.id.textViewTrasfer).performClick();
        TransferActivity transfer = (TransferActivity) next(TransferActivity.class);
        // The button becomes enabled and the balance appears only after the screen has loaded its
        // data.
        idleUntil(() -> transfer.findViewById(R.id.confirmPayBtn).isEnabled() && text(transfer, R.id.accountBalance).equals("1000.00"));

        // the target from the popup's list of under-level shops
        transfer.findViewById(R.id.targetChoose).performClick();
        // The target picker is a PopupWindow, so it is found through the application's shadow
        // rather than through the activity.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView unders = ((PullDownView) popup.getContentView().findViewById(R.id.financepulldownview)).getListView();
        idleUntil(() -> unders.getAdapter().getCount() - unders.getFooterViewsCount() == 2);
        // Picking row 0 fills the target field with the first under-level shop, QM10004.
        unders.performItemClick(null, 0, 0);
        idleUntil(() -> text(transfer, R.id.usercodeOrName).equals("QM10004 福州台江分店"));
        // "150.5" is typed, and the records later show it as 150.50.
        type(transfer, R.id.transferNum, "150.5");
        type(transfer, R.id.transfer_remark, "备货款");
        type(transfer, R.id.et_billconfirm_verifyCode, "123456");
        show(transfer, "finance-transfer");
        // tapped twice before the reply: the money moves once
        tap(transfer.findViewById(R.id.confirmPayBtn));
        tap(transfer.findViewById(R.id.confirmPayBtn));
        // The alert's message is the server's answer to the single transfer that went through.
        assertEquals("转账成功", tapDialogOk());

        Activity records = next(TransferRecordActivity.class);
        // Waits for at least 3 rows and then for exactly 3, so a second transfer from the double
        // tap would show up as a fourth row.
        ListView list = rows(records, R.id.pulldownview, 3);
        RechargeJobsTest.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        String shown = show(records, "finance-transfer-record");
        assertTrue(shown, shown.contains("150.50") && shown.contains("福州台江分店"));
        // the incoming tab: the one transfer from the head shop, once
        records.findViewById(R.id.transfer_in).performClick();
        RechargeJobsTest.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertTrue(show(records, "finance-transfer-record-in").contains("500.00"));
    }

    @Test
    public void chargeByBankRemitAndMposThenRecordsAndRemind() throws Exception {
        FinanceActivity finance = finance();
        finance.findViewById(R.id.textViewRecharge).performClick();
        ChargeActivity charge = (ChargeActivity) next(ChargeActivity.class);
        // transfer is preselected; the auto receive bank asks for a generated amount
        idleUntil(() -> charge.findViewById(R.id.generateAmountBtn).isShown() && text(charge, R.id.tv_tranferCharge_remitBankName).length() > 0);
        type(charge, R.id.et_charge_amount, "500");
        // The generated amount is 500.01 for 500 typed. The remit button is enabled only once an
        // amount has been generated.
        charge.findViewById(R.id.generateAmountBtn).performClick();
        idleUntil(() -> charge.findViewById(R.id.transferChargeBtn).isEnabled());
        assertEquals("汇款金额：500.01元", text(charge, R.id.tv_transferCharge_remitNum));
        show(charge, "finance-charge-remit");
        charge.findViewById(R.id.transferChargeBtn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        // mobile pay: the bill goes to the Newland pay app, which answers that no card reader is attached
        shadowOf(charge.getPackageManager()).installPackage(newlandPayApp());
        charge.findViewById(R.id.rl_chargeActivity_mposCharge).performClick();
        type(charge, R.id.et_charge_amount, "200");
        charge.findViewById(R.id.confirmPayBtn).performClick();
        // A one-slot array lets the lambda hand back the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // Each poll takes the next intent started for a result and drops any that are not for the
        // pay app's package.
        idleUntil(() -> {
            IntentForResult next = shadowOf(charge).getNextStartedActivityForResult();
            started[0] = next == null ? null : next.intent;
            return started[0] != null && "com.newland.mpos.jsums".equals(started[0].getComponent().getPackageName());
        });
        Intent pay = started[0];
        // Writes the code 7001, the message, a null parcelable and a null string. It rewinds to
        // position 0 so that createFromParcel reads them back from the start.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(7001);
        parcel.writeString("未检测到刷卡器");
        parcel.writeParcelable(null, 0);
        parcel.writeString(null);
        parcel.setDataPosition(0);
        // Delivers the result, with result code 100, to the screen that started the pay app, as if
        // that app had returned it.
        shadowOf(charge).receiveResult(pay, 100, new Intent().putExtra("result", NLResult.CREATOR.createFromParcel(parcel)));
        assertTrue(tapDialogOk().contains("未检测到刷卡器"));

        // the records: the unpaid mPOS bill online, the remit under bank remits; remind the pending remit
        Activity records = next(ChargeRecordActivity.class);
        // The charge records show the unpaid 200.00 mPOS bill among at least 2 rows.
        ListView list = rows(records, R.id.pulldownview, 2);
        assertTrue(show(records, "finance-charge-record").contains("200.00"));
        // a tapped tab lists each remit once: the seeded one and this one
        records.findViewById(R.id.rb_bankTransfer).performClick();
        ListView remits = rows(records, R.id.pulldownview, 2);
        // Exactly 2 remits, the seeded one and the one just made, so the tab switch has not listed
        // any remit twice.
        RechargeJobsTest.waitFor(() -> remits.getAdapter().getCount() - remits.getFooterViewsCount() == 2);
        // Walks the rows until one shows 500.01. If no row does, getView fails once the index
        // passes the end.
        int row = 0;
        while (!remitRow(remits, row, R.id.remitBalance).equals("500.01")) {
            row++;
        }
        // A final copy of the row index, so the lambdas below can use it.
        final int pending = row;
        assertEquals("未处理", remitRow(remits, pending, R.id.rechargeState));
        // A fresh row view is built for the tap because each getView with a null convertView makes
        // a new view bound to the current data.
        remits.getAdapter().getView(pending, null, remits).findViewById(R.id.tixingBtn).performClick();
        idleUntil(() -> remitRow(remits, pending, R.id.tixingBtn).equals("已提醒"));
    }

    /**
     * Builds a fresh row view on every call, so the text it reads reflects the adapter's current
     * data rather than an earlier view.
     */
    static String remitRow(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void shopWithoutRemitCardIsOfferedToAddOne() throws Exception {
        // Logs in as 13700137000, an account with no remit card, so the charge screen shows the
        // add-card link instead of the bank details.
        HomeActivity home = StartTest.loginToHome(StartTest.launch(), "13700137000", "abc12345", null);
        home.startActivity(new Intent(home, ChargeActivity.class));
        ChargeActivity charge = (ChargeActivity) next(ChargeActivity.class);
        idleUntil(() -> charge.findViewById(R.id.tv_transferCharge_addBankCard).isShown());
        show(charge, "finance-charge-nocard");
        charge.findViewById(R.id.tv_transferCharge_addBankCard).performClick();
        assertEquals(AddBankCardActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bankCardTopUpWithSmsCodeThenHistory() throws Exception {
        FinanceActivity finance = finance();
        finance.findViewById(R.id.textView4).performClick();
        Activity recharge = online(BankRechargeActivity.class);
        // Waits for both the 0.3% fee and the balance to load before typing.
        idleUntil(() -> text(recharge, R.id.tv_bank_poundage).equals("手续费0.3%") && text(recharge, R.id.tv_bank_balance).equals("1000.00"));
        type(recharge, R.id.et_bankrecharge_amount, "100");
        idleUntil(() -> recharge.findViewById(R.id.btn_bank_recharge).isEnabled());
        show(recharge, "finance-bankrecharge");
        recharge.findViewById(R.id.btn_bank_recharge).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The amount shown is 100 + 100 × 0.3% = 100.30.
        assertEquals("100.30", ((TextView) dialog.findViewById(R.id.tv_bank_pay_money)).getText().toString());
        // the code the bank texted to the card's phone
        String sms = FinanceMethods.smsSentTo("13800138000");
        ((EditText) dialog.findViewById(R.id.et_bank_confirmcode)).setText(sms.substring(sms.length() - 6));
        // The dialog closes and a success toast appears only after the code the bank sent is
        // accepted.
        dialog.findViewById(R.id.btn_bank_okBtn).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        recharge.findViewById(R.id.tv_history_record).performClick();
        Activity history = next(BankHistoryRecordActivity.class);
        rows(history, R.id.pulldownview_order, 2);
        String shown = show(history, "finance-bankhistory");
        // The history shows the 100.00 top-up and a balance of 1000.00 + 100.00 = 1100.00.
        assertTrue(shown, shown.contains("100.00元") && shown.contains("1100.00元") && shown.contains("充值成功"));
    }

    @Test
    public void alipayTopUpFromHomeCategoryPaidWithSuperPassword() throws Exception {
        HomeActivity home = home();
        GridView grid = (GridView) home.findViewById(R.id.gv_main_gridLayout);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int cell = 0;
        // Finds the cell whose custom category type is "25". This assumes
        // HomeActivity.customCateList lists categories in the same order as the grid's cells.
        while (!"25".equals(HomeActivity.customCateList.get(cell).getCustomCateType())) {
            cell++;
        }
        grid.performItemClick(null, cell, 0);
        Activity service = next(FinanceServiceMainActivity.class);
        idleUntil(() -> text(service, R.id.tv_alipayRecharge_canBuyTheScope).length() > 0);
        type(service, R.id.et_alipayRecharge_payNo, "13800138000");
        type(service, R.id.et_alipayRecharge_amount, "100");
        // price: 100 at the item's retail rate 1.005
        idleUntil(() -> text(service, R.id.tv_alipayRecharge_salePrice).equals("100.50元"));
        show(service, "finance-alipay");
        service.findViewById(R.id.btn_alipayRecharge_commit).performClick();
        // Waits until the submit has started the pay screen, so online() in payWithSuperPassword
        // finds it.
        idleUntil(() -> shadowOf(service).peekNextStartedActivity() != null);
        payWithSuperPassword(AlipayRechargePayActivity.class, R.id.tv_alipayRecharge_amount, R.id.btn_alipayRecharge_confirmPayBtn, "finance-alipay-pay");
    }

    @Test
    public void creditCardRepaymentFromMenuTypedByHand() throws Exception {
        HomeActivity home = home();
        // the category menu opens the services without a category
        home.startActivity(new Intent(home, FinanceServiceMainActivity.class));
        Activity service = next(FinanceServiceMainActivity.class);
        ((RadioButton) service.findViewById(R.id.financeService_tab2)).setChecked(true);
        Spinner banks = (Spinner) service.findViewById(R.id.sp_creditTransfer_bank);
        // Waits for the 3 banks and the purchase scope to load. Bank 1 is then chosen and shown on
        // the bill as 中国建设银行.
        idleUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 3
                && text(service, R.id.tv_creditTransfer_canBuyTheScope).length() > 0);
        banks.setSelection(1);
        // no camera: card.io cannot scan, so the number is typed
        service.findViewById(R.id.btn_creditTransfer_camera).performClick();
        // With no camera the scan button gives a toast only, and the card details are then typed
        // in by hand.
        assertEquals("本机无法扫描银行卡，请手动输入", ShadowToast.getTextOfLatestToast());
        type(service, R.id.et_creditTransfer_cardNo, "4111111111111111");
        type(service, R.id.et_creditTransfer_holderName, "李明");
        type(service, R.id.et_creditTransfer_holderMobile, "13800138000");
        type(service, R.id.et_creditTransfer_remitNum, "500");
        // A repayment of 500 is priced at 503.00, which is 3.00 on top.
        idleUntil(() -> text(service, R.id.tv_creditTransfer_salePrice).equals("503.00元"));
        show(service, "finance-credit");
        service.findViewById(R.id.btn_creditTransfer_commit).performClick();
        idleUntil(() -> shadowOf(service).peekNextStartedActivity() != null);
        // The shown-id argument is the target-bank field, so the bill counts as ready once the
        // bank name has loaded.
        Activity pay = payWithSuperPassword(BankTransferPayActivity.class, R.id.tv_billconfirm_targetBank, R.id.btn_billconfirm_confirmPayBtn, "finance-credit-pay");
        assertEquals("中国建设银行", text(pay, R.id.tv_billconfirm_targetBank));
        assertEquals("还款银行", text(pay, R.id.tv_billconfirm_targetBank_title));
    }

    /** The bill screen the service started: once the order shows, the owner types his super password and pays; the paid bill opens PaySuccessActivity. */
    static Activity payWithSuperPassword(Class<? extends Activity> screen, int shownId, int payId, String shot) throws Exception {
        // Takes the screen the service started, waits for its order text and the super-password
        // box to appear, and pays. It asserts that the screen finishes and that PaySuccessActivity
        // is the next screen started.
        Activity pay = online(screen);
        idleUntil(() -> text(pay, shownId).length() > 0 && pay.findViewById(R.id.llayout_billconfirm_verifyCheckLayout).isShown());
        type(pay, R.id.et_billconfirm_verifyCode, "123456");
        show(pay, shot);
        pay.findViewById(payId).performClick();
        idleUntil(() -> pay.isFinishing());
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        return pay;
    }

    /**
     * Both the package and its applicationInfo carry the pay app's package name, which is the name
     * the charge screen's intent is matched against.
     */
    static PackageInfo newlandPayApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.newland.mpos.jsums";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        return info;
    }
}
