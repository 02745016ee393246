/*
 * Drives the game list, SIM-card bill, game charge, card payment and utility-bill screens under
 * Robolectric, and checks the rules each one keeps. These are index-bar jumps, field checks in
 * their order, a number held by one bill, a cancelled WeChat pay or scan, and a city picked from a
 * network fix. Screens come from GameJobsTest and RechargeJobsTest helpers, which also let the
 * main looper run until a condition holds. The layout helper must run before the touch helper,
 * since touch positions come from the bar's laid-out height. The WeChat pay result is static
 * state, so the test that sets it clears it in a finally block.
 */
package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.telderix.elife.android.R;
import com.telderix.elife.android.wxapi.WXPayEntryActivity;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeActivity;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeCreateBillActivity;
import com.telderix.qmsales.activity.game.GameChargeActivity;
import com.telderix.qmsales.activity.game.GameConfirmActivity;
import com.telderix.qmsales.activity.game.GameListActivity;
import com.telderix.qmsales.activity.rechargepublic.RechargePublicActivity;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.entity.CardRecharge.CardNumberListReturn;
import com.telderix.qmsales.widget.SideBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the game, utility-bill and SIM-card jobs. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * JUnit makes a new rule instance for each test method and applies it around that test.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Lays the screen out on a 480x800 phone. */
    static void layout(View root) {
        // Views report zero size until they are measured and laid out; forcing EXACTLY 480x800
        // gives the side bar a real height, which touch needs to aim at a letter.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Layout hands each child its bounds, including the bar whose getHeight touch reads.
        root.layout(0, 0, 480, 800);
    }

    /** Touches the index bar at the middle of the letter. */
    static void touch(SideBar bar, String letter, int action) {
        // Row of the letter in SideBar.LETTERS; a letter not in the array gives -1 and so a y
        // above the bar.
        int row = java.util.Arrays.asList(SideBar.LETTERS).indexOf(letter);
        // Float arithmetic aims at the row's centre: row 2 of 10 letters on a 400-pixel bar gives
        // (2.5 × 400) / 10 = 100.
        float y = (row + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        // Down time and event time are the same instant on Robolectric's uptime clock.
        long now = SystemClock.uptimeMillis();
        // x is the bar's horizontal middle and meta state is 0; the event goes through
        // dispatchTouchEvent as a real touch would.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
    }

    /**
     * Expects the seven titles grouped under their letters in alphabetical order. It then checks
     * that pressing a letter shows it in the overlay and moves the list, while a letter with no
     * game leaves the selection alone.
     */
    @Test
    public void gamesSortByFirstLetterAndTheIndexJumpsToTheLetter() throws Exception {
        GameListActivity list = GameJobsTest.gameList();
        ListView games = (ListView) list.findViewById(R.id.country_lvcountry);
        // Each row reads as letter, space, title and a semicolon, and the whole order is checked
        // as one string.
        assertEquals("C 穿越火线;C 传奇世界;D 地下城与勇士;M 魔兽世界;T 天龙八部;Y 英雄联盟;Z 诛仙;", GameJobsTest.rows(games));

        View root = list.getWindow().getDecorView();
        // Layout comes before the first touch; otherwise the bar's height is 0 and every touch
        // lands at y 0.
        layout(root);
        SideBar bar = (SideBar) list.findViewById(R.id.sidrbar);
        TextView letter = (TextView) list.findViewById(R.id.dialog);
        // A press on T shows the overlay with that letter.
        touch(bar, "T", MotionEvent.ACTION_DOWN);
        assertEquals("T", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        // Laying out again lets the list apply the position the bar asked for before it is read.
        layout(root);
        // Rows 0 and 1 are C, 2 is D and 3 is M, so the first T row is 4.
        assertEquals(4, games.getSelectedItemPosition());
        // no game starts with B: the list stays where it is
        touch(bar, "B", MotionEvent.ACTION_MOVE);
        layout(root);
        // Still 4: a move onto B finds no row to jump to.
        assertEquals(4, games.getSelectedItemPosition());
        touch(bar, "B", MotionEvent.ACTION_UP);
        // Lifting the finger hides the overlay as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }

    /**
     * Returns an EditText's error as a string, or null when the field has none, so asserts can
     * compare against null without a NullPointerException.
     */
    static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Checks that a second bill for a number already taken is refused and that the number drops
     * out of the search. It then walks the bill's checks in the order commit applies them.
     */
    @Test
    public void aNumberIsOccupiedOnceAndTheBillChecksItsFields() throws Exception {
        CardRechargeActivity cards = GameJobsTest.simCards();
        CardRechargeCreateBillActivity bill = GameJobsTest.pickNumber(cards, 1);
        View occupied = bill.findViewById(R.id.tv_bill_number_bind);
        // The bind label turning visible marks the number as held by this bill.
        GameJobsTest.settleUntil(bill, () -> occupied.getVisibility() == View.VISIBLE);

        // the same number once more: refused, and the search no longer offers it
        CardRechargeCreateBillActivity again = Robolectric.buildActivity(CardRechargeCreateBillActivity.class, bill.getIntent()).setup().get();
        // A second bill built from the same intent gets the toast naming the number as occupied
        // instead.
        GameJobsTest.settleUntil(again, () -> "号码13905910088已被占用".equals(ShadowToast.getTextOfLatestToast()));
        // The second bill shows no bind label.
        assertEquals(View.GONE, again.findViewById(R.id.tv_bill_number_bind).getVisibility());
        // Back on the card list, a fresh search must come back without the held number.
        cards.findViewById(R.id.btn_number_back).performClick();
        GridView numbers = (GridView) cards.findViewById(R.id.gv_number_gridLayout);
        cards.findViewById(R.id.btn_cardsearch).performClick();
        // Waits for three numbers, then checks each one in turn.
        GameJobsTest.settleUntil(cards, () -> numbers.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertNotEquals("13905910088", ((CardNumberListReturn.NumberData) numbers.getItemAtPosition(i)).getMobileNo());
        }

        // the bill's checks, in their order
        bill.findViewById(R.id.btn_bill_commit).performClick();
        // An empty owner name is the first check.
        assertEquals("请输入机主姓名", error(bill, R.id.et_bill_hostname));
        // A name with a space passes the empty check but fails the format rule.
        GameJobsTest.type(bill, R.id.et_bill_hostname, "张 三");
        bill.findViewById(R.id.btn_bill_commit).performClick();
        assertEquals("机主姓名为1到10个字符，不含空格", error(bill, R.id.et_bill_hostname));
        GameJobsTest.type(bill, R.id.et_bill_hostname, "张三");
        // Seventeen digits is neither 15 nor 18, so the ID length check fails.
        GameJobsTest.type(bill, R.id.et_bill_cidname, "35010219901301123");
        bill.findViewById(R.id.btn_bill_commit).performClick();
        assertEquals("身份证号码应为15或18位", error(bill, R.id.et_bill_cidname));
        // Eighteen digits passes the length check, which leaves the front ID photo, reported by
        // toast, as the next rule.
        GameJobsTest.type(bill, R.id.et_bill_cidname, "350102199001011234");
        bill.findViewById(R.id.btn_bill_commit).performClick();
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Message of the latest alert dialog; with no dialog shown there is nothing for the shadow to
     * read and the call fails.
     */
    static String tip() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Checks that picking an area rebuilds the server spinner. It then checks that commit reports,
     * through alert dialogs, first a missing account and then a quantity typed with a leading
     * zero.
     */
    @Test
    public void theGameChargeChecksItsFieldsAndTheServerFollowsTheArea() throws Exception {
        GameChargeActivity charge = GameJobsTest.gameCharge(2);
        Spinner servers = (Spinner) charge.findViewById(R.id.spinner4);
        // picking an area tells the server spinner of the new area's servers, after its list is rebuilt
        ((Spinner) charge.findViewById(R.id.spinner3)).setSelection(1);
        // Lets the selection's callbacks and the server list rebuild run before anything is read.
        GameJobsTest.settle(charge);
        // Area 1 has one server, and it is selected at once.
        assertEquals(1, servers.getCount());
        assertEquals("华北1区", servers.getSelectedItem());

        View confirm = charge.findViewById(R.id.confirmPayBtn);
        // Commit with no account typed stops at the first check.
        confirm.performClick();
        assertEquals("请输入游戏账号", tip());
        GameJobsTest.type(charge, R.id.editText3, "dnf_player01");
        // the stepper keeps the quantity inside 1-10; one typed with a leading zero stays as typed
        GameJobsTest.type(charge, R.id.buyAmount, "05");
        // With the account set, "05" reaches the leading-zero rule.
        confirm.performClick();
        assertEquals("购买数量不能以0开头", tip());
    }

    /** WeChat (here a phone whose WeChat cancels) leaves the bill unpaid; the super password then pays it and the cards show. */
    @Test
    public void weChatLeavesTheCardBillUnpaidAndThePaidBillListsTheCards() throws Exception {
        GameChargeActivity charge = GameJobsTest.gameCharge(2);
        // Choosing card secrets brings up the receiving mobile field, which shows only after the
        // screen settles.
        charge.findViewById(R.id.rb_card_secret).performClick();
        View mobile = charge.findViewById(R.id.layoutReceiveMobile);
        GameJobsTest.settleUntil(charge, () -> mobile.isShown());
        GameJobsTest.type(charge, R.id.editTextReceiveMobile, "13800138000");
        GameJobsTest.type(charge, R.id.buyAmount, "2");
        GameConfirmActivity confirm = GameJobsTest.gameConfirm(charge);

        confirm.findViewById(R.id.rb_billConfirm_byWX).performClick();
        // Picking WeChat sets off a fee lookup; the fee text containing 0.56 shows that it has
        // landed.
        GameJobsTest.settleUntil(confirm, () -> GameJobsTest.text(confirm, R.id.tv_billPayByWX_fee).contains("0.56"));
        // The factory's test hook makes the pay attempt return -2, the WeChat SDK's code for a
        // cancel by the user.
        WXAPIFactory.setTestPayResult(-2);
        // The hook is static and would reach later tests, so finally clears it even when an assert
        // fails.
        try {
            confirm.findViewById(R.id.confirmPayBtn).performClick();
            WXPayEntryActivity weChat = RechargeJobsTest.nextScreen(WXPayEntryActivity.class);
            // The WeChat entry screen finishes after handling the result, and the bill stays
            // unpaid.
            assertTrue(weChat.isFinishing());
        } finally {
            WXAPIFactory.setTestPayResult(null);
        }
        // Switching to balance brings up the super password row.
        confirm.findViewById(R.id.rb_billConfirm_byBalance).performClick();
        View password = confirm.findViewById(R.id.superPwdlayout);
        GameJobsTest.settleUntil(confirm, () -> password.isShown());
        String text = GameJobsTest.paid(confirm, "game-cards");
        // Two 50-yuan cards make 100.00, sent to the mobile typed above.
        assertTrue(text, text.contains("地下城与勇士50元点卡") && text.contains("13800138000") && text.contains("100.00"));
        // The last activity tracked by ExitApplication is the screen reached after paying; its
        // list holds one row per card bought, two here.
        ListView cards = (ListView) ExitApplication.getInstance().lastActivity().findViewById(R.id.listView);
        assertEquals(2, cards.getAdapter().getCount());
    }

    /**
     * A scan that the camera screen returns without a result must show the cancelled toast and
     * leave the account field empty.
     */
    @Test
    public void aCancelledScanSaysSoAndLeavesTheAccountEmpty() throws Exception {
        RechargePublicActivity bills = GameJobsTest.utilityBills();
        // The mode is looked up inside the mode bar by the literal id 1, not by a resource id.
        bills.findViewById(R.id.linear_recharge_mode).findViewById(1).performClick();
        View scan = bills.findViewById(R.id.btn_scan_camera);
        // The scan button shows only after the mode switch settles.
        GameJobsTest.settleUntil(bills, () -> scan.isShown());
        scan.performClick();
        // Robolectric records the intent passed to startActivityForResult instead of opening the
        // camera.
        Intent started = shadowOf(bills).getNextStartedActivityForResult().intent;
        // Built and never scanned, the camera screen keeps Android's default result,
        // RESULT_CANCELED with no data.
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // Feeds that result back to the bills screen, as onActivityResult would receive it.
        shadowOf(bills).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("扫描已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("", GameJobsTest.text(bills, R.id.et_account_num));
    }

    /** A network fix that comes before the cities is kept, and the city is looked up by it, not by the address. */
    @Test
    public void aNetworkFixPicksTheCity() throws Exception {
        LocationManager locations = (LocationManager) App.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, only the network provider can give a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RechargePublicActivity bills = RechargeJobsTest.openFromHome("8", RechargePublicActivity.class);
        // the phone's network broadcast: the screen asks for fixes and for the cities
        while (shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty()) {
            // Running one task at a time stops as soon as the screen registers for network fixes,
            // so the fix below arrives before the city list has come.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A network fix at 24.48 N, 118.09 E.
        Location xiamen = new Location(LocationManager.NETWORK_PROVIDER);
        xiamen.setLatitude(24.48);
        xiamen.setLongitude(118.09);
        // The fix is delivered by hand to each registered listener, as the location service would
        // deliver it.
        for (LocationListener listener : shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER)) {
            listener.onLocationChanged(xiamen);
        }
        Spinner city = (Spinner) bills.findViewById(R.id.spinner_public_city);
        // The city spinner settles on the city that matches the fix.
        GameJobsTest.settleUntil(bills, () -> "厦门市".equals(String.valueOf(city.getSelectedItem())));
    }
}
