/*
 * Holds the configuration response body that DataCenterSetting's Gson converter decodes, and turns
 * it into a Configuration through transform. transform copies the two flags and replaces most
 * missing html and heatmap lists with empty ones. It forces an enable flag off when its list is
 * missing. It cuts every entry of each present list at its first '@' by way of
 * removeAtStrFromList. The nested objects are changed in place and handed to the result by
 * reference, so after the call the DTO and the Configuration share them.
 */
package com.lanvitor.datacenter_setting.data;

import com.lanvitor.datacenter_setting.data.vo.Configuration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.ext.Transformable;

public final class ConfigurationDTO implements Transformable<Configuration> {

    public boolean heatmap;

    public boolean isOpenSpm;

    /*
     * HTML黑白名单配置
     */
    public HTMLConfiguration html;

    public static final class HTMLConfiguration {
        public List<String> white;
        public List<String> black;
    }

    public HeatMapConfiguration heatMapCfg;

    public static final class HeatMapConfiguration {
        public boolean enableEnterPoint;
        public List<String> enterPoints;

        public boolean enableWriteListA;
        public List<String> writeListA;

        public boolean enableWriteListF;
        public List<String> writeListF;
        public List<String> writeListFv4;

        public boolean enableWriteListM;
        public List<String> writeListM;

        public List<String> blackListM;
        public List<String> blackListL;
        public List<String> blackListV;
        public List<String> blackListA;
        public List<String> blackListF;
        public List<String> blackListFv4;

        /**
         * transform also builds one of these when heatMapCfg is absent, so in that case every flag
         * starts false and every list starts null before the checks run.
         */
        public HeatMapConfiguration() {
            this.enableEnterPoint = false;
            this.enableWriteListA = false;
            this.enableWriteListF = false;
            this.enableWriteListM = false;
        }
    }

    public final void removeAtStrFromList(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Results go into a separate list because the loop is reading the list being rewritten.
        List<String> newList = new ArrayList<>();
        for (String item : list) {
            int index = item.indexOf("@");
            if (index != -1) {
                newList.add(item.substring(0, index));
            } else {
                newList.add(item);
            }
        }
        list.clear();
        list.addAll(newList);
    }

    @Override
    public Configuration transform() {
        Configuration cfg = new Configuration();
        cfg.heatmap = this.heatmap;
        cfg.isOpenSpm = this.isOpenSpm;
        // 做好判空处理
        if (this.html == null) {
            // A missing html block becomes one with empty white and black lists, so cfg.html and
            // both of its lists are never null after transform.
            this.html = new HTMLConfiguration();
        }
        if (this.html.white == null) {
            this.html.white = new ArrayList<>();
        }
        if (this.html.black == null) {
            this.html.black = new ArrayList<>();
        }
        cfg.html = this.html;

        if (this.heatMapCfg == null) {
            this.heatMapCfg = new HeatMapConfiguration();
        }

        // A missing list forces its enable flag off even if the response set it to true. For
        // example, enableEnterPoint true with no enterPoints ends as false with an empty list. The
        // A and M white lists follow the same rule.
        if (this.heatMapCfg.enterPoints == null) {
            this.heatMapCfg.enableEnterPoint = false;
            this.heatMapCfg.enterPoints = new ArrayList<>();
        } else {
            removeAtStrFromList(this.heatMapCfg.enterPoints);
        }

        if (this.heatMapCfg.writeListA == null) {
            this.heatMapCfg.enableWriteListA = false;
            this.heatMapCfg.writeListA = new ArrayList<>();
        } else {
            removeAtStrFromList(this.heatMapCfg.writeListA);
        }

        // The F flag is cleared only when writeListF and writeListFv4 are both missing; either one
        // alone keeps the flag as sent. Neither list is replaced with an empty one, so both can
        // stay null in the result.
        if (this.heatMapCfg.writeListF == null && this.heatMapCfg.writeListFv4 == null) {
            this.heatMapCfg.enableWriteListF = false;
        }

        if (this.heatMapCfg.writeListF != null) {
            removeAtStrFromList(this.heatMapCfg.writeListF);
        }

        if (this.heatMapCfg.writeListFv4 != null) {
            removeAtStrFromList(this.heatMapCfg.writeListFv4);
        }

        if (this.heatMapCfg.writeListM == null) {
            this.heatMapCfg.enableWriteListM = false;
            this.heatMapCfg.writeListM = new ArrayList<>();
        } else {
            removeAtStrFromList(this.heatMapCfg.writeListM);
        }

        // blackListM has no enable flag and gets no empty default, so it can stay null in the
        // result.
        if (this.heatMapCfg.blackListM != null) {
            removeAtStrFromList(this.heatMapCfg.blackListM);
        }

        // The remaining black lists become empty when missing and are trimmed at '@' when present.
        if (this.heatMapCfg.blackListL == null) {
            this.heatMapCfg.blackListL = new ArrayList<>();
        } else {
            removeAtStrFromList(this.heatMapCfg.blackListL);
        }

        if (this.heatMapCfg.blackListV == null) {
            this.heatMapCfg.blackListV = new ArrayList<>();
        } else {
            removeAtStrFromList(this.heatMapCfg.blackListV);
        }

        if (this.heatMapCfg.blackListA == null) {
            this.heatMapCfg.blackListA = new ArrayList<>();
        } else {
            removeAtStrFromList(this.heatMapCfg.blackListA);
        }

        if (this.heatMapCfg.blackListF == null) {
            this.heatMapCfg.blackListF = new ArrayList<>();
        } else {
            removeAtStrFromList(this.heatMapCfg.blackListF);
        }

        if (this.heatMapCfg.blackListFv4 == null) {
            this.heatMapCfg.blackListFv4 = new ArrayList<>();
        } else {
            removeAtStrFromList(this.heatMapCfg.blackListFv4);
        }
        // The same object is passed, not a copy, so later changes to this DTO's heatMapCfg show up
        // in the Configuration.
        cfg.heatMapCfg = this.heatMapCfg;

        return cfg;
    }
}
