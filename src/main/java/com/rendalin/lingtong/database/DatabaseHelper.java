/*
 * Opens the app's SQLite file, named after the given string plus ".db", and owns one object per
 * table. When the file is first created, and when it is upgraded to a newer version, it hands the
 * database to a TableExecutor, which asks each table to create or upgrade itself. The table
 * objects also keep this helper and fetch readable or writable databases from it for their own
 * reads and writes.
 */
package com.rendalin.lingtong.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * Raising this number makes the framework call onUpgrade the next time an older file is
     * opened. The message, term-bind and user-info tables respond by dropping and recreating
     * themselves, so their stored rows are lost.
     */
    private static final int DATABASE_VERSION = 15;

    /**
     * Field initializers run after the superclass constructor, so passing this here hands each
     * table a helper whose SQLiteOpenHelper part is already set up.
     */
    private UserInfoTable userInfoTable = new UserInfoTable(this);

    private MessageTable messageTable = new MessageTable(this);
    private TermBindTable termBindTable = new TermBindTable(this);

    private LocationAddressTable locationAddressTable = new LocationAddressTable(this);

    public DatabaseHelper(Context context, String name) {
        super(context, name + ".db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableExecutor executor = new TableExecutor(db);
        executor.createTable(userInfoTable);
        executor.createTable(messageTable);
        executor.createTable(termBindTable);
        executor.createTable(locationAddressTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableExecutor executor = new TableExecutor(db);
        executor.upgradeTable(userInfoTable, oldVersion, newVersion);
        executor.upgradeTable(messageTable, oldVersion, newVersion);
        executor.upgradeTable(termBindTable, oldVersion, newVersion);
        executor.upgradeTable(locationAddressTable, oldVersion, newVersion);
    }

    public UserInfoTable getUserInfoTable() {
        return userInfoTable;
    }

    public void setUserInfoTable(UserInfoTable userInfoTable) {
        this.userInfoTable = userInfoTable;
    }

    public MessageTable getMessageTable() {
        return messageTable;
    }

    public void setMessageTable(MessageTable messageTable) {
        this.messageTable = messageTable;
    }

    public TermBindTable getTermBindTable() {
        return termBindTable;
    }

    public void setTermBindTable(TermBindTable termBindTable) {
        this.termBindTable = termBindTable;
    }

    public LocationAddressTable getLocationAddressTable() {
        return locationAddressTable;
    }

    public void setLocationAddressTable(LocationAddressTable locationAddressTable) {
        this.locationAddressTable = locationAddressTable;
    }
}
