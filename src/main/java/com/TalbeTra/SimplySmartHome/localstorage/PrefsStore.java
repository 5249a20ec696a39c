/*
 * Reads and writes string values in one private SharedPreferences file through a single eagerly
 * created instance that holds no state; each call looks the file up again from the Context it is
 * given.
 */
package com.TalbeTra.SimplySmartHome.localstorage;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsStore {
	private static final PrefsStore instance = new PrefsStore();
	
	static PrefsStore getInstance() { return instance; }
	
	private PrefsStore() {}

	public void putString(Context pContext, String key, String value) {
		SharedPreferences prefs = pContext.getSharedPreferences("com.talbetra.pref.file", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.apply();
	}

	public String getString(Context pContext, String key) {
		SharedPreferences prefs = pContext.getSharedPreferences("com.talbetra.pref.file", Context.MODE_PRIVATE);
		// A key that was never written reads as the empty string, because that is the default
		// passed to getString.
		return prefs.getString(key, "");
	}

}
