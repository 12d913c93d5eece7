/*
 * Stores reminder (event) messages and system messages in two separate tables and converts between
 * their rows and the message objects. Inserts and saves first look up the message by id: insert
 * only adds a missing id, and save only updates an existing one. listMessages reads both tables
 * through one UNION query that tags each row with its kind, then reads each row with readEvent or
 * readSystem. For that to work, the column names used by the read methods must match the aliases
 * in queryMessages. Enum types are stored as small integer codes defined by the constant fields.
 */
package com.rendalin.lingtong.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rendalin.lingtong.service.user.Message2;
import com.rendalin.lingtong.service.user.ReminderMessage;
import com.rendalin.lingtong.service.user.ReminderMessage.ReminderType;
import com.rendalin.lingtong.service.user.SystemMessage;
import com.rendalin.lingtong.service.user.SystemMessage.SystemMessageType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageTable implements AddressTable {

    /**
     * Supplies the readable or writable database for every query; it is set once, in the
     * constructor.
     */
    private DatabaseHelper databaseHelper = null;

    private final String eventTableName = "table_event_message";
    private final String systemTableName = "table_system_message";

    private final String idColumn = "id";
    /**
     * Not a stored column. It is the alias that queryMessages gives the literal "event" or
     * "system" so that listMessages can tell the rows apart.
     */
    private final String messageTypeColumn = "messageType";
    private final String eventTypeName = "event";
    private final String systemTypeName = "system";
    private final String messageTimeColumn = "messageTime";
    private final String messageDescriptionColumn = "messageDescription";
    private final String eventTypeColumn = "eventType";
    private final String isNewColumn = "isNew";
    private final String urlColumn = "url";
    private final String systemTypeColumn = "systemType";

    public MessageTable(DatabaseHelper helper) {
        this.databaseHelper = helper;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Both statements use if not exists, so running this again on existing tables does
        // nothing. The two tables share the id, time, description and isNew columns; only the
        // system table has url, and each table has its own type column.
        StringBuilder builder = new StringBuilder();
        // event table
        builder.append("create TABLE if not exists ")
                .append(eventTableName).append("(")
                .append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(messageTimeColumn).append(" LONG,")
                .append(messageDescriptionColumn).append(" varchar(64),")
                .append(eventTypeColumn).append(" INTEGER,")
                .append(isNewColumn).append(" INTEGER);");
        db.execSQL(builder.toString());

        builder.setLength(0);
        // system table
        builder.append("create TABLE if not exists ")
                .append(systemTableName).append("(")
                .append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(messageTimeColumn).append(" LONG,")
                .append(messageDescriptionColumn).append(" varchar(64),")
                .append(urlColumn).append(" varchar(64),")
                .append(systemTypeColumn).append(" INTEGER,")
                .append(isNewColumn).append(" INTEGER);");
        db.execSQL(builder.toString());
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping both tables before recreating them discards all stored messages on any upgrade;
        // oldVersion and newVersion are not consulted.
        final String sql1 = "DROP TABLE IF EXISTS " + eventTableName;
        db.execSQL(sql1);
        final String sql2 = "DROP TABLE IF EXISTS " + systemTableName;
        db.execSQL(sql2);
        createTable(db);
    }

    @Override
    public int delete(String selection, String selectionArg) {
        return -1;
    }

    @Override
    public long insert(ContentValues cv) {
        return -1;
    }

    @Override
    public Cursor query(String selection, String selectionArg) {
        return null;
    }

    @Override
    public long update(ContentValues cv, String where, String arg) {
        return -1;
    }

    protected Cursor queryTable(String tableName, String columnName, String arg) {
        return DbUtils.queryRows(databaseHelper.getReadableDatabase(),
                tableName, columnName, arg);
    }

    protected long updateTable(ContentValues cv, String tableName,
                               String columnName, String arg) {
        return DbUtils.updateRows(databaseHelper.getWritableDatabase(), tableName, cv,
                columnName, arg);
    }

    protected Cursor queryMessagesBefore(String columnName, long startTime, int limit) {
        return queryMessages(databaseHelper.getReadableDatabase(), columnName, startTime, limit);
    }

    /**
     * Returns the new row id, or -1 when event is null or a row with its id already exists. The id
     * is not among the written values, so the new row's id is assigned by AUTOINCREMENT and can
     * differ from event.getId().
     */
    public long insertEvent(ReminderMessage event) {
        long rowId = -1;
        if (event == null) {
            return rowId;
        }
        ReminderMessage msg = findEvent(event.getId());
        ContentValues cv = eventToValues(event);
        if (null == msg) {
            rowId = DbUtils.insertRow(databaseHelper.getWritableDatabase(),
                    eventTableName, cv);
        }
        return rowId;
    }

    /**
     * Follows the same rule as insertEvent, for the system table: only an id that is not yet
     * stored gets inserted.
     */
    public long insertSystem(SystemMessage system) {
        long rowId = -1;
        if (system == null) {
            return rowId;
        }
        SystemMessage msg = findSystem(system.getId());
        ContentValues cv = systemToValues(system);
        if (null == msg) {
            rowId = DbUtils.insertRow(databaseHelper.getWritableDatabase(),
                    systemTableName, cv);
        }
        return rowId;
    }

    /**
     * Deletes by message id and returns the count of deleted rows, or -1 for a null message.
     */
    public long deleteEvent(ReminderMessage event) {
        long count = -1;
        if (event == null) {
            return count;
        }
        count = DbUtils.deleteWhere(databaseHelper.getWritableDatabase(),
                eventTableName, idColumn, String.valueOf(event.getId()));
        return count;
    }

    public long deleteSystem(SystemMessage system) {
        long count = -1;
        if (system == null) {
            return count;
        }
        count = DbUtils.deleteWhere(databaseHelper.getWritableDatabase(),
                systemTableName, idColumn, String.valueOf(system.getId()));
        return count;
    }

    /**
     * Updates only when a row with the event's id is already stored; a missing id is not inserted,
     * and the result is then -1.
     */
    public long saveEvent(ReminderMessage event) {
        long count = -1;
        if (event != null) {
            if (findEvent(event.getId()) != null) {
                count = updateEvent(event);
            }
        }
        return count;
    }

    /**
     * Overwrites the time, description, isNew and type of the rows whose id equals event.getId(),
     * and returns how many rows changed.
     */
    protected long updateEvent(ReminderMessage event) {
        long count = -1;
        if (event == null) {
            return count;
        }
        ContentValues cv = eventToValues(event);
        count = DbUtils.updateRows(databaseHelper.getWritableDatabase(), eventTableName,
                cv, idColumn, String.valueOf(event.getId()));
        return count;
    }

    protected long updateSystem(SystemMessage system) {
        long count = -1;
        if (system == null) {
            return count;
        }
        ContentValues cv = systemToValues(system);
        count = DbUtils.updateRows(databaseHelper.getWritableDatabase(), systemTableName,
                cv, idColumn, String.valueOf(system.getId()));
        return count;
    }

    /**
     * Reads every row matching the id and keeps the last one read. Returns null when nothing
     * matches or the database is unavailable, and closes the cursor here.
     */
    protected ReminderMessage findEvent(int eventId) {
        ReminderMessage m = null;
        Cursor c = DbUtils.queryRows(databaseHelper.getReadableDatabase(),
                eventTableName, idColumn, String.valueOf(eventId));
        if (c != null) {
            while (c.moveToNext()) {
                m = readEvent(c);
            }
            c.close();
        }
        return m;
    }

    protected SystemMessage findSystem(int systemId) {
        SystemMessage m = null;
        Cursor c = DbUtils.queryRows(databaseHelper.getReadableDatabase(),
                systemTableName, idColumn, String.valueOf(systemId));
        if (c != null) {
            while (c.moveToNext()) {
                m = readSystem(c);
            }
            c.close();
        }
        return m;
    }

    /**
     * Mirrors saveEvent for system messages.
     */
    public long saveSystem(SystemMessage system) {
        long count = -1;
        if (system != null) {
            if (findSystem(system.getId()) != null) {
                count = updateSystem(system);
            }
        }
        return count;
    }

    /**
     * Loads up to loadCount messages older than lastDate from both tables, newest first. A null
     * lastDate is passed as 0, which queryMessages treats as no time filter. Returns null when the
     * database is null or closed, and an empty list when no rows match.
     */
    public List<Message2> listMessages(Date lastDate, int loadCount) {
        List<Message2> messageList = new ArrayList<>();
        Cursor cursor = null;
        ReminderMessage event = null;
        SystemMessage system = null;
        cursor = queryMessagesBefore(messageTimeColumn, lastDate != null ?
                lastDate.getTime() : 0, loadCount);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // messageType holds the literal from the query, and rows of any other kind are
                // skipped. For example, a row tagged "system" is read by readSystem, which finds
                // url and systemType by name among the union's columns.
                String type = cursor.getString(cursor.getColumnIndex(messageTypeColumn));
                if (TextUtils.equals(type, eventTypeName)) {
                    event = readEvent(cursor);
                    messageList.add(event);
                } else if (TextUtils.equals(type, systemTypeName)) {
                    system = readSystem(cursor);
                    messageList.add(system);
                }
            }
            cursor.close();
        } else {
            messageList = null;
        }
        return messageList;
    }

    /**
     * Looks each column up by name, so it works both on a plain event-table cursor and on the
     * union cursor from queryMessages. The stored type code goes back through codeToReminderType,
     * which gives null for -1 or any unknown code.
     */
    protected ReminderMessage readEvent(Cursor cursor) {
        ReminderMessage m = new ReminderMessage();
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex(idColumn);
            int dateIndex = cursor
                    .getColumnIndex(messageTimeColumn);
            int descIndex = cursor
                    .getColumnIndex(messageDescriptionColumn);
            int typeIndex = cursor.getColumnIndex(eventTypeColumn);
            int statusIndex = cursor.getColumnIndex(isNewColumn);
            m.setId(cursor.getInt(idIndex));
            m.setDate(new Date(cursor.getLong(dateIndex)));
            m.setDesc(cursor.getString(descIndex));
            m.setType(codeToReminderType(cursor.getInt(typeIndex)));
            m.setNew(Codes.isZeroCode(cursor.getInt(statusIndex)));
        } else {
            m = null;
        }
        return m;
    }

    /**
     * event.getDate() must be non-null. The id is left out, so updates keep the row's id and
     * inserts get a new one.
     */
    protected ContentValues eventToValues(ReminderMessage event) {
        ContentValues cv = new ContentValues();
        cv.put(messageTimeColumn, event.getDate().getTime());
        cv.put(messageDescriptionColumn, event.getDesc());
        cv.put(isNewColumn, Codes.boolToCode(event.isNew()));
        cv.put(eventTypeColumn, reminderTypeToCode(event.getType()));
        return cv;
    }

    /**
     * Works like readEvent, but also reads url into the content field and decodes systemType.
     */
    protected SystemMessage readSystem(Cursor cursor) {
        SystemMessage m = new SystemMessage();
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex(idColumn);
            int dateIndex = cursor
                    .getColumnIndex(messageTimeColumn);
            int typeIndex = cursor.getColumnIndex(systemTypeColumn);
            int descIndex = cursor
                    .getColumnIndex(messageDescriptionColumn);
            int urlIndex = cursor
                    .getColumnIndex(urlColumn);
            int statusIndex = cursor.getColumnIndex(isNewColumn);
            m.setId(cursor.getInt(idIndex));
            m.setDate(new Date(cursor.getLong(dateIndex)));
            m.setDesc(cursor.getString(descIndex));
            m.setType(codeToSystemMessageType(cursor.getInt(typeIndex)));
            m.setNew(Codes.isZeroCode(cursor.getInt(statusIndex)));
            m.setContent(cursor.getString(urlIndex));
        } else {
            m = null;
        }
        return m;
    }

    /**
     * system.getDate() must be non-null; the content is written to the url column.
     */
    protected ContentValues systemToValues(SystemMessage system) {
        ContentValues cv = new ContentValues();
        cv.put(messageTimeColumn, system.getDate().getTime());
        cv.put(messageDescriptionColumn, system.getDesc());
        cv.put(systemTypeColumn, systemMessageTypeToCode(system.getType()));
        cv.put(urlColumn, system.getContent());
        cv.put(isNewColumn, Codes.boolToCode(system.isNew()));
        return cv;
    }

    /**
     * Maps ADVERTISE, GENERALIZE and OTHER to 1, 2 and 3. A null type gives -1, which
     * codeToSystemMessageType turns back into null.
     */
    protected int systemMessageTypeToCode(SystemMessageType type) {
        int code = -1;
        if (type != null) {
            switch(type) {
                case ADVERTISE:
                    code = advertiseCode;
                    break;
                case GENERALIZE:
                    code = generalizeCode;
                    break;
                case OTHER:
                    code = otherCode;
                    break;
                default:
                    break;
            }
        }
        return code;
    }

    protected SystemMessageType codeToSystemMessageType(int code) {
        SystemMessageType type = null;
        switch(code) {
            case advertiseCode:
                type = SystemMessageType.ADVERTISE;
                break;
            case generalizeCode:
                type = SystemMessageType.GENERALIZE;
                break;
            case otherCode:
                type = SystemMessageType.OTHER;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Stored rows depend on these values: changing one makes existing rows decode to a different
     * type or to null. Final int fields with constant initializers are compile-time constants,
     * which is why the switch statements can use them as case labels.
     */
    private final int advertiseCode = 1;
    private final int generalizeCode = 2;
    private final int otherCode = 3;

    /**
     * Reminder codes reuse the values 1 to 3 of the system codes. The two sets never mix, because
     * each is stored in its own type column.
     */
    private final int lowBatteryCode = 1;
    private final int lowFlowCode = 2;
    private final int unknownCode = 3;
    private final int vibrationCode = 4;

    /**
     * Maps LOW_BATTERY, LOW_FLOW, UNKNOWN and VIBRATION to 1 through 4; null gives -1.
     */
    protected int reminderTypeToCode(ReminderType type) {
        int code = -1;
        if (type != null) {
            switch(type) {
                case LOW_BATTERY:
                    code = lowBatteryCode;
                    break;
                case LOW_FLOW:
                    code = lowFlowCode;
                    break;
                case UNKNOWN:
                    code = unknownCode;
                    break;
                case VIBRATION:
                    code = vibrationCode;
                    break;
                default:
                    break;
            }
        }
        return code;
    }

    /**
     * Any code outside 1 to 4 gives null, including -1 and the 0 that the union query puts in
     * eventType for system rows.
     */
    protected ReminderType codeToReminderType(int code) {
        ReminderType type = null;
        switch(code) {
            case lowBatteryCode:
                type = ReminderType.LOW_BATTERY;
                break;
            case lowFlowCode:
                type = ReminderType.LOW_FLOW;
                break;
            case unknownCode:
                type = ReminderType.UNKNOWN;
                break;
            case vibrationCode:
                type = ReminderType.VIBRATION;
                break;
            default:
                break;
        }
        return type;
    }

    // Merges both message tables, newest first; a start time of 0 means no time filter.
    protected Cursor queryMessages(SQLiteDatabase db, String colName, long startTime, int limit) {
        // Returns null instead of a cursor when db is null or closed; listMessages reports this as
        // a null list.
        if (db == null) {
            return null;
        }
        boolean opened = db.isOpen();
        if (!opened) {
            return null;
        }
        // For example, a startTime of 1500 gives " where messageTime < 1500" on both branches of
        // the union, which keeps only strictly older messages.
        String whereClause = " where " + colName + " < " + startTime;
        if (startTime == 0) {
            whereClause = "";
        }
        // Both selects list the same eight columns in the same order and fill the missing ones
        // with 0: event rows get url and systemType 0, system rows get eventType 0. The first
        // select names the result columns. ORDER BY and LIMIT apply to the combined result, so
        // limit 20 returns the 20 newest messages across both tables. UNION drops only duplicate
        // rows, and the type literal plus the unique id keep every row distinct.
        final String sql = "select " + "\"" + eventTypeName + "\"" +  " as " + messageTypeColumn
                + " , " + idColumn + " , " + messageTimeColumn + " , " + messageDescriptionColumn
                + " ,  " + 0 + " as " + urlColumn + " , " + eventTypeColumn + " ,  " + 0 + " as "
                + systemTypeColumn + " , " + isNewColumn + " from " + eventTableName + whereClause
                + " union select " + "\"" + systemTypeName + "\""  + " as " + messageTypeColumn
                + " , " + idColumn + " , " + messageTimeColumn + " , " + messageDescriptionColumn
                + " , " + urlColumn + " ,  " + 0 + " as " + eventTypeColumn + " , " + systemTypeColumn
                + " , " + isNewColumn + " from " + systemTableName + whereClause +
                " order by " + messageTimeColumn + " desc  limit " + limit;
        return db.rawQuery(sql, null);
    }

}
