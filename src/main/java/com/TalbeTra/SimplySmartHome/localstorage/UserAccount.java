/*
 * Keeps per-install account data in the PrefsStore file: an account name, an app identifier
 * created the first time it is asked for, and a device list kept as one delimited string. Every
 * method reaches storage through the application context. Each getter rereads the stored value and
 * copies it into a static field, so the stored value, not the field, is authoritative.
 */
package com.TalbeTra.SimplySmartHome.localstorage;

import android.content.Context;
import android.util.Log;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class UserAccount {
	static private UserAccount instance = null;
	static String accountName = "";
	static String lastValue = "";
	static String appUuid = "";
	
	static private String deviceListCache = "";

	private UserAccount() {}

	static synchronized public UserAccount getInstance()
	{
		if (instance == null)
		{
			instance = new UserAccount();

		}
		return instance;
	}
	
	public void setAccountName(String strName)
	{
		accountName = strName;
		Context c = ApplicationData.getAppContext();
		PrefsStore.getInstance().putString(c,"switchmate_account_name", accountName);
	}
	
	public String getAccountName()
	{
		Context c = ApplicationData.getAppContext();
		accountName = PrefsStore.getInstance().getString(c, "switchmate_account_name");
		return accountName;
	}
	
	public String getAppUuid()
	{
		Context c = ApplicationData.getAppContext();
		appUuid = PrefsStore.getInstance().getString(c, "switchmate_app_uuid");
		// An empty stored value means no identifier exists yet. A random UUID is then generated
		// and saved, so every later call returns that same saved string.
		if (StringUtils.isEmpty(appUuid))
		{
			appUuid = UUID.randomUUID().toString();
			PrefsStore.getInstance().putString(c, "switchmate_app_uuid", appUuid);
			
		}
		Log.v("UserAccountData","mAppUUID = "+appUuid);
		return appUuid;
	}
	
	public void addRyhDevice(String mac, DeviceType deviceType)
	{
		String localRYH = PrefsStore.getInstance().getString(ApplicationData.getAppContext(), "switchmate_ryh_devices");
		Timber.d("addRyhDevice currentDevices: " + localRYH);
		// This is a case-insensitive substring test on the whole stored string, so a MAC that
		// already appears anywhere in the list makes the call return without writing.
		if (localRYH.toLowerCase().contains(mac.toLowerCase()))
		{
			Timber.d("addRyhDevice device already in list");
			return;
		}
		else
		{
		    // Each entry is the lowercase MAC, a colon, then the type id; for example "AA:BB" with
		    // id 3 becomes "aa:bb:3", and a second entry is joined after a "|".
		    String toAdd = mac.toLowerCase() + ":" + deviceType.getId();
			if (localRYH.length() > 0){
				localRYH += "|";  //already a list do add to it
			}
			localRYH += toAdd;
			Timber.d("addRyhDevice added: " + toAdd);
			PrefsStore.getInstance().putString(ApplicationData.getAppContext(), "switchmate_ryh_devices", localRYH);
		}
	}

}
