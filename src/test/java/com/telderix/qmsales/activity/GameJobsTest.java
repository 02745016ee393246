/*
 * Runs game credit, utility bill and SIM card sales under Robolectric, each opened from the
 * owner's home grid through RechargeJobsTest.openFromHome and carried on to payment. The helpers
 * build on one another: gameList, gameCharge, gameConfirm and paid for games, and simCards,
 * pickNumber and uploadPhoto for SIM cards. Spinners on these screens make their choices during
 * layout and some rows are picked after a delay, so every wait goes through settleUntil. It lays
 * the window out at 480x800 and moves the main looper on 100 ms before each check of its
 * condition. Moving between screens relies on RechargeJobsTest.nextScreen and StartTest.next.
 */
package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeActivity;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeBillConfirmActivity;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeCreateBillActivity;
import com.telderix.qmsales.activity.cardrecharge.SelectPicActivity;
import com.telderix.qmsales.activity.game.GameBillShowActivity;
import com.telderix.qmsales.activity.game.GameChargeActivity;
import com.telderix.qmsales.activity.game.GameConfirmActivity;
import com.telderix.qmsales.activity.game.GameListActivity;
import com.telderix.qmsales.activity.game.GameSearchActivity;
import com.telderix.qmsales.activity.rechargepublic.LifeRechargeBillConfirmActivity;
import com.telderix.qmsales.activity.rechargepublic.RechargePublicActivity;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.entity.game.GameListVO;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Game credit, utility bills and SIM cards, each from the owner's home grid through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The games the list shows, as "letter name" rows. */
    static String rows(ListView list) {
        // Each item adds its first letter, a space, its name and ';', so the last row also ends in
        // ';', and an empty list gives "". Every item must be a GameListVO.GameInfo, or the cast
        // fails.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GameListVO.GameInfo game = (GameListVO.GameInfo) list.getAdapter().getItem(i);
            text.append(game.getFirstLetter()).append(' ').append(game.getGameName()).append(';');
        }
        return text.toString();
    }

    static GameListActivity gameList() throws Exception {
        GameListActivity list = RechargeJobsTest.openFromHome("18", GameListActivity.class);
        ListView games = (ListView) list.findViewById(R.id.country_lvcountry);
        // The adapter is set only once the server's game list has arrived.
        StartTest.idleUntil(() -> games.getAdapter() != null);
        return list;
    }

    @Test
    public void gameListAndSearch() throws Exception {
        GameListActivity list = gameList();
        ListView games = (ListView) list.findViewById(R.id.country_lvcountry);
        // After the tap on type_hot, the list shows only the hot games, in the order checked
        // below.
        list.findViewById(R.id.type_hot).performClick();
        StartTest.show(list, "game-list-hot");
        assertEquals("C 传奇世界;D 地下城与勇士;Y 英雄联盟;", rows(games));

        list.findViewById(R.id.filter_search).performClick();
        GameSearchActivity search = (GameSearchActivity) StartTest.next(GameSearchActivity.class);
        ((EditText) search.findViewById(R.id.filter_edit_search)).setText("YXLM");
        ListView found = (ListView) search.findViewById(R.id.search_list);
        StartTest.show(search, "game-search");
        assertEquals("Y 英雄联盟;", rows(found));
        // Passing the list as the view, with position and id 0, selects the one search result.
        found.performItemClick(found, 0, 0);
        Intent charge = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(GameChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("G1003", charge.getStringExtra("relationPropId"));
        assertTrue(charge.getStringExtra("gameName").equals("英雄联盟"));
    }

    /** The game's charge screen from the list, its product, face price and areas loaded. */
    static GameChargeActivity gameCharge(int row) throws Exception {
        GameListActivity list = gameList();
        tapRow(list, R.id.country_lvcountry, row);
        GameChargeActivity charge = RechargeJobsTest.nextScreen(GameChargeActivity.class);
        Spinner servers = (Spinner) charge.findViewById(R.id.spinner4);
        // Waits for the area spinner to hold the two seeded areas, which come after the game's
        // product and face price have loaded.
        settleUntil(charge, () -> servers.getCount() == 2);
        return charge;
    }

    /** The confirm screen once the bill is shown and the super password asked for. */
    static GameConfirmActivity gameConfirm(Activity charge) throws Exception {
        charge.findViewById(R.id.confirmPayBtn).performClick();
        GameConfirmActivity confirm = RechargeJobsTest.nextScreen(GameConfirmActivity.class);
        View password = confirm.findViewById(R.id.superPwdlayout);
        // Needs both a bill id and the visible super-password layout, since either can arrive
        // first.
        settleUntil(confirm, () -> text(confirm, R.id.billId).length() > 0 && password.isShown());
        return confirm;
    }

    /** Pays with the super password: the bill shown after paying. */
    static String paid(GameConfirmActivity confirm, String name) throws Exception {
        // The same super password that RechargeJobsTest.payWithSuperPassword uses for the other
        // bills.
        type(confirm, R.id.et_billconfirm_verifyCode, "123456");
        confirm.findViewById(R.id.confirmPayBtn).performClick();
        GameBillShowActivity bill = RechargeJobsTest.nextScreen(GameBillShowActivity.class);
        settleUntil(bill, () -> text(bill, R.id.billId).length() > 0);
        // StartTest.show returns the screen's text, which callers search for the expected values.
        return StartTest.show(bill, name);
    }

    @Test
    public void buyGameCredit() throws Exception {
        GameChargeActivity charge = gameCharge(2);
        assertEquals("地下城与勇士", text(charge, R.id.game_name));
        type(charge, R.id.editText3, "dnf_player01");
        // Two units at a face price of 10 make the 20.00 that is checked on the confirm screen and
        // on the bill.
        type(charge, R.id.buyAmount, "2");
        StartTest.show(charge, "game-charge");
        GameConfirmActivity confirm = gameConfirm(charge);
        String text = StartTest.show(confirm, "game-confirm");
        assertTrue(text, text.contains("地下城与勇士10元点券") && text.contains("dnf_player01") && text.contains("广东区广东1区")
                && text.contains("20.00"));
        text = paid(confirm, "game-bill");
        assertTrue(text, text.contains("地下城与勇士10元点券") && text.contains("dnf_player01") && text.contains("20.00"));

        // the bill cannot be fetched: the screen says so instead of staying empty
        standIn.server.stop();
        GameBillShowActivity bill = Robolectric.buildActivity(GameBillShowActivity.class,
                new Intent(App.getAppContext(), GameBillShowActivity.class).putExtra("relationPropId", "B1")).setup().get();
        settleUntil(bill, () -> bill.getString(R.string.serviceError).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The utility-bill screen with the city, project, payee and mode chosen and its item's range known. */
    static RechargePublicActivity utilityBills() throws Exception {
        RechargePublicActivity bills = RechargeJobsTest.openFromHome("8", RechargePublicActivity.class);
        // The range text fills only after the city, project, payee and mode have all been chosen
        // in turn.
        settleUntil(bills, () -> text(bills, R.id.textViewRange2).length() > 0);
        return bills;
    }

    @Test
    public void payUtilityBill() throws Exception {
        RechargePublicActivity bills = utilityBills();
        assertEquals("福州市", ((Spinner) bills.findViewById(R.id.spinner_public_city)).getSelectedItem().toString());
        assertEquals("户号", text(bills, R.id.tv_account_num));
        type(bills, R.id.et_account_num, "0591001001");
        bills.findViewById(R.id.btn_serch_account).performClick();
        View commit = bills.findViewById(R.id.btn_public_order_commit);
        // The commit button becomes clickable only once the account lookup has answered; the sale
        // price is awaited too, since it arrives separately.
        settleUntil(bills, () -> commit.isClickable() && text(bills, R.id.tv_sale_price).length() > 0);
        assertEquals("户名：王芳，欠费56.30元", text(bills, R.id.tv_account_info));
        // The amount field is filled in with the amount owed from the account lookup.
        assertEquals("56.30", text(bills, R.id.et_recharge_amount));
        StartTest.show(bills, "game-utility");
        commit.performClick();
        LifeRechargeBillConfirmActivity bill = RechargeJobsTest.nextScreen(LifeRechargeBillConfirmActivity.class);
        String text = RechargeJobsTest.billShown(bill, "game-utility-bill");
        assertTrue(text, text.contains("福州水费") && text.contains("0591001001") && text.contains("56.30"));
        RechargeJobsTest.payWithSuperPassword(bill, "123456");
        PaySuccessActivity success = RechargeJobsTest.nextScreen(PaySuccessActivity.class);
        text = StartTest.show(success, "game-utility-paid");
        assertTrue(text, text.contains("福州水费") && text.contains("0591001001") && text.contains("56.30"));
    }

    /** Lays the screen out (spinners pick their first row on layout) and runs what that posted. */
    static void settle(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // EXACTLY specs force a 480x800 layout whatever the views ask for, since spinners choose
        // their first row only when laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // the project and mode rows pick their first button after 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lays the screen out and runs the main looper until the condition holds. */
    static void settleUntil(Activity screen, Callable<Boolean> condition) throws Exception {
        // The layout is redone on every poll, so views shown or changed by a server answer are
        // laid out before the condition reads them.
        StartTest.idleUntil(() -> {
            settle(screen);
            return condition.call();
        });
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the row of the list (a ListView or GridView of the screen). */
    static void tapRow(Activity screen, int id, int position) {
        // The cast covers both ListView and GridView, and the list itself is passed as the clicked
        // view.
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
        list.performItemClick(list, position, position);
    }

    /** A JPEG on the phone's storage, as the gallery hands one over. */
    static Uri photo(String name) throws Exception {
        // Each name gives a fixed file in the cache directory; a second call with the same name
        // overwrites it.
        File file = new File(App.getAppContext().getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 180, 150));
        // try-with-resources closes the stream, so the JPEG is complete on disk before its Uri is
        // handed back.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the ID photo, picks a gallery photo in SelectPicActivity and hands its answer back. */
    static void uploadPhoto(Activity bill, int id, String name) throws Exception {
        bill.findViewById(id).performClick();
        // Robolectric only records the launch, so the picker is built by hand from the recorded
        // intent.
        Intent select = shadowOf(bill).getNextStartedActivityForResult().intent;
        SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, select).setup().get();
        picker.findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Answers the picker's gallery request with the photo's file Uri, after which the picker
        // finishes.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(name)));
        assertTrue(picker.isFinishing());
        // Passing back the bill's own request intent lets Robolectric find the request code, so
        // the bill's onActivityResult gets the picker's result code and data.
        shadowOf(bill).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Clears launches left over from the upload so that a later next or nextScreen does not
        // pick them up.
        shadowOf(App.getInstance()).clearNextStartedActivities();
    }

    /** The SIM-card screen in the owner's city (position by IP), its operators loaded. */
    static CardRechargeActivity simCards() throws Exception {
        CardRechargeActivity cards = RechargeJobsTest.openFromHome("24", CardRechargeActivity.class);
        Spinner operators = (Spinner) cards.findViewById(R.id.spinner_opeator);
        // The two seeded operators arrive only after the city has been found from the IP.
        settleUntil(cards, () -> operators.getCount() == 2);
        assertEquals("福州市", text(cards, R.id.tv_current_city));
        return cards;
    }

    /** Searches the numbers and picks the row's number with the first package: the bill screen, its number occupied. */
    static CardRechargeCreateBillActivity pickNumber(CardRechargeActivity cards, int row) throws Exception {
        cards.findViewById(R.id.btn_cardsearch).performClick();
        View numbers = cards.findViewById(R.id.include_card_number);
        // The number grid and then the package list appear only after their server calls return,
        // so each is awaited before its row is tapped.
        settleUntil(cards, () -> numbers.getVisibility() == View.VISIBLE);
        tapRow(cards, R.id.gv_number_gridLayout, row);
        View packages = cards.findViewById(R.id.include_package);
        settleUntil(cards, () -> packages.getVisibility() == View.VISIBLE);
        tapRow(cards, R.id.listview_packagelist, 0);
        cards.findViewById(R.id.btn_package_detail_buy).performClick();
        CardRechargeCreateBillActivity bill = (CardRechargeCreateBillActivity) StartTest.next(CardRechargeCreateBillActivity.class);
        return bill;
    }

    /** Legacy graphics: the native BitmapFactory.decodeFile needs java.io opened to Robolectric on this JDK. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void openSimCard() throws Exception {
        CardRechargeActivity cards = simCards();
        CardRechargeCreateBillActivity bill = pickNumber(cards, 1);
        View occupied = bill.findViewById(R.id.tv_bill_number_bind);
        // Waits until the number is shown as taken and the sale price has loaded.
        settleUntil(bill, () -> occupied.getVisibility() == View.VISIBLE && text(bill, R.id.tv_bill_salePrice).length() > 0);
        // pre-store: the number's 100 and the package's 100; the nice number 20 more
        assertEquals("13905910088", text(bill, R.id.tv_bill_cardnum));
        // 100 for the number plus 100 for the package gives 200.00; adding the special number's 20
        // gives 220.00.
        assertEquals("200.00", text(bill, R.id.tv_bill_prestore));
        assertEquals("220.00元", text(bill, R.id.tv_bill_salePrice));

        type(bill, R.id.et_bill_hostname, "张三");
        type(bill, R.id.et_bill_cidname, "350102199001011234");
        type(bill, R.id.et_bill_cidaddress, "福州市鼓楼区五四路1号");
        type(bill, R.id.et_bill_remark, "新开卡");
        bill.findViewById(R.id.image_bill_serch).performClick();
        ListView sims = (ListView) bill.findViewById(R.id.listview_simnolist);
        // The SIM search returns two cards, and tapping the first fills the SIM field.
        settleUntil(bill, () -> sims.getAdapter() != null && sims.getAdapter().getCount() == 2);
        tapRow(bill, R.id.listview_simnolist, 0);
        assertEquals("8986001234567890123", text(bill, R.id.et_bill_sim));
        uploadPhoto(bill, R.id.iv_bill_upload_pos_pic, "front");
        uploadPhoto(bill, R.id.iv_bill_neg_upload_pic, "back");
        // The commit button is enabled only after both ID photos have finished uploading.
        settleUntil(bill, () -> bill.findViewById(R.id.btn_bill_commit).isEnabled());
        assertEquals("上传成功", text(bill, R.id.tv_bill_pos_progress));
        StartTest.show(bill, "game-sim-bill");

        bill.findViewById(R.id.btn_bill_commit).performClick();
        CardRechargeBillConfirmActivity confirm = RechargeJobsTest.nextScreen(CardRechargeBillConfirmActivity.class);
        String text = RechargeJobsTest.billShown(confirm, "game-sim-confirm");
        settleUntil(confirm, () -> text(confirm, R.id.tv_billconfirm_simcard_no).length() > 0);
        assertEquals("张三", text(confirm, R.id.tv_billconfirm_host_name));
        assertEquals("8986001234567890123", text(confirm, R.id.tv_billconfirm_simcard_no));
        // The amount to pay equals the 220.00 sale price of the bill screen.
        assertEquals("220.00", text(confirm, R.id.tv_billconfirm_should_patmoney));
        RechargeJobsTest.payWithSuperPassword(confirm, "123456");
        PaySuccessActivity success = RechargeJobsTest.nextScreen(PaySuccessActivity.class);
        text = StartTest.show(success, "game-sim-paid");
        assertTrue(text, text.contains("福州移动号卡") && text.contains("13905910088") && text.contains("220.00"));
    }
}
