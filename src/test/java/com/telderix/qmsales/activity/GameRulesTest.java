package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeActivity;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeCreateBillActivity;
import com.telderix.qmsales.activity.game.GameListActivity;
import com.telderix.qmsales.entity.CardRecharge.CardNumberListReturn;
import com.telderix.qmsales.widget.SideBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules under the game, utility-bill and SIM-card jobs. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Lays the screen out on a 480x800 phone. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Touches the index bar at the middle of the letter. */
    static void touch(SideBar bar, String letter, int action) {
        int row = java.util.Arrays.asList(SideBar.LETTERS).indexOf(letter);
        float y = (row + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
    }

    @Test
    public void gamesSortByFirstLetterAndTheIndexJumpsToTheLetter() throws Exception {
        GameListActivity list = GameJobsTest.gameList();
        ListView games = (ListView) list.findViewById(R.id.country_lvcountry);
        assertEquals("C 穿越火线;C 传奇世界;D 地下城与勇士;M 魔兽世界;T 天龙八部;Y 英雄联盟;Z 诛仙;", GameJobsTest.rows(games));

        View root = list.getWindow().getDecorView();
        layout(root);
        SideBar bar = (SideBar) list.findViewById(R.id.sidrbar);
        TextView letter = (TextView) list.findViewById(R.id.dialog);
        touch(bar, "T", MotionEvent.ACTION_DOWN);
        assertEquals("T", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        layout(root);
        assertEquals(4, games.getSelectedItemPosition());
        // no game starts with B: the list stays where it is
        touch(bar, "B", MotionEvent.ACTION_MOVE);
        layout(root);
        assertEquals(4, games.getSelectedItemPosition());
        touch(bar, "B", MotionEvent.ACTION_UP);
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void aNumberIsOccupiedOnceAndTheBillChecksItsFields() throws Exception {
        CardRechargeActivity cards = GameJobsTest.simCards();
        CardRechargeCreateBillActivity bill = GameJobsTest.pickNumber(cards, 1);
        View occupied = bill.findViewById(R.id.tv_bill_number_bind);
        GameJobsTest.settleUntil(bill, () -> occupied.getVisibility() == View.VISIBLE);

        // the same number once more: refused, and the search no longer offers it
        CardRechargeCreateBillActivity again = Robolectric.buildActivity(CardRechargeCreateBillActivity.class, bill.getIntent()).setup().get();
        GameJobsTest.settleUntil(again, () -> "号码13905910088已被占用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, again.findViewById(R.id.tv_bill_number_bind).getVisibility());
        cards.findViewById(R.id.btn_number_back).performClick();
        GridView numbers = (GridView) cards.findViewById(R.id.gv_number_gridLayout);
        cards.findViewById(R.id.btn_cardsearch).performClick();
        GameJobsTest.settleUntil(cards, () -> numbers.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertNotEquals("13905910088", ((CardNumberListReturn.NumberData) numbers.getItemAtPosition(i)).getMobileNo());
        }

        // the bill's checks, in their order
        bill.findViewById(R.id.btn_bill_commit).performClick();
        assertEquals("请输入机主姓名", error(bill, R.id.et_bill_hostname));
        GameJobsTest.type(bill, R.id.et_bill_hostname, "张 三");
        bill.findViewById(R.id.btn_bill_commit).performClick();
        assertEquals("机主姓名为1到10个字符，不含空格", error(bill, R.id.et_bill_hostname));
        GameJobsTest.type(bill, R.id.et_bill_hostname, "张三");
        GameJobsTest.type(bill, R.id.et_bill_cidname, "35010219901301123");
        bill.findViewById(R.id.btn_bill_commit).performClick();
        assertEquals("身份证号码应为15或18位", error(bill, R.id.et_bill_cidname));
        GameJobsTest.type(bill, R.id.et_bill_cidname, "350102199001011234");
        bill.findViewById(R.id.btn_bill_commit).performClick();
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
    }
}
