package com.misavo.ricemillmachines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Tests the categories screen opened from Home's buyer or seller button. The "userchoosen" choice
 * sets the screen's texts and the screen that each category row opens. The tests cover row images,
 * closing the progress dialog on failure, and the lease enquiry. That enquiry is texted to the
 * admin through the fake shop's outbox, with name and mobile checked first.
 */
public class CategoryTest extends ShopTestBase {

	/** Home's buyer or seller button, then the categories screen it opens. */
	static CategoryActivity categories(String mobile, String name, int button) {
		Home home = home(mobile, name);
		click(home, button);
		return (CategoryActivity) next(home);
	}

	@Test
	public void buyerSeesCategoriesWithTheirImages() {
		CategoryActivity cat = categories(ACTIVE, "Ravi Kumar", R.id.buyerbutton);
		assertEquals("select a category to buy a product", text(cat, R.id.categorytextview));
		assertEquals("Buy complete Rice Mill Plant", text(cat, R.id.categorybutton1));
		assertEquals("Rice Mill for Lease", text(cat, R.id.categorybutton2));
		ListView lv = (ListView) cat.findViewById(R.id.categorylistView1);
		// The fake shop has ten categories, and row 9 is Polisher.
		assertEquals(10, lv.getCount());
		View row = lv.getAdapter().getView(9, null, lv);
		assertEquals("Polisher", ((TextView) row.findViewById(R.id.categorylblListHeader)).getText().toString());
		// Lets the row's image loading finish before its drawable is read. The picture is 96
		// pixels wide.
		idle();
		BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.categorylistimageView)).getDrawable();
		assertEquals(96, image.getBitmap().getWidth());
		clickRow(lv, 0);
		// A buyer's row tap passes the category name, "Boiler" for row 0, to the next screen.
		assertEquals("Boiler", shadowOf(cat).getNextStartedActivity().getStringExtra("category_selected"));
	}

	@Test
	public void failedRequestClosesTheProgressDialog() {
		// With the shop stopped before the request, the screen shows an error toast and must close
		// its progress dialog.
		shop.stop();
		CategoryActivity cat = categories(ACTIVE, "Ravi Kumar", R.id.buyerbutton);
		assertEquals("Conncetion Problem Server Returns Null", toast());
		assertFalse(cat.dialog.isShowing());
	}

	@Test
	public void sellerSeesSellTexts() {
		CategoryActivity cat = categories(SELLER, "Lakshmi Traders", R.id.sellerbutton);
		assertEquals("select a category to sell a product", text(cat, R.id.categorytextview));
		assertEquals("Sell complete Rice Mill Plant", text(cat, R.id.categorybutton1));
		assertEquals("Sell Rice Mill for Lease", text(cat, R.id.categorybutton2));
		clickRow((ListView) cat.findViewById(R.id.categorylistView1), 1);
		SellersActivity sell = (SellersActivity) next(cat);
		// A seller's row tap opens the sell form, and row 1 is Sortex.
		assertEquals("Sell a product in Sortex", text(sell, R.id.sellercategorytextView));
	}

	@Test
	public void leaseEnquiryIsTextedToTheAdmin() {
		CategoryActivity cat = categories(ACTIVE, "Ravi Kumar", R.id.buyerbutton);
		click(cat, R.id.categorybutton2);
		RiceMillPlant_LeaseActivity lease = (RiceMillPlant_LeaseActivity) next(cat);
		assertEquals("Rice Mill for Lease", text(lease, R.id.ricemillleasetitletextView));
		// Name and mobile are filled in from the logged-in member.
		assertEquals("Ravi Kumar", text(lease, R.id.ricemillleasenameeditText));
		assertEquals(ACTIVE, text(lease, R.id.ricemillleasemobileeditText));
		type(lease, R.id.ricemillleasecapcityeditText, "4 ton per hour");
		type(lease, R.id.ricemillleaseremarkseditText, "near Nellore");
		click(lease, R.id.ricemillleasesavebutton);
		assertEquals("Thank you your details has been sent to admin. As soon as our team will contact you.", alert());
		// The outbox entry holds the admin number and the message. The ", , " shows that one field
		// between the mobile and the capacity was left empty.
		assertArrayEquals(new String[] { "01234567890", "Rice Mill for Lease: Ravi Kumar, " + ACTIVE + ", , capacity 4 ton per hour, near Nellore" },
				shop.outbox.get(0));
		type(lease, R.id.ricemillleasemobileeditText, "");
		click(lease, R.id.ricemillleasesavebutton);
		assertEquals("Enter your mobile number", toast());
		// The mobile is still empty and the name is blank after trimming. The name toast appears,
		// so the name is checked before the mobile.
		type(lease, R.id.ricemillleasenameeditText, " ");
		click(lease, R.id.ricemillleasesavebutton);
		assertEquals("Enter your name", toast());
		// Neither refused attempt texted the admin.
		assertEquals(1, shop.outbox.size());
	}
}
