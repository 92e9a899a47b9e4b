package com.misavo.ricemillmachines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** Starts the stub shop server for each test and runs the app's AsyncTasks in order. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	static final String ACTIVE = "9876543210", BLOCKED = "9123456780", PENDING = "9000000001", SELLER = "9988776655";
	ShopServer shop;

	@Before
	public void startShop() throws Exception {
		shop = ShopServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopShop() {
		shop.stop();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the AsyncTasks started from here on; a test runs their background work when it chooses. */
	static List<Runnable> holdRequests() {
		List<Runnable> requests = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		return requests;
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Launches the activity and runs its request's background work; the shop then stops before the main thread takes the answer. */
	<T extends Activity> T launchThenStopShop(Class<T> cls, Intent intent) {
		List<Runnable> requests = holdRequests();
		T activity = launch(cls, intent);
		requests.remove(0).run();
		shop.stop();
		idle();
		return activity;
	}

	/** Launches the activity that the given one started last, with its intent. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Home for a member who has logged in: Login stores these, then Home loads the news and ads. */
	static Home home(String mobile, String name) {
		SharedPreferences.Editor edit = prefs().edit();
		edit.putString("username", name).putString("usermobile", mobile).putString("login_status", "login").commit();
		return launch(Home.class, null);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String alert() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static void clickAlert(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** Chooses an options menu item through the window, as the action bar does. */
	static void clickMenu(Activity a, int id) {
		Menu menu = new RoboMenu(a);
		Window.Callback callback = a.getWindow().getCallback();
		assertTrue(callback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		idle();
	}

	/** Clicks a row of a drawer or list, as a tap on it does. */
	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	static void assertDisclaimerShown(Activity terms) {
		ViewGroup scroll = (ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(terms.getString(R.string.disclaimer), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	static void assertStarted(Activity from, Class<?> cls) {
		assertEquals(cls.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
	}
}
