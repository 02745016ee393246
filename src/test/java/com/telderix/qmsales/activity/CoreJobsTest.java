/*
 * Drives the app's real activities under Robolectric against the server that StandInRule starts
 * for each test. Each test checks what a real user would see: which screen is launched next and
 * with which extras, the toasts and dialogs shown, and what is left in SPUtil preferences and the
 * ConstantsUtil session. The static helpers type into fields, read text back and take launched
 * intents off the application shadow's queue in order. Waiting goes through StartTest.idleUntil,
 * which runs the main looper until a condition holds, because the server's answers arrive
 * asynchronously. Several tests chain screens by hand: a tap, then next(...) or a built activity
 * for the launched intent.
 */
package com.telderix.qmsales.activity;

import static com.telderix.qmsales.activity.StartTest.idleUntil;
import static com.telderix.qmsales.activity.StartTest.next;
import static com.telderix.qmsales.activity.StartTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.apps.authenticator.testability.DependencyInjector;
import com.telderix.elife.android.R;
import com.telderix.lockpattern.LockPatternActivity;
import com.telderix.lockpattern.LockPatternTest;
import com.telderix.lockpattern.LockPatternUtils;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeActivity;
import com.telderix.qmsales.activity.finance.FinanceActivity;
import com.telderix.qmsales.activity.financeservice.FinanceServiceMainActivity;
import com.telderix.qmsales.activity.game.GameListActivity;
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.activity.mainorder.MainOrderActivity;
import com.telderix.qmsales.activity.menu.MenuActivity;
import com.telderix.qmsales.activity.mobiletraffic.MobileTrafficActivity;
import com.telderix.qmsales.activity.phonerecharge.PhoneRechargeActivity;
import com.telderix.qmsales.activity.rechargepublic.RechargePublicActivity;
import com.telderix.qmsales.activity.settings.FeedBackNewActivity;
import com.telderix.qmsales.activity.settings.SettingSquaredPwdActivity;
import com.telderix.qmsales.activity.settings.SettingsMainActivity;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.entity.appparams.UserInfo;
import com.telderix.qmsales.service.LockService;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.SPUtil;
import com.telderix.qmsales.widget.CountView;
import com.telderix.qmsales.widget.SecurityPasswordEditText;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Core jobs through the real screens against the stand-in server: login, register, bind, gesture lock, home and menu, one-time code, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreJobsTest {
    /**
     * The seeded owner's login name: used as nickName on both login tabs, as the number the bind
     * code is texted to, and as the nickName the lock screen is expected to carry.
     */
    static final String OWNER = "13800138000";
    /**
     * Seven {row, column} cells on the 3x3 grid: the top row left to right, the centre, then the
     * bottom row left to right. The same array sets the pattern and later unlocks it, so both uses
     * must stay in step.
     */
    static final int[][] Z_SHAPE = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {2, 0}, {2, 1}, {2, 2}};

    /**
     * JUnit builds a new rule for every test, so each test starts from a freshly seeded server and
     * no state carries over between tests.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** A fresh stand-in server (seed.json, with the given text replaced) and this phone's id: the seeded owner's bound device. */
    static void phone(String androidId) {
        // Writes ANDROID_ID into Robolectric's Settings.Secure, which the app reads as the device
        // id. Any value other than the seeded bound one, as in employeeBindsANewPhone, sends login
        // on to BindDeviceActivity.
        Settings.Secure.putString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /**
     * Casts without checking, so an id that is not an EditText fails with ClassCastException.
     * setText fires the field's text watchers as a user's typing would.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Works for EditText fields too, since they are TextViews; the text is copied to a String, so
     * later changes to the field do not affect it.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so successive calls return
     * launches in the order they happened and each launch is seen once. It returns null when
     * nothing was started, and callers then fail on getComponent.
     */
    static Intent started() {
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    static boolean startedAny() {
        // Only peeks, so it can serve as an idleUntil condition and still leave the intent for
        // started() to take.
        return shadowOf(App.getInstance()).peekNextStartedActivity() != null;
    }

    static String toast() {
        // The text of the most recent toast from anywhere in the app, or null when none has been
        // shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    static LoginActivity openLogin(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; a null intent
        // gives it a plain launch intent with no extras, so there is no auto-login.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types on the owner tab (empName null) or the employee tab and taps its login button. */
    static LoginActivity login(String nickName, String empName, String password) {
        LoginActivity login = openLogin(null);
        // A null empName selects the owner tab; any other value, even an empty one, takes the
        // employee branch.
        if (empName == null) {
            type(login, R.id.et_userLogin_userName, nickName);
            type(login, R.id.et_userLogin_password, password);
            login.findViewById(R.id.btn_userLogin_loginbtn).performClick();
        } else {
            ((RadioButton) login.findViewById(R.id.rb_loginActivity_tab2)).setChecked(true);
            type(login, R.id.et_empLogin_userName, nickName);
            type(login, R.id.et_empLogin_empName, empName);
            type(login, R.id.et_empLogin_password, password);
            login.findViewById(R.id.btn_empLogin_loginbtn).performClick();
        }
        // Returns as soon as the click is made, before the server has answered, so callers wait on
        // a toast or on isFinishing.
        return login;
    }

    /** The seeded owner at home, once its notice badge, rank and categories have come. */
    static HomeActivity ownerAtHome() throws Exception {
        // The grid adapter, ranking and notice count are filled in only after their server calls
        // return; without this wait, a test reading them at once would see empty text.
        HomeActivity home = StartTest.ownerAtHome();
        GridView grid = (GridView) home.findViewById(R.id.gv_main_gridLayout);
        idleUntil(() -> grid.getAdapter() != null && !text(home, R.id.tv_main_userRanking).isEmpty()
                && !text(home, R.id.tv_main_noticeNum).isEmpty());
        return home;
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void employeeAndOwnerLogIn() throws Exception {
        // refused on the page: no password
        LoginActivity empty = login(OWNER, "zhangsan", "");
        // A blank password is refused on the page itself: the error is set on the password field
        // and no toast is awaited.
        assertEquals(empty.getString(R.string.passwordErrorMsg), ((EditText) empty.findViewById(R.id.et_empLogin_password)).getError().toString());
        // a wrong password: the server's refusal, and the stored login is cleared
        SPUtil.putDefaultSP("nickName", OWNER);
        LoginActivity wrong = login(OWNER, "zhangsan", "wrong1234");
        idleUntil(() -> wrong.getString(R.string.loginFailed).equals(toast()));
        assertEquals("", SPUtil.getDefaultSP("nickName"));

        LoginActivity employee = login(OWNER, "zhangsan", "emp12345");
        // A successful login finishes the login screen, so isFinishing marks the end of the server
        // round trip.
        idleUntil(employee::isFinishing);
        // first login of the shop on this phone: set a pattern, for the employee
        Intent gesture = started();
        assertEquals(SettingSquaredPwdActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals("zhangsan", gesture.getStringExtra("nickName"));
        assertEquals(2, gesture.getIntExtra("mode", 0));
        // The employee's name is kept in the session so that later screens know who is working.
        assertEquals("zhangsan", ConstantsUtil.getEmpName());

        // the owner on the owner tab, now that the shop has logged in here: home
        LoginActivity owner = login(OWNER, null, "abc12345");
        idleUntil(owner::isFinishing);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        // The owner's login resets the employee name to empty, so switching from an employee to
        // the owner does not leave the old name in the session.
        assertTrue(ConstantsUtil.getEmpName().isEmpty());
    }

    @Test
    public void autoLoginWithTheStoredNameAndPassword() throws Exception {
        SPUtil.putDefaultSP("nickName", OWNER);
        // Stored in the same RSA-encrypted form the app saves, so that auto-login can read it
        // back.
        SPUtil.putDefaultSP("password", RSAUtil.encrypt("abc12345"));
        SPUtil.putLoginRecord("10001", "true");
        // The isAutoLogin extra makes the screen log in with the stored name and password without
        // any taps; 10001 is the seeded owner's user id, which is checked below.
        LoginActivity login = openLogin(new Intent(App.getAppContext(), LoginActivity.class).putExtra("isAutoLogin", true));
        idleUntil(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("10001", ConstantsUtil.getUserInfo().getUserId());
    }

    @Test
    public void forcedUpgradeIsOfferedBeforeLogin() throws Exception {
        // Stops the rule's own server before a second one is started from the seed with the
        // version fields changed. The arguments come in pairs, each old text followed by its new
        // one.
        standIn.server.stop();
        StandInRule newer = new StandInRule("\"releaseVersion\": \"1.0\"", "\"releaseVersion\": \"1.1\"", "\"must\": \"0\"", "\"must\": \"1\"");
        // This rule is not registered with @Rule, so before and after are called by hand, and the
        // finally block shuts it down even when an assertion fails.
        newer.before();
        try {
            LoginActivity login = openLogin(null);
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(String.format(login.getString(R.string.upgrade_info), "1.1"), shadowOf(dialog).getMessage().toString());
            // forced: no cancel button; the login button shows the prompt again instead of logging in
            assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
            // Dismissing the prompt does not lift the block: the login tap below must raise a new
            // prompt instead of logging in.
            dialog.dismiss();
            type(login, R.id.et_userLogin_userName, OWNER);
            type(login, R.id.et_userLogin_password, "abc12345");
            login.findViewById(R.id.btn_userLogin_loginbtn).performClick();
            AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
            // Reference inequality proves a new dialog was built, not that the dismissed one was
            // reused.
            assertTrue(again != dialog && again.isShowing());
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Intent download = started();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertTrue(download.getDataString().endsWith("qmsales-1.0.apk"));
            // The login screen stays open after the download starts, so the user cannot get past
            // the upgrade.
            assertFalse(login.isFinishing());
        } finally {
            newer.after();
        }
    }

    @Test
    public void registerFromTheLoginPageThenAutoLogin() throws Exception {
        LoginActivity login = openLogin(null);
        login.findViewById(R.id.tv_userLogin_register).performClick();
        Activity register = next(RegisterActivity.class);
        // a 177 number: taken when the code is sent, and again at registration
        type(register, R.id.et_register_userName, "17700177000");
        register.findViewById(R.id.tv_register_send).performClick();
        // This toast confirms that the server accepted the send; the code is then read from the
        // server's record of what it texted to the number.
        idleUntil(() -> register.getString(R.string.addBankCard_send_tips).equals(toast()));
        String code = standIn.server.smsTo("17700177000");
        // A null here would mean that no text was recorded for the number.
        assertNotNull(code);

        type(register, R.id.et_register_password, "pass1234");
        type(register, R.id.et_register_surePwd, "pass1234");
        type(register, R.id.et_register_checkCode, code);
        show(register, "core-register");
        register.findViewById(R.id.btn_register).performClick();
        idleUntil(register::isFinishing);
        // back on login, which logs the new owner in; his phone is not bound yet
        LoginActivity auto = (LoginActivity) next(LoginActivity.class);
        // next(...) yields the login screen the register screen returned to; its automatic login
        // runs asynchronously, so the test waits for any launch before reading it.
        idleUntil(CoreJobsTest::startedAny);
        Intent bind = started();
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("17700177000", bind.getStringExtra("mobileNum"));
        // Login stays alive underneath the bind screen rather than finishing.
        assertFalse(auto.isFinishing());
    }

    @Test
    public void employeeBindsANewPhone() throws Exception {
        phone("another-phone");
        login(OWNER, "zhangsan", "emp12345");
        idleUntil(CoreJobsTest::startedAny);
        Activity bind = next(BindDeviceActivity.class);
        assertTrue(text(bind, R.id.tv_bindDevice_tips).contains(OWNER));
        bind.findViewById(R.id.btn_bindDevice_getCheckCode).performClick();
        idleUntil(() -> standIn.server.smsTo(OWNER) != null);
        String code = standIn.server.smsTo(OWNER);

        // Changes only the first digit: a code starting with 1 gets a 2, and any other gets a 1,
        // so "123456" becomes "223456" and "654321" becomes "154321". The result always has the
        // same length but never matches.
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        type(bind, R.id.et_bindDevice_checkCode, wrong);
        show(bind, "core-bind");
        bind.findViewById(R.id.okButton).performClick();
        // After the failure toast, the bind screen stays open, so the same activity takes the
        // right code next.
        idleUntil(() -> bind.getString(R.string.bindFailed).equals(toast()));

        type(bind, R.id.et_bindDevice_checkCode, code);
        bind.findViewById(R.id.okButton).performClick();
        idleUntil(bind::isFinishing);
        Intent gesture = started();
        assertEquals(SettingSquaredPwdActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals("zhangsan", gesture.getStringExtra("nickName"));
        assertEquals("BindDeviceActivity", gesture.getStringExtra("from"));

        // bound now: the next login goes on to the pattern screens
        LoginActivity again = login(OWNER, "zhangsan", "emp12345");
        idleUntil(again::isFinishing);
        assertEquals(SettingSquaredPwdActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void gesturePatternIsSetUnlocksAndLocksAgainAfterTheScreenWasOff() throws Exception {
        LoginActivity login = login(OWNER, null, "abc12345");
        idleUntil(login::isFinishing);
        Activity setting = next(SettingSquaredPwdActivity.class);
        // Drawn twice, once to set the pattern and once to confirm it; home is launched only after
        // the second drawing.
        LockPatternTest.draw(setting, Z_SHAPE);
        LockPatternTest.draw(setting, Z_SHAPE);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());

        // The service is created before the broadcasts so that it is there to react to them, and
        // it is destroyed once the unlock intent has been checked.
        ServiceController<LockService> lock = Robolectric.buildService(LockService.class).create();
        App.getAppContext().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // On screen off, the service stored the time as a string of milliseconds under
        // KeyLockTime.
        long off = Long.parseLong(ConstantsUtil.getAppValue("KeyLockTime"));
        // the host's clock: the screen went off over a minute ago
        ConstantsUtil.setAppValue("KeyLockTime", Long.toString(off - 61000));
        App.getAppContext().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent unlock = started();
        assertEquals(LockPatternActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(OWNER, unlock.getStringExtra("nickName"));
        lock.destroy();

        Activity lockScreen = Robolectric.buildActivity(LockPatternActivity.class, unlock).setup().get();
        LockPatternTest.draw(lockScreen, new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2}, new int[]{1, 2});
        // A wrong four-cell pattern only updates the tip, formatted with 4, and the lock screen
        // stays open.
        assertEquals(String.format(lockScreen.getString(R.string.verify_tip_error), 4), LockPatternTest.tip(lockScreen));
        assertFalse(lockScreen.isFinishing());
        LockPatternTest.draw(lockScreen, Z_SHAPE);
        assertTrue(lockScreen.isFinishing());
    }

    @Test
    public void homeShowsBadgeAndRankAndOpensEachCategoryAndMenuEntry() throws Exception {
        HomeActivity home = ownerAtHome();
        String unread = text(home, R.id.tv_main_noticeNum);
        // The regex [1-9]\d* demands a positive count with no leading zero, so "0" or an empty
        // badge fails; the unread text is also the assertion's message.
        assertTrue(unread, unread.matches("[1-9]\\d*"));
        assertEquals(unread, text(home, R.id.tv_menu_noticeNum));
        assertTrue(text(home, R.id.tv_main_userRanking).matches("[1-9]\\d*"));

        GridView grid = (GridView) home.findViewById(R.id.gv_main_gridLayout);
        // Each row holds the customCateId, the screen expected to open and the cateType extra,
        // with null where that screen gets no cateType.
        String[][] expected = {
                {"101", PhoneRechargeActivity.class.getName(), null},
                {"103", FixedBandwidthActivity.class.getName(), "3"},
                {"108", RechargePublicActivity.class.getName(), "8"},
                {"116", TencentRechargeActivity.class.getName(), null},
                {"118", GameListActivity.class.getName(), null},
                {"120", MobileTrafficActivity.class.getName(), "20"},
                {"124", CardRechargeActivity.class.getName(), "24"},
                {"125", FinanceServiceMainActivity.class.getName(), null}};
        // the train tickets (type 30) are left out
        assertEquals(expected.length, grid.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // A null view is passed, and the position and id are both i; the listener uses these
            // to pick the category.
            grid.performItemClick(null, i, i);
            Intent intent = started();
            assertEquals(expected[i][1], intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("customCateId"));
            // Comparing with null checks that the extra is absent for those categories.
            assertEquals(expected[i][2], intent.getStringExtra("cateType"));
        }

        home.findViewById(R.id.ll_msg_btn).performClick();
        Intent messages = started();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        // The message screen receives the same count that the home badge shows.
        assertEquals(Integer.parseInt(unread), messages.getIntExtra("messageCount", 0));
        // rows and screens are parallel arrays: the menu row at index i must open the screen at
        // index i.
        int[] rows = {R.id.ll_order_btn, R.id.ll_finance_btn, R.id.ll_setting_btn, R.id.ll_feedback_btn};
        Class<?>[] screens = {MainOrderActivity.class, FinanceActivity.class, SettingsMainActivity.class, FeedBackNewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void categoryMenuLeavesOutTheOpenCategoryAndOpensAnother() throws Exception {
        ownerAtHome();
        // Opens the menu as if from the category with id 116, the fourth cell of the home grid.
        Intent open = new Intent(App.getAppContext(), MenuActivity.class).putExtra("customCateId", "116");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, open).setup().get();
        GridView grid = (GridView) menu.findViewById(R.id.gv_main_gridLayout);
        // Seven cells: the eight home categories less the open one.
        assertEquals(7, grid.getAdapter().getCount());
        // QQ (index 3 at home) is left out, so the fourth cell is the games
        grid.performItemClick(null, 3, 3);
        Intent games = started();
        assertEquals(GameListActivity.class.getName(), games.getComponent().getClassName());
        assertEquals("118", games.getStringExtra("customCateId"));
        assertTrue(games.getBooleanExtra("fromNative", false));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void oneTimeCodeIsBoundThenRebound() throws Exception {
        HomeActivity home = ownerAtHome();
        TextView row = (TextView) home.findViewById(R.id.menu_current_user);
        // Before any key is bound, the row offers generate_auth.
        assertTrue(row.getText().toString().contains(home.getString(R.string.generate_auth)));
        home.findViewById(R.id.user_row_view).performClick();
        idleUntil(() -> home.getString(R.string.binded_device_auth).equals(toast()));
        // Once the bind toast has appeared, the row is hidden and the six-digit code shows in the
        // CountView.
        assertEquals(View.GONE, home.findViewById(R.id.user_row_view).getVisibility());
        String code = ((CountView) home.findViewById(R.id.menu_curuser_pin_value)).getTextCont();
        assertTrue(code, code.matches("\\d{6}"));
        // The key id is kept in preferences under "userAuthKey" followed by the user id, here
        // 10001.
        String softAuthId = SPUtil.getDefaultSP("userAuthKey10001");
        assertFalse(softAuthId.isEmpty());

        // this phone loses the key (a new install): home asks to bind again
        DependencyInjector.getAccountDb().delete("10001");
        SPUtil.putDefaultSP("userAuthKey10001", "");
        // the key was kept in the app's own files, where no other app reads it
        assertTrue(new File(App.getAppContext().getFilesDir(), "elife/data/data.db").delete());
        HomeActivity again = (HomeActivity) Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView againRow = (TextView) again.findViewById(R.id.menu_current_user);
        idleUntil(() -> againRow.getText().toString().contains(again.getString(R.string.rebind_devices)));
        again.findViewById(R.id.user_row_view).performClick();
        // the code from the old device unbinds it; a new key is bound
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SecurityPasswordEditText) dialog.findViewById(R.id.security_linear)).getSecurityEdit().setText(code);
        // The rebind success toast has the same text as the first bind's toast, so the toast is
        // reset to keep the wait below from matching the old one.
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_bank_okBtn).performClick();
        idleUntil(() -> again.getString(R.string.binded_device_auth).equals(toast()));
        assertTrue(DependencyInjector.getAccountDb().nameExists("10001"));
        String newId = SPUtil.getDefaultSP("userAuthKey10001");
        // The new key id must be non-empty and must differ from the first one, which shows that a
        // new key was bound rather than the old one restored.
        assertTrue(newId, !newId.isEmpty() && !newId.equals(softAuthId));
    }

    @Test
    public void logOutFromTheMenuAndExitOnBack() throws Exception {
        HomeActivity home = ownerAtHome();
        // The session is saved before logging out so that it can be put back below with its token,
        // which is no longer valid.
        UserInfo session = ConstantsUtil.getUserInfo();
        // A saved pattern lets the test check that logging out clears it.
        LockPatternUtils.saveToPreferences(OWNER, "pattern");
        home.findViewById(R.id.logoutLinear).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("", SPUtil.getDefaultSP("nickName"));
        assertEquals("", LockPatternUtils.loadFromPreferences(OWNER));
        // Logging out clears the stored name, the pattern and the session user.
        assertNull(ConstantsUtil.getUserInfo());

        // the server has ended the token: a screen that still holds it is sent back to login
        ConstantsUtil.setUserInfo(session);
        // The server turns down the old token, so home sends the user back to login with the
        // expired-session toast.
        Robolectric.buildActivity(HomeActivity.class).setup();
        idleUntil(CoreJobsTest::startedAny);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", toast());

        // back on the login page asks before leaving the app
        LoginActivity login = openLogin(null);
        // onKeyDown is called directly rather than dispatched through the window, so only the
        // activity's own handling of back is tested.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(login.getString(R.string.logoutMsg), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
    }
}
