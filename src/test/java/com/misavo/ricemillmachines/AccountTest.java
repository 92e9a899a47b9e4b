package com.misavo.ricemillmachines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests registration, password change and an unrecognised server reply against the fake shop from
 * ShopTestBase, whose members and outbox record what the app sent. Each registration fills every
 * form field and submits it. The test then reads the alert or toast and the shop's state.
 * Successful cases go on to log in, which shows whether the server side actually changed. Refused
 * cases check that the shop kept its previous data.
 */
public class AccountTest extends ShopTestBase {

	/**
	 * Only the name, mobile and terms box vary; firm, email, address and password are fixed. The
	 * screen is returned so callers can read its fields afterwards.
	 */
	static Registration register(String name, String mobile, boolean terms) {
		Registration reg = launch(Registration.class, null);
		type(reg, R.id.regnameed, name);
		type(reg, R.id.firmnameed, "Sri Rama Rice Mill");
		type(reg, R.id.regmobileed, mobile);
		type(reg, R.id.regemailed, "mill@example.com");
		type(reg, R.id.regaddred, "Nellore");
		type(reg, R.id.pswrdemailed, "pass123");
		((CheckBox) reg.findViewById(R.id.termsconditionscheckBox1)).setChecked(terms);
		click(reg, R.id.regsubmitbutton);
		return reg;
	}

	@Test
	public void newMemberRegistersAndWaitsForVerification() {
		Registration reg = register("Mohan Das", "9444455555", true);
		assertEquals("Registration success as soon as your account will activate our team will contact you soon..", alert());
		// A successful registration clears the form.
		assertEquals("", text(reg, R.id.regmobileed));
		// Each outbox entry starts with the recipient's number, so the new member's own mobile was
		// texted.
		assertEquals("9444455555", shop.outbox.get(0)[0]);
		LoginTest.login("9444455555", "pass123");
		// The account exists, but the member is not active yet, so login shows the pending message
		// instead of logging in.
		assertEquals("Your registration verification is pending please contact us", alert());
	}

	@Test
	public void registrationIsRefused() {
		// ACTIVE is already a member, so the server reports the duplicate.
		register("Ravi", ACTIVE, true);
		assertEquals("Mobile number already existed", toast());
		register("", "9444455555", true);
		assertEquals("Enter All Feilds", toast());
		// "944445555" has nine digits, one short of the ten the form requires.
		register("Mohan Das", "944445555", true);
		assertEquals("Please 10 digit mobile number", toast());
		register("Mohan Das", "9444455555", false);
		assertEquals("Please check Terms and Conditions", toast());
		// None of the four refused attempts added a member, so the count stays at 4.
		assertEquals(4, shop.members.size());
	}

	@Test
	public void termsLinkShowsDisclaimer() {
		Registration reg = launch(Registration.class, null);
		click(reg, R.id.termsconditionstextView);
		assertDisclaimerShown(next(reg));
	}

	@Test
	public void shortUnknownAnswerIsNoSuccess() throws IOException {
		shop.stop();
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		other.createContext("/", ex -> {
			// A length of 5 matches the five bytes of "error".
			ex.sendResponseHeaders(200, 5);
			ex.getResponseBody().write("error".getBytes());
			ex.close();
		});
		other.start();
		try {
			Registration reg = register("Mohan Das", "9444455555", true);
			// The mobile field is still filled, so the app did not take "error" as a successful
			// registration.
			assertEquals("9444455555", text(reg, R.id.regmobileed));
			Login login = launch(Login.class, null);
			click(login, R.id.lgn_forgottv);
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.forgotpasswordmobileed)).setText(ACTIVE);
			ShadowDialog.getLatestDialog().findViewById(R.id.forgotpasswordsubmitbutton).performClick();
			// Runs the posted work so the forgot-password request completes before the alert is
			// read.
			idle();
			assertEquals("Unknown Error please try again", alert());
		} finally {
			// Stopped in finally, so port 80 is freed for later tests even if an assertion fails.
			other.stop(0);
		}
	}

	static ChangepasswordActivity changePassword(String mobile, String oldPassword, String newPassword) {
		ChangepasswordActivity change = launch(ChangepasswordActivity.class, null);
		type(change, R.id.changepasswordmobileed, mobile);
		type(change, R.id.changepasswordoldpswded, oldPassword);
		type(change, R.id.changepasswordnewpswded, newPassword);
		click(change, R.id.changepasswordsubmitbutton);
		return change;
	}

	@Test
	public void changedPasswordLogsIn() {
		changePassword(ACTIVE, "ravi123", "paddy456");
		assertEquals("Successfully changed your password", alert());
		// Each member entry holds name, password and status. Only the password changed.
		assertArrayEquals(new String[] { "Ravi Kumar", "paddy456", "active" }, shop.members.get(ACTIVE));
		LoginTest.login(ACTIVE, "paddy456");
		assertEquals("login", prefs().getString("login_status", null));
	}

	@Test
	public void changePasswordIsRefused() {
		changePassword(ACTIVE, "wrong", "paddy456");
		assertEquals("Wrong mobile number or old password", alert());
		// The empty new password is refused locally with a toast, and no request is sent.
		changePassword(ACTIVE, "ravi123", "");
		assertEquals("Enter all feilds", toast());
		changePassword("98765", "ravi123", "paddy456");
		assertEquals("Please 10 digit mobile number", toast());
		// None of the three refused changes touched the stored password.
		assertEquals("ravi123", shop.members.get(ACTIVE)[1]);
	}
}
