/*
 * Checks two rules of the orders area with Robolectric. Notices load ten per page, with a footer
 * row that fetches the next page and hides at the end, and the ranking chart fills its rank axis
 * to twelve labels. Both tests start from OrdersJobsTest's home helper. The chart test reads the
 * ChartView's private fields by reflection, so renaming those fields breaks it.
 */
package com.telderix.qmsales.activity;

import static com.telderix.qmsales.activity.StartTest.idleUntil;
import static com.telderix.qmsales.activity.StartTest.next;
import static com.telderix.qmsales.activity.StartTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.NoticeListReturn;
import com.telderix.qmsales.utils.ChartView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the orders area's screens: paging, and the ranking chart's labels. */
@RunWith(RobolectricTestRunner.class)
public class OrdersRulesTest {
    /**
     * A fresh rule instance wraps each test.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Eleven notices today: the first page holds ten, "more" brings the eleventh, and no row comes twice. */
    @Test
    public void noticesComePageByPage() throws Exception {
        OrdersJobsTest.home().findViewById(R.id.im_main_noticeBtn).performClick();
        Activity messages = next(MessageActivity.class);
        ListView list = OrdersJobsTest.loadedList(messages);
        // Switching to the notices tab reloads the list.
        messages.findViewById(R.id.rb_notice).performClick();
        idleUntil(() -> list.getAdapter().getCount() > 10);
        // Ten notices plus the footer row make 11.
        assertEquals(10 + 1, list.getAdapter().getCount());
        show(messages, "orders-notices-page0");
        View more = messages.findViewById(R.id.pulldown_footer_text);
        // The footer's parent is the tappable row; visible means another page exists.
        assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());

        ((View) more.getParent()).performClick();
        // A count above 11 means the eleventh notice has arrived.
        idleUntil(() -> list.getAdapter().getCount() > 11);
        List<String> titles = new ArrayList<String>();
        // The last adapter row is the footer, so it is left out.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            titles.add(((NoticeListReturn.Notice) list.getAdapter().getItem(i)).getTitle());
        }
        for (int i = 0; i < 11; i++) {
            // Newest first: i = 0 reads 今日公告11 and i = 10 reads 今日公告1.
            assertEquals("今日公告" + (11 - i), titles.get(i));
        }
        // Exactly 11 titles; page one repeated would make 21.
        assertEquals(11, titles.size());
        show(messages, "orders-notices-page1");
        // With no page left, the footer row is gone.
        assertEquals(View.GONE, ((View) more.getParent()).getVisibility());
    }

    /**
     * The eight weeks' ranks are 10 (no sales) six times, 2 and 1: they span fewer than 12 values, so the
     * y axis is filled past the highest rank to 12 distinct labels in rising order, each week on its rank.
     */
    @Test
    public void rankChartHasTwelveRisingLabels() throws Exception {
        OrdersJobsTest.home().findViewById(R.id.tv_main_viewDetails).performClick();
        Activity ranking = OrdersJobsTest.nextOnline(RankingDetails.class);
        idleUntil(() -> ranking.findViewById(R.id.loading_progressBar).getVisibility() == View.GONE);
        ChartView chart = (ChartView) ranking.findViewById(R.id.ranking_chartView);
        // yItems, points and xItems are private and are read by name.
        List<String> labels = field(chart, "yItems");
        assertEquals(12, labels.size());
        for (int i = 0; i < 12; i++) {
            assertEquals(String.valueOf(i + 1), labels.get(i));
        }
        List<int[]> points = field(chart, "points");
        assertEquals(8, points.size());
        List<String> hLabels = field(chart, "xItems");
        // The first week's label sorts before the eighth's when compared as strings.
        assertTrue(hLabels.toString(), hLabels.get(0).compareTo(hLabels.get(7)) < 0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }
}
