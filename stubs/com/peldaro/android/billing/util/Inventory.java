// Stand-in for the purchases a user owns, part of the billing stand-in (see IabHelper).
package com.peldaro.android.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds purchases only; the real class also keeps SKU details.
 */
public class Inventory {

	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}
}
