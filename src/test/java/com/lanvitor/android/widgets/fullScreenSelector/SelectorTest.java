/*
 * Exercises the full-screen selectors: the province and licence view, the brand, series and model
 * car selector with its multi and single select models, and the car source manager's model query.
 * setUp starts the StubServer and initialises the SDK with an account whose token the server
 * requests carry. Each test then runs on a plain Activity with one anchor field. Selectors are
 * shown in a DropDownSelectPopWindow under that anchor. tap and await advance the main looper and
 * the real clock, so server replies and the rows' double-tap guard behave as they would on a
 * device. Results are caught by commit listeners or callbacks and checked as text or JSON.
 */
package com.lanvitor.android.widgets.fullScreenSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.widgets.fullScreenSelector.db.License;
import com.lanvitor.android.widgets.fullScreenSelector.db.Province;
import com.lanvitor.android.widgets.fullScreenSelector.manager.CarSourceManager;
import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Model;
import com.lanvitor.android.widgets.fullScreenSelector.select.MultiCarSelect;
import com.lanvitor.android.widgets.fullScreenSelector.select.SingleCarSelect;
import com.lanvitor.android.widgets.fullScreenSelector.view.DropDownSelectPopWindow;
import com.lanvitor.android.widgets.fullScreenSelector.view.ProvinceCityLicenseSelectView;
import com.lanvitor.android.widgets.fullScreenSelector.view.SubmitableView;
import com.lanvitor.android.widgets.fullScreenSelector.view.selector.CarModelLevelSelector;
import com.lanvitor.android.widgets.fullScreenSelector.view.selector.CarSeriesLevelSelector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class SelectorTest {

    Activity activity;
    TextView anchor;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The account's token, token-1, is what the last car request is later checked to carry as
        // its Authorization header.
        Sdk.init(RuntimeEnvironment.getApplication(), BuildType.PROD,
                () -> new AccountInfo("u1", "token-1", "shop", "13800000000"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        anchor = new TextView(activity);
        anchor.setText("选择");
        screen.addView(anchor);
        // anchor is the field that the popup drops below in show.
        activity.setContentView(screen);
    }

    /** Shows the selector in the drop-down window under a field of the screen, as a host screen does. */
    void show(SubmitableView view) {
        DropDownSelectPopWindow window = new DropDownSelectPopWindow(activity);
        window.setView(view);
        window.showAsDropDown(anchor);
        // Idling runs layout and posted work, so the lists have child rows before any tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row as the user does, past the double-tap guard (which reads the real clock). */
    static void tap(ListView list, int position) throws InterruptedException {
        // The 600 ms sleep is real time because the guard reads the real clock, and the looper
        // idle after it settles any posted work.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A ListView keeps children only for visible rows, so the adapter position is shifted by
        // the header count and by the first visible position. For example, with no header and the
        // list at its top, position 2 is child 2.
        list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick();
    }

    /** Lets the server's answers reach the main thread until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // This runs at most 500 rounds of 10 ms, about 5 s. Unlike the wallet helper it never
        // fails on timeout, so a reply that never comes shows up afterwards as a failed assertion
        // or an index error.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more second of looper time lets the work triggered by the reply finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void provinceThenLicenceCommitsTheLicencePrefixFromTheShippedDatabase() throws Exception {
        ProvinceCityLicenseSelectView view = new ProvinceCityLicenseSelectView(activity);
        List<Object> committed = new ArrayList<>();
        view.setOnCommitListener(new ProvinceCityLicenseSelectView.OnCommitListener() {
            @Override
            public void onCommit(String text, Province province, License license) {
                committed.add(text);
                committed.add(license.getLicense());
            }

            @Override
            public void onClear() {
            }
        });
        show(view);

        // The province list is tapped without waiting, so its rows are already filled when the
        // view is shown, with no server reply.
        tap(view.levelOneList, 2); // 浙江
        tap(view.levelTwoList, 1); // 宁波

        // The commit text joins the city and the licence prefix with a space, and the second value
        // is the licence alone.
        assertEquals("宁波 浙B", committed.get(0));
        assertEquals("浙B", committed.get(1));
    }

    @Test
    public void brandThenSeriesThenModelCommitsTheModelFromTheServer() throws Exception {
        CarModelLevelSelector selector = new CarModelLevelSelector(activity, new SingleCarSelect(SingleCarSelect.MODEL_LEVEL));
        List<JSONObject> committed = new ArrayList<>();
        selector.setOnCommitListener(committed::add);
        show(selector);

        // Each level is filled from a server reply, so the test waits before tapping it. Row 0 of
        // the brand list is the letter header.
        await(() -> !selector.brandItems.isEmpty());
        tap(selector.levelOneListView, 1); // 奥迪, under the header A
        await(() -> !selector.seriesItems.isEmpty());
        tap(selector.levelTwoListView, 1); // 奥迪A4L
        await(() -> !selector.modelItems.isEmpty());
        tap(selector.levelThreeListView, 1); // the first 2020 model

        // The committed JSON nests the whole path: the brand holds the series in selectedRows, and
        // the series holds the model the same way.
        JSONObject brand = committed.get(0);
        JSONObject series = brand.getJSONArray("selectedRows").getJSONObject(0);
        JSONObject model = series.getJSONArray("selectedRows").getJSONObject(0);
        assertEquals("b01", brand.getString("code"));
        assertEquals("s0101", series.getString("code"));
        assertEquals("m010101", model.getString("code"));
        assertEquals("奥迪A4L 40 TFSI 时尚型", model.getString("displayName"));
        // The last request, the model query, carries the token of the account set up in setUp.
        assertEquals("Token token=token-1", StubServer.REQUESTS.get(StubServer.REQUESTS.size() - 1).header("Authorization"));
    }

    @Test
    public void allYearModelsAddsOneItemPerYearWithAllItsCodes() throws Exception {
        List<ClassifiedItem<Model>> models = new ArrayList<>();
        // Passing true asks for an extra "all" item per year, so each year runs header, all item,
        // then that year's models.
        CarSourceManager.getInstance(activity).queryModelBySeries("s0101", "奥迪A4L", true,
                new CarModelLevelSelector.QueryModelCallback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess(List<ClassifiedItem<Model>> list) {
                        models.addAll(list);
                    }
                });
        await(() -> !models.isEmpty());

        // 2020: header, all, 2 models; 2019: header, all, 1 model
        assertEquals(7, models.size());
        // Header items carry no object.
        assertNull(models.get(0).getObj());
        Model all = models.get(1).getObj();
        // A year's all item joins its models' codes with commas, takes the year in its name and
        // display name, and has the series code as its parent.
        assertEquals("m010101,m010102", all.getCode());
        assertEquals("2020款 全部", all.getName());
        assertEquals("2020款 奥迪A4L", all.getDisplayName());
        assertEquals("s0101", all.getParent());
        // Index 5 is the 2019 all item, whose only code is m010103: 2020 takes indices 0 to 3 and
        // the 2019 header takes 4.
        assertEquals("m010103", models.get(5).getObj().getCode());
    }

    @Test
    public void multiSelectKeepsEachBrandOnceAndDropsEmptyEntries() throws Exception {
        MultiCarSelect select = new MultiCarSelect();
        Map<String, Object> audi = new HashMap<>();
        audi.put("code", "b01");
        // The empty map is dropped and the copy of audi is not added again, so entries are matched
        // by content rather than identity. Each onSelect returns the whole selection so far.
        select.onSelect(new HashMap());
        select.onSelect(audi);
        JSONArray result = select.onSelect(new HashMap<>(audi));

        assertEquals(1, result.length());
        assertEquals("b01", result.getJSONObject(0).getString("code"));
    }

    @Test
    public void multiSelectSkipsABrandWithoutCodeAndTakesTheNext() throws Exception {
        MultiCarSelect select = new MultiCarSelect();
        Map<String, Object> noCode = new HashMap<>();
        noCode.put("name", "奥迪");
        Map<String, Object> bmw = new HashMap<>();
        bmw.put("code", "b02");
        // An entry without a code is dropped rather than taking a slot, so the next brand is the
        // only one in the result.
        select.onSelect(noCode);
        JSONArray result = select.onSelect(bmw);

        assertEquals(1, result.length());
        assertEquals("b02", result.getJSONObject(0).getString("code"));
    }

    @Test
    public void singleSeriesSelectorKeepsThePresetBrandAndSeries() throws Exception {
        CarSeriesLevelSelector selector = new CarSeriesLevelSelector(activity, new SingleCarSelect(SingleCarSelect.SERIES_LEVEL));
        // Presetting the selection fills select with the brand and its series, and
        // getFormatedResult returns the brand object with the series nested in selectedRows.
        selector.setSelectedList(new JSONArray("[{\"code\": \"b01\", \"name\": \"奥迪\","
                + " \"selectedRows\": [{\"code\": \"s0101\", \"name\": \"奥迪A4L\"}]}]"));

        JSONObject brand = (JSONObject) selector.select.getFormatedResult();
        assertEquals("b01", brand.getString("code"));
        assertEquals("s0101", brand.getJSONArray("selectedRows").getJSONObject(0).getString("code"));
    }
}
