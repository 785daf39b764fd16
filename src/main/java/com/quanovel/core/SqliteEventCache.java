package com.quanovel.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanovel.events.SessionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps events in memory and persists them in a sqlite table.
 */
public class SqliteEventCache extends SQLiteOpenHelper {

    /**
     * Tag passed to the FlightLog debug, warn and error calls below.
     */
    private static final String TAG = SqliteEventCache.class.getSimpleName();

    private final String tableName;

    private List events;

    /**
     * The database file and the table share the name "tf_" + dbName, e.g. "events" gives
     * "tf_events" for both. Loading here opens the database, so construction does disk I/O.
     */
    public SqliteEventCache(Context c, String dbName) {
        super(c, "tf_" + dbName, null, 1);
        tableName = "tf_" + dbName;
        events = loadEvents();
    }

    /**
     * ids is a comma-separated list of row ids, e.g. "3,7,12", placed directly into the IN clause.
     * Returns 0 if the database cannot be opened.
     */
    private int deleteByIds(String ids) {
        int result = 0;
        try {
            result = getWritableDatabase().delete(tableName, "id IN (" + ids + ")", null);
        } catch (Exception e) {
            FlightLog.logWarning("Database can not be opened", e);
        }
        return result;
    }

    /**
     * Deserializes a stored event and assigns it the given row id.
     * 
     * @return the event, or null if it could not be read
     */
    private static SessionEvent deserializeEvent(int id, byte[] data) {
        // Any failure returns null, which makes the caller delete the row.
        try {
            ObjectInputStream objStream = new ObjectInputStream(new ByteArrayInputStream(data));
            SessionEvent event = (SessionEvent) objStream.readObject();
            event.setPersistentId(id);
            objStream.close();
            return event;
        }
        // An unknown class in the data makes the row unreadable; the caller
        // removes such rows from the DB.
        catch (ClassNotFoundException ex) {
            FlightLog.logWarning("Unknown class deserializing object", ex);
        } catch (Throwable ex) {
            FlightLog.logError("Error adding item from sqlite cache.", ex);
        }
        return null;
    }

    /**
     * Returns a fresh list; it does not assign the events field. A null cursor (database not
     * openable) yields an empty list.
     */
    private synchronized List loadEvents() {
        Cursor cursor = queryRows();
        ArrayList list = new ArrayList(50);
        if (cursor != null) {
            // Collects ids of unreadable rows so they can all be deleted in one statement after
            // the scan.
            StringBuilder unreadableIds = new StringBuilder();
            String delim = "";
            // Read the rows into memory.
            if (cursor.getCount() > 0) {
                // Column indexes are looked up once, outside the loop.
                int colId = cursor.getColumnIndex("id");
                int colData = cursor.getColumnIndex("data");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int eventId = cursor.getInt(colId);
                    SessionEvent event = deserializeEvent(eventId, cursor.getBlob(colData));
                    if (event != null) {
                        list.add(event);
                    } else {
                        unreadableIds.append(delim).append(eventId);
                        delim = ",";
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (unreadableIds.length() != 0) {
                // Drop the rows that could not be deserialized.
                deleteByIds(unreadableIds.toString());
            }
        }
        return list;
    }

    /**
     * Reads at most 50 rows; any further rows stay on disk and are not loaded. Returns null if the
     * database cannot be opened.
     */
    private Cursor queryRows() {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(tableName, null, null, null, null, null, null,
                    String.valueOf(50));
        } catch (SQLException e) {
            FlightLog.logWarning("Database can not be opened", e);
        }
        return cursor;
    }

    /**
     * Get the number of items in the cache
     * 
     * @return the number of items in the cache
     */
    public final synchronized int size() {
        return events.size();
    }

    /**
     * Add an event to the cache and store it in the database
     * 
     * @param event new item that should be added
     * @return 1 if the event was written, 0 otherwise
     */
    public final synchronized int addEvent(SessionEvent event) {
        int retValue = 0;
        ObjectOutput out;
        byte[] payload;
        // The event enters the memory list only after its row is inserted, so every cached event
        // carries a real row id.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(event);
            out.close();
            payload = bos.toByteArray();
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues(1);
            // Only data is supplied; the id comes from the AUTOINCREMENT primary key.
            values.put("data", payload);
            long result = db.insert(tableName, null, values);
            // SQLiteDatabase.insert returns -1 on failure.
            if (result != -1) {
                FlightLog.debug(TAG, "Event with id " + result + " written");
                // removeEvents relies on this id; -1 there means the event was never stored.
                event.setPersistentId(result);
                events.add(event);
                retValue = 1;
            } else {
                FlightLog.warn(TAG, "Event " + event + " has NOT been written to DB");
            }
        } catch (IOException ex) {
            FlightLog.logWarning("Event can not be serialized", ex);
        } catch (Exception e) {
            FlightLog.logWarning("Database can not be opened", e);
        }
        return retValue;
    }

    /**
     * Remove arrays of events from the cache
     * 
     * @param expired the events that should be removed
     * @return the number of rows deleted, or -1 if none of the events had been stored
     */
    public final synchronized int removeEvents(SessionEvent[] expired) {
        // Stays -1 when no event had a stored id; then neither the database nor the memory list is
        // touched.
        int changed = -1;
        // Delete from database.
        StringBuilder sb = new StringBuilder();
        String delim = "";
        for (SessionEvent event : expired) {
            long id = event.getPersistentId();
            if (id != -1L) {
                sb.append(delim).append(String.valueOf(id));
                delim = ",";
            }
        }

        String ids = sb.toString();

        if (ids.length() != 0) {
            FlightLog.debug(TAG, "Deleting " + ids + " from the db.");
            changed = deleteByIds(ids);
            // Simultaneously remove from the local list.
            events.removeAll(Arrays.asList(expired));
            // expired.length also counts events without a stored id, so any such event triggers
            // this log.
            if (changed != expired.length) {
                // Possible corruption has occurred between the cache and the
                // database.
                FlightLog.error(TAG, "Error keeping data in sync with db");
            }
            // Re-read the stored rows; this also purges rows that can no longer be deserialized.
            loadEvents();
        }
        return changed;
    }

    /**
     * Find the item at the given index in the cache
     * 
     * @param index
     *            index for the item that should be retrieved
     * @return the event at index 'index'
     */
    public final synchronized SessionEvent getEvent(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size()-1.
        return (SessionEvent) events.get(index);
    }

    /**
     * Remove all items from the cache
     */
    public final synchronized void clear() {
        FlightLog.debug(TAG, "Deleted " + events.size() + " events from memory cache.");
        // Memory is cleared even if the database delete below fails.
        events.clear();
        try {
            int result = getWritableDatabase().delete(tableName, null, null);
            FlightLog.debug(TAG, "Deleted " + result + " events from db.");
        } catch (Exception e) {
            FlightLog.logWarning("Database can not be opened", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(String.format(
                    "CREATE TABLE IF NOT EXISTS %s  (id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB NOT NULL);",
                            tableName));
        } catch (SQLiteException e) {
            FlightLog.logError("Error creating database", e);
            // Rethrown so the helper does not treat the database as created.
            throw e;
        }
    };

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The constructor fixes the version at 1, so this runs only if that number changes.
        throw new UnsupportedOperationException("No upgrade script as there is only 1 version of this db");
    };
}
