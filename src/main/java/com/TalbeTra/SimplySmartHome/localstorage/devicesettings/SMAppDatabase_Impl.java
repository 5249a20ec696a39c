package com.TalbeTra.SimplySmartHome.localstorage.devicesettings;

import android.arch.b.b.h;

import java.util.HashMap;
import java.util.HashSet;

public class SMAppDatabase_Impl extends SMAppDatabase
{
	private volatile DeviceRecordDao recordDao;
	private volatile DevicePayloadStore payloadDao;

	@Override
	protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 parameters)
	{
		// The version 8 here must equal the target of the last migration. The identity hash passed
		// below must match the one written into room_master_table on create.
		final h openHelper = new h(parameters, new h.a_2(8)
		{
			@Override
			public void b(android.arch.b.a.b_2 db)
			{
				// Fresh installs get the full schema directly. It must stay identical to what the
				// migrations produce, or the check in e() will throw for upgraded users.
				db.c(
						"CREATE TABLE IF NOT EXISTS `device_date_recorded_object` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_type_id` INTEGER NOT NULL, `device_type_string` TEXT, `ble_addr` TEXT, `wifi_addr` TEXT, `ble_fw_version` TEXT, `wifi_fw_version` TEXT, `bootloader_fw_version` TEXT, `device_name` TEXT, `device_version` TEXT, `room_name` TEXT, `registered` INTEGER NOT NULL, `device_blob` BLOB, `linked_devices` TEXT, `event_notifications_enabled` INTEGER NOT NULL, `wifi_network_name` TEXT)");
				db.c(
						"CREATE TABLE IF NOT EXISTS `device_payload` (`ble_mac_address` TEXT NOT NULL, `payload_type` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`ble_mac_address`, `payload_type`))");
				db.c(
						"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				db.c(
						"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"660c5cd531ce45e8c8c66337dee96c97\")");
			}

			@Override
			public void a(android.arch.b.a.b_2 db)
			{
				// Both app tables are dropped; room_master_table is left in place.
				db.c("DROP TABLE IF EXISTS `device_date_recorded_object`");
				db.c("DROP TABLE IF EXISTS `device_payload`");
			}

			@Override
			protected void d(android.arch.b.a.b_2 db)
			{
				if (SMAppDatabase_Impl.this.c != null)
				{
					int i = SMAppDatabase_Impl.this.c.size();
					for (int j = 0; j < i; j++)
						((android.arch.b.b.f.b_2) SMAppDatabase_Impl.this.c.get(j)).a(db);
				}
			}

			@Override
			public void c(android.arch.b.a.b_2 db)
			{
				SMAppDatabase_Impl.this.a = db;
				SMAppDatabase_Impl.this.a(db);
				if (SMAppDatabase_Impl.this.c != null)
				{
					int i = SMAppDatabase_Impl.this.c.size();
					for (int j = 0; j < i; j++)
						((android.arch.b.b.f.b_2) SMAppDatabase_Impl.this.c.get(j)).b(db);
				}
			}

			@Override
			protected void e(android.arch.b.a.b_2 db)
			{
				// Validates the live tables against the expected definitions. Any difference, such
				// as a column's type, nullability or key position, throws. Every entity change
				// therefore needs matching edits here, in the create statements and in a new
				// migration.
				HashMap<String, android.arch.b.b.b.a_2.a_3> deviceColumns = new HashMap<>(16);
				// The last argument is the primary-key position, with 0 meaning not part of the
				// key. Here id is 1, and in the payload table the address is 1 and the type is 2.
				deviceColumns.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", true, 1));
				deviceColumns.put("device_type_id", new android.arch.b.b.b.a_2.a_3("device_type_id", "INTEGER", true, 0));
				deviceColumns.put("device_type_string", new android.arch.b.b.b.a_2.a_3("device_type_string", "TEXT", false, 0));
				deviceColumns.put("ble_addr", new android.arch.b.b.b.a_2.a_3("ble_addr", "TEXT", false, 0));
				deviceColumns.put("wifi_addr", new android.arch.b.b.b.a_2.a_3("wifi_addr", "TEXT", false, 0));
				deviceColumns.put("ble_fw_version", new android.arch.b.b.b.a_2.a_3("ble_fw_version", "TEXT", false, 0));
				deviceColumns.put("wifi_fw_version", new android.arch.b.b.b.a_2.a_3("wifi_fw_version", "TEXT", false, 0));
				deviceColumns.put("bootloader_fw_version", new android.arch.b.b.b.a_2.a_3("bootloader_fw_version", "TEXT", false, 0));
				deviceColumns.put("device_name", new android.arch.b.b.b.a_2.a_3("device_name", "TEXT", false, 0));
				deviceColumns.put("device_version", new android.arch.b.b.b.a_2.a_3("device_version", "TEXT", false, 0));
				deviceColumns.put("room_name", new android.arch.b.b.b.a_2.a_3("room_name", "TEXT", false, 0));
				deviceColumns.put("registered", new android.arch.b.b.b.a_2.a_3("registered", "INTEGER", true, 0));
				deviceColumns.put("device_blob", new android.arch.b.b.b.a_2.a_3("device_blob", "BLOB", false, 0));
				deviceColumns.put("linked_devices", new android.arch.b.b.b.a_2.a_3("linked_devices", "TEXT", false, 0));
				deviceColumns.put("event_notifications_enabled", new android.arch.b.b.b.a_2.a_3("event_notifications_enabled", "INTEGER", true, 0));
				deviceColumns.put("wifi_network_name", new android.arch.b.b.b.a_2.a_3("wifi_network_name", "TEXT", false, 0));
				android.arch.b.b.b.a_2 expectedDeviceTable = new android.arch.b.b.b.a_2("device_date_recorded_object", deviceColumns,
						new HashSet<android.arch.b.b.b.a_2.b_2>(0), new HashSet<android.arch.b.b.b.a_2.d_2>(0));
				android.arch.b.b.b.a_2 existingDeviceTable = android.arch.b.b.b.a_2.a(db, "device_date_recorded_object");
				if (!expectedDeviceTable.equals(existingDeviceTable))
					throw new IllegalStateException(
							"Migration didn't properly handle device_date_recorded_object(com.TalbeTra.SimplySmartHome.localstorage.devicesettings.SMDeviceDataRecordObject).\n Expected:\n"
									+ expectedDeviceTable + "\n" + " Found:\n" + existingDeviceTable);
				HashMap<String, android.arch.b.b.b.a_2.a_3> payloadColumns = new HashMap<>(3);
				payloadColumns.put("ble_mac_address", new android.arch.b.b.b.a_2.a_3("ble_mac_address", "TEXT", true, 1));
				payloadColumns.put("payload_type", new android.arch.b.b.b.a_2.a_3("payload_type", "TEXT", true, 2));
				payloadColumns.put("payload", new android.arch.b.b.b.a_2.a_3("payload", "TEXT", true, 0));
				android.arch.b.b.b.a_2 expectedPayloadTable = new android.arch.b.b.b.a_2("device_payload", payloadColumns,
						new HashSet<android.arch.b.b.b.a_2.b_2>(0), new HashSet<android.arch.b.b.b.a_2.d_2>(0));
				android.arch.b.b.b.a_2 existingPayloadTable = android.arch.b.b.b.a_2.a(db, "device_payload");
				if (!expectedPayloadTable.equals(existingPayloadTable))
					throw new IllegalStateException(
							"Migration didn't properly handle device_payload(com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DevicePayload).\n Expected:\n"
									+ expectedPayloadTable + "\n" + " Found:\n" + existingPayloadTable);
			}
		}, "660c5cd531ce45e8c8c66337dee96c97", "d4fcd6e32620b07571fcbacb43e06150");
		android.arch.b.a.c_2.b_2 config = android.arch.b.a.c_2.b_2.a(parameters.b).a(parameters.c).a(openHelper).a();
		return parameters.a.a(config);
	}

	@Override
	protected android.arch.b.b.d_2 c()
	{
		// Lists the tables this database covers; a new table has to be added here as well.
		return new android.arch.b.b.d_2(this, new String[] { "device_date_recorded_object", "device_payload" });
	}

	/**
	 * Double-checked locking on a volatile field builds the DAO once, even if several threads ask
	 * for it at the same time.
	 */
	@Override
	public DeviceRecordDao getRecordDao()
	{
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
