/*
 * Declares the Room database with its two DAOs and builds it under one file name with the upgrade
 * steps from schema version 6 to 8. getDatabase creates a new instance on every call, so each
 * caller owns the one it gets and must close it.
 */
package com.TalbeTra.SimplySmartHome.localstorage.devicesettings;

import com.TalbeTra.SimplySmartHome.ApplicationData;

public abstract class SMAppDatabase extends android.arch.persistence.room.RoomDatabase
{
	public abstract DeviceRecordDao getRecordDao();

	public abstract DevicePayloadStore getPayloadDao();

	public static SMAppDatabase getDatabase()
	{
		return android.arch.persistence.room.Room.databaseBuilder(ApplicationData.getAppContext().getApplicationContext(), SMAppDatabase.class, "switchmate-db")
				.addMigrations(migration6To7, migration7To8).build();
	}

	/**
	 * Renames the earlier record table and adds the nullable wifi_network_name column, so existing
	 * rows get NULL in it.
	 */
	private static final android.arch.persistence.room.migration.Migration migration6To7 = new android.arch.persistence.room.migration.Migration(6, 7)
	{
		@Override
		public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database)
		{
			database.execSQL("ALTER TABLE smdevicedatarecordobject RENAME TO device_date_recorded_object");
			database.execSQL("ALTER TABLE device_date_recorded_object ADD COLUMN wifi_network_name TEXT");
		}
	};

	private static final android.arch.persistence.room.migration.Migration migration7To8 = new android.arch.persistence.room.migration.Migration(7, 8)
	{
		@Override
		public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database)
		{
			// Creates the payload table with the composite key (ble_mac_address, payload_type).
			// Its column types and NOT NULL flags must match createAllTables and validateMigration
			// in SMAppDatabase_Impl exactly.
			database.execSQL("CREATE TABLE device_payload (" + "ble_mac_address TEXT NOT NULL, "
					+ "payload_type TEXT NOT NULL, " + "payload TEXT NOT NULL," + "PRIMARY KEY(ble_mac_address, payload_type)"
					+ ")");
		}

	};
}
