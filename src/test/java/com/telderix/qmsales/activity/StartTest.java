package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher from the manifest under Robolectric (the host) against the stand-in server.
 * The owner logs in on the login page, skips setting a gesture on this first login, and reaches home.
 * Each screen's visible text is printed and a PNG of it is written under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Runs the main looper until the condition holds: Volley answers on its own threads. */
    static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // A condition that never holds fails the test after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs work posted to the main looper. The sleep lets Volley's threads post their
            // replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Activity next(Class<? extends Activity> type) {
        // Takes the intent the app last started. The class is checked before the activity is built
        // from it.
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + name + ": " + text);
        // A fixed 480x800 measure and layout, which the view tree needs before it can be drawn
        // into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        // Hidden views and everything under them add no text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Opens the launcher from the manifest, as the phone does, with the network up. */
    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(App.getAppContext().getPackageName());
        List<ResolveInfo> launchers = App.getAppContext().getPackageManager().queryIntentActivities(main, 0);
        // The first activity declaring MAIN and LAUNCHER in this package.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, main).setup().get();
        // Sent after setup, so a receiver the launcher registers during setup receives it.
        App.getAppContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return login;
    }

    /** The owner's way in: the owner tab of the login page, then the first login's gesture screen, skipped; shown under target/ when shotPrefix is given. */
    static HomeActivity loginToHome(Activity login, String userName, String password, String shotPrefix) throws Exception {
        ((EditText) login.findViewById(R.id.et_userLogin_userName)).setText(userName);
        ((EditText) login.findViewById(R.id.et_userLogin_password)).setText(password);
        login.findViewById(R.id.btn_userLogin_loginbtn).performClick();
        // The login page finishes only after the server replies.
        idleUntil(() -> login.isFinishing());
        // first login on this phone: the gesture screen, which the owner skips
        Activity gesture = next(com.telderix.qmsales.activity.settings.SettingSquaredPwdActivity.class);
        if (shotPrefix != null) {
            show(gesture, shotPrefix + "-gesture");
        }
        // Skips the gesture, and the app then starts home.
        gesture.findViewById(R.id.tv_settingSquaredPwd_cancel).performClick();
        return (HomeActivity) next(HomeActivity.class);
    }

    /** The seeded owner at home. */
    static HomeActivity ownerAtHome() throws Exception {
        return loginToHome(launch(), "13800138000", "abc12345", null);
    }

    @Test
    public void ownerLogsInFromLauncherAndSeesHome() throws Exception {
        Activity login = launch();
        show(login, "start-login");
        final Activity home = loginToHome(login, "13800138000", "abc12345", "start");
        final TextView balance = (TextView) home.findViewById(R.id.tv_main_userBalance);
        // The balance arrives in a separate reply after home opens.
        idleUntil(() -> balance.getText().toString().contains("1000.00"));
        String text = show(home, "start-home");
        assertTrue(text, text.contains("13800138000"));
    }
}
