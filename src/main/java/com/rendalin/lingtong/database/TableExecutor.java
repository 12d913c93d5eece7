/*
 * Applies DatabaseHelper's create and upgrade calls to one SQLiteDatabase, passing it to each
 * table and skipping null tables.
 */
package com.rendalin.lingtong.database;

import android.database.sqlite.SQLiteDatabase;

public class TableExecutor {

    private SQLiteDatabase database;

    public TableExecutor(SQLiteDatabase db) {
        this.database = db;
    }

    public void createTable(AddressTable table) {
        if (table != null) {
            table.createTable(database);
        }
    }

    public void upgradeTable(AddressTable table,
                                    int oldVersion, int newVersion) {
        if (table != null) {
            table.upgradeTable(database, oldVersion, newVersion);
        }
    }
}
