/*
 * Keeps a list of bound terminals, one row per terminal name, and maps UserState objects to rows
 * and back. The AddressTable methods forward to DbUtils with this table's name. The term methods
 * build on them and use findTerm by name to choose between insert and update, so the terminal name
 * serves as the key even though the schema puts no unique constraint on it.
 */
package com.rendalin.lingtong.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rendalin.lingtong.net.model.UserState;

import java.util.ArrayList;
import java.util.List;

public class TermBindTable implements AddressTable {

    private DatabaseHelper databaseHelper = null;
    private final String tableName = "table_term_bindlist";
    private final String termNameColumn = "termName";
    private final String wifiNameColumn = "wiFiName";
    private final String uidColumn = "uid";
    private final String workStateColumn = "workState";

    public TermBindTable(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create TABLE if not exists ")
                .append(tableName).append("(")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(termNameColumn).append(" varchar(32),")
                .append(wifiNameColumn).append(" varchar(32),")
                .append(uidColumn).append(" varchar(32),")
                .append(workStateColumn).append(" INTEGER);");
        db.execSQL(builder.toString());
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops and recreates the table, so all saved bindings are lost.
        final String sql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
        createTable(db);
    }

    /**
     * selection is a column name, not a where clause; rows whose column equals selectionArg are
     * deleted.
     */
    @Override
    public int delete(String selection, String selectionArg) {
        return DbUtils.deleteWhere(databaseHelper.getWritableDatabase(),
                tableName, selection, selectionArg);
    }

    @Override
    public long insert(ContentValues cv) {
        return DbUtils.insertRow(databaseHelper.getWritableDatabase(),
                tableName, cv);
    }

    /**
     * A null or empty selection returns every row, which getAllTerms relies on; otherwise rows are
     * matched by LIKE on that column.
     */
    @Override
    public Cursor query(String selection, String selectionArg) {
        return DbUtils.queryRows(databaseHelper.getReadableDatabase(),
                tableName, selection, selectionArg);
    }

    @Override
    public long update(ContentValues cv, String where, String arg) {
        return DbUtils.updateRows(databaseHelper.getWritableDatabase(),
                tableName, cv, where, arg);
    }

    /**
     * Inserts only when no row has the same terminal name and returns the new row id; a null term
     * or an existing name gives -1. An empty name skips the lookup, so insertion is attempted each
     * time.
     */
    public long insertTerm(UserState term) {
        long rowId = -1;
        if (term == null) {
            return rowId;
        }
        ContentValues cv = termToValues(term);
        UserState c = findTerm(term.getUserName());
        if (null == c)
            rowId = insert(cv);
        return rowId;
    }

    /**
     * Upserts each entry by terminal name: unknown names are inserted and known ones overwritten.
     * Null or empty lists do nothing, and entries must be non-null.
     */
    public void saveTerms(List<UserState> datas) {
        UserState term = null;
        if (datas != null && datas.size() != 0) {
            for (UserState t : datas) {
                term = findTerm(t.getUserName());
                ContentValues cv = termToValues(t);
                if (term == null)
                    insert(cv);
                else
                    updateTerm(t);
            }
        }
    }

    private void updateTerm(UserState term) {
        if (term == null) {
            return;
        }
        ContentValues cv = termToValues(term);
        // Every row with that terminal name receives the new values.
        update(cv, termNameColumn, term.getUserName());
    }

    /**
     * term must be non-null. Returns the number of rows removed, or -1 if the database is
     * unavailable.
     */
    public int deleteTerm(UserState term) {
        return delete(termNameColumn, term.getUserName());
    }

    public void clearTerms() {
        DbUtils.deleteAll(databaseHelper.getWritableDatabase(), tableName);
    }

    /**
     * Returns null instead of an empty list when the database is null or closed.
     */
    public List<UserState> getAllTerms() {
        List<UserState> list = new ArrayList<>();
        Cursor c = query(null, null);
        if (c != null) {
            while (c.moveToNext()) {
                UserState t = readTerm(c);
                list.add(t);
            }
            c.close();
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Null or empty names return null without running a query. When several rows match, the last
     * one read is returned.
     */
    protected UserState findTerm(String userName) {
        Cursor c = null;
        UserState term = null;
        if (!TextUtils.isEmpty(userName)) {
            c = query(termNameColumn, userName);
            if (c != null) {
                while (c.moveToNext()) {
                    term = readTerm(c);
                }
                c.close();
            }
        }
        return term;
    }

    protected UserState readTerm(Cursor cursor) {
        UserState term = new UserState();
        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(termNameColumn);
            int wifiIndex = cursor.getColumnIndex(wifiNameColumn);
            int uidIndex = cursor.getColumnIndex(uidColumn);
            int stateIndex = cursor.getColumnIndex(workStateColumn);
            term.setUserName(cursor.getString(nameIndex));
            term.setWifiName(cursor.getString(wifiIndex));
            term.setUid(cursor.getString(uidIndex));
            // workState is stored as INTEGER and narrowed back to a byte here.
            term.setWorkState((byte) cursor.getInt(stateIndex));
        } else {
            term = null;
        }
        return term;
    }

    protected ContentValues termToValues(UserState term) {
        ContentValues cv = new ContentValues();
        cv.put(termNameColumn, term.getUserName());
        cv.put(wifiNameColumn, term.getWifiName());
        cv.put(uidColumn, term.getUid());
        cv.put(workStateColumn, term.getWorkState());
        return cv;
    }
}
