/*
 * Drives AccountActivity's screens the way a user does, by typing into and tapping views on
 * whichever fragment is on top, while sign-in goes through the CognitoUserPool the app uses.
 * AuthManager and the user pool keep their state across tests. Each test therefore starts by
 * signing out and making a new, unique email. Private helpers chain user steps: openFromHome
 * starts the activity from HomeActivity's intent; register, confirm and logIn walk the screens;
 * and await idles the main looper until background sign-in work changes the top fragment or shows
 * a toast. Verification codes are read back with CognitoUserPool.getDeliveredCode.
 */
package com.TalbeTra.SimplySmartHome.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.ui.account.authorisationverify.AuthorizationVerifyFragment;
import com.TalbeTra.SimplySmartHome.ui.account.changepassword.ChangePasswordFragment;
import com.TalbeTra.SimplySmartHome.ui.account.forgotpassconfirm.ForgotPasswordConfirmFragment;
import com.TalbeTra.SimplySmartHome.ui.account.login.LoginFragment;
import com.TalbeTra.SimplySmartHome.ui.account.profile.ProfileFragment;
import com.TalbeTra.SimplySmartHome.ui.account.registration.RegistrationFragment;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.TalbeTra.SimplySmartHome.ui.webview.WebViewFragment;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The account jobs as a user does them on AccountActivity, against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class AccountActivityTest {
    /**
     * This password passes the app's rule. The lowercase-only and seven-character variants used
     * below are rejected.
     */
    private static final String PASSWORD = "Secret-Pass1";
    /**
     * The static counter plus nanoTime make each test's email unique within the run, so
     * registration never collides with an account the pool already holds.
     */
    private static int users = 0;

    private AccountActivity activity;
    private String email;

    @Before
    public void signedOut() {
        // The sign-in service and AuthManager outlive a test: each test starts signed out, as a new user
        AuthManager.getInstance().signOut();
        // Delivers whatever the sign-out posted to the main looper before the test begins.
        ShadowLooper.idleMainLooper();
        email = "user" + (++users) + "-" + System.nanoTime() + "@home.test";
    }

    @Test
    public void registerOpensTermsThenVerifyScreen() {
        openFromHome();
        click(R.id.create_account);
        fillRegistration();

        // The terms link pushes a web view over the registration form. Going back pops it, and the
        // form keeps its input, so creating the account still works afterwards.
        click(R.id.terms_link);
        assertTrue(top() instanceof WebViewFragment);
        assertEquals(activity.getString(R.string.title_terms), text(R.id.fragment_webview_title));
        assertEquals("https://www.vendor.example/privacy-policy/", shadowOf((WebView) find(R.id.webview)).getLastLoadedUrl());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        click(R.id.btn_create_account);
        await(() -> top() instanceof AuthorizationVerifyFragment);
    }

    @Test
    public void verifyWithIssuedCodeConfirmsAndWrongCodeFails() {
        register();
        // A code the pool did not issue yields the service's error message as a toast.
        type(R.id.verification_code, "000000x");
        click(R.id.send_code_btn);
        await(() -> toastSays("Invalid verification code provided, please try again."));

        String first = CognitoUserPool.getDeliveredCode(email);
        // Resend replaces the delivered code, and the wait ends once it differs from the first.
        // The confirmation below then types the newest code.
        click(R.id.resend_code_container);
        await(() -> !first.equals(CognitoUserPool.getDeliveredCode(email)));

        type(R.id.verification_code, CognitoUserPool.getDeliveredCode(email));
        click(R.id.send_code_btn);
        await(() -> top() instanceof LoginFragment);
        assertEquals("Account confirmed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInFromPairingReturnsOkAndWrongPasswordOrUnconfirmedUserDoNot() {
        // With the PAIRING_DEVICE extra, a successful sign-in finishes the activity with
        // RESULT_OK. Opened from home, it shows the profile instead.
        open(new Intent(ApplicationData.getAppContext(), AccountActivity.class).putExtra("PAIRING_DEVICE", true));
        registerHere();
        click(R.id.btn_login);
        // A failed sign-in first: the next one starts afresh, as after any failure
        logIn(email, "Wrong-Pass1");
        await(() -> toastSays("Incorrect username or password."));
        // The right password for a user who is not yet confirmed leads to the verify screen, not
        // to a signed-in state.
        logIn(email, PASSWORD);
        await(() -> top() instanceof AuthorizationVerifyFragment);

        confirm();
        logIn(email, PASSWORD);
        // Finishing, rather than a new fragment, is the sign of success in the pairing flow.
        await(() -> activity.isFinishing());
        assertEquals(AccountActivity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void forgotPasswordSetsNewPasswordAndResendsCode() {
        // A password reset is run for an account that is already confirmed.
        registerConfirmed();
        openFromHome();
        click(R.id.forgot_password);
        type(R.id.email, email);
        click(R.id.send_code_btn);
        await(() -> top() instanceof ForgotPasswordConfirmFragment);

        String first = CognitoUserPool.getDeliveredCode(email);
        click(R.id.resend_code_container);
        await(() -> !first.equals(CognitoUserPool.getDeliveredCode(email)));

        type(R.id.verification_code, CognitoUserPool.getDeliveredCode(email));
        type(R.id.new_password, "Newer-Pass2");
        type(R.id.confirmed_password, "Newer-Pass2");
        click(R.id.new_password_btn);
        await(() -> top() instanceof LoginFragment);

        // Signing in with the reset password reaching the profile shows the reset took effect.
        logIn(email, "Newer-Pass2");
        await(() -> top() instanceof ProfileFragment);
    }

    @Test
    public void resendOnTheVerifyScreenReachesTheUserSigningInNotTheLastAccount() {
        register();
        String unconfirmed = email;
        AuthManager.getInstance().signOut();
        // Built from the unconfirmed address, so it stays unique as well.
        email = "other-" + unconfirmed;
        registerConfirmed();
        logIn(email, PASSWORD);
        await(() -> top() instanceof ProfileFragment);
        AuthManager.getInstance().signOut();

        openFromHome();
        logIn(unconfirmed, PASSWORD);
        await(() -> top() instanceof AuthorizationVerifyFragment);
        String first = CognitoUserPool.getDeliveredCode(unconfirmed);
        click(R.id.resend_code_container);
        await(() -> !first.equals(CognitoUserPool.getDeliveredCode(unconfirmed)));
    }

    @Test
    public void changePasswordKeepsUserSignedInWithTheNewOne() {
        registerConfirmed();
        openFromHome();
        logIn(email, PASSWORD);
        await(() -> top() instanceof ProfileFragment);

        click(R.id.change_password_btn);
        type(R.id.old_password, "Wrong-Pass1");
        type(R.id.new_password, "Newer-Pass2");
        type(R.id.confirmed_password, "Newer-Pass2");
        click(R.id.new_password_btn);
        // The wrong old password gets the service's error and the screen stays. Only the old
        // password is retyped next, because the new ones are still filled in.
        await(() -> toastSays("Incorrect username or password."));

        type(R.id.old_password, PASSWORD);
        click(R.id.new_password_btn);
        await(() -> top() instanceof ProfileFragment);
        assertTrue(AuthManager.getInstance().isLoggedIn());

        // Logging out returns to the login screen, so the next sign-in happens there.
        click(R.id.logout_btn);
        logIn(email, "Newer-Pass2");
        await(() -> top() instanceof ProfileFragment);
    }

    @Test
    public void profileShowsAccountAndLogOutGoesToLogin() {
        registerConfirmed();
        openFromHome();
        logIn(email, PASSWORD);
        await(() -> top() instanceof ProfileFragment);
        assertEquals(email, text(R.id.email));

        click(R.id.logout_btn);
        await(() -> top() instanceof LoginFragment);
        assertFalse(AuthManager.getInstance().isLoggedIn());
    }

    /** Email pattern, password rule, confirmation equal and terms ticked. */
    @Test
    public void registrationNeedsValidEmailPasswordRuleMatchingConfirmationAndTerms() {
        openFromHome();
        click(R.id.create_account);
        fillRegistration();
        assertTrue(find(R.id.btn_create_account).isEnabled());

        // An address with no dot after the @ fails the email check and disables the button.
        type(R.id.email, "user@home");
        assertFalse(find(R.id.btn_create_account).isEnabled());
        type(R.id.email, email);
        // A lowercase-only password fails the rule even when both fields match.
        type(R.id.password, "secret-pass1");
        type(R.id.confirmed_password, "secret-pass1");
        assertFalse(find(R.id.btn_create_account).isEnabled());
        type(R.id.password, PASSWORD);
        // The password is fixed now, but the confirmation still holds the old text, so the
        // mismatch keeps the button disabled.
        assertFalse(find(R.id.btn_create_account).isEnabled());
        type(R.id.confirmed_password, PASSWORD);
        ((CheckBox) find(R.id.terms)).setChecked(false);
        assertFalse(find(R.id.btn_create_account).isEnabled());
    }

    /** The login button needs both a valid email and a password that keeps the rule. */
    @Test
    public void loginNeedsValidEmailAndPassword() {
        openFromHome();
        type(R.id.email, email);
        // This fails the rule despite having upper case, lower case and a digit.
        type(R.id.password, "Short1a");
        assertFalse(find(R.id.btn_login).isEnabled());
        type(R.id.password, PASSWORD);
        assertTrue(find(R.id.btn_login).isEnabled());
        // Clearing the email alone disables the button again.
        type(R.id.email, "");
        assertFalse(find(R.id.btn_login).isEnabled());
    }

    /** Verify and reset codes must not be empty; the reset's passwords keep the rule and match. */
    @Test
    public void codesMustNotBeEmptyAndResetPasswordsMustMatch() {
        register();
        // The verify screen's button stays disabled until a code is typed.
        assertFalse(find(R.id.send_code_btn).isEnabled());
        type(R.id.verification_code, "123456");
        assertTrue(find(R.id.send_code_btn).isEnabled());

        confirm();
        openFromHome();
        click(R.id.forgot_password);
        type(R.id.email, email);
        click(R.id.send_code_btn);
        await(() -> top() instanceof ForgotPasswordConfirmFragment);
        type(R.id.new_password, "Newer-Pass2");
        type(R.id.confirmed_password, "Newer-Pass2");
        // The new passwords are valid and match, but the empty code keeps the reset button
        // disabled.
        assertFalse(find(R.id.new_password_btn).isEnabled());
        type(R.id.verification_code, "123456");
        assertTrue(find(R.id.new_password_btn).isEnabled());
        type(R.id.verification_code, "");
        assertFalse(find(R.id.new_password_btn).isEnabled());
        type(R.id.verification_code, "123456");
        // With the code restored, the passwords no longer matching is what disables it.
        type(R.id.confirmed_password, "Newer-Pass3");
        assertFalse(find(R.id.new_password_btn).isEnabled());
    }

    /** The new password must differ from the old one; the old one must be given. */
    @Test
    public void changePasswordNeedsOldPasswordAndADifferentNewOne() {
        registerConfirmed();
        openFromHome();
        logIn(email, PASSWORD);
        await(() -> top() instanceof ProfileFragment);
        click(R.id.change_password_btn);

        // Matching new passwords are not enough while the old-password field is empty.
        type(R.id.new_password, PASSWORD);
        type(R.id.confirmed_password, PASSWORD);
        assertFalse(find(R.id.new_password_btn).isEnabled());
        type(R.id.old_password, PASSWORD);
        assertTrue(find(R.id.new_password_btn).isEnabled());
        type(R.id.old_password, "");
        assertFalse(find(R.id.new_password_btn).isEnabled());
        type(R.id.old_password, PASSWORD);
        // The old and new passwords are the same. The toast is asserted right after the click with
        // no waiting, so this check runs on the screen itself. It clears the new password and
        // keeps the change-password screen.
        click(R.id.new_password_btn);
        assertEquals("New Password must be different from the old password", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.new_password));
        assertTrue(top() instanceof ChangePasswordFragment);
    }

    // --- the steps a user takes ---

    /** Opens the account screen with the intent the home screen's account button starts. */
    private void openFromHome() {
        // setup() takes HomeActivity through create, start and resume. Robolectric records the
        // activity the button starts instead of launching it, and getNextStartedActivity hands
        // that intent back.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.navbar_main_button_account_profile).performClick();
        open(shadowOf(home).getNextStartedActivity());
    }

    private void open(Intent intent) {
        // The activity is built from the given intent and taken through its lifecycle, then the
        // looper is idled so the first fragment is in place.
        activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Registers the test's user through the registration screen; it ends on the verify screen. */
    private void register() {
        openFromHome();
        registerHere();
    }

    private void registerHere() {
        click(R.id.create_account);
        fillRegistration();
        click(R.id.btn_create_account);
        await(() -> top() instanceof AuthorizationVerifyFragment);
    }

    /** Types the code the sign-in service issued into the verify screen; it ends on the login screen. */
    private void confirm() {
        type(R.id.verification_code, CognitoUserPool.getDeliveredCode(email));
        click(R.id.send_code_btn);
        await(() -> top() instanceof LoginFragment);
    }

    private void registerConfirmed() {
        register();
        confirm();
    }

    private void fillRegistration() {
        type(R.id.email, email);
        type(R.id.password, PASSWORD);
        type(R.id.confirmed_password, PASSWORD);
        ((CheckBox) find(R.id.terms)).setChecked(true);
    }

    private void logIn(String email, String password) {
        type(R.id.email, email);
        type(R.id.password, password);
        click(R.id.btn_login);
    }

    /** The service's message as the app shows it: cut before its details in brackets. */
    private static boolean toastSays(String message) {
        // String.valueOf turns a missing toast into "null" instead of throwing. trim drops the
        // space left where the app cut the message before its bracketed details.
        return String.valueOf(ShadowToast.getTextOfLatestToast()).trim().equals(message);
    }

    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the screen on top. An empty list
        // makes this throw.
        return fragments.get(fragments.size() - 1);
    }

    /** A view of the screen on top. */
    private View find(int id) {
        // Ids are looked up only in the top fragment's view, so an id that belongs to another
        // screen gives null.
        return top().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) find(id)).setText(text);
        // Idling runs anything the text change posted, such as re-checking whether a button is
        // enabled.
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a view without a handler
        // fails the test here.
        assertTrue(find(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the sign-in work done on background threads shows (at most 5 s). */
    private static void await(BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds returns at once.
        // Otherwise the loop idles and sleeps up to 500 × 10 ms.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("never came about", condition.getAsBoolean());
    }
}
