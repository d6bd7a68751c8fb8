/*
 * Static-only holder of a stream-to-text helper, keys for third-party services, and the integer
 * codes used for paid products and category list options. The private constructor keeps it from
 * being instantiated, so everything is reached through the class name.
 */
package com.talmelin.giftext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Common {
		
	/**
	 * Convert the contents of the stream to a string.
	 */
	public static String convertStreamToString(InputStream is) {
		// Reads line by line with an 8 KB buffer. readLine strips line terminators, so each line
		// is re-terminated with a newline, which also adds one after the last line. On an
		// IOException the text read so far is returned. The stream is closed in the finally block,
		// so the caller must not reuse it afterwards.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	//app de flurry
	public static final String idFlurry = "YOUR_FLURRY_API_KEY";
    public static final String flurryAddSpace = "InsideBottom";

	//api de busqueda de GIFs
	public static final String idGiphy = "YOUR_GIPHY_API_KEY";
    
	//////////////////////////////////////////////////////
	//PRODUCTOS
	//////////////////////////////////////////////////////
	public static final int UPGRADE_TO_PRO = 1;
	/**
	 * Product codes run from 1 to 9, one per paid item whose flag PaidProductPref stores.
	 */
	public static final int RAVE_CATS = 2;
	public static final int EXPRESSIONS_II = 3;
	public static final int EXPRESSIONS = 4;
	public static final int HAND_GESTURES = 5;
	public static final int ACRONYMS = 6;
	public static final int RAGE_CATS = 7;
	public static final int INVITATIONS = 8;
	public static final int EMOTICONS = 9;
	

	//////////////////////////////////////////////////////
	//OPCIONES LIST ITEM (categories)
	//////////////////////////////////////////////////////
	public static final int option_ALLGIFS = 0;
	public static final int option_GET_MORE_GIFS = 2;	
	public static final int option_FAVORITES = 2;
	public static final int option_RECENT = 3;
	public static final int option_PURCHASES = 4;
	public static final int option_MY_UPLOAD = 5;
	public static final int option_HELP = 6;
	public static final int option_SEARCH = 7;

	private Common() {
		//private constructor to enforce static
	}
}
