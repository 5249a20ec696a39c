/*
 * Saves and loads rows of the device_payload table on a Room database. savePayload binds one
 * payload to a prepared INSERT OR REPLACE inside a transaction. loadPayloads runs a parameterized
 * select by address and turns each cursor row into a DevicePayload. The insertion adapter is built
 * once in the constructor and reused for every save.
 */
package com.TalbeTra.SimplySmartHome.localstorage.devicesettings;

import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PayloadDaoImpl implements DevicePayloadStore {
    private final android.arch.persistence.room.RoomDatabase database;

    private final android.arch.persistence.room.EntityInsertionAdapter insertAdapter;

    public PayloadDaoImpl(android.arch.persistence.room.RoomDatabase database) {
        this.database = database;
        // The adapter prepares its statement from createQuery and calls bind once for each entity
        // it inserts.
        this.insertAdapter = new android.arch.persistence.room.EntityInsertionAdapter<DevicePayload>(database) {
            @Override
            public String createQuery() {
                // Because the table's primary key is (ble_mac_address, payload_type), saving a
                // second payload of the same type for the same address overwrites the first
                // instead of adding a row.
                return "INSERT OR REPLACE INTO `device_payload`(`ble_mac_address`,`payload_type`,`payload`) VALUES (?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, DevicePayload value) {
                // Placeholders are numbered from 1 in column order. A null field is bound as SQL
                // NULL rather than passed to bindString.
                if (value.getBleMacAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getBleMacAddress());
                }
                if (value.getPayloadType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPayloadType());
                }
                if (value.getPayload() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPayload());
                }
            }
        };
    }

    @Override
    public void savePayload(DevicePayload payload) {
        // The row commits only if setTransactionSuccessful is reached. An exception from the
        // insert skips that step, so endTransaction rolls back and the exception still reaches the
        // caller.
        database.beginTransaction();
        try {
            insertAdapter.insert(payload);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<DevicePayload> loadPayloads(String key) {
        // The query is acquired with one argument slot and released in the finally block below, so
        // the pooled query object can be reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from device_payload WHERE ble_mac_address = ?", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
            // fails at once if the table lacks one of these columns.
            final int _cursorIndexOfBleMacAddress = _cursor.getColumnIndexOrThrow("ble_mac_address");
            final int _cursorIndexOfPayloadType = _cursor.getColumnIndexOrThrow("payload_type");
            final int _cursorIndexOfPayload = _cursor.getColumnIndexOrThrow("payload");
            // The list is sized from the row count. An address with no rows yields an empty list,
            // not null.
            final List<DevicePayload> _result = new ArrayList<DevicePayload>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DevicePayload _item;
                final String _tmpBleMacAddress;
                _tmpBleMacAddress = _cursor.getString(_cursorIndexOfBleMacAddress);
                final String _tmpPayloadType;
                _tmpPayloadType = _cursor.getString(_cursorIndexOfPayloadType);
                final String _tmpPayload;
                _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                _item = new DevicePayload(_tmpBleMacAddress, _tmpPayloadType, _tmpPayload);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
