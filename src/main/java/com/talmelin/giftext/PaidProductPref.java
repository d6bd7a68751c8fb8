/*
 * Stores one purchased-or-not flag per paid content pack in the app's default shared preferences.
 * Each getter reads its key with false as the default, so a pack never recorded counts as not
 * bought. Each setter writes its key and commits synchronously. PaymentActivity maps product
 * identifiers onto these accessors.
 */
package com.talmelin.giftext;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PaidProductPref {

	/**
	 * Uses the default preferences of the application context, so every instance sees the same
	 * store whichever Context built it.
	 */
	private SharedPreferences prefs;

	/**
	 * These strings are the stored preference keys. Renaming one hides purchases already saved
	 * under the old name, because the getter then falls back to false.
	 */
	private static final String UPGRADE_TO_PRO = "com.talmelin.giftext.upgrade_to_pro";
	private static final String RAVE_CATS = "com.talmelin.giftext.rave_cats";
	private static final String EXPRESSIONS_II = "com.talmelin.giftext.expressionsII";
	private static final String HAND_GESTURES = "com.talmelin.giftext.hands_gestures";
	private static final String ACRONYMS = "com.talmelin.giftext.acronyms";
	private static final String RAGE_CATS = "com.talmelin.giftext.rage_cats";
	private static final String INVITATIONS = "com.talmelin.giftext.invitations";
	private static final String EMOTICONS = "com.talmelin.giftext.emoticons";
	private static final String EXPRESSIONS = "com.talmelin.giftext.expressions";

	public PaidProductPref(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public boolean getUpgrade_to_pro() {
		return prefs.getBoolean(UPGRADE_TO_PRO, false);
	}

	public void setUpgrade_to_pro(boolean isUpgrade_to_pro) {
		// commit writes to storage before returning, so the flag is persisted when the setter
		// returns. It blocks the calling thread while it writes.
		prefs.edit().putBoolean(UPGRADE_TO_PRO, isUpgrade_to_pro).commit();
	}

	public boolean getRaveCats() {
		return prefs.getBoolean(RAVE_CATS, false);
	}

	public void setRaveCats(boolean isRaveCats) {
		prefs.edit().putBoolean(RAVE_CATS, isRaveCats).commit();
	}

	public boolean getExpressions_II() {
		return prefs.getBoolean(EXPRESSIONS_II, false);
	}

	public void setExpressions_II(boolean isExpressions_II) {
		prefs.edit().putBoolean(EXPRESSIONS_II, isExpressions_II).commit();
	}

	public boolean getHandGesture() {
		return prefs.getBoolean(HAND_GESTURES, false);
	}

	public void setHandGesture(boolean isHandGesture) {
		prefs.edit().putBoolean(HAND_GESTURES, isHandGesture).commit();
	}

	public boolean getAcronyms() {
		return prefs.getBoolean(ACRONYMS, false);
	}

	public void setAcronyms(boolean isAcronyms) {
		prefs.edit().putBoolean(ACRONYMS, isAcronyms).commit();
	}

	public boolean getRageCats() {
		return prefs.getBoolean(RAGE_CATS, false);
	}

	public void setRageCats(boolean isRageCats) {
		prefs.edit().putBoolean(RAGE_CATS, isRageCats).commit();
	}

	public boolean getInvitations() {
		return prefs.getBoolean(INVITATIONS, false);
	}

	public void setInvitations(boolean isInvitations) {
		prefs.edit().putBoolean(INVITATIONS, isInvitations).commit();
	}

	public boolean getEmoticons() {
		return prefs.getBoolean(EMOTICONS, false);
	}

	public void setEmoticons(boolean isEmoticons) {
		prefs.edit().putBoolean(EMOTICONS, isEmoticons).commit();
	}

	public boolean getExpressions() {
		return prefs.getBoolean(EXPRESSIONS, false);
	}

	public void setExpressions(boolean isExpressions) {
		prefs.edit().putBoolean(EXPRESSIONS, isExpressions).commit();
	}

}
