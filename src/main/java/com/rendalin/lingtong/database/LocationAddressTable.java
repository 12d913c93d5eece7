/*
 * Keeps recent location addresses in one SQLite table reached through a DatabaseHelper. The
 * AddressTable methods pass the table name and a single column/value match to DbUtils, using a
 * writable database for changes and a readable one for queries. insertAddress, updateAddress and
 * findByPath convert between Address objects and rows through toContentValues and parseCursor.
 * insertAddress trims the oldest row before inserting once the table passes MAX_COUNT.
 */
package com.rendalin.lingtong.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class LocationAddressTable implements AddressTable {

    private final String TABLE_NAME = "table_location_address";
    private final String COLUMN_CREATE_TIME = "createTime";
    private final String COLUMN_USER_NAME = "userName";
    private final String COLUMN_ADDRESS_PATH = "addressPath";
    private final String COLUMN_ADDRESS_CONTENT = "addressContent";

    /**
     * insertAddress deletes a row only when the count exceeds this, so the table settles at 101
     * rows: at 100 nothing is deleted and the insert makes 101, and from then on one oldest row
     * goes before each new one.
     */
    private final Long MAX_COUNT = 100L;

    private DatabaseHelper dbHelper;

    public LocationAddressTable(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create TABLE if not exists " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_CREATE_TIME + " varchar(64)," + COLUMN_USER_NAME + " varchar(64),"
                + COLUMN_ADDRESS_PATH + " varchar(128)," + COLUMN_ADDRESS_CONTENT + " varchar(128));");
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table whatever the version numbers are, so every stored address
        // is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        createTable(db);
    }

    @Override
    public int delete(String columnName, String columnValue) {
        return DbUtils.deleteWhere(dbHelper.getWritableDatabase(), TABLE_NAME, columnName, columnValue);
    }

    @Override
    public long insert(ContentValues values) {
        return DbUtils.insertRow(dbHelper.getWritableDatabase(), TABLE_NAME, values);
    }

    @Override
    public Cursor query(String columnName, String columnValue) {
        return DbUtils.queryRows(dbHelper.getReadableDatabase(), TABLE_NAME, columnName, columnValue);
    }

    @Override
    public long update(ContentValues values, String columnName, String columnValue) {
        return DbUtils.updateRows(dbHelper.getWritableDatabase(), TABLE_NAME, values, columnName, columnValue);
    }

    public long insertAddress(Address address) {
        if (address == null) {
            return -1;
        }
        ContentValues values = toContentValues(address);
        if(countRows() > MAX_COUNT){
            deleteOldest();
        }
        return insert(values);
    }

    public long updateAddress(Address address){
        if(address == null){
            return -1;
        }
        ContentValues values = toContentValues(address);
        // Matches on addressPath, so every row with that path gets the new values, including a
        // fresh createTime.
        return update(values, COLUMN_ADDRESS_PATH, address.getAddressPath());
    }

    public Address findByPath(String addressPath){
        Address address = null;
        // A null or empty path returns null without querying; if several rows share the path, the
        // last one read is returned.
        if(!TextUtils.isEmpty(addressPath)){
            Cursor cursor = query(COLUMN_ADDRESS_PATH, addressPath);
            if(cursor != null){
                while (cursor.moveToNext()){
                    address = parseCursor(cursor);
                }
                cursor.close();
            }
        }
        return address;
    }

    protected Address parseCursor(Cursor cursor) {
        Address address  = new Address();
        // A null cursor gives null rather than an empty Address; columns are looked up by name.
        if (null != cursor) {

            int createTimeColumn = cursor.getColumnIndex(COLUMN_CREATE_TIME);
            int userNameColumn = cursor.getColumnIndex(COLUMN_USER_NAME);
            int addressPathColumn = cursor.getColumnIndex(COLUMN_ADDRESS_PATH);
            int addressContentColumn = cursor.getColumnIndex(COLUMN_ADDRESS_CONTENT);

            address.setCreateTime(cursor.getString(createTimeColumn));
            address.setUserName(cursor.getString(userNameColumn));
            address.setAddressPath(cursor.getString(addressPathColumn));
            address.setAddressContent(cursor.getString(addressContentColumn));
        } else {
            address = null;
        }
        return address;
    }

    protected ContentValues toContentValues(Address address) {
        ContentValues values = new ContentValues();
        // createTime is set to the current epoch milliseconds, not to the Address's own
        // createTime; the varchar column's text affinity stores the number as text.
        values.put(COLUMN_CREATE_TIME, System.currentTimeMillis());
        values.put(COLUMN_USER_NAME, address.getUserName());
        values.put(COLUMN_ADDRESS_PATH, address.getAddressPath());
        values.put(COLUMN_ADDRESS_CONTENT, address.getAddressContent());

        return values;
    }


    private long countRows()
    {
        // count(*) always yields one row, so moveToFirst and getLong(0) are valid even for an
        // empty table.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select count(*)from " + TABLE_NAME, null);
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }
    // 删除 id 最小（最早插入）的一条记录
    private void deleteOldest()
    {
        dbHelper.getWritableDatabase().execSQL("delete from " + TABLE_NAME + " where id in (select min(id) from " + TABLE_NAME + ")");
    }
}
