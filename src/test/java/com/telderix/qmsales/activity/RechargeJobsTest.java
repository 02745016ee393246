package com.telderix.qmsales.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.phonerecharge.PhoneRechargeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The recharge jobs, each from the owner's home grid through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeJobsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The owner at home taps the grid cell of the category of this type; the screen it opens. */
    static <T extends Activity> T openFromHome(String cateType, Class<T> screen) throws Exception {
        final HomeActivity home = StartTest.ownerAtHome();
        final GridView grid = (GridView) home.findViewById(R.id.gv_main_gridLayout);
        StartTest.idleUntil(() -> grid.getAdapter() != null);
        for (int i = 0; i < HomeActivity.customCateList.size(); i++) {
            if (HomeActivity.customCateList.get(i).getCustomCateType().equals(cateType)) {
                grid.performItemClick(grid, i, i);
                return screen.cast(StartTest.next(screen));
            }
        }
        throw new AssertionError("no category of type " + cateType);
    }

    /** The view of the phone top-up's page i (0 new, 1 old). */
    static View page(PhoneRechargeActivity phone, int i) {
        return phone.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpContainer + ":" + i).getView();
    }

    @Test
    public void phoneTopUpNewTab() throws Exception {
        PhoneRechargeActivity phone = openFromHome("1", PhoneRechargeActivity.class);
        View page = page(phone, 0);
        ((EditText) page.findViewById(R.id.et_main_telephoneNum)).setText("13800138001");
        final TextView info = (TextView) page.findViewById(R.id.tv_main_phoneNumMsg);
        StartTest.idleUntil(() -> info.getText().length() > 0);
        String text = StartTest.show(phone, "recharge-phone-new");
        assertTrue(text, text.contains("福建福州  中国移动") && text.contains("35.20"));
    }
}
