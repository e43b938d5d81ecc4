/*
 * Robolectric tests that run the Ledo account flows against the LedoServer stub, starting each
 * flow through LedoCore and then working the SDK's screens. The helpers find views and strings by
 * resource name in the activity held by screen, so a missing name fails with that name. They type
 * text, click and then drain the main looper so posted work runs before the next step. Results
 * come back through the result field, which logout and bindUser clear before starting. Tests that
 * need a fresh game start pair RemoveInstance with CreateInstance.
 */
package com.dorrolin.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorrolin.androidClient.Interface.LedoCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubs.ledo.LedoServer;

/** The Ledo account jobs, started as the game starts them: LedoCore calls that open MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LedoAccountTest extends LedoScreenTest {
    /**
     * Resolves the id by name at run time in the current screen's package; if no such view is
     * found, the assertion fails with the name as its message.
     */
    private View view(String name) {
        Activity a = screen.get();
        View v = a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
        assertNotNull(name, v);
        return v;
    }

    private void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    /**
     * Idles the main looper after the click so work the click posted runs before the test moves
     * on.
     */
    private void click(String name) {
        view(name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitView(String name) throws InterruptedException {
        // The activity is captured once, so the wait keeps polling that activity even if screen
        // moves on to another.
        Activity a = screen.get();
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        await(() -> a.findViewById(id) != null);
    }

    private String text(String name) {
        Activity a = screen.get();
        // Looks the string up by resource name, so tests can compare against the text the app
        // shows.
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    /** A new game start: LedoCore made again, so its next Login is the first of the run. */
    private void restartGame() {
        LedoCore.RemoveInstance();
        LedoCore.CreateInstance("1001", game, false);
    }

    /** From the account picker: the Ledo login screen, name and password filled in. */
    private void openLedoLogin(String name, String password) throws InterruptedException {
        // Only fills the fields; callers then click login, register or forget.
        login(false);
        awaitView("button_ledo_fragment_main");
        click("button_ledo_fragment_main");
        awaitView("Button_login_login_common");
        type("EditText_username_login_common", name);
        type("EditText_password_login_common", password);
    }

    /** Registers a mail account through the SDK's screens; it is logged in. */
    private Bundle registerMail(String mail, String password) throws InterruptedException {
        guestLogin();
        // The mail goes into the login screen's name field, and the register screen receives only
        // the two passwords. The registered name is therefore the one typed here, which the
        // last_username check in registerByMailLogsTheNewAccountIn confirms.
        openLedoLogin(mail, "");
        click("Button_register_login_common");
        awaitView("Button_register_register_phoneregister_password");
        type("EditText_password_register_phoneregister_password", password);
        type("EditText_confirmpassword_register_phoneregister_password", password);
        click("Button_register_register_phoneregister_password");
        return awaitResult();
    }

    private Bundle logout() throws InterruptedException {
        // Cleared so that a bundle left by an earlier call is not taken as this call's result.
        result = null;
        LedoCore.GetInstance().LogOut(game, b -> result = b);
        open();
        return awaitResult();
    }

    private MainActivity bindUser() {
        result = null;
        // Cleared before the call like logout, but the activity is returned without awaiting,
        // because the caller first works the bind screens.
        LedoCore.GetInstance().bindUser(game, b -> result = b);
        return open();
    }

    /** The activity MainActivity started, opened and shown. */
    private <T extends Activity> T openFrom(Class<T> type) {
        // Takes the intent the current screen started, checks its target class, and builds that
        // activity with the same intent through create, start and resume.
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the sign-in screen that activity started, as the user finishing it would. */
    private void signInAnswered(Activity activity) {
        // Delivers RESULT_OK with an empty intent for the request the activity started for a
        // result, as a finished sign-in screen would.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void firstLoginOnNewDeviceLogsInAsGuest() throws Exception {
        Bundle r = guestLogin();
        assertTrue(r.getBoolean("login"));
        // The returned token must be exactly 32 characters long.
        assertEquals(32, r.getString("token").length());
        assertNotNull(r.getString("userid"));
        assertTrue(LedoCore.isLogin_);
    }

    @Test
    public void autoLoginUsesStoredToken() throws Exception {
        Bundle first = guestLogin();
        LedoCore.RemoveInstance();
        LedoCore.CreateInstance("1001", game, false);
        // Awaits a result only when login(true) returns something; the token and userid must match
        // the first login's.
        Bundle r = (login(true) != null) ? awaitResult() : null;
        assertEquals(first.getString("token"), r.getString("token"));
        assertEquals(first.getString("userid"), r.getString("userid"));
    }

    @Test
    public void emptyNameOrPasswordIsRefusedOnScreen() throws Exception {
        guestLogin();
        login(false);
        awaitView("button_ledo_fragment_main");
        click("button_ledo_fragment_main");
        awaitView("Button_login_login_common");
        // Both clicks are made with an empty password, so each toast tells which field is missing
        // first: the name, then the password.
        click("Button_login_login_common");
        assertEquals(screen.get().getString(screen.get().getResources().getIdentifier("need_user_name", "string", screen.get().getPackageName())), ShadowToast.getTextOfLatestToast());
        type("EditText_username_login_common", "someone@example.com");
        click("Button_login_login_common");
        assertEquals(screen.get().getString(screen.get().getResources().getIdentifier("need_password", "string", screen.get().getPackageName())), ShadowToast.getTextOfLatestToast());
        // No challenge body may have reached the server, so the refusal happens on the device.
        assertNull(LedoServer.lastBody("/user/challenge"));
    }

    @Test
    public void firstLoginAfterReinstallOffersTheDevicesAccounts() throws Exception {
        Bundle guest = guestLogin();
        // a reinstall keeps the guest id (in shared storage) but no preferences of the SDK
        for (String prefs : new String[]{"ledoSDK", "ledoFristSDKRecord", "ledoSdkTempAccount"}) {
            // Clearing these three preference files while keeping the guest id stands in for a
            // reinstall; the odd file names are used exactly as the SDK reads them.
            game.getSharedPreferences(prefs, 0).edit().clear().commit();
        }
        restartGame();
        login(false);
        int history = game.getResources().getIdentifier("relativeLayout_bottom_page_history_login_user", "id", game.getPackageName());
        // a loading dialog may show first
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(history) != null);
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The list is the history layout's first child; two entries are expected, and picking row
        // 0 must log back in as the earlier guest.
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) dialog.findViewById(history)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(guest.getString("userid"), awaitResult().getString("userid"));
    }

    @Test
    public void guestLogsInAgainAfterLogout() throws Exception {
        Bundle guest = guestLogin();
        assertTrue(logout().getBoolean("logout"));
        // Logout must remove the stored last_token; null is the default that getString returns
        // when it is absent.
        assertNull(game.getSharedPreferences("ledoSDK", 0).getString("last_token", null));
        restartGame();
        // After restarting, login(false) brings a result without any screen being worked, and it
        // carries the earlier guest userid.
        login(false);
        Bundle again = awaitResult();
        assertEquals(guest.getString("userid"), again.getString("userid"));
        assertTrue(again.getBoolean("login"));
    }

    @Test
    public void registerByMailLogsTheNewAccountIn() throws Exception {
        Bundle r = registerMail("ann@example.com", "secret1");
        assertTrue(r.getBoolean("login"));
        assertEquals("ann@example.com", game.getSharedPreferences("ledoSDK", 0).getString("last_username", null));
        // The "2" in last_usertype is the value a mail login leaves.
        assertEquals("2", game.getSharedPreferences("ledoSDK", 0).getString("last_usertype", null));
    }

    @Test
    public void ledoLoginAnswersTheChallenge() throws Exception {
        Bundle registered = registerMail("bob@example.com", "secret2");
        openLedoLogin("bob@example.com", "secret2");
        click("Button_login_login_common");
        Bundle r = awaitResult();
        // Logging in with the registered name and password must return the same userid that
        // registration did.
        assertEquals(registered.getString("userid"), r.getString("userid"));
        assertTrue(r.getBoolean("login"));
    }

    @Test
    public void wrongPasswordShowsTheRefusal() throws Exception {
        registerMail("cat@example.com", "secret3");
        openLedoLogin("cat@example.com", "wrong99");
        click("Button_login_login_common");
        // The first wait makes sure the login request reached the server and some toast exists;
        // the second waits for the refusal text, since an earlier toast may still be the latest.
        await(() -> LedoServer.lastBody("/user/login") != null && ShadowToast.getLatestToast() != null);
        await(() -> "Wrong account or password.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must not deliver any result.
        assertNull(result);
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheMailedCode() throws Exception {
        Bundle registered = registerMail("dan@example.com", "secret4");
        openLedoLogin("dan@example.com", "");
        click("Button_forget_login_common");
        awaitView("Button_confirm_retrieve_password");
        // The retrieve screen is pre-filled with the name typed on the login screen.
        assertEquals("dan@example.com", ((EditText) view("EditText_username_retrieve_password")).getText().toString());
        click("Button_confirm_retrieve_password");
        awaitView("Button_confirm_retrieve_password_verifycode");
        // The LedoServer.mailbox call returns the code the stub sent to that mail address.
        type("EditText_code_retrieve_password_verifycode", LedoServer.mailbox("dan@example.com"));
        type("EditText_password_retrieve_password_verifycode", "newpass5");
        type("EditText_confirmpassword_retrieve_password_verifycode", "newpass5");
        click("Button_confirm_retrieve_password_verifycode");
        // Setting the new password logs the same user in at once; the second login then proves the
        // new password works.
        assertEquals(registered.getString("userid"), awaitResult().getString("userid"));
        openLedoLogin("dan@example.com", "newpass5");
        click("Button_login_login_common");
        assertEquals(registered.getString("userid"), awaitResult().getString("userid"));
    }

    @Test
    public void accountPickerSwitchesAndDeletes() throws Exception {
        registerMail("eve@example.com", "secret6");
        login(false);
        awaitView("button_LastLogin_fragment_main");
        // The last-login screen shows the registered mail first.
        assertEquals("eve@example.com", ((EditText) view("edittext")).getText().toString());
        click("btn_select");
        // The picker's list lives in the latest popup window, not in the activity, so it is found
        // through the application's shadow.
        android.widget.ListView list = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(game.getResources().getIdentifier("list", "id", game.getPackageName()));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is the guest; choosing it puts a name starting with "Guest" into the field.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String guestName = ((EditText) view("edittext")).getText().toString();
        assertTrue(guestName.startsWith("Guest"));
        // Deletes row 0, the mail account, and confirms with the dialog's positive button. One
        // entry remains, and the chosen guest stays in the field.
        list.getAdapter().getView(0, null, list).findViewById(game.getResources().getIdentifier("options_item_delete", "id", game.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(guestName, ((EditText) view("edittext")).getText().toString());
        click("button_LastLogin_fragment_main");
        Bundle r = awaitResult();
        assertTrue(r.getBoolean("login"));
        // Logging in as the picked guest leaves "4" in last_usertype.
        assertEquals("4", game.getSharedPreferences("ledoSDK", 0).getString("last_usertype", null));
    }

    @Test
    public void guestBindsToANewMailAccount() throws Exception {
        Bundle guest = guestLogin();
        bindUser();
        awaitView("Button_mail_binduser_other_method");
        click("Button_mail_binduser_other_method");
        awaitView("Button_confirm_binduser_phone");
        type("EditText_username_binduser_phone", "fay@example.com");
        click("Button_confirm_binduser_phone");
        awaitView("Button_confirm_binduser_verify_phone");
        // The code the stub mailed to the new address is what the verify screen takes.
        type("EditText_phoneOrmail_binduser_verify_phone", LedoServer.mailbox("fay@example.com"));
        click("Button_confirm_binduser_verify_phone");
        awaitView("Button_register_binduser_phone_password");
        type("EditText_password_binduser_phone_password", "secret7");
        type("EditText_confirmpassword_binduser_phone_password", "secret7");
        click("Button_register_binduser_phone_password");
        org.json.JSONObject bound = new org.json.JSONObject(awaitResult().getString("BindResult"));
        // A ret of "1" is the answer for binding to a new account, and the userid stays the
        // guest's; last_username then switches to the mail.
        assertEquals("1", bound.getString("ret"));
        assertEquals(guest.getString("userid"), bound.getString("userid"));
        assertEquals("fay@example.com", game.getSharedPreferences("ledoSDK", 0).getString("last_username", null));
    }

    @Test
    public void guestBindsToAnExistingLedoAccount() throws Exception {
        Bundle account = registerMail("gus@example.com", "secret8");
        // The logout, restart and plain login that follow bring back a guest session to bind from.
        logout();
        restartGame();
        login(false);
        awaitResult();
        bindUser();
        awaitView("Button_bind_binduser_other_method");
        type("EditText_username_binduser_other_method", "gus@example.com");
        type("EditText_password_binduser_other_method", "secret8");
        click("Button_bind_binduser_other_method");
        org.json.JSONObject bound = new org.json.JSONObject(awaitResult().getString("BindResult"));
        // Binding to an account that already exists answers ret "2700", names that account in
        // binduserid, and leaves its id in temp_userid.
        assertEquals("2700", bound.getString("ret"));
        assertEquals(account.getString("userid"), bound.getString("binduserid"));
        assertEquals(account.getString("userid"), game.getSharedPreferences("ledoSDK", 0).getString("temp_userid", null));
    }

    @Test
    public void googleLoginAndBindReachTheServer() throws Exception {
        guestLogin();
        login(false);
        awaitView("button_google_fragment_main");
        click("button_google_fragment_main");
        // Set after the click but before the sign-in activity is built and answered; the finally
        // block resets it so later tests start without an account.
        com.google.android.gms.auth.api.signin.GoogleSignIn.setAccountForTest(
                new com.google.android.gms.auth.api.signin.GoogleSignInAccount("g-100", "Gina"));
        try {
            signInAnswered(openFrom(com.dorrolin.oversea.googleplay.activity.LedoGoogleSignActivity.class));
            assertTrue(awaitResult().getBoolean("login"));
            // The third-party login sends the account id as openid, and afterwards last_usertype
            // is "24".
            assertEquals("g-100", LedoServer.lastBody("/user/login3rd").getString("openid"));
            assertEquals("24", game.getSharedPreferences("ledoSDK", 0).getString("last_usertype", null));

            logout();
            restartGame();
            login(false);
            awaitResult();
            bindUser();
            awaitView("Button_google_binduser_other_method");
            click("Button_google_binduser_other_method");
            com.google.android.gms.auth.api.signin.GoogleSignIn.setAccountForTest(
                    new com.google.android.gms.auth.api.signin.GoogleSignInAccount("g-200", "Gail"));
            signInAnswered(openFrom(com.dorrolin.oversea.googleplay.activity.LedoGoogleSignActivity.class));
            // Binding the guest to a second Google account answers ret "2200".
            assertEquals("2200", new org.json.JSONObject(awaitResult().getString("BindResult")).getString("ret"));
        } finally {
            com.google.android.gms.auth.api.signin.GoogleSignIn.setAccountForTest(null);
        }
    }

    @Test
    public void facebookLoginAndBindReachTheServer() throws Exception {
        guestLogin();
        login(false);
        awaitView("button_facebook_fragment_main");
        click("button_facebook_fragment_main");
        try {
            // Opened first, then the token and profile are set before the answer is delivered,
            // mirroring the Google test.
            Activity facebook = openFrom(com.dorrolin.oversea.googleplay.activity.LedoFacebookActivity.class);
            com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token", "f-100", java.util.Collections.emptySet()));
            com.facebook.Profile.setCurrentProfile(new com.facebook.Profile("f-100", "Finn", "Finn F"));
            signInAnswered(facebook);
            assertTrue(awaitResult().getBoolean("login"));
            assertEquals("f-100", LedoServer.lastBody("/user/login3rd").getString("openid"));

            logout();
            restartGame();
            login(false);
            awaitResult();
            bindUser();
            awaitView("Button_facebook_binduser_other_method");
            click("Button_facebook_binduser_other_method");
            facebook = openFrom(com.dorrolin.oversea.googleplay.activity.LedoFacebookActivity.class);
            com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token", "f-200", java.util.Collections.emptySet()));
            com.facebook.Profile.setCurrentProfile(new com.facebook.Profile("f-200", "Fia", "Fia F"));
            signInAnswered(facebook);
            // Binding the guest to a second Facebook account answers ret "2200"; the finally block
            // clears the static token and profile for later tests.
            assertEquals("2200", new org.json.JSONObject(awaitResult().getString("BindResult")).getString("ret"));
        } finally {
            com.facebook.AccessToken.setCurrentAccessToken(null);
            com.facebook.Profile.setCurrentProfile(null);
        }
    }

    @Test
    public void firstLoginWithoutServerEndsTheCallInsteadOfBlocking() throws Exception {
        // With the server down, the first login must close its screen and show the connection
        // toast rather than wait. The isLogin_ flag is still true afterwards.
        LedoServer.stop();
        login(false);
        await(() -> screen.get().isDestroyed());
        assertEquals(text("toast_internet_error_Message"), ShadowToast.getTextOfLatestToast());
        assertTrue(LedoCore.isLogin_);
        // Restarted on the same port within the test so that the guest login below, and later
        // tests, find the server again.
        LedoServer.start(18443);
        restartGame();
        assertTrue(guestLogin().getBoolean("login"));
    }

    @Test
    public void guestBindsToAnAccountWhosePasswordWasForgotten() throws Exception {
        Bundle account = registerMail("hal@example.com", "secret9");
        logout();
        restartGame();
        login(false);
        awaitResult();
        bindUser();
        awaitView("Button_forget_binduser_other_method");
        type("EditText_username_binduser_other_method", "hal@example.com");
        // Forgetting the password from the bind screen leads straight to the code screen; setting
        // a new password there binds the guest to that account with ret "2700".
        click("Button_forget_binduser_other_method");
        awaitView("Button_confirm_retrieve_password_verifycode");
        type("EditText_code_retrieve_password_verifycode", LedoServer.mailbox("hal@example.com"));
        type("EditText_password_retrieve_password_verifycode", "newpass9");
        type("EditText_confirmpassword_retrieve_password_verifycode", "newpass9");
        click("Button_confirm_retrieve_password_verifycode");
        org.json.JSONObject bound = new org.json.JSONObject(awaitResult().getString("BindResult"));
        assertEquals("2700", bound.getString("ret"));
        assertEquals(account.getString("userid"), bound.getString("binduserid"));
    }

    @Test
    public void refusedStoredTokenOpensTheAccountPicker() throws Exception {
        guestLogin();
        LedoServer.stop(); // the server forgets the account and its token
        LedoServer.start(18443);
        restartGame();
        // The stored token is refused, so the account picker opens with the stub's "This account
        // does not exist." toast, and no result is delivered.
        login(true);
        awaitView("button_LastLogin_fragment_main");
        assertEquals("This account does not exist.", ShadowToast.getTextOfLatestToast());
        assertNull(result);
    }
}
