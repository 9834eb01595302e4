/*
 * Drives the register, login, verify-phone and change-password screens through their buttons
 * against the backend replacement, which is reset before each test, and reads the answers from
 * toasts, started intents and the app's shared login state. The helpers chain: expect types a
 * field and taps a button through toastAfter, logIn and waitStarted follow the intents a screen
 * starts, and settle waits out the background loads. Each check sequence makes one input valid per
 * step, so the next check in the screen's order is the one that fails.
 */
package net.cyrano.activity;

import static net.cyrano.TestEnv.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.util.Assist;
import net.cyrano.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, forgot password and change password, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/** The seed's digest of "123456": the form the server stores and compares. */
	static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks and waits for the toast the click leads to (a check's own toast or a loader's). */
	static String toastAfter(Activity a, int id) {
		// Cleared first, so a toast left from an earlier tap is not taken as this tap's toast.
		ShadowToast.reset();
		click(a, id);
		// The toast may come at once from an input check or later from a background load, so the
		// looper is run until one appears.
		TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String s(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	static Intent waitStarted(Activity a) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the intent the condition found
		// is kept in the array; a lambda cannot assign a local.
		TestEnv.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through the login screen as a guest reaching it from registration would; returns the main screen's Intent. */
	static Intent logIn(String phone, String password) throws Exception {
		RegisterActivity register = TestEnv.start(RegisterActivity.class);
		// Each call removes one recorded start, so the empty loop drains them all and next below
		// sees only the login screen's start.
		while (shadowOf(register).getNextStartedActivity() != null) {
			// starts left from earlier steps
		}
		click(register, R.id.button_login);
		LoginActivity login = TestEnv.next(register);
		type(login, R.id.login_edittext_phone_number, phone);
		type(login, R.id.login_edittext_password, password);
		click(login, R.id.button_login);
		// The login's answer comes from a background load, so the main screen's start is awaited
		// rather than read at once.
		Intent main = waitStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Lets the loads the login set off finish before the caller asserts on their effects.
		settle();
		return main;
	}

	/** Waits for the background loads started so far (AsyncTask runs them one after another). */
	static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// A marker queued on the serial executor runs only after every task queued ahead of it;
		// idling the main looper afterwards delivers the results those tasks posted.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		TestEnv.waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerWithASentCodeLogsInAndOpensTheMainScreen() throws Exception {
		// Reaches registration the way a guest does, from the main screen's user-centre tab.
		MainActivity guest = TestEnv.start(MainActivity.class);
		click(guest, R.id.main_bottom_layout_user_center);
		RegisterActivity a = TestEnv.next(guest);
		type(a, R.id.register_edittext_phone_number, "13711110000");
		Button send = (Button) a.findViewById(R.id.register_button_verification_code);
		// No frame moves the clock between the countdown's start and its first tick (the main screens'
		// slide shows turn their pages from their own threads). A frame held back this way also holds
		// back the messages behind it, so the clock is moved on before the send's answer is awaited.
		ShadowChoreographer.setPaused(true);
		// Reset before the send, so the toast awaited after the countdown is the send's answer.
		ShadowToast.reset();
		click(a, R.id.register_button_verification_code);
		shadowOf(Looper.getMainLooper()).idle();
		// The countdown's first text, shown before any tick.
		assertEquals("60秒后重新获取", send.getText().toString());
		ShadowChoreographer.setPaused(false);
		assertFalse(send.isClickable());
		// Moves the main looper's clock through all sixty ticks; at the end the button shows its
		// hint again and accepts taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(s(R.string.register_button_verification_code_hint), send.getText().toString());
		assertTrue(send.isClickable());
		TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(s(R.string.get_verification_code_success), ShadowToast.getTextOfLatestToast());

		// The code the server stored for this number, so the right one is typed.
		type(a, R.id.register_edittext_verification_code, TestEnv.server.getVerificationCode("13711110000"));
		type(a, R.id.register_edittext_password, "abcdef");
		type(a, R.id.register_edittext_realname, "张三");
		click(a, R.id.button_register);
		assertEquals(MainActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		assertTrue(Assist.isLogin);
		assertEquals("张三", Assist.USERVALUE.getRealName());
		// Registration leaves the user logged in, with the real name and the phone saved.
		assertEquals("13711110000", SharedPreferencesUtil.getPhoneNumber(a));
	}

	@Test
	public void registerChecksEachInputInOrderThenShowsTheServersAnswer() throws Exception {
		RegisterActivity a = TestEnv.start(RegisterActivity.class);
		int phone = R.id.register_edittext_phone_number, code = R.id.register_edittext_verification_code;
		int send = R.id.register_button_verification_code, register = R.id.button_register;
		// An empty phone, then ten digits, each refused before the send reaches the server.
		expect(a, send, 0, "", R.string.phone_number_not_null, phone, "1380013800", R.string.phone_number_length_11);
		// Each step makes one more input valid, so the next check in order fails: phone, code, a
		// password of at least six, then the real name; once all are accepted, the server answers
		// that no code was sent.
		expect(a, register, phone, "", R.string.phone_number_not_null,
				phone, "1371111000", R.string.phone_number_length_11,
				phone, "13711110000", R.string.verification_code_not_null,
				code, "123456", R.string.password_not_null,
				R.id.register_edittext_password, "abcde", R.string.password_length_greater_than_6,
				R.id.register_edittext_password, "abcdef", R.string.main_user_center_change_resume_edittext_real_name_not_null,
				R.id.register_edittext_realname, "张三", R.string.verification_code_no_exist); // none sent yet
		// Sends a code, so the server now holds one for this number.
		toastAfter(a, send);
		String sent = TestEnv.server.getVerificationCode("13711110000");
		expect(a, register, code, wrong(sent), R.string.verification_code_error);
		// The stored code is now out of time; after that answer, the seed's already registered
		// number 13800138000, the one logIn uses, gets the already-registered answer.
		TestEnv.server.expireVerificationCode("13711110000");
		expect(a, register, code, sent, R.string.verification_code_time_out, phone, "13800138000", R.string.register_already_have_user);
		// From here every request fails to connect, so both buttons show their failure toasts and
		// nobody is logged in.
		TestEnv.networkDown(); // no server answers
		expect(a, register, 0, "", R.string.register_fail);
		expect(a, send, 0, "", R.string.get_verification_code_fail);
		assertFalse(Assist.isLogin);
	}

	/** For each {field, text, message}: types the text (field 0: none), taps the button and expects the message. */
	static void expect(Activity a, int button, Object... steps) {
		for (int i = 0; i < steps.length; i += 3) {
			// Field 0 keeps the current inputs, so a step can tap again unchanged; the steps must
			// come in threes.
			if ((int) steps[i] != 0) {
				type(a, (int) steps[i], (String) steps[i + 1]);
			}
			assertEquals(s((int) steps[i + 2]), toastAfter(a, button));
		}
	}

	static String wrong(String code) {
		// Always differs from code: 000000 gives 111111, and anything else gives 000000.
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void logInStoresTheLoginAndSetsThePushAlias() throws Exception {
		// A number and password the seed holds.
		logIn("13800138000", "123456");
		assertTrue(Assist.isLogin);
		assertEquals("13800138000", JPushInterface.getAlias());
		assertEquals("13800138000", SharedPreferencesUtil.getPhoneNumber(RuntimeEnvironment.getApplication()));
		// The password is stored as its digest, not as typed.
		assertEquals(MD5_123456, SharedPreferencesUtil.getPassword(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void logInChecksInputsThenMapsUnknownUserAndWrongPassword() throws Exception {
		LoginActivity a = TestEnv.start(LoginActivity.class);
		int phone = R.id.login_edittext_phone_number, password = R.id.login_edittext_password;
		// After the length checks, a wrong password for the seeded number gives the password
		// error; the same password with an unknown number then gives the no-such-user answer.
		expect(a, R.id.button_login, 0, "", R.string.phone_number_not_null,
				phone, "1380013800", R.string.phone_number_length_11,
				phone, "13800138000", R.string.password_not_null,
				password, "12345", R.string.password_length_greater_than_6,
				password, "654321", R.string.login_password_error,
				phone, "13700000000", R.string.login_no_have_user);
		// a refused login opens no chat connection
		assertNotEquals("13700000000", RongIM.getConnectedUserId());
		TestEnv.networkDown(); // no server answers
		expect(a, R.id.button_login, 0, "", R.string.login_fail);
		assertFalse(Assist.isLogin);
		assertEquals("", JPushInterface.getAlias());
		// After the refused and failed logins, no push alias and no password are stored.
		assertEquals("", SharedPreferencesUtil.getPassword(a));
	}

	@Test
	public void forgotPasswordVerifiesThePhoneThenTheNewPasswordLogsIn() throws Exception {
		LoginActivity login = TestEnv.start(LoginActivity.class);
		// The button with this id opens the verify-phone screen; the assignment below fails unless
		// that is the screen started.
		click(login, R.id.login_button_login_fail);
		VerifyPhoneActivity verify = TestEnv.next(login);
		type(verify, R.id.verify_phone_edittext_phone_number, "13800138000");
		assertEquals(s(R.string.get_verification_code_success), toastAfter(verify, R.id.verify_phone_button_verification_code));
		type(verify, R.id.verify_p_hone_edittext_verification_code, TestEnv.server.getVerificationCode("13800138000"));
		click(verify, R.id.verify_phone_button_next_step);
		Intent next = waitStarted(verify);
		// The verify screen finishes itself once it starts the change screen.
		assertTrue(verify.isFinishing());
		// Built from the started intent, so any extras the verify screen put in it reach the
		// change screen.
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		type(change, R.id.change_password_edittext_password, "newpass");
		type(change, R.id.change_password_edittext_repassword, "newpass");
		assertEquals(s(R.string.password_change_success), toastAfter(change, R.id.change_password_button_finish));
		assertTrue(change.isFinishing());
		// The login screen from the start of the test is still open and now logs in with the new
		// password.
		type(login, R.id.login_edittext_phone_number, "13800138000");
		type(login, R.id.login_edittext_password, "newpass");
		click(login, R.id.button_login);
		TestEnv.waitFor(() -> Assist.isLogin);
	}

	@Test
	public void verifyPhoneChecksInputsAndMapsTheCodeStatuses() throws Exception {
		VerifyPhoneActivity a = TestEnv.start(VerifyPhoneActivity.class);
		int phone = R.id.verify_phone_edittext_phone_number, code = R.id.verify_p_hone_edittext_verification_code;
		int send = R.id.verify_phone_button_verification_code, next = R.id.verify_phone_button_next_step;
		expect(a, send, 0, "", R.string.phone_number_not_null, phone, "138", R.string.phone_number_length_11);
		expect(a, next, 0, "", R.string.verification_code_not_null, code, "123456", R.string.verification_code_no_exist);
		expect(a, send, phone, "13800138000", R.string.get_verification_code_success);
		String sent = TestEnv.server.getVerificationCode("13800138000");
		expect(a, next, code, wrong(sent), R.string.verification_code_error);
		TestEnv.server.expireVerificationCode("13800138000");
		expect(a, next, code, sent, R.string.verification_code_time_out);
		assertFalse(a.isFinishing());
	}

	@Test
	public void newPasswordChecksBothEntriesAndAnUnknownPhoneIsRefused() throws Exception {
		// The phone set here, 13700000000, is unknown to the seed, as the login test shows; the
		// final step expects the not-exist answer.
		Assist.USERVALUE.setPhoneNumber("13700000000");
		ChangePasswordActivity a = TestEnv.start(ChangePasswordActivity.class);
		int password = R.id.change_password_edittext_password, again = R.id.change_password_edittext_repassword;
		// With the first entry valid, an empty repeat again gives password_not_null; a
		// six-character repeat that differs gives the mismatch answer.
		expect(a, R.id.change_password_button_finish, 0, "", R.string.password_not_null,
				password, "abcde", R.string.password_length_greater_than_6,
				password, "abcdef", R.string.password_not_null,
				again, "abcde", R.string.password_length_greater_than_6,
				again, "abcdeg", R.string.password_not_equals_repassword,
				again, "abcdef", R.string.password_change_not_exist);
	}
}
