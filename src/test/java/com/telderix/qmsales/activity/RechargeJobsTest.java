/*
 * Runs each recharge job end to end under Robolectric. The owner's home grid opens a category
 * screen, the test fills it, waits for the sale price, commits, and pays the bill with the super
 * password. openFromHome and nextScreen are also used by other test classes, and the bill builders
 * chain openFromHome, a wait and nextScreen. nextScreen sends a connectivity broadcast after
 * building each screen, so a screen waiting for the network hears it. waitFor also advances the
 * main looper's clock and needs its condition to hold across several polls in a row.
 */
package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.mobiletraffic.MobileTrafficActivity;
import com.telderix.qmsales.activity.mobiletraffic.MobileTrafficBillConfirmActivity;
import com.telderix.qmsales.activity.phonerecharge.PhoneRechargeActivity;
import com.telderix.qmsales.activity.rechargepublic.LifeRechargeBillConfirmActivity;
import com.telderix.qmsales.activity.phonerecharge.fragment.NewRechargeFragment;
import com.telderix.qmsales.application.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

/** The recharge jobs, each from the owner's home grid through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeJobsTest {
    /**
     * JUnit wraps each test in a new rule instance.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The owner at home taps the grid cell of the category of this type; the screen it opens. */
    static <T extends Activity> T openFromHome(String cateType, Class<T> screen) throws Exception {
        final HomeActivity home = StartTest.ownerAtHome();
        final GridView grid = (GridView) home.findViewById(R.id.gv_main_gridLayout);
        // Waits until the grid has an adapter before the category list is read.
        StartTest.idleUntil(() -> grid.getAdapter() != null);
        // The cell clicked is the index in HomeActivity.customCateList, so the grid's order must
        // match that static list.
        for (int i = 0; i < HomeActivity.customCateList.size(); i++) {
            if (HomeActivity.customCateList.get(i).getCustomCateType().equals(cateType)) {
                // performItemClick takes a view, a position and a row id; the grid itself and i
                // fill the view and id slots.
                grid.performItemClick(grid, i, i);
                return nextScreen(screen);
            }
        }
        // No category of that type: the test fails with the type named.
        throw new AssertionError("no category of type " + cateType);
    }

    /** The view of the phone top-up's page i (0 new, 1 old). */
    static View page(PhoneRechargeActivity phone, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:" + container id + ":" + position;
        // a page not yet created has no fragment, and the call throws NullPointerException.
        return phone.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpContainer + ":" + i).getView();
    }

    /** Waits for the next screen that the last tap started, and builds it with the network up. */
    static <T extends Activity> T nextScreen(Class<T> screen) throws Exception {
        // Only a queued start shows that the tap has gone through; building earlier would find
        // nothing to build.
        StartTest.idleUntil(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        T built = screen.cast(StartTest.next(screen));
        // what the phone does for a receiver registered while the network is up: it hands it the network state
        App.getAppContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return built;
    }

    /** The new tab: the number, its area and balance, the bar released on a preset and its price; the bill made. */
    static BillConfirmActivity newTabBill(String number, int barProgress, String price) throws Exception {
        PhoneRechargeActivity phone = openFromHome("1", PhoneRechargeActivity.class);
        View page = page(phone, 0);
        ((EditText) page.findViewById(R.id.et_main_telephoneNum)).setText(number);
        final TextView info = (TextView) page.findViewById(R.id.tv_main_phoneNumMsg);
        // The info line fills once the number's area and balance have come back.
        StartTest.idleUntil(() -> info.getText().length() > 0);
        SeekBar bar = (SeekBar) page.findViewById(R.id.sb_main);
        // setProgress alone does not report a release; calling onStopTrackingTouch does, so the
        // screen takes the bar's preset and prices it.
        bar.setProgress(barProgress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        final TextView salePrice = (TextView) page.findViewById(R.id.tv_phoneRecharge_salePrice);
        // Waits for the price the release settles on, as the text the caller expects.
        StartTest.idleUntil(() -> salePrice.getText().toString().equals(price));
        StartTest.show(phone, "recharge-phone-new");
        page.findViewById(R.id.btn_main_commitBtn).performClick();
        return nextScreen(BillConfirmActivity.class);
    }

    /** The bill screen once the order is shown and the super password asked for. */
    static String billShown(Activity bill, String name) throws Exception {
        final TextView billNo = (TextView) bill.findViewById(R.id.tv_billconfirm_billNo);
        final View password = bill.findViewById(R.id.llayout_billconfirm_verifyCheckLayout);
        // Both the bill number and the password row must be there before the screen's text is
        // taken.
        StartTest.idleUntil(() -> billNo.getText().length() > 0 && password.isShown());
        return StartTest.show(bill, name);
    }

    /** Types the super password on a bill screen and pays. */
    static void payWithSuperPassword(Activity bill, String password) {
        ((EditText) bill.findViewById(R.id.et_billconfirm_verifyCode)).setText(password);
        bill.findViewById(R.id.btn_billconfirm_confirmPayBtn).performClick();
    }

    @Test
    public void phoneTopUpNewTab() throws Exception {
        // Bar progress 80 gives a price of 50.00元.
        BillConfirmActivity bill = newTabBill("13800138001", 80, "50.00元");
        String text = billShown(bill, "recharge-phone-new-bill");
        assertTrue(text, text.contains("手机充值50元") && text.contains("13800138001") && text.contains("50.00"));
    }

    @Test
    public void newTabReadsTheNumberAloud() throws Exception {
        PhoneRechargeActivity phone = openFromHome("1", PhoneRechargeActivity.class);
        ((EditText) page(phone, 0).findViewById(R.id.et_main_telephoneNum)).setText("13800138001");
        View play = phone.findViewById(R.id.im_phoneRecharge_playSoundBtn);
        // The play button shows once a number is typed.
        assertTrue(play.isShown());
        play.performClick();
        // The fragment's private soundPool is read by reflection to reach its Robolectric shadow.
        Field field = NewRechargeFragment.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        final ShadowSoundPool sounds = shadowOf((SoundPool) field.get(phone.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpContainer + ":0")));
        // The button turns clickable again after the number has been read out.
        StartTest.idleUntil(() -> play.isClickable());
        // 13800138001 holds the digits 1, 3, 8 and 0, so the sound for each of them must have
        // played.
        for (int digit : new int[] {R.raw.s1, R.raw.s3, R.raw.s8, R.raw.s0}) {
            assertTrue(sounds.wasResourcePlayed(digit));
        }
        // The number has no 2, so s2 must not have played.
        assertTrue(!sounds.wasResourcePlayed(R.raw.s2));
    }

    @Test
    public void confirmAndPayABillThenPaySuccess() throws Exception {
        // A null amount skips the quantity step, so the 50元 face price is bought once.
        BillConfirmActivity bill = oldTabBill("13800138001", "50元", null, "50.00元");
        billShown(bill, "recharge-pay-bill");
        payWithSuperPassword(bill, "123456");
        PaySuccessActivity success = nextScreen(PaySuccessActivity.class);
        String text = StartTest.show(success, "recharge-pay-success");
        assertTrue(text, text.contains("订单号") && text.contains("手机充值50元") && text.contains("13800138001")
                && text.contains("零售价") && text.contains("50.00"));
        success.findViewById(R.id.tv_paySuccess_backTohome).performClick();
        HomeActivity home = nextScreen(HomeActivity.class);
        final TextView balance = (TextView) home.findViewById(R.id.tv_main_userBalance);
        // After paying, home's balance must read 950.50.
        StartTest.idleUntil(() -> balance.getText().toString().contains("950.50"));
    }

    /**
     * Like StartTest.idleUntil, and lets the main looper's clock run too, for delayed messages; the condition must
     * hold a while (the screen settled: the replies to requests a pick set off have all landed).
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // A one-element array, since a lambda can only change what a final reference points to.
        final int[] holds = {0};
        StartTest.idleUntil(() -> {
            // Each poll runs 100 ms of looper time, so delayed messages fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A false poll resets the run, so only polls in a row count.
            holds[0] = condition.call() ? holds[0] + 1 : 0;
            // Eight passes in a row mean the condition has held for at least 800 ms of looper
            // time.
            return holds[0] >= 8;
        });
    }

    /** The old tab: the number; the classes and face prices of its operator; the face price named; the bill made. */
    static BillConfirmActivity oldTabBill(String number, String facePrice, String amount, String price) throws Exception {
        PhoneRechargeActivity phone = openFromHome("1", PhoneRechargeActivity.class);
        // The second tab holds page 1.
        phone.findViewById(R.id.phoneRecharge_tab2).performClick();
        View page = page(phone, 1);
        ((EditText) page.findViewById(R.id.et_main_telephoneNum)).setText(number);
        final ViewGroup faces = (ViewGroup) page.findViewById(R.id.linear_recharge_item);
        final TextView salePrice = (TextView) page.findViewById(R.id.tv_phoneRecharge_salePrice);
        // Face buttons exist and the price has left 0.00元, so the operator's classes have loaded.
        waitFor(() -> faces.getChildCount() > 0 && !salePrice.getText().toString().equals("0.00元"));
        // Each touchable descendant is cast to Button, and each one whose text matches is clicked.
        for (View button : faces.getTouchables()) {
            if (((Button) button).getText().toString().equals(facePrice)) {
                button.performClick();
            }
        }
        if (amount != null) {
            // The quantity row and the allowed range must be there before a quantity is typed.
            waitFor(() -> page.findViewById(R.id.ll_phoneRecharge_buyNum).isShown()
                    && ((TextView) page.findViewById(R.id.tv_creditTransfer_canBuyTheScope)).length() > 0);
            ((EditText) page.findViewById(R.id.et_phoneRecharge_buyNum)).setText(amount);
        }
        // Waits for the price that the face price and quantity give.
        waitFor(() -> salePrice.getText().toString().equals(price));
        StartTest.show(phone, "recharge-phone-old");
        page.findViewById(R.id.btn_main_commitBtn).performClick();
        return nextScreen(BillConfirmActivity.class);
    }

    @Test
    public void phoneTopUpOldTab() throws Exception {
        // 任意充 with quantity 30 prices at 30.00元.
        BillConfirmActivity bill = oldTabBill("13800138001", "任意充", "30", "30.00元");
        String text = billShown(bill, "recharge-phone-old-bill");
        assertTrue(text, text.contains("移动话费任意充") && text.contains("13800138001") && text.contains("30.00"));
    }

    /** Picks the row of the spinner whose text is name, once the spinner lists it. */
    static void pick(final Spinner spinner, final String name) throws Exception {
        // Holds the index found, written from inside the lambda.
        final int[] at = {-1};
        waitFor(() -> {
            // The adapter is checked on each pass, since the spinner may not have one yet.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                // Builds a fresh row from the adapter for each index and reads it through its
                // title view; with no break, the last matching row wins.
                View row = spinner.getAdapter().getView(i, null, spinner);
                if (((TextView) row.findViewById(R.id.common_listitem_title)).getText().toString().equals(name)) {
                    at[0] = i;
                }
            }
            // A found row must stay found over waitFor's eight polls before it is selected.
            return at[0] >= 0;
        });
        spinner.setSelection(at[0]);
    }

    /** The QQ screen: QQ number, item class, face price, then months (a monthly item) or a quantity; the bill made. */
    static BillConfirmActivity qqBill(String qq, String itemClass, String facePrice, String count, String price) throws Exception {
        TencentRechargeActivity screen = openFromHome("16", TencentRechargeActivity.class);
        ((EditText) screen.findViewById(R.id.et_tencentRecharge_qqNo)).setText(qq);
        final TextView salePrice = (TextView) screen.findViewById(R.id.tv_tencentRecharge_salePrice);
        waitFor(() -> !salePrice.getText().toString().equals("0.00元"));
        // Item class goes before face price. Each pick waits until its name is listed, which
        // covers a face list filled only after the class is chosen.
        pick((Spinner) screen.findViewById(R.id.sp_tencentRecharge_rechargeItem), itemClass);
        pick((Spinner) screen.findViewById(R.id.sp_tencentRecharge_rechargeValue), facePrice);
        final View months = screen.findViewById(R.id.ll_tencentRecharge_rechargeMode);
        final View quantity = screen.findViewById(R.id.ll_tencentRecharge_chooseView);
        // Waits for whichever of the two the chosen face price brings up.
        waitFor(() -> months.isShown() || quantity.isShown());
        // Months are picked from a spinner; otherwise the count is typed as a quantity.
        if (months.isShown()) {
            pick((Spinner) screen.findViewById(R.id.sp_tencentRecharge_rechargeMode), count);
        } else {
            ((EditText) screen.findViewById(R.id.buyAmount)).setText(count);
        }
        waitFor(() -> salePrice.getText().toString().equals(price));
        StartTest.show(screen, "recharge-qq");
        screen.findViewById(R.id.btn_tencentRecharge_commit).performClick();
        return nextScreen(BillConfirmActivity.class);
    }

    @Test
    public void qqRecharge() throws Exception {
        // QQ会员 for 3 months prices at 30.00元.
        BillConfirmActivity bill = qqBill("12345678", "QQ会员", "按月开通", "3个月", "30.00元");
        String text = billShown(bill, "recharge-qq-bill");
        assertTrue(text, text.contains("[QQ]") && text.contains("12345678") && text.contains("QQ会员")
                && text.contains("3个月") && text.contains("30.00"));
    }

    @Test
    public void mobileDataBilledAndPaid() throws Exception {
        MobileTrafficActivity screen = openFromHome("20", MobileTrafficActivity.class);
        ((EditText) screen.findViewById(R.id.et_mobile_num)).setText("13800138001");
        final TextView salePrice = (TextView) screen.findViewById(R.id.tv_traffic_sale_price);
        // The starting price is 10.00 元, written with a space before the unit on this screen.
        waitFor(() -> salePrice.getText().toString().equals("10.00 元"));
        pick((Spinner) screen.findViewById(R.id.spinner_goods_name), "移动流量");
        pick((Spinner) screen.findViewById(R.id.spinner_face_price), "500M");
        final View commit = screen.findViewById(R.id.btn_traffic_order_commit);
        // Moving to 500M makes it 30.00 元, and commit must also be enabled.
        waitFor(() -> salePrice.getText().toString().equals("30.00 元") && commit.isEnabled());
        StartTest.show(screen, "recharge-data");
        commit.performClick();
        MobileTrafficBillConfirmActivity bill = nextScreen(MobileTrafficBillConfirmActivity.class);
        String text = billShown(bill, "recharge-data-bill");
        assertTrue(text, text.contains("缴费户名") && text.contains("移动流量500M") && text.contains("30.00"));
        payWithSuperPassword(bill, "123456");
        String paid = StartTest.show(nextScreen(PaySuccessActivity.class), "recharge-data-paid");
        assertTrue(paid, paid.contains("移动流量500M"));
    }

    @Test
    public void fixedLineBilledAndPaid() throws Exception {
        FixedBandwidthActivity screen = openFromHome("3", FixedBandwidthActivity.class);
        final TextView accountLabel = (TextView) screen.findViewById(R.id.tv_bandwidth_account);
        final TextView salePrice = (TextView) screen.findViewById(R.id.tv_bandwidth_sale_price);
        // the city comes from where the phone is (its address, through the position service)
        waitFor(() -> accountLabel.getText().toString().contains("(0591)"));
        // The default face price gives 50.00 元.
        waitFor(() -> salePrice.getText().toString().equals("50.00 元"));
        pick((Spinner) screen.findViewById(R.id.spinner_bandwidth_face_price), "100元");
        // 100元 at quantity 1 gives 100.00 元.
        waitFor(() -> salePrice.getText().toString().equals("100.00 元"));
        ((EditText) screen.findViewById(R.id.amountChoose).findViewById(R.id.buyAmount)).setText("2");
        // Quantity 2 doubles it to 200.00 元.
        waitFor(() -> salePrice.getText().toString().equals("200.00 元"));
        ((EditText) screen.findViewById(R.id.et_bandwidth_account)).setText("88886666");
        TextView search = (TextView) screen.findViewById(R.id.btn_serch_account);
        // The search button shows with its label.
        assertTrue(search.isShown() && search.getText().toString().equals("查询"));
        final View commit = screen.findViewById(R.id.btn_bandwidth_order_commit);
        // Commit enables once the account and price are set.
        waitFor(() -> commit.isEnabled());
        StartTest.show(screen, "recharge-fixed");
        commit.performClick();
        LifeRechargeBillConfirmActivity bill = nextScreen(LifeRechargeBillConfirmActivity.class);
        String text = billShown(bill, "recharge-fixed-bill");
        // The bill joins the area code and account as 0591-88886666 and totals 2 × 100.00 =
        // 200.00.
        assertTrue(text, text.contains("福州电信固话100元") && text.contains("0591-88886666") && text.contains("200.00"));
        payWithSuperPassword(bill, "123456");
        String paid = StartTest.show(nextScreen(PaySuccessActivity.class), "recharge-fixed-paid");
        // The paid screen shows the same joined account.
        assertTrue(paid, paid.contains("0591-88886666"));
    }
}
