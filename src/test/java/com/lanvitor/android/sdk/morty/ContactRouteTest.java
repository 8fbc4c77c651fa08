/*
 * Tests the contacts route against a fake address book. ContactsProvider is registered under the
 * contacts authority and serves one phone row. getContacts starts the route and collects whatever
 * it answers through the router's callback registry. The first test grants the contacts read
 * permission and checks the returned name and phone. The second grants nothing and expects the
 * no-permission code. Each test passes its own request code (3 and 4) to the registry.
 */
package com.lanvitor.android.sdk.morty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.morty.contact.ContactRouter;
import com.lanvitor.android.sdk.morty.photo.constant.ResponseCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class ContactRouteTest {

    /** The device's address book: one phone row. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, selection, arguments and sort order, and always returns the same single
         * row. MatrixCursor rejects a row whose length differs from its column count, so this
         * works only for a two-column projection with the name first and the phone second.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", "13800000000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The fake accepts no writes: inserts return null, and deletes and updates report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The callback is registered under requestCode before the route runs, so an answer given
     * during ContactRouter.get lands in the list. The list is returned without waiting, so callers
     * expect it to be filled by the time get returns.
     */
    List<Map<String, Object>> getContacts(int requestCode) {
        List<Map<String, Object>> answers = new ArrayList<>();
        Router.CallbackRegistry.put(requestCode, answers::add);
        ContactRouter.get(RuntimeEnvironment.getApplication(), requestCode);
        return answers;
    }

    @Test
    public void getContactsRouteReadsAddressBook() {
        // Creating the provider under ContactsContract.AUTHORITY lets the app's contacts queries
        // reach ContactsProvider instead of an empty resolver.
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        // Without this grant the route takes the no-permission path that the second test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Map<String, Object> answer = getContacts(3).get(0);
        assertEquals(ResponseCode.SUCCESS, answer.get("code"));
        // The answer's data is a list of per-contact maps; the single provider row becomes element
        // 0, with keys name and phone.
        Map<?, ?> contact = (Map<?, ?>) ((List<?>) answer.get("data")).get(0);
        assertEquals("张三", contact.get("name"));
        assertEquals("13800000000", contact.get("phone"));
    }

    @Test
    public void getContactsWithoutPermissionAnswersNoPermission() {
        // No provider or permission is set up here, so the first answer must carry NO_PERMISSION.
        assertEquals(ResponseCode.NO_PERMISSION, getContacts(4).get(0).get("code"));
    }
}
