/*
 * Supplies the concrete database behind SMAppDatabase: an open helper for schema version 8, an
 * invalidation tracker over both tables, table clearing, and lazily built DAOs. Room calls
 * createOpenHelper while building the database. A new file gets all tables from createAllTables;
 * an older one is upgraded by the registered migrations and then checked by validateMigration,
 * which compares each table with the expected shape. The DAO getters lock on the database object,
 * so each DAO is built at most once per instance.
 */
package com.TalbeTra.SimplySmartHome.localstorage.devicesettings;

import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class SMAppDatabase_Impl extends SMAppDatabase
{
	/**
	 * These fields are volatile so that the unlocked first read in the getters sees a DAO fully
	 * published by another thread.
	 */
	private volatile DeviceRecordDao recordDao;
	private volatile DevicePayloadStore payloadDao;

	@Override
	protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration parameters)
	{
		// Version 8 is the schema this code expects. A file at a lower version goes through the
		// migrations and the check below before it is used.
		final RoomOpenHelper openHelper = new RoomOpenHelper(parameters, new RoomOpenHelper.Delegate(8)
		{
			@Override
			public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase db)
			{
				// Fresh installs get the full schema directly. It must stay identical to what the
				// migrations produce, or the check in validateMigration() will throw for upgraded users.
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS `device_date_recorded_object` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_type_id` INTEGER NOT NULL, `device_type_string` TEXT, `ble_addr` TEXT, `wifi_addr` TEXT, `ble_fw_version` TEXT, `wifi_fw_version` TEXT, `bootloader_fw_version` TEXT, `device_name` TEXT, `device_version` TEXT, `room_name` TEXT, `registered` INTEGER NOT NULL, `device_blob` BLOB, `linked_devices` TEXT, `event_notifications_enabled` INTEGER NOT NULL, `wifi_network_name` TEXT)");
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS `device_payload` (`ble_mac_address` TEXT NOT NULL, `payload_type` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`ble_mac_address`, `payload_type`))");
				// room_master_table holds the identity hash under the fixed id 42. When a database
				// is opened, the stored hash is compared with the one passed to RoomOpenHelper to
				// detect a schema that does not match this code.
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				db.execSQL(
						"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"660c5cd531ce45e8c8c66337dee96c97\")");
			}

			// Drops only the two app tables; room_master_table is left in place for
			// createAllTables to overwrite.
			@Override
			public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase db)
			{
				db.execSQL("DROP TABLE IF EXISTS `device_date_recorded_object`");
				db.execSQL("DROP TABLE IF EXISTS `device_payload`");
			}

			// Forwards the creation event to each registered callback in order, and skips this
			// when the callback list is null.
			@Override
			protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase db)
			{
				if (SMAppDatabase_Impl.this.mCallbacks != null)
				{
					int i = SMAppDatabase_Impl.this.mCallbacks.size();
					for (int j = 0; j < i; j++)
						((android.arch.persistence.room.RoomDatabase.Callback) SMAppDatabase_Impl.this.mCallbacks.get(j)).onCreate(db);
				}
			}

			// Stores the open connection and starts invalidation tracking before notifying
			// callbacks, so callbacks already see a usable database.
			@Override
			public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase db)
			{
				SMAppDatabase_Impl.this.mDatabase = db;
				SMAppDatabase_Impl.this.internalInitInvalidationTracker(db);
				if (SMAppDatabase_Impl.this.mCallbacks != null)
				{
					int i = SMAppDatabase_Impl.this.mCallbacks.size();
					for (int j = 0; j < i; j++)
						((android.arch.persistence.room.RoomDatabase.Callback) SMAppDatabase_Impl.this.mCallbacks.get(j)).onOpen(db);
				}
			}

			// Compares each table as read from the file with the shape this code expects. Column
			// takes a name, a type, a not-null flag and a position in the primary key, with 0
			// meaning the column is not part of it. Any difference throws, which stops the
			// database from opening.
			@Override
			protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase db)
			{
				HashMap<String, android.arch.persistence.room.util.TableInfo.Column> deviceColumns = new HashMap<>(16);
				// id is the only primary-key column, at position 1. Every NOT NULL flag here must
				// agree with createAllTables and with the migrations.
				deviceColumns.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
				deviceColumns.put("device_type_id", new android.arch.persistence.room.util.TableInfo.Column("device_type_id", "INTEGER", true, 0));
				deviceColumns.put("device_type_string", new android.arch.persistence.room.util.TableInfo.Column("device_type_string", "TEXT", false, 0));
				deviceColumns.put("ble_addr", new android.arch.persistence.room.util.TableInfo.Column("ble_addr", "TEXT", false, 0));
				deviceColumns.put("wifi_addr", new android.arch.persistence.room.util.TableInfo.Column("wifi_addr", "TEXT", false, 0));
				deviceColumns.put("ble_fw_version", new android.arch.persistence.room.util.TableInfo.Column("ble_fw_version", "TEXT", false, 0));
				deviceColumns.put("wifi_fw_version", new android.arch.persistence.room.util.TableInfo.Column("wifi_fw_version", "TEXT", false, 0));
				deviceColumns.put("bootloader_fw_version", new android.arch.persistence.room.util.TableInfo.Column("bootloader_fw_version", "TEXT", false, 0));
				deviceColumns.put("device_name", new android.arch.persistence.room.util.TableInfo.Column("device_name", "TEXT", false, 0));
				deviceColumns.put("device_version", new android.arch.persistence.room.util.TableInfo.Column("device_version", "TEXT", false, 0));
				deviceColumns.put("room_name", new android.arch.persistence.room.util.TableInfo.Column("room_name", "TEXT", false, 0));
				deviceColumns.put("registered", new android.arch.persistence.room.util.TableInfo.Column("registered", "INTEGER", true, 0));
				deviceColumns.put("device_blob", new android.arch.persistence.room.util.TableInfo.Column("device_blob", "BLOB", false, 0));
				deviceColumns.put("linked_devices", new android.arch.persistence.room.util.TableInfo.Column("linked_devices", "TEXT", false, 0));
				deviceColumns.put("event_notifications_enabled", new android.arch.persistence.room.util.TableInfo.Column("event_notifications_enabled", "INTEGER", true, 0));
				deviceColumns.put("wifi_network_name", new android.arch.persistence.room.util.TableInfo.Column("wifi_network_name", "TEXT", false, 0));
				// The empty foreign-key and index sets mean that adding either one to the table
				// without updating this check makes the comparison fail.
				android.arch.persistence.room.util.TableInfo expectedDeviceTable = new android.arch.persistence.room.util.TableInfo("device_date_recorded_object", deviceColumns,
						new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0), new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0));
				android.arch.persistence.room.util.TableInfo existingDeviceTable = android.arch.persistence.room.util.TableInfo.read(db, "device_date_recorded_object");
				// For example, a table without wifi_network_name reads as 15 columns against the
				// 16 listed here, so equals fails and the message prints both shapes.
				if (!expectedDeviceTable.equals(existingDeviceTable))
					throw new IllegalStateException(
							"Migration didn't properly handle device_date_recorded_object(com.TalbeTra.SimplySmartHome.localstorage.devicesettings.SMDeviceDataRecordObject).\n Expected:\n"
									+ expectedDeviceTable + "\n" + " Found:\n" + existingDeviceTable);
				HashMap<String, android.arch.persistence.room.util.TableInfo.Column> payloadColumns = new HashMap<>(3);
				// Positions 1 and 2 mark the composite key (ble_mac_address, payload_type),
				// matching the PRIMARY KEY clause in migration7To8 and createAllTables.
				payloadColumns.put("ble_mac_address", new android.arch.persistence.room.util.TableInfo.Column("ble_mac_address", "TEXT", true, 1));
				payloadColumns.put("payload_type", new android.arch.persistence.room.util.TableInfo.Column("payload_type", "TEXT", true, 2));
				payloadColumns.put("payload", new android.arch.persistence.room.util.TableInfo.Column("payload", "TEXT", true, 0));
				android.arch.persistence.room.util.TableInfo expectedPayloadTable = new android.arch.persistence.room.util.TableInfo("device_payload", payloadColumns,
						new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0), new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0));
				android.arch.persistence.room.util.TableInfo existingPayloadTable = android.arch.persistence.room.util.TableInfo.read(db, "device_payload");
				if (!expectedPayloadTable.equals(existingPayloadTable))
					throw new IllegalStateException(
							"Migration didn't properly handle device_payload(com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DevicePayload).\n Expected:\n"
									+ expectedPayloadTable + "\n" + " Found:\n" + existingPayloadTable);
			}
		}, "660c5cd531ce45e8c8c66337dee96c97", "d4fcd6e32620b07571fcbacb43e06150");
		// The delegate-backed helper is registered as the callback, so the create, upgrade and
		// open events from the SQLite layer run through the methods above.
		android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration config = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(parameters.context).name(parameters.name).callback(openHelper).build();
		return parameters.sqliteOpenHelperFactory.create(config);
	}

	@Override
	protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker()
	{
		// Lists the tables whose changes are tracked, so that observers of either table are told
		// about writes to it.
		return new android.arch.persistence.room.InvalidationTracker(this, new String[] { "device_date_recorded_object", "device_payload" });
	}

	/**
	 * Empties both app tables in one transaction; room_master_table keeps its identity hash. Not
	 * allowed on the main thread.
	 */
	@Override
	public void clearAllTables()
	{
		// The check comes first because the deletes, checkpoint and VACUUM below all block on disk
		// work.
		super.assertNotMainThread();
		final android.arch.persistence.db.SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
		try
		{
			// The two deletes commit together or not at all.
			super.beginTransaction();
			db.execSQL("DELETE FROM `device_date_recorded_object`");
			db.execSQL("DELETE FROM `device_payload`");
			super.setTransactionSuccessful();
		}
		finally
		{
			super.endTransaction();
			// After the transaction ends, a full WAL checkpoint runs; its cursor is closed at once
			// because only the side effect is wanted. VACUUM runs only when no outer transaction
			// is still open, since SQLite cannot vacuum inside one.
			db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!db.inTransaction())
				db.execSQL("VACUUM");
		}
	}

	@Override
	public DeviceRecordDao getRecordDao()
	{
		// The unlocked read serves the usual case where the DAO already exists. The second check
		// inside the lock stops two threads that both saw null from each building a DAO.
		if (recordDao != null)
			return recordDao;
		synchronized (this)
		{
			if (recordDao == null)
				recordDao = new DeviceDateRecordedDaoImpl(this);
			return recordDao;
		}
	}

	@Override
	public DevicePayloadStore getPayloadDao()
	{
		// The same double-checked pattern as getRecordDao, here guarding the single PayloadDaoImpl
		// for this database.
		if (payloadDao != null)
			return payloadDao;
		synchronized (this)
		{
			if (payloadDao == null)
				payloadDao = new PayloadDaoImpl(this);
			return payloadDao;
		}
	}
}
