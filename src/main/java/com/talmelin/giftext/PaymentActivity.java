/*
 * Base activity for purchase screens. It provides error and info dialogs and maps billing product
 * identifiers to the flags in PaidProductPref. saveData records a completed purchase by setting
 * the matching flag, and getSKUBuyed reads it back. Both compare identifiers with ConstantBilling
 * case-insensitively, checking the packs first and the pro upgrade last.
 */
package com.talmelin.giftext;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.peldaro.android.billing.util.ConstantBilling;

public class PaymentActivity extends Activity {

    static final String TAG = "Billing";

	//esto indica si compro el pro
	protected boolean mIsPremium = false;
	protected static final int RC_REQUEST = 10002; // arbitrary request code for the purchase flow
	
    /**
     * Logs at error level, then shows the same text in a dialog, so it must run on the UI thread
     * while this activity is alive.
     */
    protected void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Shows a dialog with a single OK button whose null listener simply dismisses it.
     */
    protected void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    /**
     * idProduct must not be null, since equalsIgnoreCase is called on it.
     */
    protected void saveData(PaidProductPref entradasProductos, String idProduct){
		if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_RAVE_CATS)){
			entradasProductos.setRaveCats(true);
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_EXPRESSIONS_II)){
			entradasProductos.setExpressions_II(true);
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_HAND_GESTURE)){
			entradasProductos.setHandGesture(true);
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_RAGE_CATS)){
			entradasProductos.setRageCats(true);
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_ACRONYMS)){
			entradasProductos.setAcronyms(true);
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_INVITATIONS)){
			entradasProductos.setInvitations(true);
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_EMOTICONS)){
			entradasProductos.setEmoticons(true);
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_EXPRESSIONS)){
			entradasProductos.setExpressions(true);
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_UPGRADE_TO_PRO)){
			entradasProductos.setUpgrade_to_pro(true);
		}else{
				entradasProductos.setAcronyms(true);
		}
    }
    
	/**
	 * Static, so it can be used without an activity instance. An identifier that matches no pack
	 * falls through to the pro flag, so an unknown ID reports true once pro has been bought.
	 */
	public static boolean getSKUBuyed(PaidProductPref entradasProductos, String idProduct){
		boolean result;
		if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_RAVE_CATS)){
			result = entradasProductos.getRaveCats();
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_EXPRESSIONS_II)){
			result = entradasProductos.getExpressions_II();
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_HAND_GESTURE)){
			result = entradasProductos.getHandGesture();
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_RAGE_CATS)){
			result = entradasProductos.getRageCats();
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_ACRONYMS)){
			result = entradasProductos.getAcronyms();
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_INVITATIONS)){
			result = entradasProductos.getInvitations();
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_EMOTICONS)){
			result = entradasProductos.getEmoticons();
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_EXPRESSIONS)){
			result = entradasProductos.getExpressions();
		}else if(idProduct.equalsIgnoreCase(ConstantBilling.SKU_UPGRADE_TO_PRO)){
			result = entradasProductos.getUpgrade_to_pro();
		}else{//PRO
			result = entradasProductos.getUpgrade_to_pro();
		}
		return result;
	}

}
