/*
 * Static wrappers around SQLiteDatabase calls; each one checks that the database is non-null and
 * open before acting, and otherwise returns -1 or a null cursor. The table classes route their
 * reads and writes through here, with values bound as arguments and column names joined into the
 * SQL.
 */
package com.rendalin.lingtong.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DbUtils {
    public static int deleteWhere(SQLiteDatabase db, String tableName,
                                  String columnName, String arg) {
        // Returns the number of deleted rows, which is 0 when nothing matches, or -1 when db is
        // null or closed.
        int count = -1;
        boolean opened = false;
        if (db != null) {
            opened = db.isOpen();
            if (opened) {
                count = db.delete(tableName, columnName + " =?",
                        new String[] {arg});
            }
        }
        return count;
    }

    public static int deleteAll(SQLiteDatabase db, String tableName) {
        int count = -1;
        if (db != null) {
            boolean opened = db.isOpen();
            if (opened) {
                // A null where clause deletes every row and still reports the count.
                count = db.delete(tableName,null, null);
            }
        }
        return count;
    }

    public static long insertRow(SQLiteDatabase db, String tableName, ContentValues cv) {
        long rowId = -1;
        boolean opened = false;
        if (db != null) {
            opened = db.isOpen();
            if (opened) {
                // Passing "id" as the null-column hack lets an empty ContentValues still insert a
                // row. A failed insert throws instead of returning -1, so -1 here only means db
                // was null or closed.
                rowId = db.insert(tableName, "id", cv);
                if (rowId == -1)
                    throw new SQLException("Failed to insert row into " + tableName);
            }
        }
        return rowId;
    }

    public static Cursor queryRows(SQLiteDatabase db, String tableName,
                                   String columnName, String arg) {
        Cursor cursor = null;
        boolean opened = false;
        if (db != null) {
            opened = db.isOpen();
            if (opened) {
                // A null or empty column name returns every row. Otherwise the column is matched
                // with LIKE, so column id with arg "5" returns the row with id 5.
                if (TextUtils.isEmpty(columnName)){
                    String sql = "select * from " + tableName;
                    cursor = db.rawQuery(sql, null);
                }
                else {
                    String sql = "select * from " + tableName + " where "
                            + columnName + " like ? ";
                    cursor = db.rawQuery(sql, new String[] {arg});
                }
            }
        }
        return cursor;
    }

    // updates the rows whose column equals arg
    public static long updateRows(SQLiteDatabase db, String tableName, ContentValues cv,
                                  String columnName, String arg) {
        long count = -1;
        if (db != null) {
            boolean opened = db.isOpen();
            if (opened) {
                count = db.update(tableName, cv, columnName + "=?",
                        new String[] {arg});
            }
        }
        return count;
    }
}
