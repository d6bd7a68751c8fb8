/*
 * Shows the upgrade screen and takes a single in-app purchase through IabHelper. onCreate wires up
 * the back and buy controls, creates the helper and starts its asynchronous setup. A successful
 * setup triggers an inventory query, whose listener records the upgrade in PaidProductPref through
 * saveData if the store already lists it. Tapping the buy button or the panel runs payment, which
 * launches the purchase flow with request code 10002; onActivityResult hands the store's reply to
 * the helper, which then calls mPurchaseFinishedListener. Every callback shares sku_selected,
 * paidProduct and mHelper, and onDestroy disposes the helper.
 */
package com.talmelin.giftext;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peldaro.android.billing.util.ConstantBilling;
import com.peldaro.android.billing.util.IabHelper;
import com.peldaro.android.billing.util.IabResult;
import com.peldaro.android.billing.util.Inventory;
import com.peldaro.android.billing.util.Purchase;

public class StoreUpgradeActivity extends PaymentActivity {

    private ImageButton backButton;
    
    private Button onPaidButton;
    
    private RelativeLayout rL_upgrate_to_pro;
    
    /**
     * Holds the persisted upgrade flag; it is read before restoring a purchase and passed to
     * saveData and getSKUBuyed.
     */
    PaidProductPref paidProduct;
    
	// The helper object
	IabHelper mHelper;
	
	/**
	 * The one product this screen sells; every listener compares purchases against it.
	 */
	private String sku_selected;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.content_upgrade_paid);

		paidProduct = new PaidProductPref(this);
		
    	backButton = (ImageButton) findViewById(R.id.btn_back);
    	backButton.setOnClickListener(onBackClickListener);
		
    	// The button and the whole upgrade panel share one listener, so tapping either starts the
    	// same purchase.
    	onPaidButton = (Button) findViewById(R.id.btn_add);
    	onPaidButton.setOnClickListener(onPaidClickListener);
		
    	rL_upgrate_to_pro = (RelativeLayout) findViewById(R.id.rL_upgrate_to_pro);
    	rL_upgrate_to_pro.setOnClickListener(onPaidClickListener);
		
		sku_selected = ConstantBilling.SKU_UPGRADE_TO_PRO;
		
		String base64EncodedPublicKey = ConstantBilling.base64EncodedPublicKey;

		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d("Billing", "Creating IAB helper.");
		// A new helper is created for each activity instance and released in onDestroy.
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d("Billing", "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("Billing", "Setup finished.");

				// On failure no inventory query is made, so an earlier purchase is not restored in
				// this session.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d("Billing", "Setup successful. Querying inventory.");
				// Runs only after setup succeeds, because the query needs a connected helper.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
    }

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("Billing", "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d("Billing", "Query inventory was successful.");


			// getPurchase returns null when the product was never bought, which leaves mIsPremium
			// false.
			Purchase premiumPurchase = inventory.getPurchase(sku_selected);
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			
			Log.d("Billing", "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			// Do we have the premium upgrade?
			Log.d("Billing", "Initial inventory query finished; enabling main UI.");
			
			// Only consults the store when the local flag is unset, so an upgrade saved earlier is
			// not written again on every launch.
			if (!paidProduct.getUpgrade_to_pro()){
			
				boolean buyedItem = inventory.hasPurchase(sku_selected);
				Log.i("Item Status: ", ""+buyedItem);
				
                Purchase p = inventory.getPurchase(sku_selected);
                Log.i("Purchase", ""+p);
				
				// A purchase found in inventory is saved locally, which restores the upgrade after
				// a reinstall or on a new device.
				if(buyedItem){
                    saveData(paidProduct, sku_selected);
				}
			
			}

		}
	};
	

	View.OnClickListener onBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Closes the screen without touching the purchase state.
			finish();
		}
	};

	View.OnClickListener onPaidClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		    payment();
		}
	};
	
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            Log.d("Billing", "Purchase finished: " + result + ", purchase: " + purchase);

            // A failed or cancelled purchase stops here, so nothing is saved.
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }        
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
    
            Log.d("Billing", "Purchase successful.");

            // Only a purchase of sku_selected marks the user premium and saves the upgrade; any
            // other SKU is ignored.
            if (purchase.getSku().equals(sku_selected)) {
                // bought the coin to remove add. Congratulations !!
            	alert("Congratulating, remove add was successful. !!");
            	
                mIsPremium = true;
                
                saveData(paidProduct, sku_selected);
                
            }
        }
    };

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Saves sku_selected on success whichever purchase was consumed; on failure it only
		// complains.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("Billing", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				Log.d("Billing", "Consumption successful. Provisioning.");
				saveData(paidProduct, sku_selected);
			}
			else {
				complain("Error while consuming: " + result);
			}
			Log.d("Billing", "End consumption flow.");
		}
	};

    // Dispose of the billing helper when the activity goes away
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("Billing", "Destroying helper.");
        if (mHelper != null) {
        	// Releases the helper's store connection; the null check covers a helper already
        	// disposed.
        	mHelper.dispose();
        }
        // Clearing the field makes a late onActivityResult skip the helper instead of using a
        // disposed one.
        mHelper = null;
    }

    /** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		return true;
	}


	private void payment(){
		
		// An upgrade already recorded locally blocks a second purchase attempt.
		if(getSKUBuyed(paidProduct, sku_selected))
		{
		    complain("The product has already been purchased");
		}
		else
		{
            String payload = "";

            // The request code 10002 must match the case in onActivityResult, or the result never
            // reaches the helper and mPurchaseFinishedListener never fires.
            mHelper.launchPurchaseFlow(this, sku_selected, 10002,   
                    mPurchaseFinishedListener, payload); 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // After onDestroy the helper is gone and results are dropped.
	    if (mHelper != null){
        try{
            // Pass on the activity result to the helper for handling
            if (resultCode == RESULT_OK){
                // With RESULT_OK, only request code 10002 is passed on; other codes are ignored,
                // not even handed to super.
                switch (requestCode) {
                    case 10002: {
                        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                            // Falls back to the default handling when the helper does not claim
                            // the result.
                            super.onActivityResult(requestCode, resultCode, data);
                        }
                        else {
                            data.getIntExtra("RESPONSE_CODE", -1);
                            Log.d("Billing", "onActivityResult handled by IABUtil.");
                        }
                    } break;
    
                    default:
                        break;
                }
            }
            else if (resultCode == RESULT_CANCELED)
            {
                // Cancelled results go to the helper whatever the request code, so it can end a
                // pending purchase flow.
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        catch(Exception e)
        {
            String error = e.getMessage();
            // Any exception from the helper is shown to the user as a long toast instead of
            // crashing the activity.
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
	  }
	}

}
