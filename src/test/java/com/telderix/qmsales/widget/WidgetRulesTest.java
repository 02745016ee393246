/*
 * Checks PullDownView's paging and SideBar with SortAdapter by sending clicks and raw touch events
 * to widgets placed in a bare Activity. Callbacks are counted in arrays or lists so the tests can
 * assert how many calls happened and in what order. The first test steps load-more through
 * pending, more-pages and last-page notices before testing a pull-down refresh. The second maps
 * touch heights to letters, and letters to the first matching game position.
 */
package com.telderix.qmsales.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telderix.elife.android.R;
import com.telderix.qmsales.adapter.SortAdapter;
import com.telderix.qmsales.entity.game.GameListVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list paging that the record screens rest on, and the letter index of the game list. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * Created anew for each test, since JUnit builds a new instance per test method.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Down time and event time are the same, and x is fixed at 10, inside the 40-pixel-wide side
     * bar.
     */
    private static MotionEvent touch(int action, float y) {
        long time = SystemClock.uptimeMillis();
        return MotionEvent.obtain(time, time, action, 10, y, 0);
    }

    @Test
    public void pullDownRefreshesAndFooterLoadsMoreOncePerNotice() {
        PullDownView view = new PullDownView(host, null);
        host.setContentView(view);
        view.getListView().setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // Index 0 counts refreshes and index 1 counts load-more calls.
        final int[] calls = new int[2];
        view.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        view.enableLoadMore(true);
        view.notifyDidDataLoad(false);
        // Runs work the widget posted to the main looper before the footer is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        View footer = (View) view.findViewById(R.id.pulldown_footer_text).getParent();
        footer.performClick();
        footer.performClick();
        assertEquals("one load while the page is on its way", 1, calls[1]);
        // A "not last page" notice re-arms the footer for one more load.
        view.notifyDidLoadMore(false);
        footer.performClick();
        assertEquals(2, calls[1]);
        // The last-page notice hides the footer, and later clicks start no load.
        view.notifyDidLoadMore(true);
        assertEquals(View.GONE, footer.getVisibility());
        footer.performClick();
        assertEquals("no load after the last page", 2, calls[1]);

        // Pulls twice the header height plus 40 pixels. With a 50-pixel header, that is 140
        // pixels, moved in two steps of 70.
        int pull = host.getResources().getDimensionPixelSize(R.dimen.pulldown_headerview_height) * 2 + 40;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5 + pull / 2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5 + pull));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5 + pull));
        // The release gives one refresh and no extra load-more.
        assertEquals(1, calls[0]);
        assertEquals(2, calls[1]);
    }

    @Test
    public void sideBarLetterLeadsToFirstGameOfThatLetter() {
        SideBar bar = new SideBar(host, null);
        // Gives the bar a 270-pixel height, so touch heights map to letter slots.
        bar.layout(0, 0, 40, 270);
        final List<String> letters = new ArrayList<String>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 25));
        // The move to 28 stays on C and reports nothing new; the move to 265 near the bottom
        // reports "#"; the up reports nothing.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 28));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 265));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 265));
        assertEquals(Arrays.asList("C", "#"), letters);

        List<GameListVO.GameInfo> games = new Gson().fromJson(
                "[{\"gameName\":\"傲视天地\",\"firstLetter\":\"A\"},{\"gameName\":\"穿越火线\",\"firstLetter\":\"c\"},"
                        + "{\"gameName\":\"传奇\",\"firstLetter\":\"C\"},{\"gameName\":\"问道\",\"firstLetter\":\"W\"}]",
                new TypeToken<List<GameListVO.GameInfo>>() { }.getType());
        SortAdapter adapter = new SortAdapter(host, games);
        // The lowercase "c" game at index 1 counts as C, ahead of the "C" game at index 2.
        assertEquals(1, adapter.getPositionForSection("C".charAt(0)));
        // A letter with no game gives -1.
        assertEquals(-1, adapter.getPositionForSection("B".charAt(0)));
    }
}
