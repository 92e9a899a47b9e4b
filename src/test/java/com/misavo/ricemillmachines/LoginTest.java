package com.misavo.ricemillmachines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends ShopTestBase {

	static Login login(String mobile, String password) {
		Login login = launch(Login.class, null);
		type(login, R.id.lgnuned, mobile);
		type(login, R.id.lgnpswded, password);
		click(login, R.id.lgnsubmitbutton);
		return login;
	}

	@Test
	public void launcherStartsOnLoginScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Login.class.getName(), launch.getComponent().getClassName());
		Login login = launch(Login.class, launch);
		assertEquals("Mobile number", ((EditText) login.findViewById(R.id.lgnuned)).getHint());
		assertEquals("Password", ((EditText) login.findViewById(R.id.lgnpswded)).getHint());
		assertEquals("Login", text(login, R.id.lgnsubmitbutton));
		assertNotNull(login.getActionBar());
	}

	@Test
	public void activeMemberReachesHome() {
		Login login = login(ACTIVE, "ravi123");
		assertStarted(login, Home.class);
		assertEquals("Ravi Kumar", prefs().getString("username", null));
		assertEquals(ACTIVE, prefs().getString("usermobile", null));
		assertEquals("login", prefs().getString("login_status", null));
		assertEquals("", text(login, R.id.lgnuned));
	}

	@Test
	public void blockedAndPendingMembersAreSentToContactUs() {
		Login login = login(BLOCKED, "block123");
		assertEquals("Your registration account was blocked please contact us", alert());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Call our office: 01234567890", alert());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:01234567890", shadowOf(login).getNextStartedActivity().getDataString());

		login(PENDING, "new123");
		assertEquals("Your registration verification is pending please contact us", alert());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Call our office: 01234567890", alert());
		assertEquals(null, prefs().getString("login_status", null));
	}

	@Test
	public void wrongPasswordEmptyFieldsAndNoConnection() {
		Login login = login(ACTIVE, "wrong");
		assertEquals("Mobile number or password is incorrect", toast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		login(ACTIVE, " ");
		assertEquals("Enter both mobile and password", toast());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		login(ACTIVE, "ravi123");
		assertEquals("Please Connect to Internet", toast());
	}

	@Test
	public void forgotPasswordTextsThePassword() {
		Login login = launch(Login.class, null);
		click(login, R.id.lgn_forgottv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText mobile = dialog.findViewById(R.id.forgotpasswordmobileed);
		Button submit = dialog.findViewById(R.id.forgotpasswordsubmitbutton);
		submit.performClick();
		assertEquals("Enter Mobile Number", toast());
		mobile.setText("98765");
		submit.performClick();
		assertEquals("Please 10 digit mobile number", toast());
		mobile.setText("9111111111");
		submit.performClick();
		idle();
		assertEquals("mobile number is not found", toast());
		mobile.setText(ACTIVE);
		submit.performClick();
		idle();
		assertEquals("Your password has been sent to your mobile", alert());
		assertArrayEquals(new String[] { ACTIVE, "Your password is ravi123" }, shop.outbox.get(0));
	}

	@Test
	public void callTextDialsTheOffice() {
		Activity login = launch(Login.class, null);
		click(login, R.id.call_tv);
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01234567890", call.getDataString());
	}
}
