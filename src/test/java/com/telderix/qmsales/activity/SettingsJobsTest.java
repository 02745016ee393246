package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.lockpattern.LockPatternTest;
import com.telderix.lockpattern.LockPatternUtils;
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.activity.settings.AddBankCardActivity;
import com.telderix.qmsales.activity.settings.BasicsInfoActivity;
import com.telderix.qmsales.activity.settings.FeedBackNewActivity;
import com.telderix.qmsales.activity.settings.HelpGuideActivity;
import com.telderix.qmsales.activity.settings.ModifyPasswordActivity;
import com.telderix.qmsales.activity.settings.ModifySurperPwdActivity;
import com.telderix.qmsales.activity.settings.MyBankCardActivity;
import com.telderix.qmsales.activity.settings.SecuritySettingActivity;
import com.telderix.qmsales.activity.settings.SettingSquaredPwdActivity;
import com.telderix.qmsales.activity.settings.SettingSurperPwdActivity;
import com.telderix.qmsales.activity.settings.SettingsMainActivity;
import com.telderix.qmsales.activity.settings.ThemeChangeActivity;
import com.telderix.qmsales.activity.settings.TrustedDevicesActivity;
import com.telderix.qmsales.application.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each settings job from the settings screen (home menu → settings), as the user does it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
    /**
     * Lock-pattern cells given to LockPatternTest.draw, as pairs of coordinates. The saved gesture
     * is checked against the md5 of the pairs' digits joined in order: L_SHAPE gives "0010202122"
     * and Z_SHAPE gives "00010211202122".
     */
    static final int[][] L_SHAPE = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}};
    static final int[][] Z_SHAPE = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {2, 0}, {2, 1}, {2, 2}};

    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The settings screen, reached from home's menu. */
    static Activity settings(HomeActivity home) {
        home.findViewById(R.id.ll_setting_btn).performClick();
        return StartTest.next(SettingsMainActivity.class);
    }

    /** Taps a row (of the settings screen or another) and builds the screen it starts, which the phone then tells that the network is up. */
    static Activity open(Activity from, int rowId, Class<? extends Activity> type) {
        from.findViewById(rowId).performClick();
        return networkUp(StartTest.next(type));
    }

    /**
     * Sends CONNECTIVITY_ACTION after the screen is built so the new screen gets a connectivity
     * change. It returns the same activity so calls can be chained.
     */
    static Activity networkUp(Activity activity) {
        App.getAppContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return activity;
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the screen.
     * Before building the screen with setup(), it asserts that the next started intent is for the
     * expected class.
     */
    static ActivityController<? extends Activity> started(Class<? extends Activity> type) {
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a list screen and waits until the server's rows are in its list. */
    static Activity openList(Activity from, int rowId, Class<? extends Activity> type, final int listId, final int count) throws Exception {
        final Activity activity = open(from, rowId, type);
        // The count must match exactly. A list still showing more or fewer rows than the server
        // now holds keeps the wait going.
        StartTest.idleUntil(() -> rows(activity, listId) == count);
        return activity;
    }

    /** Taps the button of a list row (the list laid out as on screen first) and confirms the app's dialog (activity_settings_mybankcard_dialog). */
    static void tapInRowAndConfirm(Activity activity, int listId, int row, int buttonId) throws Exception {
        // Showing the screen lays the list out. Without that, the list has no children and
        // getChildAt returns null.
        StartTest.show(activity, "row-tap");
        ((ListView) activity.findViewById(listId)).getChildAt(row).findViewById(buttonId).performClick();
        // The confirm button is part of the dialog's own layout, so it is found through the
        // dialog's window rather than with getButton.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_myBankCard_okBtn).performClick();
    }

    static int rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // A list with no adapter yet counts as zero rows, so openList can poll before the server
        // has answered.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void basicInfoIsShownEditedAndSaved() throws Exception {
        Activity settings = settings(StartTest.ownerAtHome());
        final Activity info = open(settings, R.id.rl_settingMain_basicsInfo, BasicsInfoActivity.class);
        // Waiting for the user code from the server means the info has arrived before the screen
        // is read.
        StartTest.idleUntil(() -> text(info, R.id.tv_basicsInfo_userCode).equals("QM10001"));
        String shown = StartTest.show(info, "settings-info");
        assertTrue(shown, shown.contains("鼓楼便民店") && shown.contains("福建省-福州市-鼓楼区") && shown.contains("0591-87654321"));

        // Only the QQ field changes. Saving closes the screen, and reopening it must show the
        // saved value, which proves the server kept it.
        type(info, R.id.et_basicsInfo_qq, "87654321");
        info.findViewById(R.id.btn_basicsInfo_saveBtn).performClick();
        StartTest.idleUntil(info::isFinishing);
        assertEquals(info.getString(R.string.saveSuccess), toast());

        final Activity again = open(settings, R.id.rl_settingMain_basicsInfo, BasicsInfoActivity.class);
        StartTest.idleUntil(() -> text(again, R.id.et_basicsInfo_qq).equals("87654321"));
    }

    @Test
    public void loginPasswordIsChangedAndAutoLoginSendsTheNewOne() throws Exception {
        Activity settings = settings(StartTest.ownerAtHome());
        final Activity change = open(settings, R.id.rl_settingMain_modifyPassword, ModifyPasswordActivity.class);
        // The last edit time comes from the server, so the form is ready once it shows.
        StartTest.idleUntil(() -> text(change, R.id.tv_modifypwd_editTime).equals("2015-06-01 09:00:00"));
        type(change, R.id.et_modifypwd_oldPassword, "abc99999");
        type(change, R.id.et_modifypwd_newPassword, "newpass88");
        type(change, R.id.et_modifypwd_checkNewPassword, "newpass88");
        change.findViewById(R.id.btn_modifypwd_saveButton).performClick();
        // A wrong old password is refused with a toast, and the screen stays open for another try.
        StartTest.idleUntil(() -> "原登录密码错误".equals(toast()));
        assertFalse(change.isFinishing());

        type(change, R.id.et_modifypwd_oldPassword, "abc12345");
        change.findViewById(R.id.btn_modifypwd_saveButton).performClick();
        StartTest.idleUntil(change::isFinishing);
        assertEquals(change.getString(R.string.modifyPasswordSuccess), toast());

        // the next start logs in by itself with what was stored: the server takes only the new password
        Intent auto = new Intent(App.getAppContext(), LoginActivity.class).putExtra("isAutoLogin", true);
        // The login screen is built directly with the auto-login extra and told the network is up.
        // It finishes and home starts only if the stored password is accepted.
        final Activity login = networkUp(Robolectric.buildActivity(LoginActivity.class, auto).setup().get());
        StartTest.idleUntil(login::isFinishing);
        StartTest.next(HomeActivity.class);
    }

    @Test
    public void superPasswordIsSetThenChanged() throws Exception {
        // this shop has no super password yet
        Activity settings = settings(StartTest.loginToHome(StartTest.launch(), "13700137000", "abc12345", null));
        // The list has two rows: super password first, gesture second. Since this shop has no
        // super password, row 0 leads to the screen that sets one.
        final Activity security = openList(settings, R.id.rl_settingMain_securitySetting, SecuritySettingActivity.class, R.id.lv_securitySetting_listView, 2);
        ListView list = (ListView) security.findViewById(R.id.lv_securitySetting_listView);
        list.performItemClick(null, 0, 0);
        Activity set = StartTest.next(SettingSurperPwdActivity.class);
        type(set, R.id.et_settingSuperPwd_newPassword, "654321");
        type(set, R.id.et_settingSuperPwd_checkNewPassword, "654321");
        set.findViewById(R.id.btn_settingSuperPwd_okBtn).performClick();
        StartTest.idleUntil(set::isFinishing);
        assertEquals(set.getString(R.string.security_settingSuccess), toast());

        // Reopened after setting, row 0 now offers changing the super password.
        final Activity security2 = openList(settings, R.id.rl_settingMain_securitySetting, SecuritySettingActivity.class, R.id.lv_securitySetting_listView, 2);
        String shown = StartTest.show(security2, "settings-security-set");
        assertTrue(shown, shown.contains(security2.getString(R.string.security_changeSurperPwd)));
        ((ListView) security2.findViewById(R.id.lv_securitySetting_listView)).performItemClick(null, 0, 0);
        final Activity modify = StartTest.next(ModifySurperPwdActivity.class);
        // 123456 is not this shop's super password, since 654321 was just set. The change is
        // refused, and the button stays clickable for another try.
        type(modify, R.id.et_settingSuperPwd_oldPassword, "123456");
        type(modify, R.id.et_settingSuperPwd_newPassword, "778899");
        type(modify, R.id.et_settingSuperPwd_checkNewPassword, "778899");
        modify.findViewById(R.id.btn_settingSuperPwd_okBtn).performClick();
        StartTest.idleUntil(() -> "原超级密码错误".equals(toast()));
        assertTrue(modify.findViewById(R.id.btn_settingSuperPwd_okBtn).isClickable());

        type(modify, R.id.et_settingSuperPwd_oldPassword, "654321");
        modify.findViewById(R.id.btn_settingSuperPwd_okBtn).performClick();
        StartTest.idleUntil(modify::isFinishing);
        assertEquals(modify.getString(R.string.security_modifySuccess), toast());
    }

    @Test
    public void gesturePasswordIsSetThenChangedAfterUnlocking() throws Exception {
        Activity settings = settings(StartTest.ownerAtHome());
        final Activity security = openList(settings, R.id.rl_settingMain_securitySetting, SecuritySettingActivity.class, R.id.lv_securitySetting_listView, 2);
        ((ListView) security.findViewById(R.id.lv_securitySetting_listView)).performItemClick(null, 1, 1);
        Activity set = StartTest.next(SettingSquaredPwdActivity.class);
        // Drawing the same L twice is the draw-and-confirm step. The screen then finishes and
        // stores the pattern under the owner's phone number.
        LockPatternTest.draw(set, L_SHAPE);
        LockPatternTest.draw(set, L_SHAPE);
        assertEquals(set.getString(R.string.lock_tip_pattern_done), LockPatternTest.tip(set));
        assertTrue(set.isFinishing());
        String first = LockPatternUtils.loadFromPreferences("13800138000");
        // The stored value is the md5 of L_SHAPE's digits joined: the pairs 00, 10, 20, 21, 22
        // give "0010202122".
        assertEquals(SettingSquaredPwdActivity.md5("0010202122"), first);

        final Activity security2 = openList(settings, R.id.rl_settingMain_securitySetting, SecuritySettingActivity.class, R.id.lv_securitySetting_listView, 2);
        String shown = StartTest.show(security2, "settings-security-gesture");
        assertTrue(shown, shown.contains(security2.getString(R.string.security_changeSquaredPwd)));
        ((ListView) security2.findViewById(R.id.lv_securitySetting_listView)).performItemClick(null, 1, 1);
        // Changing the gesture asks for the old pattern first. A wrong Z gives the error tip
        // formatted with 4, and the right L moves on to the new-pattern prompt. Z drawn twice is
        // then stored.
        Activity reset = StartTest.next(SettingSquaredPwdActivity.class);
        LockPatternTest.draw(reset, Z_SHAPE);
        assertEquals(String.format(reset.getString(R.string.verify_tip_error), 4), LockPatternTest.tip(reset));
        LockPatternTest.draw(reset, L_SHAPE);
        assertEquals(reset.getString(R.string.verify_tip_input_new), LockPatternTest.tip(reset));
        LockPatternTest.draw(reset, Z_SHAPE);
        LockPatternTest.draw(reset, Z_SHAPE);
        assertTrue(reset.isFinishing());
        assertEquals(SettingSquaredPwdActivity.md5("00010211202122"), LockPatternUtils.loadFromPreferences("13800138000"));
        // The stored hash must now match the Z digits and differ from the one saved for L.
        assertNotEquals(first, LockPatternUtils.loadFromPreferences("13800138000"));
    }

    @Test
    public void securitySettingsShowWhatIsSetAndLeadToEach() throws Exception {
        Activity settings = settings(StartTest.ownerAtHome());
        settings.findViewById(R.id.rl_settingMain_securitySetting).performClick();
        // Built through started() so the controller can pause and resume this screen below.
        ActivityController<? extends Activity> controller = started(SecuritySettingActivity.class);
        final Activity security = controller.get();
        StartTest.idleUntil(() -> rows(security, R.id.lv_securitySetting_listView) == 2);
        String shown = StartTest.show(security, "settings-security");
        assertTrue(shown, shown.contains(security.getString(R.string.security_changeSurperPwd))
                && shown.contains(security.getString(R.string.security_settingSquaredPwd)));

        // back from a row's screen: the list is asked again, and the screen is drawn meanwhile
        controller.pause().resume();
        // The screen is shown before waiting, so it is drawn while the list is being asked again.
        StartTest.show(security, "settings-security-resumed");
        StartTest.idleUntil(() -> rows(security, R.id.lv_securitySetting_listView) == 2);

        ListView list = (ListView) security.findViewById(R.id.lv_securitySetting_listView);
        // Row 0 opens the change screen because the owner has a super password. Row 1 starts the
        // gesture screen in its first step, read from the mode extra with -1 as the value when the
        // extra is missing.
        list.performItemClick(null, 0, 0);
        StartTest.next(ModifySurperPwdActivity.class);
        list.performItemClick(null, 1, 1);
        Intent gesture = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(SettingSquaredPwdActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals(SettingSquaredPwdActivity.MODE_STEP_1, gesture.getIntExtra("mode", -1));
    }

    /**
     * After this phone was unbound, which led to the login screen: the owner logs in, binds this phone again
     * with the texted code and skips the gesture screen that follows; home.
     */
    HomeActivity logInAndBindAgain() throws Exception {
        // Unbinding left the login screen as the next started one. Logging in from there starts
        // the bind screen.
        assertEquals(LoginActivity.class.getName(), CoreJobsTest.started().getComponent().getClassName());
        CoreJobsTest.login(CoreJobsTest.OWNER, null, "abc12345");
        StartTest.idleUntil(CoreJobsTest::startedAny);
        Activity bind = StartTest.next(BindDeviceActivity.class);
        // The last text sent to the owner is kept so that the wait below ends only when a new code
        // arrives, not on one from an earlier bind.
        String before = standIn.server.smsTo(CoreJobsTest.OWNER);
        bind.findViewById(R.id.btn_bindDevice_getCheckCode).performClick();
        StartTest.idleUntil(() -> standIn.server.smsTo(CoreJobsTest.OWNER) != null
                && !standIn.server.smsTo(CoreJobsTest.OWNER).equals(before));
        type(bind, R.id.et_bindDevice_checkCode, standIn.server.smsTo(CoreJobsTest.OWNER));
        bind.findViewById(R.id.okButton).performClick();
        StartTest.idleUntil(bind::isFinishing);
        // After binding comes the gesture screen. Its cancel link skips it, and home follows.
        StartTest.next(SettingSquaredPwdActivity.class).findViewById(R.id.tv_settingSquaredPwd_cancel).performClick();
        return (HomeActivity) StartTest.next(HomeActivity.class);
    }

    @Test
    public void trustedDevicesAreListedAndThisPhoneUnboundAfterARebind() throws Exception {
        Activity settings = settings(StartTest.ownerAtHome());
        // At first two devices are listed: this phone, marked as the current device, and another
        // one.
        Activity devices = openList(settings, R.id.rl_settingMain_trustedDevice, TrustedDevicesActivity.class, R.id.lv_trustedDevice_listView, 2);
        String shown = StartTest.show(devices, "settings-devices");
        assertTrue(shown, shown.contains("robolectric") && shown.contains("iPhone 5s") && shown.contains(devices.getString(R.string.deviceUnBind_currentDevice)));

        // unbinding this phone leads to login, where it is bound again
        tapInRowAndConfirm(devices, R.id.lv_trustedDevice_listView, 0, R.id.btn_trustedDevice_unBind);
        // Unbinding this phone closes the devices screen, and the login screen is started next.
        StartTest.idleUntil(devices::isFinishing);
        HomeActivity home = logInAndBindAgain();

        // the phone bound again is listed after the other device; unbinding it again leaves the other one
        devices = openList(settings(home), R.id.rl_settingMain_trustedDevice, TrustedDevicesActivity.class, R.id.lv_trustedDevice_listView, 2);
        // After the rebind this phone is in row 1, after the other device, so row 1 is the one
        // unbound this time.
        tapInRowAndConfirm(devices, R.id.lv_trustedDevice_listView, 1, R.id.btn_trustedDevice_unBind);
        StartTest.idleUntil(devices::isFinishing);
        // A second rebind brings the list back to the same two devices.
        devices = openList(settings(logInAndBindAgain()), R.id.rl_settingMain_trustedDevice, TrustedDevicesActivity.class, R.id.lv_trustedDevice_listView, 2);
        shown = StartTest.show(devices, "settings-devices-rebound");
        assertTrue(shown, shown.contains("robolectric") && shown.contains("iPhone 5s"));
    }

    @Test
    public void bankCardIsAddedAndRemoved() throws Exception {
        Activity settings = settings(StartTest.ownerAtHome());
        // One card is bound at the start.
        final Activity cards = openList(settings, R.id.rl_settingMain_myCard, MyBankCardActivity.class, R.id.lv_myBankCard_listView, 1);
        String shown = StartTest.show(cards, "settings-cards");
        assertTrue(shown, shown.contains("中国工商银行") && shown.contains("6222 0202 0011 2233 445"));

        // The add screen is opened from the list screen's own row, and binding the card closes it.
        Activity add = open(cards, R.id.rl_myBankCard_add, AddBankCardActivity.class);
        type(add, R.id.et_addBankCard_bank, "招商银行");
        type(add, R.id.et_addBankCard_bankCardNo, "6225 8801 2345 6783");
        type(add, R.id.et_addBankCard_holderName, "李明");
        add.findViewById(R.id.btn_addBankCard_bind).performClick();
        StartTest.idleUntil(add::isFinishing);

        // Reopened from settings, the list has both cards. Deleting row 0 removes the first card,
        // and the wait ends once the list is down to one row.
        final Activity cards2 = openList(settings, R.id.rl_settingMain_myCard, MyBankCardActivity.class, R.id.lv_myBankCard_listView, 2);
        tapInRowAndConfirm(cards2, R.id.lv_myBankCard_listView, 0, R.id.btn_myBankCard_delete);
        StartTest.idleUntil(() -> rows(cards2, R.id.lv_myBankCard_listView) == 1);
        shown = StartTest.show(cards2, "settings-cards-after");
        assertTrue(shown, shown.contains("招商银行") && shown.contains("6225 8801 2345 6783") && !shown.contains("中国工商银行"));
    }

    @Test
    public void themeAndHelpOpen() throws Exception {
        Activity settings = settings(StartTest.ownerAtHome());
        Activity theme = open(settings, R.id.rl_settingMain_change_theme, ThemeChangeActivity.class);
        // Picking a theme and then tapping back finishes the theme screen.
        theme.findViewById(R.id.buttonOrange).performClick();
        theme.findViewById(R.id.im_common_backBtn).performClick();
        assertTrue(theme.isFinishing());

        Activity help = open(settings, R.id.rl_settingMain_helpCenter, HelpGuideActivity.class);
        StartTest.show(help, "settings-help");
        ListView questions = (ListView) help.findViewById(R.id.lv_helpCenter_expandableListView);
        // Tapping group 0 expands it. Its first answer then sits as the list's child at position
        // 1, right below the group.
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        StartTest.show(help, "settings-help-open");
        TextView answer = (TextView) questions.getChildAt(1).findViewById(R.id.common_expandableListitem_content);
        assertEquals(help.getString(R.string.helpCenter_group1_child1), answer.getText().toString());
    }

    @Test
    public void feedbackIsSentAndStaysInTheConversation() throws Exception {
        Activity settings = settings(StartTest.ownerAtHome());
        Activity feedback = open(settings, R.id.rl_settingMain_userFeedback, FeedBackNewActivity.class);
        type(feedback, R.id.fb_send_content, "希望增加燃气费缴费");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        // The success toast is checked right after the tap, without waiting.
        assertEquals(feedback.getString(R.string.feedBack_commitSuccess), toast());

        // Reopening the feedback screen shows the tips and the sent message in the conversation.
        Activity again = open(settings, R.id.rl_settingMain_userFeedback, FeedBackNewActivity.class);
        String shown = StartTest.show(again, "settings-feedback");
        assertTrue(shown, shown.contains(again.getString(R.string.feedBack_tips)) && shown.contains("希望增加燃气费缴费"));
    }

    @Test
    public void checkForUpdatesSaysThisIsTheLatest() throws Exception {
        Activity settings = settings(StartTest.ownerAtHome());
        settings.findViewById(R.id.rl_settingMain_checkForUpdates).performClick();
        // With the installed version unchanged, the check ends in this toast rather than an offer
        // dialog.
        assertEquals(settings.getString(R.string.noNewver), toast());
    }

    @Test
    public void checkForUpdatesOffersTheNewerVersionEachTime() throws Exception {
        // this phone has 0.9; the server offers 1.0
        PackageInfo installed = shadowOf(App.getAppContext().getPackageManager()).getInternalMutablePackageInfo(App.getAppContext().getPackageName());
        // The version name is changed in the package manager's record before the settings screen
        // is built. The screen therefore reads 0.9 when it opens and shows the new-version row.
        installed.versionName = "0.9";
        Activity settings = settings(StartTest.ownerAtHome());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_settingMain_hasNewVersion).getVisibility());
        // Two rounds check that the offer appears on every tap, not only on the first.
        for (int i = 0; i < 2; i++) {
            settings.findViewById(R.id.rl_settingMain_checkForUpdates).performClick();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(offer);
            assertTrue(offer.isShowing());
            assertEquals(String.format(settings.getString(R.string.upgrade_info), "1.0"), shadowOf(offer).getMessage().toString());
            // The negative button turns the offer down, and the wait ends once the dialog is no
            // longer showing.
            offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            StartTest.idleUntil(() -> !offer.isShowing());
            // Clearing the latest dialog means the next round's getLatestAlertDialog can only
            // return a dialog shown by that tap. If no new offer appears, assertNotNull fails.
            ShadowAlertDialog.reset();
        }
    }
}
