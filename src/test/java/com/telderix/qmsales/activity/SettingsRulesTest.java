package com.telderix.qmsales.activity;

import static com.telderix.qmsales.activity.SettingsJobsTest.L_SHAPE;
import static com.telderix.qmsales.activity.SettingsJobsTest.Z_SHAPE;
import static com.telderix.qmsales.activity.SettingsJobsTest.open;
import static com.telderix.qmsales.activity.SettingsJobsTest.settings;
import static com.telderix.qmsales.activity.SettingsJobsTest.text;
import static com.telderix.qmsales.activity.SettingsJobsTest.toast;
import static com.telderix.qmsales.activity.SettingsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.telderix.elife.android.R;
import com.telderix.lockpattern.LockPatternTest;
import com.telderix.lockpattern.LockPatternUtils;
import com.telderix.qmsales.activity.settings.AddBankCardActivity;
import com.telderix.qmsales.activity.settings.BasicsInfoActivity;
import com.telderix.qmsales.activity.settings.ModifyPasswordActivity;
import com.telderix.qmsales.activity.settings.MyBankCardActivity;
import com.telderix.qmsales.activity.settings.SecuritySettingActivity;
import com.telderix.qmsales.activity.settings.SettingSquaredPwdActivity;
import com.telderix.qmsales.activity.settings.SettingSurperPwdActivity;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.utils.SPUtil;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The checks the settings jobs rest on: info fields, login and super passwords, gesture patterns and card numbers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    /**
     * No seed edits, so every test starts a fresh server from the unedited seed and cannot see
     * changes made by another test.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Returns null when the field has no error, so a test can tell "no error" apart from an empty
     * message.
     */
    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The save buttons are judged by their clickable flag, not by isEnabled.
     */
    static boolean saveEnabled(Activity activity, int id) {
        return activity.findViewById(id).isClickable();
    }

    /** The shop 13700137000, who has no company name, address, phone or QQ yet and no super password. */
    static Activity newShopSettings() throws Exception {
        // Goes through the full launcher login, including skipping the first-login gesture screen,
        // before opening settings.
        return settings(StartTest.loginToHome(StartTest.launch(), "13700137000", "abc12345", null));
    }

    @Test
    public void infoFieldsShowThePlaceholderWhenMissingAndEachEditIsChecked() throws Exception {
        final Activity info = open(newShopSettings(), R.id.rl_settingMain_basicsInfo, BasicsInfoActivity.class);
        // Waits until the server's reply has filled in the user code, so the field texts below are
        // read only after loading has finished.
        StartTest.idleUntil(() -> text(info, R.id.tv_basicsInfo_userCode).equals("QM10002"));
        String placeholder = info.getString(R.string.basicsInfo_contentIsNull);
        for (int id : new int[]{R.id.et_basicsInfo_companyName, R.id.et_basicsInfo_detailAddress, R.id.et_basicsInfo_userTel, R.id.et_basicsInfo_qq}) {
            assertEquals(placeholder, text(info, id));
        }
        int save = R.id.btn_basicsInfo_saveBtn;
        // Three phone values: one with a hyphen and one starting 129 keep save off, while
        // 13912345678 turns it on.
        type(info, R.id.et_basicsInfo_userTel, "0591-1234");
        assertFalse(saveEnabled(info, save));
        type(info, R.id.et_basicsInfo_userTel, "12912345678");
        assertFalse(saveEnabled(info, save));
        type(info, R.id.et_basicsInfo_userTel, "13912345678");
        assertTrue(saveEnabled(info, save));
        // A four-digit QQ and a one-character company name each turn save off again.
        type(info, R.id.et_basicsInfo_qq, "1234");
        assertFalse(saveEnabled(info, save));
        type(info, R.id.et_basicsInfo_companyName, "台");
        assertFalse(saveEnabled(info, save));
        // Clearing the address sets its error right away, without needing a click on save.
        type(info, R.id.et_basicsInfo_detailAddress, "");
        assertEquals(info.getString(R.string.basicsInfo_detailAddress_error), error(info, R.id.et_basicsInfo_detailAddress));

        // a field still showing the placeholder is not sent
        type(info, R.id.et_basicsInfo_companyName, "台江新店");
        type(info, R.id.et_basicsInfo_detailAddress, "八一七路1号");
        // The QQ field is given exactly the placeholder text, which the save click reports as
        // empty content.
        type(info, R.id.et_basicsInfo_qq, placeholder);
        info.findViewById(save).performClick();
        assertEquals(info.getString(R.string.contentNull), error(info, R.id.et_basicsInfo_qq));
        // The screen stays open because the save was refused.
        assertFalse(info.isFinishing());
    }

    @Test
    public void loginPasswordStrengthAndChecks() throws Exception {
        Activity change = open(settings(StartTest.ownerAtHome()), R.id.rl_settingMain_modifyPassword, ModifyPasswordActivity.class);
        int level = R.id.tv_modifypwd_newpasswordLevel;
        type(change, R.id.et_modifypwd_oldPassword, "abc12345");
        // Seven characters rate low and keep save disabled, even when the check field matches.
        type(change, R.id.et_modifypwd_newPassword, "abc1234");
        assertEquals(change.getString(R.string.lowLevel), text(change, level));
        type(change, R.id.et_modifypwd_checkNewPassword, "abc1234");
        assertFalse(saveEnabled(change, R.id.btn_modifypwd_saveButton));
        // Eight letters and digits rate middle; adding an underscore rates high.
        type(change, R.id.et_modifypwd_newPassword, "abcd1234");
        assertEquals(change.getString(R.string.middleLevel), text(change, level));
        type(change, R.id.et_modifypwd_newPassword, "abcd_1234");
        assertEquals(change.getString(R.string.heighLevel), text(change, level));

        // Only the confirmation differs here, so the mismatch error lands on the check field and
        // appears only after the click.
        type(change, R.id.et_modifypwd_checkNewPassword, "abcd_1235");
        change.findViewById(R.id.btn_modifypwd_saveButton).performClick();
        assertEquals(change.getString(R.string.checkPasswordErrorMsg), error(change, R.id.et_modifypwd_checkNewPassword));

        // Matching passwords that contain a space pass the length rules but are refused with a
        // toast instead of a field error.
        type(change, R.id.et_modifypwd_newPassword, "abcd 1234");
        type(change, R.id.et_modifypwd_checkNewPassword, "abcd 1234");
        change.findViewById(R.id.btn_modifypwd_saveButton).performClick();
        assertEquals(change.getString(R.string.modifyPwd_errorMsg), toast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void superPasswordChecks() throws Exception {
        final Activity security = SettingsJobsTest.openList(newShopSettings(), R.id.rl_settingMain_securitySetting,
                SecuritySettingActivity.class, R.id.lv_securitySetting_listView, 2);
        ((ListView) security.findViewById(R.id.lv_securitySetting_listView)).performItemClick(null, 0, 0);
        Activity set = StartTest.next(SettingSurperPwdActivity.class);
        int ok = R.id.btn_settingSuperPwd_okBtn;
        // Five digits keep OK disabled; six digits enable it even before the two entries match.
        type(set, R.id.et_settingSuperPwd_newPassword, "65432");
        type(set, R.id.et_settingSuperPwd_checkNewPassword, "65432");
        assertFalse(saveEnabled(set, ok));
        type(set, R.id.et_settingSuperPwd_newPassword, "654321");
        type(set, R.id.et_settingSuperPwd_checkNewPassword, "654320");
        assertTrue(saveEnabled(set, ok));
        set.findViewById(ok).performClick();
        assertEquals(set.getString(R.string.checkPasswordErrorMsg), error(set, R.id.et_settingSuperPwd_checkNewPassword));

        // A space inside an otherwise long-enough super password is refused with a toast, and the
        // screen stays open.
        type(set, R.id.et_settingSuperPwd_newPassword, "65 4321");
        type(set, R.id.et_settingSuperPwd_checkNewPassword, "65 4321");
        set.findViewById(ok).performClick();
        assertEquals(set.getString(R.string.security_settingSurperPwd_errorMsg), toast());
        assertFalse(set.isFinishing());
    }

    @Test
    public void patternMustBeLongEnoughAndDrawnTwiceAlikeAndTheLastTipShowsBeforeLeaving() {
        // Stores the user the pattern is kept under; loadFromPreferences below reads back with the
        // same number.
        SPUtil.putDefaultSP("nickName", "13800138000");
        Intent intent = new Intent(App.getAppContext(), SettingSquaredPwdActivity.class).putExtra("mode", SettingSquaredPwdActivity.MODE_STEP_1);
        // Built straight from an intent in step-1 mode, without logging in first.
        Activity set = Robolectric.buildActivity(SettingSquaredPwdActivity.class, intent).setup().get();
        // A two-dot stroke is rejected as too short before any first pattern is accepted.
        LockPatternTest.draw(set, new int[]{1, 1}, new int[]{1, 2});
        assertEquals(set.getString(R.string.lock_tip_pattern_error_tooless), LockPatternTest.tip(set));
        LockPatternTest.draw(set, L_SHAPE);
        assertEquals(set.getString(R.string.lock_tip_pattern_check), LockPatternTest.tip(set));
        // Four differing redraws each give the "not same" tip; the fifth, drawn with touch, gives
        // the reset-failed tip.
        for (int i = 0; i < 4; i++) {
            LockPatternTest.draw(set, Z_SHAPE);
            assertEquals(set.getString(R.string.lock_tip_pattern_not_same), LockPatternTest.tip(set));
        }
        LockPatternTest.touch(set, Z_SHAPE);
        assertEquals(set.getString(R.string.lock_tip_reset_fail), LockPatternTest.tip(set));
        // The failure tip is still showing, because the screen finishes only after two seconds of
        // looper time.
        assertFalse(set.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(set.isFinishing());
        // After the failed setup, nothing new is stored for the user.
        assertEquals("", LockPatternUtils.loadFromPreferences("13800138000"));

        // set alike: "done" shows, then the screen leaves
        Activity again = Robolectric.buildActivity(SettingSquaredPwdActivity.class, intent).setup().get();
        LockPatternTest.draw(again, L_SHAPE);
        LockPatternTest.touch(again, L_SHAPE);
        assertEquals(again.getString(R.string.lock_tip_pattern_done), LockPatternTest.tip(again));
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(again.isFinishing());
        // A successful setup only finishes the screen; it starts no other activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void cardNumberIsCheckedAndTheServerTakesOnlyItsBanks() throws Exception {
        Activity cards = open(settings(StartTest.ownerAtHome()), R.id.rl_settingMain_myCard, MyBankCardActivity.class);
        final Activity add = open(cards, R.id.rl_myBankCard_add, AddBankCardActivity.class);
        String tips = add.getString(R.string.addBankCard_cardTips);
        // With every field empty, the bind click reports empty content on the bank field first.
        add.findViewById(R.id.btn_addBankCard_bind).performClick();
        assertEquals(add.getString(R.string.contentNull), error(add, R.id.et_addBankCard_bank));

        type(add, R.id.et_addBankCard_bank, "招商银行");
        type(add, R.id.et_addBankCard_holderName, "李明");
        // The numbers tried: one is fifteen digits, one contains a letter, and one differs from
        // the number accepted below only in its last digit. All three get the card tips error.
        for (String wrong : new String[]{"622588012345678", "6225880123456784", "62258801234567a3"}) {
            ((EditText) add.findViewById(R.id.et_addBankCard_bankCardNo)).setError(null);
            type(add, R.id.et_addBankCard_bankCardNo, wrong);
            add.findViewById(R.id.btn_addBankCard_bind).performClick();
            // The failing number is passed as the assertion message, so a failure names the number
            // that slipped through.
            assertEquals(wrong, tips, error(add, R.id.et_addBankCard_bankCardNo));
        }

        // A valid number with an unknown bank passes the local checks, so only the server's reply,
        // shown in the error text, can refuse it.
        type(add, R.id.et_addBankCard_bank, "火星银行");
        type(add, R.id.et_addBankCard_bankCardNo, "6225880123456783");
        add.findViewById(R.id.btn_addBankCard_bind).performClick();
        StartTest.idleUntil(() -> text(add, R.id.tv_addBankCard_errorMsg).equals("暂不支持该银行：火星银行"));
        assertFalse(add.isFinishing());
    }
}
