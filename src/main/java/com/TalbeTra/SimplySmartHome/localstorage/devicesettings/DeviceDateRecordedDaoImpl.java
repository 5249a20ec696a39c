/*
 * Stores, changes, removes and reads DeviceDateRecordedObject rows in the table
 * device_date_recorded_object through one RoomDatabase. The constructor builds three statement
 * adapters, one each for insert, delete and update, and later calls reuse them. Each adapter's
 * bind method puts the object's fields into numbered SQL parameters in the same order as its
 * column list. Each write method runs its adapter inside its own transaction, so a failed
 * statement is rolled back. The two read methods look up result columns by name and copy them back
 * into new objects through the setters.
 */
package com.TalbeTra.SimplySmartHome.localstorage.devicesettings;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DeviceRecordDao with handwritten SQL over the Room support API; the column names in
 * every query here must stay in step with one another and with the table.
 */
public class DeviceDateRecordedDaoImpl implements DeviceRecordDao {
    /**
     * The database that every statement and transaction in this class runs against; it is fixed at
     * construction.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insertRecord call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDeviceDateRecordedObject;
    /**
     * Deletes by primary key only, so any other field on the passed object is ignored.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceDateRecordedObject;
    /**
     * Rewrites every column of the row whose id matches the object's id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDeviceDateRecordedObject;
    /**
     * All adapters are created here against the same database, so the instance is usable as soon
     * as the constructor returns.
     */
    public DeviceDateRecordedDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // With INSERT OR ABORT, a constraint conflict such as an id that already exists makes the
        // statement fail and throw instead of replacing the row.
        this.__insertionAdapterOfDeviceDateRecordedObject = new EntityInsertionAdapter<DeviceDateRecordedObject>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) lets SQLite assign the id when it is 0
                return "INSERT OR ABORT INTO `device_date_recorded_object`(`id`,`device_type_id`,`device_type_string`,`ble_addr`,`wifi_addr`,`ble_fw_version`,`wifi_fw_version`,`bootloader_fw_version`,`device_name`,`device_version`,`room_name`,`registered`,`device_blob`,`linked_devices`,`event_notifications_enabled`,`wifi_network_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DeviceDateRecordedObject value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getDeviceTypeId());
                // Every object field that can be null is checked first, so a null is bound as SQL
                // NULL rather than passed to bindString.
                if (value.getDeviceTypeString() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDeviceTypeString());
                }
                if (value.getBleAddr() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBleAddr());
                }
                if (value.getWifiAddr() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getWifiAddr());
                }
                if (value.getBleFwVersion() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBleFwVersion());
                }
                if (value.getWifiFwVersion() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getWifiFwVersion());
                }
                if (value.getBootloaderFwVersion() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBootloaderFwVersion());
                }
                if (value.getDeviceName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDeviceName());
                }
                if (value.getDeviceVersion() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDeviceVersion());
                }
                if (value.getRoomName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRoomName());
                }
                // Booleans are stored as the integers 1 and 0, and the readers turn them back with
                // != 0.
                stmt.bindLong(12, value.isRegistered() ? 1L : 0L);
                if (value.getDeviceBlob() == null) {
                    stmt.bindNull(13);
                } else {
                    // The byte array is bound as a BLOB, and the same array reference is read from
                    // the object.
                    stmt.bindBlob(13, value.getDeviceBlob());
                }
                if (value.getLinkedDevices() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLinkedDevices());
                }
                stmt.bindLong(15, value.isEventNotificationsEnabled() ? 1L : 0L);
                if (value.getWifiNetworkName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getWifiNetworkName());
                }
            }
        };
        // If no row has the object's id, nothing is deleted and no error is raised.
        this.__deletionAdapterOfDeviceDateRecordedObject = new EntityDeletionOrUpdateAdapter<DeviceDateRecordedObject>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `device_date_recorded_object` WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DeviceDateRecordedObject value) {
                // Only the id is bound, which fills the single placeholder in the WHERE clause.
                stmt.bindLong(1, value.getId());
            }
        };
        // UPDATE OR ABORT makes a constraint conflict fail the statement rather than overwrite
        // another row.
        this.__updateAdapterOfDeviceDateRecordedObject = new EntityDeletionOrUpdateAdapter<DeviceDateRecordedObject>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `device_date_recorded_object` SET `id` = ?,`device_type_id` = ?,`device_type_string` = ?,`ble_addr` = ?,`wifi_addr` = ?,`ble_fw_version` = ?,`wifi_fw_version` = ?,`bootloader_fw_version` = ?,`device_name` = ?,`device_version` = ?,`room_name` = ?,`registered` = ?,`device_blob` = ?,`linked_devices` = ?,`event_notifications_enabled` = ?,`wifi_network_name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DeviceDateRecordedObject value) {
                // Parameters 1 to 16 set the columns in the same order as the insert binding.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getDeviceTypeId());
                if (value.getDeviceTypeString() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDeviceTypeString());
                }
                if (value.getBleAddr() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBleAddr());
                }
                if (value.getWifiAddr() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getWifiAddr());
                }
                if (value.getBleFwVersion() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBleFwVersion());
                }
                if (value.getWifiFwVersion() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getWifiFwVersion());
                }
                if (value.getBootloaderFwVersion() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBootloaderFwVersion());
                }
                if (value.getDeviceName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDeviceName());
                }
                if (value.getDeviceVersion() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDeviceVersion());
                }
                if (value.getRoomName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRoomName());
                }
                stmt.bindLong(12, value.isRegistered() ? 1L : 0L);
                if (value.getDeviceBlob() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindBlob(13, value.getDeviceBlob());
                }
                if (value.getLinkedDevices() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLinkedDevices());
                }
                stmt.bindLong(15, value.isEventNotificationsEnabled() ? 1L : 0L);
                if (value.getWifiNetworkName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getWifiNetworkName());
                }
                // Parameter 17 is the WHERE id and gets the same value as parameter 1, so an
                // update never changes a row's id. For example, an object with id 5 rewrites row
                // 5, and an unsaved object with id 0 matches no row.
                stmt.bindLong(17, value.getId());
            }
        };
    }

    @Override
    public void insertRecord(final DeviceDateRecordedObject record) {
        // setTransactionSuccessful is reached only if the insert does not throw, and
        // endTransaction in finally then commits or rolls back. The id that SQLite assigns is not
        // written back into record here.
        this.__db.beginTransaction();
        try {
            __insertionAdapterOfDeviceDateRecordedObject.insert(record);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteRecord(final DeviceDateRecordedObject record) {
        this.__db.beginTransaction();
        try {
            // handle reports how many rows were affected, but that count is thrown away, so
            // callers cannot tell whether a row was deleted.
            __deletionAdapterOfDeviceDateRecordedObject.handle(record);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateRecord(final DeviceDateRecordedObject record) {
        this.__db.beginTransaction();
        try {
            // As with delete, an id that matches no row makes this a silent no-op inside a
            // committed transaction.
            __updateAdapterOfDeviceDateRecordedObject.handle(record);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<DeviceDateRecordedObject> getAllRecords() {
        // There is no ORDER BY, so callers must not depend on the order of the returned list.
        final String _sql = "SELECT * FROM device_date_recorded_object";
        // The 0 means this query has no bound arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are resolved by name once, before the loop. getColumnIndexOrThrow
            // throws if the table is missing a column, rather than reading a wrong index.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDeviceTypeId = _cursor.getColumnIndexOrThrow("device_type_id");
            final int _cursorIndexOfDeviceTypeString = _cursor.getColumnIndexOrThrow("device_type_string");
            final int _cursorIndexOfBleAddr = _cursor.getColumnIndexOrThrow("ble_addr");
            final int _cursorIndexOfWifiAddr = _cursor.getColumnIndexOrThrow("wifi_addr");
            final int _cursorIndexOfBleFwVersion = _cursor.getColumnIndexOrThrow("ble_fw_version");
            final int _cursorIndexOfWifiFwVersion = _cursor.getColumnIndexOrThrow("wifi_fw_version");
            final int _cursorIndexOfBootloaderFwVersion = _cursor.getColumnIndexOrThrow("bootloader_fw_version");
            final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("device_name");
            final int _cursorIndexOfDeviceVersion = _cursor.getColumnIndexOrThrow("device_version");
            final int _cursorIndexOfRoomName = _cursor.getColumnIndexOrThrow("room_name");
            final int _cursorIndexOfRegistered = _cursor.getColumnIndexOrThrow("registered");
            final int _cursorIndexOfDeviceBlob = _cursor.getColumnIndexOrThrow("device_blob");
            final int _cursorIndexOfLinkedDevices = _cursor.getColumnIndexOrThrow("linked_devices");
            final int _cursorIndexOfEventNotificationsEnabled = _cursor.getColumnIndexOrThrow("event_notifications_enabled");
            final int _cursorIndexOfWifiNetworkName = _cursor.getColumnIndexOrThrow("wifi_network_name");
            // The list is sized to the row count in advance. An empty table gives an empty list,
            // never null.
            final List<DeviceDateRecordedObject> _result = new ArrayList<DeviceDateRecordedObject>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeviceDateRecordedObject _item;
                _item = new DeviceDateRecordedObject();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpDeviceTypeId;
                _tmpDeviceTypeId = _cursor.getInt(_cursorIndexOfDeviceTypeId);
                _item.setDeviceTypeId(_tmpDeviceTypeId);
                final String _tmpDeviceTypeString;
                _tmpDeviceTypeString = _cursor.getString(_cursorIndexOfDeviceTypeString);
                _item.setDeviceTypeString(_tmpDeviceTypeString);
                final String _tmpBleAddr;
                _tmpBleAddr = _cursor.getString(_cursorIndexOfBleAddr);
                _item.setBleAddr(_tmpBleAddr);
                final String _tmpWifiAddr;
                _tmpWifiAddr = _cursor.getString(_cursorIndexOfWifiAddr);
                _item.setWifiAddr(_tmpWifiAddr);
                final String _tmpBleFwVersion;
                _tmpBleFwVersion = _cursor.getString(_cursorIndexOfBleFwVersion);
                _item.setBleFwVersion(_tmpBleFwVersion);
                final String _tmpWifiFwVersion;
                _tmpWifiFwVersion = _cursor.getString(_cursorIndexOfWifiFwVersion);
                _item.setWifiFwVersion(_tmpWifiFwVersion);
                final String _tmpBootloaderFwVersion;
                _tmpBootloaderFwVersion = _cursor.getString(_cursorIndexOfBootloaderFwVersion);
                _item.setBootloaderFwVersion(_tmpBootloaderFwVersion);
                final String _tmpDeviceName;
                _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                _item.setDeviceName(_tmpDeviceName);
                final String _tmpDeviceVersion;
                _tmpDeviceVersion = _cursor.getString(_cursorIndexOfDeviceVersion);
                _item.setDeviceVersion(_tmpDeviceVersion);
                final String _tmpRoomName;
                _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
                _item.setRoomName(_tmpRoomName);
                final boolean _tmpRegistered;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRegistered);
                // Any nonzero stored value reads as true, which matches the 1 and 0 written by the
                // adapters.
                _tmpRegistered = _tmp != 0;
                _item.setRegistered(_tmpRegistered);
                final byte[] _tmpDeviceBlob;
                _tmpDeviceBlob = _cursor.getBlob(_cursorIndexOfDeviceBlob);
                _item.setDeviceBlob(_tmpDeviceBlob);
                final String _tmpLinkedDevices;
                _tmpLinkedDevices = _cursor.getString(_cursorIndexOfLinkedDevices);
                _item.setLinkedDevices(_tmpLinkedDevices);
                final boolean _tmpEventNotificationsEnabled;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEventNotificationsEnabled);
                _tmpEventNotificationsEnabled = _tmp_1 != 0;
                _item.setEventNotificationsEnabled(_tmpEventNotificationsEnabled);
                final String _tmpWifiNetworkName;
                _tmpWifiNetworkName = _cursor.getString(_cursorIndexOfWifiNetworkName);
                _item.setWifiNetworkName(_tmpWifiNetworkName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released on every path, including when
            // a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DeviceDateRecordedObject findRecord(final String bleAddr) {
        // A null bleAddr is bound as NULL, but ble_addr = NULL is never true in SQL, so that call
        // always returns null.
        final String _sql = "SELECT * FROM device_date_recorded_object WHERE ble_addr = ?";
        // The 1 is the number of placeholders that get bound below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (bleAddr == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bleAddr);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDeviceTypeId = _cursor.getColumnIndexOrThrow("device_type_id");
            final int _cursorIndexOfDeviceTypeString = _cursor.getColumnIndexOrThrow("device_type_string");
            final int _cursorIndexOfBleAddr = _cursor.getColumnIndexOrThrow("ble_addr");
            final int _cursorIndexOfWifiAddr = _cursor.getColumnIndexOrThrow("wifi_addr");
            final int _cursorIndexOfBleFwVersion = _cursor.getColumnIndexOrThrow("ble_fw_version");
            final int _cursorIndexOfWifiFwVersion = _cursor.getColumnIndexOrThrow("wifi_fw_version");
            final int _cursorIndexOfBootloaderFwVersion = _cursor.getColumnIndexOrThrow("bootloader_fw_version");
            final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("device_name");
            final int _cursorIndexOfDeviceVersion = _cursor.getColumnIndexOrThrow("device_version");
            final int _cursorIndexOfRoomName = _cursor.getColumnIndexOrThrow("room_name");
            final int _cursorIndexOfRegistered = _cursor.getColumnIndexOrThrow("registered");
            final int _cursorIndexOfDeviceBlob = _cursor.getColumnIndexOrThrow("device_blob");
            final int _cursorIndexOfLinkedDevices = _cursor.getColumnIndexOrThrow("linked_devices");
            final int _cursorIndexOfEventNotificationsEnabled = _cursor.getColumnIndexOrThrow("event_notifications_enabled");
            final int _cursorIndexOfWifiNetworkName = _cursor.getColumnIndexOrThrow("wifi_network_name");
            final DeviceDateRecordedObject _result;
            // Only the first matching row is read. If several rows share ble_addr, which one comes
            // back is not fixed, because the query has no ORDER BY.
            if(_cursor.moveToFirst()) {
                _result = new DeviceDateRecordedObject();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpDeviceTypeId;
                _tmpDeviceTypeId = _cursor.getInt(_cursorIndexOfDeviceTypeId);
                _result.setDeviceTypeId(_tmpDeviceTypeId);
                final String _tmpDeviceTypeString;
                _tmpDeviceTypeString = _cursor.getString(_cursorIndexOfDeviceTypeString);
                _result.setDeviceTypeString(_tmpDeviceTypeString);
                final String _tmpBleAddr;
                _tmpBleAddr = _cursor.getString(_cursorIndexOfBleAddr);
                _result.setBleAddr(_tmpBleAddr);
                final String _tmpWifiAddr;
                _tmpWifiAddr = _cursor.getString(_cursorIndexOfWifiAddr);
                _result.setWifiAddr(_tmpWifiAddr);
                final String _tmpBleFwVersion;
                _tmpBleFwVersion = _cursor.getString(_cursorIndexOfBleFwVersion);
                _result.setBleFwVersion(_tmpBleFwVersion);
                final String _tmpWifiFwVersion;
                _tmpWifiFwVersion = _cursor.getString(_cursorIndexOfWifiFwVersion);
                _result.setWifiFwVersion(_tmpWifiFwVersion);
                final String _tmpBootloaderFwVersion;
                _tmpBootloaderFwVersion = _cursor.getString(_cursorIndexOfBootloaderFwVersion);
                _result.setBootloaderFwVersion(_tmpBootloaderFwVersion);
                final String _tmpDeviceName;
                _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                _result.setDeviceName(_tmpDeviceName);
                final String _tmpDeviceVersion;
                _tmpDeviceVersion = _cursor.getString(_cursorIndexOfDeviceVersion);
                _result.setDeviceVersion(_tmpDeviceVersion);
                final String _tmpRoomName;
                _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
                _result.setRoomName(_tmpRoomName);
                final boolean _tmpRegistered;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRegistered);
                _tmpRegistered = _tmp != 0;
                _result.setRegistered(_tmpRegistered);
                final byte[] _tmpDeviceBlob;
                _tmpDeviceBlob = _cursor.getBlob(_cursorIndexOfDeviceBlob);
                _result.setDeviceBlob(_tmpDeviceBlob);
                final String _tmpLinkedDevices;
                _tmpLinkedDevices = _cursor.getString(_cursorIndexOfLinkedDevices);
                _result.setLinkedDevices(_tmpLinkedDevices);
                final boolean _tmpEventNotificationsEnabled;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEventNotificationsEnabled);
                _tmpEventNotificationsEnabled = _tmp_1 != 0;
                _result.setEventNotificationsEnabled(_tmpEventNotificationsEnabled);
                final String _tmpWifiNetworkName;
                _tmpWifiNetworkName = _cursor.getString(_cursorIndexOfWifiNetworkName);
                _result.setWifiNetworkName(_tmpWifiNetworkName);
            } else {
                // No matching row gives null, so callers must check before using the result.
                _result = null;
            }
            return _result;
        } finally {
            // The cleanup is the same as in getAllRecords, so the statement goes back to the pool
            // whether or not a row was found.
            _cursor.close();
            _statement.release();
        }
    }

}
