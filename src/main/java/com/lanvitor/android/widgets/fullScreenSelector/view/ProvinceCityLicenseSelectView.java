/*
 * A two-level picker for provinces and their license-plate cities, with data read from
 * CityModelManger. Provinces are loaded on the first show that finds the list empty. Tapping a
 * province fills level two with its licenses and opens that level. Tapping a license stores it and
 * submits at once. selectedProvince and selectedLicense are shared by the selection, scroll and
 * submit callbacks, and submit passes both to OnCommitListener along with a display string.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view;

import android.content.Context;
import android.widget.Toast;

import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.db.CityModelManger;
import com.lanvitor.android.widgets.fullScreenSelector.db.License;
import com.lanvitor.android.widgets.fullScreenSelector.db.Province;
import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCityLicenseSelectView extends AbstractPCLCascadeListSelectView {

    /**
     * Filled only by loadProvinces. onShow treats an empty list as "not loaded yet", so the query
     * normally runs once.
     */
    public final List<Province> provinces = new ArrayList<>();
    public CityModelManger cityModelManger;
    public Province selectedProvince = null;
    public License selectedLicense = null;
    public OnCommitListener onCommitListener;

    public ProvinceCityLicenseSelectView(Context context) {
        super(context);
        new ArrayList<>();
        // May be null. In that case a toast is shown, loadProvinces returns early, and provinces
        // stays empty, so each later onShow tries again.
        cityModelManger = CityModelManger.getInstance(context);
        if (cityModelManger == null) {
            Toast.makeText(context, "读取归属地数据失败", Toast.LENGTH_SHORT).show();
        }
        setupViews();
    }

    private void setupViews() {
    }

    public final void loadProvinces() {
        if (cityModelManger == null) {
            return;
        }
        // addAll appends rather than replaces, so a second call would duplicate entries; the
        // emptiness check in onShow prevents that.
        provinces.addAll(cityModelManger.queryAllProvince());
        refreshLevelOneItems();
    }

    /**
     * Rebuilds levelOneItems from provinces. Each item keeps its Province in obj, which
     * onLevelOneSelected reads back.
     */
    public final void refreshLevelOneItems() {
        levelOneItems.clear();
        for (Province p : provinces) {
            ClassifiedItem i = new ClassifiedItem();
            i.setLabel(p.getName());
            i.setValue("");
            i.setCatalog(mContext.getString(R.string.select_city_by_province));
            i.setObj(p);
            levelOneItems.add(i);
        }
        getLevelOneAdapter().updateListView(levelOneItems);
    }

    /**
     * Replaces the level-two list. Each License becomes an item labelled with its city name,
     * valued with its license code, and filed under the name of the first province returned for
     * provinceId.
     */
    public final void loadLicensesByProvince(String provinceId) {
        List<License> licenses = cityModelManger.queryAllLicenseByProvinceId(provinceId);
        levelTwoItems.clear();
        for (License l : licenses) {
            ClassifiedItem i = new ClassifiedItem();
            i.setLabel(l.getCity_name());
            i.setValue(l.getLicense());
            i.setCatalog(cityModelManger.getProvinceById(provinceId).get(0).getName());
            i.setObj(l);
            levelTwoItems.add(i);
        }
        getLevelTwoAdapter().updateListView(levelTwoItems);
    }

    @Override
    public void onLevelOneSelected(String label, String value, int pos,
                                      ClassifiedItem item) {
        Province p = (Province) item.getObj();
        // The province is recorded before the type check, so a null obj leaves selectedProvince
        // null and loads nothing.
        selectedProvince = p;
        if (p instanceof Province) {
            loadLicensesByProvince(p.getId());
            showLevelTwo();
            // Clears any license chosen under a previous province, so a later submit cannot pair
            // the new province with an old license.
            selectedLicense = null;
        }
    }

    @Override
    public void onLevelTwoSelected(String label, String value, int pos,
                                      ClassifiedItem item) {
        // Reset first, so an item whose obj is not a License submits with a null license.
        selectedLicense = null;
        if (item.getObj() != null) {
            if (item.getObj() instanceof License) {
                selectedLicense = (License) item.getObj();
            }
        }
        submit();
    }

    @Override
    public void onLevelOneListScroll(int scrollState) {
        // Scrolling the province list drops the license choice but keeps the province.
        selectedLicense = null;
    }

    @Override
    public boolean isCanSubmit() {
        return true;
    }

    @Override
    public void submit() {
        // The text stays empty unless a license is set. For example, city "A" with license "B"
        // gives "A B".
        StringBuilder infoBuilder = new StringBuilder();
        if (onCommitListener != null) {
            // With neither selection, the level-one highlight is cleared through position -1 and
            // onClear fires; onCommit still follows with "" and two nulls.
            if (selectedProvince == null && selectedLicense == null) {
                getLevelOneAdapter().setSelectedPos(-1);
                onCommitListener.onClear();
            } else if (selectedLicense != null) {
                // 设定车牌文字值
                infoBuilder.append(selectedLicense.getCity_name() + " " + selectedLicense.getLicense());
            }
            // Nothing is reported when no listener is set.
            onCommitListener.onCommit(infoBuilder.toString(), selectedProvince, selectedLicense);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (provinces.isEmpty()) {
            loadProvinces();
        }
    }

    /**
     * 地域车牌选择触发器，被选择的车牌可能为空
     */
    public interface OnCommitListener {
        void onCommit(String text, Province province, License license);

        // 即没有选择省，也没有选择车牌
        void onClear();
    }

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

}
