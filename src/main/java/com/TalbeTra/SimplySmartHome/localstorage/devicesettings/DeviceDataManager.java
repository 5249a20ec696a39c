/*
 * Wraps the device database behind a lazily created shared instance. Each method gets a fresh
 * database from openDatabase, makes one DAO call and closes that database in a finally block.
 * Failures are logged, not thrown. Record reads then return null, getPayloads returns an empty
 * list, and writes simply do nothing, so callers must handle those results.
 */
package com.TalbeTra.SimplySmartHome.localstorage.devicesettings;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DeviceDataManager {
	private static DeviceDataManager instance = null;

	private DeviceDataManager(){
	}

	public static DeviceDataManager getInstance(){
		if(instance == null) {
			instance = new DeviceDataManager();
		}
		return instance;
	}

	/**
	 * Returns null when no database comes back or the lookup throws; otherwise it returns whatever
	 * findRecord yields for the address.
	 */
	public DeviceDateRecordedObject getRecord(String bleAddr) {
		DeviceDateRecordedObject recordObject = null;
		SMAppDatabase db = openDatabase();

		if (db != null) {
			try {
				DeviceRecordDao recordDao = db.getRecordDao();
				recordObject = recordDao.findRecord(bleAddr);
			} catch (Exception e) {
				Timber.e("SMDatabseMgr.SMDeviceDataRecordObject() : " + e.toString());
			} finally {
				db.close();
			}
		}
		return recordObject;
	}

	/**
	 * On failure this returns null, not an empty list, so callers must check for null before
	 * iterating.
	 */
	public List<DeviceDateRecordedObject> getAllRecords() {
		List<DeviceDateRecordedObject> recordObjectList = null;
		SMAppDatabase db = openDatabase();

		if (db != null) {
			try {
				DeviceRecordDao recordDao = db.getRecordDao();
				recordObjectList = recordDao.getAllRecords();
			} catch (Exception e) {
				Timber.e("SMDatabseMgr.getAllSMDeviceRecordObjects() : " + e.toString());
			} finally {
				db.close();
			}
		}
		return recordObjectList;
	}

	public void insertRecord(DeviceDateRecordedObject recordObject) {
		SMAppDatabase db = openDatabase();

		if (db != null) {
			try {
				DeviceRecordDao recordDao = db.getRecordDao();
				recordDao.insertRecord(recordObject);
			} catch (Exception e) {
				Timber.d("SMDatabseMgr.insertSMDeviceRecordObject() : " + e.toString());
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Failures are only logged at debug level, so a failed update is invisible to the caller.
	 */
	public void updateRecord(DeviceDateRecordedObject recordObject) {
		SMAppDatabase db = openDatabase();

		if (db != null) {
			try {
				DeviceRecordDao recordDao = db.getRecordDao();
				recordDao.updateRecord(recordObject);
			} catch (Exception e) {
				Timber.d("SMDatabseMgr.insertSMDeviceRecordObject() : " + e.toString());
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Like the other writes, this deletes through a database opened just for this call and closed
	 * straight after.
	 */
	public void deleteRecord(DeviceDateRecordedObject recordObject) {
		SMAppDatabase db = openDatabase();

		if (db != null) {
			try {
				DeviceRecordDao recordDao = db.getRecordDao();
				recordDao.deleteRecord(recordObject);
			} catch (Exception e) {
				Timber.d("SMDatabseMgr.insertSMDeviceRecordObject() : " + e.toString());
			} finally {
				db.close();
			}
		}
	}

	/**
	 * SMAppDatabase.getDatabase builds a new instance on each call, which is why every method here
	 * closes the one it receives.
	 */
	private SMAppDatabase openDatabase()
	{
		return SMAppDatabase.getDatabase();
	}

	/**
	 * The list starts empty, so a failed query returns an empty result instead of null. The return
	 * inside try still runs the finally block that closes the database.
	 */
	public List<DevicePayload> getPayloads(String bleMacAddress) {
		List<DevicePayload> payloads = new ArrayList<>();

		final SMAppDatabase db = openDatabase();
		try {
			payloads = db.getPayloadDao().loadPayloads(bleMacAddress);
			return payloads;
		}
		catch (Exception e) {
			Timber.e("getDevicePayloads " + e.toString(), e);
		} finally {
			db.close();
		}
		return payloads;
	}

	/**
	 * A payload with the same address and type as a stored one replaces it, because of the INSERT
	 * OR REPLACE in PayloadDaoImpl.
	 */
	public void insertPayload(DevicePayload payload) {
	    final SMAppDatabase db = openDatabase();
		try {
			db.getPayloadDao().savePayload(payload);
		}
		catch (Exception e) {
			Timber.e("insertDevicePayload " + e.toString(), e);
		} finally {
			db.close();
		}
	}
}
