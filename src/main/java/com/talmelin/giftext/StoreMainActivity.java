/*
 * Shows the packs bundled under the assets packs folder as a grid, one cell per pack, and sells
 * them through the in-app billing helper. onCreate builds the grid from the folder list and starts
 * the helper's setup. A tap reaches onSelectItem, which turns the path into a SKU and then either
 * refuses a pack that is already owned or opens the purchase flow. The result returns through
 * onActivityResult to the helper, which calls mPurchaseFinishedListener to record the SKU.
 * MainActivity reuses getPackFolders and getPackSku to list the GIFs a user owns.
 */
package com.talmelin.giftext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.peldaro.android.billing.util.ConstantBilling;
import com.peldaro.android.billing.util.IabHelper;
import com.peldaro.android.billing.util.IabResult;
import com.peldaro.android.billing.util.Purchase;
import com.talmelin.giftext.view.ContentGridPaidAdapter;
import com.talmelin.giftext.view.GridActionsPaidListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The GIF packs for sale, one cell each, and the way to Upgrade to Pro. Each pack is an assets
 * folder under packs/ named as the end of its SKU: packs/rave_cats is com.gifstore.rave_cats.
 */
public class StoreMainActivity extends PaymentActivity implements GridActionsPaidListener {

	public static final String PACKS_FOLDER = "packs";
	private static final String SKU_PREFIX = "com.gifstore.";

	PaidProductPref paidProduct;

	// The helper object
	IabHelper mHelper;

	/** The SKU of the pack that a path under packs/ belongs to. */
	public static String getPackSku(String path) {
		// The second part of the path is the folder, so a folder and any file inside it map to the
		// same SKU; a path with no slash has no second part and throws.
		return SKU_PREFIX + path.split("/")[1];
	}

	/**
	 * The folders of the packs. AssetManager.list gives the folder names under packs/ on a device,
	 * and each file's path below packs/ under Robolectric: either way the first part is the folder.
	 */
	public static ArrayList<String> getPackFolders(Context context) throws IOException {
		ArrayList<String> folders = new ArrayList<String>();
		for (String entry : context.getAssets().list(PACKS_FOLDER)) {
			// A device entry "rave_cats" and a Robolectric entry "rave_cats/rave_cats.gif" both
			// give "packs/rave_cats".
			String folder = PACKS_FOLDER + "/" + entry.split("/")[0];
			// This check keeps one entry per pack when several files share a folder, in the order
			// each folder is first seen.
			if (!folders.contains(folder)) {
				folders.add(folder);
			}
		}
		return folders;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);
		paidProduct = new PaidProductPref(this);

		// Each pack is shown by its first GIF.
		ArrayList<String> packs = new ArrayList<String>();
		try {
			for (String folder : getPackFolders(this)) {
				// Reading index [0] requires every pack folder to hold at least one file.
				packs.add(folder + "/" + getAssets().list(folder)[0]);
			}
		} catch (IOException e) {
			// If listing fails, the grid still shows the packs gathered before the failure.
			Log.e(TAG, "Cannot list the packs", e);
		}
		ContentGridPaidAdapter adapter = new ContentGridPaidAdapter(this, packs);
		adapter.setActionsListener(this);
		((GridView) findViewById(R.id.gv_packs)).setAdapter(adapter);

		findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StoreMainActivity.this, StoreUpgradeActivity.class));
			}
		});

		mHelper = new IabHelper(this, ConstantBilling.base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		// Setup finishes asynchronously; a failure is only reported, and later taps still reach
		// launchPurchaseFlow.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
				}
			}
		});
	}

	/** Buys the pack of the GIF tapped, unless it is owned already. */
	@Override
	public void onSelectItem(String imagePath) {
		String sku = getPackSku(imagePath);
		if (getSKUBuyed(paidProduct, sku)) {
			complain("The product has already been purchased");
		} else {
			// The purchase runs in another activity, and its result comes back to onActivityResult
			// under RC_REQUEST.
			mHelper.launchPurchaseFlow(this, sku, RC_REQUEST, mPurchaseFinishedListener, "");
		}
	}

	/**
	 * Because this is a field initializer, it is set at construction, before any tap can use it.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			// The SKU saved is the one on the returned purchase, and nothing is saved when the
			// purchase fails.
			saveData(paidProduct, purchase.getSku());
			alert("Thank you for your purchase!");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper sees the result first; results it does not handle, and any that arrive after
		// onDestroy has nulled it, go to the superclass.
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			mHelper.dispose();
		}
		// Setting the helper to null lets onActivityResult tell a disposed helper from a live one.
		mHelper = null;
	}
}
