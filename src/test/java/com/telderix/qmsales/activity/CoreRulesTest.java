/*
 * Drives the login, register and LockService code under Robolectric to check their field checks,
 * routing and lock timing. Field checks are read back through error() or the latest toast after
 * typing and clicking, and server outcomes are awaited with idleUntil, sometimes against the texts
 * recorded by standIn.server. The lock test fakes moving between foreground and background by
 * replacing the ActivityManager's process list in inForeground. It then shifts the stored
 * KeyLockTime back to pretend time has passed. Its steps must run in the order shown, because each
 * return to the foreground reads the time that the move to the background before it stored.
 */
package com.telderix.qmsales.activity;

import static com.telderix.qmsales.activity.CoreJobsTest.OWNER;
import static com.telderix.qmsales.activity.CoreJobsTest.login;
import static com.telderix.qmsales.activity.CoreJobsTest.started;
import static com.telderix.qmsales.activity.CoreJobsTest.toast;
import static com.telderix.qmsales.activity.CoreJobsTest.type;
import static com.telderix.qmsales.activity.StartTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import com.telderix.elife.android.R;
import com.telderix.lockpattern.LockPatternActivity;
import com.telderix.lockpattern.LockPatternUtils;
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.service.LockService;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.SPUtil;

import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The rules under the core jobs: login's page checks and routing, register's field checks, LockService's lock time. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * Gives each test its own rule instance; the register test reads its server field to find out
     * which numbers were sent a code.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Returns the field's current error as a String, or null when none is set, so it can be
     * compared with getString(...) or passed to assertNull.
     */
    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void loginChecksFieldsThenRoutesToUnlockWhenAPatternIsSaved() throws Exception {
        // Clears any stored user first, so the assertNull further down proves that none of the
        // four refused logins stored one.
        ConstantsUtil.removeUserInfo();
        // The asserted field ids show that a null employee name fills the owner's page
        // (et_userLogin_*) and a non-null one fills the employee page (et_empLogin_*). A blank
        // owner name is refused here.
        LoginActivity empty = login(" ", null, "abc12345");
        assertEquals(empty.getString(R.string.userNameFormatError), error(empty, R.id.et_userLogin_userName));
        LoginActivity noEmployee = login(OWNER, "", "emp12345");
        assertEquals(noEmployee.getString(R.string.empNameFormatError), error(noEmployee, R.id.et_empLogin_empName));
        // Eight digits with no letter is refused, as is "ab123" below, which has letters and
        // digits but only five characters.
        LoginActivity digitsOnly = login(OWNER, null, "12345678");
        assertEquals(digitsOnly.getString(R.string.passwordFormatError), error(digitsOnly, R.id.et_userLogin_password));
        LoginActivity tooShort = login(OWNER, "zhangsan", "ab123");
        assertEquals(tooShort.getString(R.string.passwordFormatError), error(tooShort, R.id.et_empLogin_password));
        // Lets a second of queued main-looper work run, so a login that had gone ahead would have
        // stored its user before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ConstantsUtil.getUserInfo());

        // With a pattern saved under "zhangsan", a valid employee login does not go straight in
        // but starts LockPatternActivity in mode 1, passing the nick name and "LoginActivity" as
        // where it came from.
        LockPatternUtils.saveToPreferences("zhangsan", "saved");
        LoginActivity employee = login(OWNER, "zhangsan", "emp12345");
        // The screen finishes once it has routed, so waiting for isFinishing ensures started()
        // reads the intent that login produced.
        idleUntil(employee::isFinishing);
        Intent unlock = started();
        assertEquals(LockPatternActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("zhangsan", unlock.getStringExtra("nickName"));
        assertEquals("LoginActivity", unlock.getStringExtra("from"));
        assertEquals(1, unlock.getIntExtra("mode", 0));
    }

    @Test
    public void registerChecksEachFieldAndTheServerChecksTheCode() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each failed check sets the error on the first bad field, so the order of the steps below
        // follows the order in which the screen checks its fields.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.contentNull), error(register, R.id.et_register_userName));
        // "12700137000" is refused as a number both by the send-code link and by the register
        // button.
        type(register, R.id.et_register_userName, "12700137000");
        register.findViewById(R.id.tv_register_send).performClick();
        assertEquals(register.getString(R.string.numError), error(register, R.id.et_register_userName));
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.numError), error(register, R.id.et_register_userName));

        type(register, R.id.et_register_userName, "15800158000");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.contentNull), error(register, R.id.et_register_password));
        // a space typed in the password is refused and taken out
        type(register, R.id.et_register_password, "pass 1234");
        // The space is removed from the field's text as it is typed, and the error is set in the
        // same step.
        assertEquals("pass1234", ((EditText) register.findViewById(R.id.et_register_password)).getText().toString());
        assertEquals(register.getString(R.string.modifyPwd_enterNewPwd_error3), error(register, R.id.et_register_password));

        // Letters only ("password") and seven characters ("pass123") are both refused with a toast
        // rather than a field error.
        type(register, R.id.et_register_password, "password");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.passwordFormatError), toast());
        type(register, R.id.et_register_password, "pass123");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.passwordFormatError), toast());

        type(register, R.id.et_register_password, "pass1234");
        // A confirmation containing a character outside the allowed set gets contentError2 and is
        // wiped. A well-formed but different confirmation gets contentError instead.
        type(register, R.id.et_register_surePwd, "pass•1234");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.contentError2), error(register, R.id.et_register_surePwd));
        assertEquals("", ((EditText) register.findViewById(R.id.et_register_surePwd)).getText().toString());
        type(register, R.id.et_register_surePwd, "pass12345");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.contentError), error(register, R.id.et_register_surePwd));

        type(register, R.id.et_register_surePwd, "pass1234");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.contentNull), error(register, R.id.et_register_checkCode));
        // A five-digit code is refused locally with modifyPwd_enterError before anything reaches
        // the server.
        type(register, R.id.et_register_checkCode, "12345");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.modifyPwd_enterError), error(register, R.id.et_register_checkCode));

        // a code sent to another number is refused by the server
        type(register, R.id.et_register_userName, "15900159000");
        register.findViewById(R.id.tv_register_send).performClick();
        // Waits until the server has recorded a text to 15900159000, then types that code against
        // 15800158000, so only the server can notice the mismatch.
        idleUntil(() -> standIn.server.smsTo("15900159000") != null);
        type(register, R.id.et_register_userName, "15800158000");
        type(register, R.id.et_register_checkCode, standIn.server.smsTo("15900159000"));
        register.findViewById(R.id.btn_register).performClick();
        idleUntil(() -> register.getString(R.string.register_failed).equals(toast()));
        // After the failure the screen stays open for another try.
        assertTrue(!register.isFinishing());

        // a number that already has an account gets no code
        type(register, R.id.et_register_userName, OWNER);
        register.findViewById(R.id.tv_register_send).performClick();
        idleUntil(() -> register.getString(R.string.addBankCard_send_tips2).equals(toast()));
        assertNull(standIn.server.smsTo(OWNER));
    }

    /**
     * Builds one process record for this app's package and pid and marks it foreground or cached.
     * It then installs that record as the only running process. The one-second idle lets the
     * service react before the caller reads what it stored.
     */
    static void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                App.getAppContext().getPackageName(), Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void lockServiceLocksOnReturnOnlyAfterOverAMinuteInTheBackground() {
        // A stored nick name with a saved pattern is what makes a return to the foreground lead to
        // the unlock screen.
        SPUtil.putDefaultSP("nickName", OWNER);
        LockPatternUtils.saveToPreferences(OWNER, "saved");
        inForeground(true);
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();

        // Going to the background stores KeyLockTime as a millisecond count. The test subtracts
        // 59000 from it, so the return looks like 59 seconds away. That is too short to lock, and
        // the stored time is cleared to "".
        inForeground(false);
        long away = Long.parseLong(ConstantsUtil.getAppValue("KeyLockTime"));
        ConstantsUtil.setAppValue("KeyLockTime", Long.toString(away - 59000));
        inForeground(true);
        assertNull(started());
        assertEquals("", ConstantsUtil.getAppValue("KeyLockTime"));

        inForeground(false);
        away = Long.parseLong(ConstantsUtil.getAppValue("KeyLockTime"));
        // Subtracting 61000 makes the absence 61 seconds, past the minute. The return then starts
        // LockPatternActivity in mode 1 for the stored nick name.
        ConstantsUtil.setAppValue("KeyLockTime", Long.toString(away - 61000));
        inForeground(true);
        Intent unlock = started();
        assertEquals(LockPatternActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(OWNER, unlock.getStringExtra("nickName"));
        assertEquals(1, unlock.getIntExtra("mode", 0));
        // Destroys the service so it does not outlive the test.
        service.destroy();
    }
}
