package com.telderix.qmsales.activity;

import static com.telderix.qmsales.activity.StartTest.idleUntil;
import static com.telderix.qmsales.activity.StartTest.next;
import static com.telderix.qmsales.activity.StartTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.MessageReturn;
import com.telderix.qmsales.widget.PullDownView;
import com.telderix.qmsales.activity.mainorder.MainOrderActivity;
import com.telderix.qmsales.activity.mainorder.MainOrderDetailActivity;
import com.telderix.qmsales.application.App;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Orders, the sales ranking and messages, each from home as the owner reaches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersJobsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen's paged list once its first rows have come (the list's footer counts too). */
    static ListView loadedList(Activity activity) throws Exception {
        ListView list = ((PullDownView) activity.findViewById(R.id.pulldownview)).getListView();
        idleUntil(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /** Taps row i of a list that has rows, as a finger does. */
    static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
    }

    /** The owner at home, with home's own requests (balance, unread count, last week's rank) answered. */
    static HomeActivity home() throws Exception {
        HomeActivity home = StartTest.ownerAtHome();
        idleUntil(() -> text(home, R.id.tv_main_userRanking).length() > 0 && text(home, R.id.tv_main_noticeNum).length() > 0);
        return home;
    }

    /**
     * The screen started last, hearing that the network is up: the host's part, as a phone's sticky connectivity
     * broadcast reaches a receiver registered in onCreate right after it.
     */
    static Activity nextOnline(Class<? extends Activity> type) {
        Activity activity = next(type);
        App.getAppContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return activity;
    }

    @Test
    public void ownerOpensTodaysOrderAndComplains() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.im_main_menuBtn).performClick();
        home.findViewById(R.id.ll_order_btn).performClick();
        Activity orders = next(MainOrderActivity.class);
        ListView list = loadedList(orders);
        String shown = show(orders, "orders-list");
        assertTrue(shown, shown.contains("[今天]") && shown.contains("[Q币10元] [已支付] [87654321] [10.00元]"));

        tapRow(list, 0);
        Activity detail = next(MainOrderDetailActivity.class);
        Button complain = (Button) detail.findViewById(R.id.btn_order_complaint);
        idleUntil(() -> complain.getVisibility() == View.VISIBLE);
        shown = show(detail, "orders-detail");
        assertTrue(shown, shown.contains("[订单号] [B900000000001]") && shown.contains("[支付状态] [已支付]"));

        complain.performClick();
        idleUntil(() -> detail.findViewById(R.id.btn_order_commit) != null);
        ViewGroup types = (ViewGroup) detail.findViewById(R.id.linear_user_console);
        shown = show(detail, "orders-complaint");
        assertTrue(shown, shown.contains("[B900000000001]") && shown.contains("[充值未到账] [重复扣款] [金额不符]"));
        // commit before a type is chosen sends nothing and leaves the button usable
        detail.findViewById(R.id.btn_order_commit).performClick();
        assertTrue(detail.findViewById(R.id.btn_order_commit).isEnabled());
        // the second type; the choice reaches the screen half a second later
        ((ViewGroup) types.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        detail.findViewById(R.id.btn_order_commit).performClick();
        idleUntil(() -> "投诉已提交".equals(ShadowToast.getTextOfLatestToast()) && detail.findViewById(R.id.btn_order_complaint) != null);
        // the server has the complaint: the order can no longer be complained about
        Button again = (Button) detail.findViewById(R.id.btn_order_complaint);
        idleUntil(() -> text(detail, R.id.tv_common_title).equals("订单详情") && ((ListView) detail.findViewById(R.id.listview_orderdetail)).getCount() == 6);
        assertEquals(View.GONE, again.getVisibility());
    }

    @Test
    public void ownerSeesHisRankingOverTheWeeks() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tv_main_viewDetails).performClick();
        Activity ranking = nextOnline(RankingDetails.class);
        // the host's part: the window is laid out and gains focus before the replies land
        show(ranking, "orders-ranking-loading");
        ranking.onWindowFocusChanged(true);
        idleUntil(() -> ranking.findViewById(R.id.loading_progressBar).getVisibility() == View.GONE
                && text(ranking, R.id.tv_ranking_firstNo).length() > 0);
        String shown = show(ranking, "orders-ranking");
        // last week the owner sold 99.00 and the other shop 49.50; the week before 9.80 against 99.00
        assertTrue(shown, shown.contains("[上周排名] [1] [上周销售额] [99.00元] [比前一周上升1名，继续加油！]"));
        assertTrue(shown, shown.contains("[上周销售冠军] [QM10001] [上周销售额] [99.00]"));
    }

    @Test
    public void ownerReadsAMessageAndANotice() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.im_main_noticeBtn).performClick();
        MessageActivity messages = (MessageActivity) next(MessageActivity.class);
        ListView list = loadedList(messages);
        String shown = show(messages, "orders-messages");
        // unread messages wait, so the list opens on this month: today's unread one
        assertTrue(shown, shown.contains("[本月]") && shown.contains("[投诉处理结果] [未读] [QM00002]"));

        tapRow(list, 0);
        Activity info = next(MessageInfoActivity.class);
        idleUntil(() -> text(info, R.id.textViewContent).length() > 0);
        shown = show(info, "orders-message-info");
        assertTrue(shown, shown.contains("[投诉处理结果]") && shown.contains("[QM00002]") && shown.contains("[您投诉的订单已退款，请查收。]"));
        shadowOf(Looper.getMainLooper()).idle();
        shown = show(messages, "orders-messages-read");
        assertTrue(shown, shown.contains("[投诉处理结果] [已读]"));

        // the date filter: yesterday's message only
        messages.findViewById(R.id.ll_filter).performClick();
        ((Spinner) messages.findViewById(R.id.spinner1)).setSelection(1);
        idleUntil(() -> list.getAdapter().getCount() == 2 && list.getAdapter().getItem(0) != null
                && "账户余额提醒".equals(((MessageReturn.Message) list.getAdapter().getItem(0)).getTitle()));
        show(messages, "orders-messages-yesterday");
        assertEquals("昨天", text(messages, R.id.tv_date));

        // back to this month: the message read above is still listed, marked read
        ((Spinner) messages.findViewById(R.id.spinner1)).setSelection(2);
        idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i);
                if (row instanceof MessageReturn.Message && "投诉处理结果".equals(((MessageReturn.Message) row).getTitle())) {
                    return true;
                }
            }
            return false;
        });
        shown = show(messages, "orders-messages-month");
        assertTrue(shown, shown.contains("[投诉处理结果] [已读]"));

        // this month's notices
        messages.findViewById(R.id.rb_notice).performClick();
        ((Spinner) messages.findViewById(R.id.spinner1)).setSelection(2);
        idleUntil(() -> list.getAdapter().getCount() > 10);
        show(messages, "orders-notices");
        tapRow(list, 0);
        Activity notice = next(MessageInfoActivity.class);
        shown = show(notice, "orders-notice");
        assertTrue(shown, shown.contains("[今日公告11]") && shown.contains("[今日第11条公告。]"));
    }
}
