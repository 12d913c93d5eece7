/*
 * Persists user accounts in a single table, looked up by account name, and converts UserInfo
 * objects to and from its rows. insertUser adds an account only when findUser finds none, while
 * updateUser and deleteUser act on every row with that name. The column-name fields are public so
 * callers can pass them as the selection to the generic delete, query and update methods.
 */
package com.rendalin.lingtong.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rendalin.lingtong.service.user.Gender;
import com.rendalin.lingtong.service.user.UserInfo;

/**
 * Holds one row per account, looked up by the userName column. userToValues and readUser define
 * the mapping: the password column holds the password, gold holds the user id, recvPushMessage
 * holds recvPushMessage and recvLiveTelecastInvitation holds recvLiveInvitation.
 */
public class UserInfoTable implements AddressTable {

    private DatabaseHelper databaseHelper = null;

    public final String tableName = "table_userinfo";
    public final String userNameColumn = "userName";
    public final String passwordColumn = "password";
    public final String nickNameColumn = "nickName";
    public final String goldColumn = "gold";
    public final String sexColumn = "sex";
    public final String recvPushMessageColumn = "recvPushMessage";
    public final String recvLiveTelecastInvitationColumn = "recvLiveTelecastInvitation";

    public UserInfoTable(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // if not exists makes a second call on an existing table a no-op.
        StringBuilder builder = new StringBuilder();
        builder.append("create TABLE if not exists ")
                .append(tableName).append("(")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(userNameColumn).append(" varchar(32),")
                .append(passwordColumn).append(" varchar(32),")
                .append(nickNameColumn).append(" varchar(32),")
                .append(goldColumn).append(" varchar(32),")
                .append(sexColumn).append(" INTEGER,")
                .append(recvPushMessageColumn).append(" INTEGER,")
                .append(recvLiveTelecastInvitationColumn).append(" INTEGER);");
        db.execSQL(builder.toString());
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade removes every stored account before the table is rebuilt.
        final String sql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
        createTable(db);
    }

    /**
     * selection names a column; rows whose value equals selectionArg exactly are deleted. A result
     * of -1 means the database was unavailable.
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
     * An empty selection returns all rows; otherwise rows are matched with LIKE against
     * selectionArg.
     */
    @Override
    public Cursor query(String selection, String selectionArg) {
        return DbUtils.queryRows(databaseHelper.getReadableDatabase(),
                tableName, selection, selectionArg);
    }

    /**
     * Here where is also a bare column name, which DbUtils turns into an equality test.
     */
    @Override
    public long update(ContentValues cv, String where, String arg) {
        return DbUtils.updateRows(databaseHelper.getWritableDatabase(),
                tableName, cv, where, arg);
    }

    /**
     * Returns the new row id, or -1 for a null user or an account that is already stored. An empty
     * account skips the lookup, so insertion is attempted each time.
     */
    public long insertUser(UserInfo user) {
        long rowId = -1;
        if (user == null) {
            return rowId;
        }
        ContentValues cv = userToValues(user);
        UserInfo u = findUser(user.getAccount());
        if (null == u)
            rowId = insert(cv);
        return rowId;
    }

    /**
     * The value returned is the count of rows changed: 0 when no row has that account, and -1 for
     * a null user.
     */
    public long updateUser(UserInfo user) {
        long rowId = -1;
        if (user == null) {
            return rowId;
        }
        ContentValues cv = userToValues(user);
        rowId = update(cv, userNameColumn, user.getAccount());
        return rowId;
    }

    /**
     * user must be non-null; returns the number of rows deleted.
     */
    public int deleteUser(UserInfo user) {
        return delete(userNameColumn, user.getAccount());
    }

    /**
     * Null or empty names return null without running a query. When several rows share the name,
     * the last one read wins. A non-null cursor is closed before returning.
     */
    public UserInfo findUser(String userName) {
        Cursor c = null;
        UserInfo user = null;
        if (!TextUtils.isEmpty(userName)) {
            c = query(userNameColumn, userName);
            if (c != null) {
                while (c.moveToNext()) {
                    user = readUser(c);
                }
                c.close();
            }
        }
        return user;
    }

    /**
     * Columns are found by name, so their order in the table does not matter; a null cursor gives
     * null.
     */
    protected UserInfo readUser(Cursor cursor) {
        UserInfo user = new UserInfo();
        if (cursor != null) {
            int userNameIndex = cursor.getColumnIndex(userNameColumn);
            int passwordIndex = cursor.getColumnIndex(passwordColumn);
            int nickNameIndex = cursor.getColumnIndex(nickNameColumn);
            int goldIndex = cursor.getColumnIndex(goldColumn);
            int sexIndex = cursor.getColumnIndex(sexColumn);
            int pushIndex = cursor.getColumnIndex(recvPushMessageColumn);
            int liveIndex = cursor.getColumnIndex(
                    recvLiveTelecastInvitationColumn);
            user.setAccount(cursor.getString(userNameIndex));
            user.setPassword(cursor.getString(passwordIndex));
            user.setNickname(cursor.getString(nickNameIndex));
            // gold is declared varchar but is read back here as a long.
            user.setUserId(cursor.getLong(goldIndex));
            user.setGender(Gender.fromIntCode(cursor
                    .getInt(sexIndex)));
            user.setRecvPushMessage(Codes.isZeroCode(cursor.getInt(pushIndex)));
            user.setRecvLiveInvitation(Codes.isZeroCode(cursor.getInt(liveIndex)));
        } else {
            user = null;
        }
        return user;
    }

    /**
     * user must be non-null. The id column is not written, so updates keep the row's own id.
     */
    protected ContentValues userToValues(UserInfo user) {
        ContentValues cv = new ContentValues();
        cv.put(userNameColumn, user.getAccount());
        cv.put(passwordColumn, user.getPassword());
        cv.put(nickNameColumn, user.getNickname());
        cv.put(goldColumn, user.getUserId());
        cv.put(sexColumn, Gender.toIntCode(user.getGender()));
        cv.put(recvPushMessageColumn,
                Codes.boolToCode(user.isRecvPushMessage()));
        cv.put(recvLiveTelecastInvitationColumn,
                Codes.boolToCode(user.isRecvLiveInvitation()));
        return cv;
    }
}
