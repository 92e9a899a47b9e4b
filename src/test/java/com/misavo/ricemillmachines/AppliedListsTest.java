package com.misavo.ricemillmachines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests the Items_Selled list screen, reached from Home's drawer or directly through the
 * "buyersellerref" extra. Applied to Buy lists the products in shop.buyRequests that belong to the
 * member. Applied to Sell lists the seller's own products. The "seller" value gets no list from
 * the server and says so. Each row's details and image open dialogs, which are checked through the
 * latest shown dialog.
 */
public class AppliedListsTest extends ShopTestBase {

	/** Home's drawer row 0 (Applied to Buy) or 1 (Applied to Sell), then the screen it opens. */
	static Items_Selled applied(String mobile, String name, int row) {
		Home home = home(mobile, name);
		clickRow((ListView) home.findViewById(R.id.panellv), row);
		return (Items_Selled) next(home);
	}

	@Test
	public void appliedToBuyListsTheRequestedProducts() {
		// A buy request pairs the member's mobile with product id "3", which the list then shows
		// as Sortex.
		shop.buyRequests.add(new String[] { ACTIVE, "3" });
		Items_Selled items = applied(ACTIVE, "Ravi Kumar", 0);
		assertEquals("Applied to Buy", items.getActionBar().getTitle());
		ListView list = (ListView) items.findViewById(R.id.listView1);
		assertEquals(1, list.getCount());
		assertEquals("Name: Sortex", BuyTest.rowText(list, 0, R.id.listvwitemname));
		assertEquals("Price: 900000/-", BuyTest.rowText(list, 0, R.id.listvwprice));
		// getView with a null convertView builds a new row, and clicking its button opens that
		// row's details dialog.
		list.getAdapter().getView(0, null, list).findViewById(R.id.listvwmoredetailsbtn).performClick();
		assertEquals("Company Name: Colour Sort India", BuyTest.dialogText(R.id.dailogcompnametextView));
		assertEquals("Specifications: 5 chute colour sorter", BuyTest.dialogText(R.id.dailogspectextView));
		assertEquals("OK", BuyTest.dialogText(R.id.dailogsubmitbutton));
		Dialog details = ShadowDialog.getLatestDialog();
		details.findViewById(R.id.dailogsubmitbutton).performClick();
		// On this screen the dialog's OK button only closes it. The same button on the buy list
		// leads to a purchase prompt.
		assertEquals(false, details.isShowing());
		list.getAdapter().getView(0, null, list).findViewById(R.id.listvwimageView).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		// The zoom dialog reuses the details layout with the text hidden. Its image is the fake
		// shop's picture, 160 pixels wide.
		assertEquals(View.GONE, zoom.findViewById(R.id.dailogcompnametextView).getVisibility());
		assertEquals(160, ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.dailogimageView)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void appliedToSellListsTheSellersProducts() {
		// Points product 1 at a file the shop doesn't have, so that row's image can't load.
		shop.products.get(1).put("file_path", "images/missing.png");
		Items_Selled items = applied(SELLER, "Lakshmi Traders", 1);
		assertEquals("Applied to Sell", items.getActionBar().getTitle());
		ListView list = (ListView) items.findViewById(R.id.listView1);
		assertEquals(3, list.getCount());
		assertEquals("Manufacturer: Colour Sort India", BuyTest.rowText(list, 2, R.id.listvwcompname));
		ImageView missing = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.listvwimageView);
		// The row still gets a BitmapDrawable, whose bitmap is null.
		assertNull(((BitmapDrawable) missing.getDrawable()).getBitmap());
	}

	@Test
	public void imagesComeWithTheListOffTheMainThread() {
		shop.buyRequests.add(new String[] { ACTIVE, "3" });
		home(ACTIVE, "Ravi Kumar");
		// The shop stops right after launch. The image data can only be present if it was fetched
		// together with the list.
		Items_Selled items = launchThenStopShop(Items_Selled.class, new Intent().putExtra("buyersellerref", "applytobuy"));
		assertNotNull(items.gal.get(0).getImagedata());
	}

	@Test
	public void soldListHasNoScriptAndSaysSo() {
		home(SELLER, "Lakshmi Traders");
		Items_Selled sold = launch(Items_Selled.class, new Intent().putExtra("buyersellerref", "seller"));
		assertEquals("Sold Items", sold.getActionBar().getTitle());
		// The sold list gets no answer and shows this toast, though the title is still set.
		assertEquals("Server Returns Null", toast());
	}

	@Test
	public void emptyListsSaySo() {
		Items_Selled bought = applied(ACTIVE, "Ravi Kumar", 0);
		assertEquals("No products were buyed by you", text(bought, R.id.textView1));
		// With nothing to list, the list layout is hidden and only the message shows.
		assertEquals(View.GONE, bought.findViewById(R.id.lvll).getVisibility());
		assertEquals("No products were selled by you", text(applied(ACTIVE, "Ravi Kumar", 1), R.id.textView1));
	}
}
