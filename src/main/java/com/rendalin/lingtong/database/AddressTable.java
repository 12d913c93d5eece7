/*
 * Contract for one SQLite table: create and upgrade it on a given database, then delete, insert,
 * query and update rows that match a single column equal to a value.
 */
package com.rendalin.lingtong.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface AddressTable {

    public void createTable(SQLiteDatabase db);

    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);

    public int delete(String columnName, String columnValue);

    public long insert(ContentValues values);

    public Cursor query(String columnName, String columnValue);

    public long update(ContentValues values, String columnName, String columnValue);
}
