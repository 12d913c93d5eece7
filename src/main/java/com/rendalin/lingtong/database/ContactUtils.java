/*
 * Finds a phone number from a contacts cursor positioned on a contact's row. It queries the phone
 * rows for that contact id and returns the last number read, or "" when there is none.
 */
package com.rendalin.lingtong.database;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.rendalin.lingtong.App;

public class ContactUtils {

    public static String getContactPhone(Cursor cursor) {
        int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        // A HAS_PHONE_NUMBER of 0 skips the second query and goes straight to returning "".
        if (hasPhoneNumber > 0) {
            final String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = App.getAppContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phones.moveToFirst()) {
                String strPhoneNumber = "";
                // 取该联系人的最后一个号码
                while (!phones.isAfterLast()) {
                    strPhoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phones.moveToNext();
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
                return strPhoneNumber;
            }
            // Reached only when the phone query yields no rows.
            phones.close();
        }
        return "";
    }
}
