/*
 * Holds the product identifiers that the billing code matches purchases against, plus the app's
 * licensing public key. PaymentActivity compares the pack and pro identifiers case-insensitively
 * when it records a purchase or looks one up.
 */
package com.peldaro.android.billing.util;

public class ConstantBilling{

	/**
	 * These are reserved Google Play test product IDs. None of the comparisons in PaymentActivity
	 * match them.
	 */
	static final String SKU_ITEM_UNAVAILABLE = "android.test.item_unavailable";
	static final String SKU_PURCHASED_TEST = "android.test.purchased";
	static final String SKU_CANCELED_TEST = "android.test.canceled";
	static final String SKU_REFUNDED_TEST = "android.test.refunded";
	
	/**
	 * These fields are public and not final, so any code can reassign them at runtime.
	 * PaymentActivity reads their current values on each comparison.
	 */
	static public String SKU_UPGRADE_TO_PRO = "com.gifstore.upgrade_to_pro";
	
	static public String SKU_RAVE_CATS = "com.gifstore.rave_cats";
	static public String SKU_EXPRESSIONS_II = "com.gifstore.expressions_ii";
	static public String SKU_HAND_GESTURE = "com.gifstore.hand_gesture";
	static public String SKU_RAGE_CATS = "com.gifstore.rage_cats";
	static public String SKU_ACRONYMS = "com.gifstore.acronyms";
	static public String SKU_INVITATIONS = "com.gifstore.invitations";
	static public String SKU_EMOTICONS = "com.gifstore.emoticons";
	static public String SKU_EXPRESSIONS = "com.gifstore.expressions";
	
	/* base64EncodedPublicKey is the app-specific public key
   * from the Google Play developer console.
   */
  public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
  
	/**
	 * Aliased to the reserved test purchase ID rather than to a catalog product.
	 */
	static public String SKU_CONSUMABLE_1 = SKU_PURCHASED_TEST;
	static public String SKU_SUBSCRIPTION_1 = "infinite_gas";
}
