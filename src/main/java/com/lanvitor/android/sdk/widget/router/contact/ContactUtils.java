/*
 * Writes to and reads from the device's contacts provider. addContact sends one batch of three
 * inserts: a raw contact, then a name row and a mobile-number row that both point back at it.
 * getContacts reads every phone row into name/phone maps. It then hands the Gson JSON text of
 * those maps to the Router callback for the given request code.
 */
package com.lanvitor.android.sdk.widget.router.contact;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactUtils {

    /**
     * Adds a contact with one mobile number to the phone's address book.
     *
     * @return 1 when saved, 0 when the contacts provider refused it
     */
    public static int addContact(Context context, String name, String number) {
        // The two data rows use withValueBackReference(..., 0), which takes the id returned by the
        // batch's first insert, so the raw contact must stay at index 0.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name)
                .build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .build());
        try {
            // Any exception from the batch, a missing permission included, is turned into a return
            // of 0 rather than thrown.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The "getContacts/open" route: answers {data: JSON text of [{name, phone}]} of the address
     * book's phone numbers, or {error} without the READ_CONTACTS permission.
     */
    public static void getContacts(Context context, int requestCode) {
        // The callback fires even without the permission, so the caller gets an answer on both
        // paths.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Router.invokeCallback(requestCode, Collections.singletonMap("error", "no permission"));
            return;
        }
        List<Map<String, String>> contacts = new ArrayList<>();
        // Rows are sorted by display name, and a person with two numbers gives two entries with
        // the same name. The projection's order fixes the indexes 0 and 1 read below. A null
        // cursor skips the loop and leaves data as "[]".
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> contact = new HashMap<>(2);
                contact.put("name", cursor.getString(0));
                contact.put("phone", cursor.getString(1));
                contacts.add(contact);
            }
        }
        // data carries a JSON string, not a nested object, such as [{"phone":"123","name":"A"}],
        // with keys in whatever order the HashMap yields.
        Router.invokeCallback(requestCode, Collections.singletonMap("data", new Gson().toJson(contacts)));
    }
}
