package com.TalbeTra.SimplySmartHome.localstorage.devicesettings;

import com.TalbeTra.SimplySmartHome.ApplicationData;

public abstract class SMAppDatabase extends android.arch.b.b.f
{
	public abstract DeviceRecordDao getRecordDao();

	public abstract DevicePayloadStore getPayloadDao();

	public static SMAppDatabase getDatabase()
	{
		// Opens the "switchmate-db" file with both migrations registered. A device on schema 6
		// runs 6->7 and then 7->8 in order.
		return android.arch.b.b.e_2.a(ApplicationData.a().getApplicationContext(), SMAppDatabase.class, "switchmate-db")
				.a(migration6To7, migration7To8).a();
	}

	private static final android.arch.b.b.a.a_2 migration6To7 = new android.arch.b.b.a.a_2(6, 7)
	{
		@Override
		public void a(android.arch.b.a.b_2 database)
		{
			// The rename has to come first, because the next statement adds the column under the
			// new table name.
			database.c("ALTER TABLE smdevicedatarecordobject RENAME TO device_date_recorded_object");
			database.c("ALTER TABLE device_date_recorded_object ADD COLUMN wifi_network_name TEXT");
		}
	};

	private static final android.arch.b.b.a.a_2 migration7To8 = new android.arch.b.b.a.a_2(7, 8)
	{
		@Override
		public void a(android.arch.b.a.b_2 database)
		{
			// With the composite primary key, each device address holds at most one payload per
			// payload type.
			database.c("CREATE TABLE device_payload (" + "ble_mac_address TEXT NOT NULL, "
					+ "payload_type TEXT NOT NULL, " + "payload TEXT NOT NULL," + "PRIMARY KEY(ble_mac_address, payload_type)"
					+ ")");
		}

	};
}
