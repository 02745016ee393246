package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.game.GameListActivity;
import com.telderix.qmsales.widget.SideBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
