// Stand-in for a store purchase, part of the billing stand-in (see IabHelper).
package com.peldaro.android.billing.util;

public class Purchase {

	private final String mSku;
	private final String mDeveloperPayload;

	/**
	 * The real Purchase parses its fields from purchase JSON.
	 */
	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku;
	}
}
