/*
 * Drives the debug tool's open-page screen and the "storage" route under Robolectric with the
 * stub-server runner. The first test opens a page from the RN fragment and checks three things:
 * the history list, the row text and the file the storage layer writes. The second sends a fixed
 * sequence of storage calls and checks each answer by its position in the list. @Before resets the
 * storage's static init flag, so every test starts against its own files directory.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.storage.StorageManagerInner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class OpenPageHistoryTest {

    @Before
    public void freshStorage() {
        // the storage keeps its folder in a static; each test has its own files dir
        StorageManagerInner.sInit = false;
    }

    @Test
    public void openedRnPageIsKeptInHistoryThroughTheStorageRoute() {
        ActivityController<OpenPageActivity> controller = Robolectric.buildActivity(OpenPageActivity.class).setup();
        // The RN fragment is fetched by the activity's own position constant, so the test follows
        // the fragment order the activity defines.
        OpenPageRNFragment rn = (OpenPageRNFragment) controller.get().mFragments.get(OpenPageActivity.PAGE_VIEW_RN_ITEM_POSITION);
        rn.mEtModuleName.setText("home");
        rn.mEtParam.setText("{\"id\":1}");
        // Clicking open is what records the module name and parameter in the history.
        rn.mTvOpen.performClick();

        // A pause and resume cycle makes the fragment show its history again, so the list is read
        // only after the cycle.
        controller.pause().resume();
        ListView list = rn.mRootView.findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content);
        // The row text joins its parts with "::", and the part before "home" is empty.
        assertEquals("::home::{\"id\":1}", row.getText().toString());
        // The history reaches disk as a non-empty osp/default.json under the files directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "osp/default.json").length() > 0);
    }

    @Test
    public void storageRouteAnswersErrorsInItsOwnTerms() {
        // Each call appends exactly one answer, so answers.get(i) belongs to the i-th call below.
        List<Map<String, Object>> answers = new ArrayList<>();
        // "none" has never been stored, so this first answer is not_exist_error.
        IntellijCall.create("storage", "get").put("key", "none").call(RuntimeEnvironment.getApplication(), answers::add);
        IntellijCall.create("storage", "put").put("string", Collections.singletonMap("k", "v"))
                .call(RuntimeEnvironment.getApplication(), answers::add);
        // an array can't be merged into a string
        IntellijCall.create("storage", "patch").put("array", Collections.singletonMap("k", "[1]"))
                .call(RuntimeEnvironment.getApplication(), answers::add);
        // The patch failed, so delete still answers the original {"k":"v"} as its value. This
        // shows a rejected patch leaves the stored value unchanged.
        IntellijCall.create("storage", "delete").put("key", "k").call(RuntimeEnvironment.getApplication(), answers::add);
        IntellijCall.create("storage", "get").put("key", "k").call(RuntimeEnvironment.getApplication(), answers::add);

        assertEquals("not_exist_error", answers.get(0).get("error"));
        assertEquals("", answers.get(1).get("error"));
        assertEquals("param_format_error", answers.get(2).get("error"));
        assertEquals(Collections.singletonMap("k", "v"), answers.get(3).get("value"));
        // After the delete, k is gone, and the same not_exist_error comes back as for a key never
        // stored.
        assertEquals("not_exist_error", answers.get(4).get("error"));
    }
}
