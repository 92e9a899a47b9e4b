package com.misavo.ricemillmachines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/**
 * Tests the Home screen. It checks the progress dialog around the two startup requests, the news
 * ticker and ad web views, and hiding both when the server has none. It also checks the buyer and
 * seller buttons, the six-row drawer and logout. Page text is read from the web views' shadows
 * through page.
 */
public class HomeTest extends ShopTestBase {

	/** What the web view shows: loadData ends the page at a '#', loadDataWithBaseURL takes it whole. */
	static String page(View webView) {
		ShadowWebView web = shadowOf((WebView) webView);
		return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadData().data.split("#")[0];
	}

	@Test
	public void progressDialogWaitsForTheAdAndClosesOnFailure() {
		// Requests are held instead of run. The dialog stays up after the first one runs and
		// closes only after the second, which loads the ad.
		List<Runnable> requests = holdRequests();
		Home home = launch(Home.class, null);
		requests.remove(0).run();
		idle();
		assertTrue(home.dialog.isShowing());
		requests.remove(0).run();
		idle();
		assertFalse(home.dialog.isShowing());
		assertTrue(page(home.findViewById(R.id.showAdWv)).contains("images/ad.png"));

		// AsyncTasks now run at once on the calling thread. With the shop stopped, the launch ends
		// with the error toast and a closed dialog.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shop.stop();
		home = launch(Home.class, null);
		assertEquals("Connection Error Server Returns Null", toast());
		assertFalse(home.dialog.isShowing());
	}

	@Test
	public void showsNewsTickerAndOneAd() {
		Home home = home(ACTIVE, "Ravi Kumar");
		String ticker = page(home.findViewById(R.id.newswebView));
		// News titles scroll in a marquee, each one prefixed with "=> ".
		assertTrue(ticker.contains("<marquee>"));
		assertTrue(ticker.contains("=> Paddy procurement opens for the rabi season"));
		assertTrue(ticker.contains("=> Subsidy for new dryers in rice mills"));
		// The ad image is loaded from the shop's base address plus its file path.
		assertTrue(page(home.findViewById(R.id.showAdWv)).contains("<img src='http://shop.example/images/ad.png'"));
	}

	@Test
	public void hidesTickerAndFooterWithoutNewsAndAds() {
		// Without news or ads, both web views are hidden, the news screen toasts, and the product
		// list hides its ad footer.
		shop.news.clear();
		shop.ads.clear();
		Home home = home(ACTIVE, "Ravi Kumar");
		assertEquals(View.GONE, home.findViewById(R.id.newswebView).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.showAdWv).getVisibility());
		clickRow((ListView) home.findViewById(R.id.panellv), 2);
		next(home);
		assertEquals("News Not Available", toast());
		Activity products = launch(BuyersActivity.class, new Intent().putExtra("category_selected", "Boiler"));
		assertEquals(View.GONE, products.findViewById(R.id.showAdWv).getVisibility());
	}

	@Test
	public void buyerAndSellerButtonsOpenCategories() {
		Home home = home(ACTIVE, "Ravi Kumar");
		click(home, R.id.buyerbutton);
		assertEquals("buyer", shadowOf(home).getNextStartedActivity().getStringExtra("userchoosen"));
		click(home, R.id.sellerbutton);
		Intent in = shadowOf(home).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("seller", in.getStringExtra("userchoosen"));
	}

	@Test
	public void drawerOpensNewsContactUsAndDisclaimer() {
		Home home = home(ACTIVE, "Ravi Kumar");
		ListView drawer = (ListView) home.findViewById(R.id.panellv);
		// There are six drawer rows, indexed 0 to 5.
		assertEquals(6, drawer.getCount());
		clickRow(drawer, 2);
		NewsActivity news = (NewsActivity) next(home);
		ListView list = (ListView) news.findViewById(R.id.newslistView);
		assertEquals(2, list.getCount());
		// News rows are numbered from 1, so index 1 reads "2.".
		assertTrue(page(list.getAdapter().getView(1, null, list)).contains("2.Subsidy for new dryers in rice mills"));
		clickRow(drawer, 3);
		// Drawer row 3 opens the Contact Us alert.
		assertEquals("Call our office: 01234567890", alert());
		clickRow(drawer, 4);
		assertDisclaimerShown(next(home));
	}

	@Test
	public void logoutReturnsToLogin() {
		Home home = home(ACTIVE, "Ravi Kumar");
		clickRow((ListView) home.findViewById(R.id.panellv), 5);
		Intent in = shadowOf(home).getNextStartedActivity();
		assertEquals(Login.class.getName(), in.getComponent().getClassName());
		// Masks out the other flags, so only the presence of FLAG_ACTIVITY_CLEAR_TOP is checked.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals("logout", prefs().getString("login_status", null));
		assertTrue(home.isFinishing());
	}
}
