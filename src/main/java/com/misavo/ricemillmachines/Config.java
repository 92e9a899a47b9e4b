/*
 * Holds the server addresses the app uses, as compile-time constants: one base address for images,
 * plus the PHP endpoints, all on the same host under the rmmmobileapp path. Screens pass these
 * straight to HttpPost, so changing the host means editing every entry here.
 */
package com.misavo.ricemillmachines;

public class Config {
	
	/**
	 * Prefix for relative image paths from the server; CategoryActivity appends a category's path
	 * directly to it, so the trailing slash must stay.
	 */
	public static final String IMAGEPATH_URL = "http://shop.example/";
	public static final String LOGIN_URL = "http://shop.example/rmmmobileapp/user_Login.php"; 
	public static final String REGISTER_URL = "http://shop.example/rmmmobileapp/insert_members.php";
	public static final String GETCATEGORIES_URL = "http://shop.example/rmmmobileapp/get_categories.php"; 
	public static final String GET_AVAILABLE_PRODUCTS_URL = "http://shop.example/rmmmobileapp/get_availableproducts.php";
	public static final String GET_ADS = "http://shop.example/rmmmobileapp/get_ads.php";
	public static final String GET_AVAILABLE_PRODUCTS_FILTER_URL = "http://shop.example/rmmmobileapp/filter_by_price.php"; 
	public static final String SEND_MAIL_URL = "http://shop.example/rmmmobileapp/send_mail.php";
	public static final String SEND_SMS_ABOUT_LEASE_RM = "http://shop.example/rmmmobileapp/send_msg_admin_Abtlease_Ricemill.php";
	public static final String SELL_PRODUCT_URL = "http://shop.example/rmmmobileapp/add_products.php";
	public static final String INTERESTED_TO_BUY_URL = "http://shop.example/rmmmobileapp/buy_products.php"; 
	public static final String APPLIED_TO_BUY_ITEMS_URL = "http://shop.example/rmmmobileapp/get_apply_to_buy_items.php";
	public static final String APPLIED_TO_SELL_ITEMS_URL = "http://shop.example/rmmmobileapp/get_apply_to_sell_items.php";
	public static final String GET_NEWS = "http://shop.example/rmmmobileapp/get_news.php";
	public static final String FORGOTPSWD_URL = "http://shop.example/rmmmobileapp/user_forgotpassword.php";
	/**
	 * Used by ChangepasswordActivity, which expects a plain-text reply of "success" or "Enter
	 * Correct Password".
	 */
	public static final String CHANGEPSWD_URL = "http://shop.example/rmmmobileapp/user_changepassword.php";

}
