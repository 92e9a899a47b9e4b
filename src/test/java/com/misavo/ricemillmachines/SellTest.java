package com.misavo.ricemillmachines;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class SellTest extends ShopTestBase {

	static SellersActivity sellForm() {
		CategoryActivity cat = CategoryTest.categories(SELLER, "Lakshmi Traders", R.id.sellerbutton);
		clickRow((ListView) cat.findViewById(R.id.categorylistView1), 0);
		SellersActivity sell = (SellersActivity) next(cat);
		type(sell, R.id.sellercompnameeditText, "Kaveri Boilers");
		type(sell, R.id.sellermaccodeeditText, "KB-100");
		type(sell, R.id.sellermacyeareditText, "2022");
		type(sell, R.id.sellerpriceeditText, "250000");
		type(sell, R.id.sellerspeceditText, "1 ton per hour");
		return sell;
	}

	@Test
	public void offeredProductShowsForBuyersAndInAppliedToSell() {
		SellersActivity sell = sellForm();
		click(sell, R.id.sellersubmitbutton);
		assertEquals("Your product has been added for sale", alert());
		assertEquals("", text(sell, R.id.sellercompnameeditText));
		assertEquals("Lakshmi Traders", shop.products.get(3).get("Seller_name"));

		BuyersActivity buyers = launch(BuyersActivity.class, new Intent().putExtra("category_selected", "Boiler"));
		ListView list = (ListView) buyers.findViewById(R.id.buyerlistView);
		assertEquals(3, list.getCount());
		assertEquals("Manufacturer: Kaveri Boilers", BuyTest.rowText(list, 2, R.id.listvwcompname));
		clickMenu(buyers, R.id.filterprice);
		assertEquals("Price: 250000/-", BuyTest.rowText(list, 0, R.id.listvwprice));

		Items_Selled sold = launch(Items_Selled.class, new Intent().putExtra("buyersellerref", "applytosell"));
		ListView soldList = (ListView) sold.findViewById(R.id.listView1);
		assertEquals(4, soldList.getCount());
		assertEquals("Manufacturer: Kaveri Boilers", BuyTest.rowText(soldList, 3, R.id.listvwcompname));
	}

	@Test
	public void emptyFieldIsRefused() {
		SellersActivity sell = sellForm();
		type(sell, R.id.sellerpriceeditText, " ");
		click(sell, R.id.sellersubmitbutton);
		assertEquals("Enter All Feilds", toast());
		assertEquals(3, shop.products.size());
	}
}
