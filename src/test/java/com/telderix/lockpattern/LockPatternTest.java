/*
 * Drives the pattern settings screen and the lock screen through Robolectric with synthetic
 * touches, and checks the digest stored for each user. The @Before step saves the owner's nickName
 * in the default preferences. The test then draws too few cells, the pattern twice, a wrong
 * pattern and the right one. After each step it reads the tip text and the next started activity.
 */
package com.telderix.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.HomeActivity;
import com.telderix.qmsales.activity.settings.SettingSquaredPwdActivity;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.utils.SPUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gesture pattern: set twice on the settings screen, kept per user as MD5("Sales" + cells), checked on the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {
    /**
     * Cells are {row, column}: down the left column, then along the bottom row, five cells in all.
     */
    private static final int[][] L_SHAPE = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}};

    @Before
    public void owner() {
        SPUtil.putDefaultSP("nickName", "13800138000");
    }

    /** Draws the cells on the pattern view with touch events, as a finger would, then lets 2 s pass. */
    public static void draw(Activity activity, int[]... cells) {
        touch(activity, cells);
        // Idling the main looper for 2 s lets delayed callbacks posted by the view or activity run
        // before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Only the touches, with no time passing after them. */
    public static void touch(Activity activity, int[]... cells) {
        View view = activity.findViewById(R.id.lock_pattern_view);
        // The view is treated as a 3 by 3 grid of equal squares, its width wide.
        float cell = view.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        // There is one event per cell plus one: a down on the first cell, moves through the rest,
        // and an up repeated on the last; two cells give down, move, up.
        for (int i = 0; i <= cells.length; i++) {
            int[] c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x comes from the column and y from the row, each aimed at a cell centre; every event
            // shares one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (c[1] + .5f) * cell, (c[0] + .5f) * cell, 0));
        }
    }

    public static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tip_textview)).getText().toString();
    }

    @Test
    public void patternIsSetTwiceThenUnlocksOnlyWithTheSameCells() throws Exception {
        Intent set = new Intent(App.getAppContext(), SettingSquaredPwdActivity.class).putExtra("mode", 2).putExtra("from", "LoginActivity");
        Activity setting = Robolectric.buildActivity(SettingSquaredPwdActivity.class, set).setup().get();
        // two cells are too few: the screen says so
        draw(setting, new int[]{0, 0}, new int[]{0, 1});
        assertEquals(setting.getString(R.string.lock_tip_pattern_error_tooless), tip(setting));
        draw(setting, L_SHAPE);
        assertEquals(setting.getString(R.string.lock_tip_pattern_check), tip(setting));
        draw(setting, L_SHAPE);

        // The expected value is the lowercase 32-digit hex MD5 of Sales followed by each cell's
        // row and column digits in drawing order.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("Sales0010202122".getBytes("UTF-8"))));
        assertEquals(md5, LockPatternUtils.loadFromPreferences("13800138000"));
        // A user who never set a pattern reads as empty.
        assertEquals("", LockPatternUtils.loadFromPreferences("zhangsan"));
        assertEquals(HomeActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        Intent unlock = new Intent(App.getAppContext(), LockPatternActivity.class).putExtra("nickName", "13800138000").putExtra("from", "LoginActivity");
        Activity lock = Robolectric.buildActivity(LockPatternActivity.class, unlock).setup().get();
        // the diagonal passes through the middle cell: 00 11 22, not the saved pattern
        draw(lock, new int[]{0, 0}, new int[]{2, 2});
        // The wrong attempt shows the error tip formatted with 4 and starts no activity.
        assertEquals(String.format(lock.getString(R.string.verify_tip_error), 4), tip(lock));
        assertNull(shadowOf(lock).getNextStartedActivity());
        draw(lock, L_SHAPE);
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        // Clearing the gesture preferences removes the saved digest for every user.
        SPUtil.clearLockPatterSP();
        assertEquals("", LockPatternUtils.loadFromPreferences("13800138000"));
    }
}
