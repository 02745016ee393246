package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.telderix.elife.android.R;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.activity.phonerecharge.PhoneRechargeActivity;
import com.telderix.qmsales.widget.AmountChooseView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the recharge jobs: number and amount checks, prices and the pay branches. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void newTabRefusesBadNumbersAndSnapsTheBarToAPreset() throws Exception {
        PhoneRechargeActivity phone = RechargeJobsTest.openFromHome("1", PhoneRechargeActivity.class);
        View page = RechargeJobsTest.page(phone, 0);
        EditText number = (EditText) page.findViewById(R.id.et_main_telephoneNum);
        number.setText("12345678901");
        assertEquals("手机号码格式不正确", String.valueOf(number.getError()));
        number.setText("");
        page.findViewById(R.id.btn_phonereCharge_ok).performClick();
        page.findViewById(R.id.btn_main_commitBtn).performClick();
        assertEquals(0, ((EditText) page.findViewById(R.id.et_main_rechargeAmount)).length());

        number.setText("13800138001");
        SeekBar bar = (SeekBar) page.findViewById(R.id.sb_main);
        int[][] releases = {{10, 5}, {30, 10}, {50, 20}, {70, 30}, {90, 50}, {95, 100}};
        for (int[] release : releases) {
            bar.setProgress(release[0]);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(String.valueOf(release[1]), ((EditText) page.findViewById(R.id.et_main_rechargeAmount)).getText().toString());
        }
    }

    @Test
    public void amountChooserRangeStartsAtTheListsSmallestValue() {
        AmountChooseView chooser = new AmountChooseView(App.getAppContext(), Robolectric.buildAttributeSet().build());
        EditText count = (EditText) chooser.findViewById(R.id.buyAmount);
        chooser.setRange("5,10");
        assertEquals("5", count.getText().toString());
        count.setText("3");
        assertEquals("5", count.getText().toString());
        count.setText("12");
        assertEquals("10", count.getText().toString());
    }
}
