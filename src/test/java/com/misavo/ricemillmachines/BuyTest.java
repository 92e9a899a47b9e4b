package com.misavo.ricemillmachines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests buying from a category's product list. It covers list rows, the details dialog, the
 * confirmation and buy request, refusal of a repeat request, image zoom, the price filter, the
 * empty-category case and the side drawer. Rows are built fresh from the adapter, and dialogs are
 * read as the latest one shown.
 */
public class BuyTest extends ShopTestBase {

	/**
	 * Logs in as ACTIVE through Home first, so the buyer list has a member, then opens the list
	 * for the given category.
	 */
	static BuyersActivity products(String category) {
		home(ACTIVE, "Ravi Kumar");
		return launch(BuyersActivity.class, new Intent().putExtra("category_selected", category));
	}

	/**
	 * Builds a new row view from the adapter each time, so the text comes from the adapter's
	 * current data.
	 */
	static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void buyerAppliesForAProduct() {
		CategoryActivity cat = CategoryTest.categories(ACTIVE, "Ravi Kumar", R.id.buyerbutton);
		// Category row 0 is Boiler, which has two products.
		clickRow((ListView) cat.findViewById(R.id.categorylistView1), 0);
		BuyersActivity buyers = (BuyersActivity) next(cat);
		ListView list = (ListView) buyers.findViewById(R.id.buyerlistView);
		assertEquals(2, list.getCount());
		assertEquals("Category: Boiler", rowText(list, 0, R.id.listvwitemname));
		assertEquals("Manufacturer: Sri Sai Boilers", rowText(list, 0, R.id.listvwcompname));
		assertEquals("Price: 450000/-", rowText(list, 0, R.id.listvwprice));

		list.getAdapter().getView(0, null, list).findViewById(R.id.listvwmoredetailsbtn).performClick();
		assertEquals("Company Name: Sri Sai Boilers", dialogText(R.id.dailogcompnametextView));
		assertEquals("Machine Code: SB-300", dialogText(R.id.dailogmaccodetextView));
		assertEquals("Machine Year: 2019", dialogText(R.id.dailogmacyeartextView));
		// The dialog shows the bare price, while the list row adds "/-".
		assertEquals("Price: 450000", dialogText(R.id.dailogpricetextView));
		assertEquals("Specifications: 3 ton per hour, coal fired", dialogText(R.id.dailogspectextView));
		assertEquals("Category: Boiler", dialogText(R.id.dailogcategorytextView));
		ShadowDialog.getLatestDialog().findViewById(R.id.dailogsubmitbutton).performClick();
		assertEquals("Are you sure interested to buy?", alert());
		// Confirming sends the request, and the shop records it as {mobile, product id}.
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Request successfull contact you soon", alert());
		assertArrayEquals(new String[] { ACTIVE, "1" }, shop.buyRequests.get(0));

		list.getAdapter().getView(0, null, list).findViewById(R.id.listvwmoredetailsbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dailogsubmitbutton).performClick();
		// A second request for the same product is refused.
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals("You have already applied to buy this product.", toast());
		// The refused repeat did not add a second request.
		assertEquals(1, shop.buyRequests.size());
	}

	@Test
	public void imageZoomsAndMenuFiltersByPrice() {
		BuyersActivity buyers = products("Boiler");
		ListView list = (ListView) buyers.findViewById(R.id.buyerlistView);
		list.getAdapter().getView(0, null, list).findViewById(R.id.listvwimageView).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		// The zoom dialog hides the submit button.
		assertEquals(View.GONE, zoom.findViewById(R.id.dailogsubmitbutton).getVisibility());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) zoom.findViewById(R.id.dailogimageView)).getDrawable();
		assertEquals(160, image.getBitmap().getWidth());

		// Reorders the same list in place. Ganga Engineering moves to row 0, and the 450000 row
		// that was first is now second.
		clickMenu(buyers, R.id.filterprice);
		assertEquals("Manufacturer: Ganga Engineering", rowText(list, 0, R.id.listvwcompname));
		assertEquals("Price: 450000/-", rowText(list, 1, R.id.listvwprice));
	}

	@Test
	public void productImagesComeWithTheListOffTheMainThread() {
		home(ACTIVE, "Ravi Kumar");
		BuyersActivity buyers = launchThenStopShop(BuyersActivity.class, new Intent().putExtra("category_selected", "Boiler"));
		// The shop is stopped right after launch, so the image at index 1 must have arrived with
		// the list.
		assertNotNull(buyers.getproductsal.get(1).getImagedata());
	}

	@Test
	public void emptyCategorySaysSo() {
		BuyersActivity buyers = products("Motor");
		assertEquals("No Products were found on your selected Category", toast());
		// A category with no products shows a toast and closes its screen.
		assertTrue(buyers.isFinishing());
	}

	@Test
	public void drawerOpensTheSameScreensAsHome() {
		BuyersActivity buyers = products("Boiler");
		ListView drawer = (ListView) buyers.findViewById(R.id.panellv);
		// Drawer row 1 opens Applied to Sell, row 2 the news list, row 4 the disclaimer, and row 5
		// logs out and closes the screen.
		clickRow(drawer, 1);
		assertEquals("applytosell", shadowOf(buyers).getNextStartedActivity().getStringExtra("buyersellerref"));
		clickRow(drawer, 2);
		assertNotNull(next(buyers).findViewById(R.id.newslistView));
		clickRow(drawer, 4);
		assertDisclaimerShown(next(buyers));
		clickRow(drawer, 5);
		assertEquals("logout", prefs().getString("login_status", null));
		assertTrue(buyers.isFinishing());
	}
}
