/*
 * Builds PropsHistory records of which component ran with which props, and stores them as a JSON
 * array in the app's default SharedPreferences under PROPS_HISTORY_LIST. Three parse methods fill
 * a record from the current RNManager state, from an SCRNBaseActivity, or from a lifecycle props
 * map; each adds branch and version through getInfoByComponentName. savePropsHistory reads the
 * stored list, puts the new record first with keepCapacity and writes the list back.
 * getPropsHistoryList reads the same key.
 */
package com.lanvitor.android.sdk.naughty.util.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.activity.SCRNBaseActivity;
import com.lanvitor.android.sdk.naughty.model.PropsHistory;
import com.lanvitor.android.sdk.naughty.util.RNUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropsHistoryUtil {
    public static final String PROPS_HISTORY_LIST = "naughty_props_history_list";
    public static final int MAX_PROPS_HISTORY_SIZE = 20;

    /**
     * 返回组件的 branch 和 version
     */
    public static String[] getInfoByComponentName(String componentName) {
        // Null or empty names give null, and every caller here checks for null before reading the
        // two entries.
        if (TextUtils.isEmpty(componentName)) {
            return null;
        }

        String branch = RNUtils.getBranch(componentName);
        String version = RNUtils.getVersion(componentName);
        return new String[]{
            branch, version
        };
    }

    /**
     * 从缓存中获取记录列表
     */
    public static List<PropsHistory> getPropsHistoryList() {
        Context context = RNManager.getApplication().getApplicationContext();
        SharedPreferences sharedPreferences
            = PreferenceManager.getDefaultSharedPreferences(context);
        // 从缓存中读
        String properties = sharedPreferences.getString(PROPS_HISTORY_LIST, "[]");

        // The "[]" default yields an empty list when nothing has been saved yet.
        return JSON.parseArray(properties, PropsHistory.class);
    }

    /**
     * 将最新记录放在首位，并保留固定容量
     */
    public static List<PropsHistory> keepCapacity(List<PropsHistory> propsHistoryList, PropsHistory newest) {
        return keepCapacity(propsHistoryList, newest, MAX_PROPS_HISTORY_SIZE);
    }

    /**
     * Keeps the list newest-first, and MAX_SIZE becomes the output length: size + 1 while the old
     * list is shorter than the cap, else the cap itself, so the oldest entries are dropped. With a
     * cap of 20: 5 stored entries give 6 (newest plus all 5), 20 stored give newest plus the first
     * 19, and an empty list gives just newest. The input list is only read, through subList, and
     * not changed.
     */
    public static List<PropsHistory> keepCapacity(List<PropsHistory> propsHistoryList, PropsHistory newest, int MAX_SIZE) {
        int size = propsHistoryList.size();

        MAX_SIZE = size < MAX_SIZE ? size + 1 : MAX_SIZE;

        List<PropsHistory> newPropsHistoryList = new ArrayList<>(MAX_SIZE);
        newPropsHistoryList.add(newest);
        newPropsHistoryList.addAll(propsHistoryList.subList(0, MAX_SIZE - 1));

        return newPropsHistoryList;
    }

    public static PropsHistory parseCurrentPropsHistory(PropsHistory.OperateType operateType) {
        // Describes the component RNManager currently reports, with its props and the current
        // time; branch and version stay unset when the name is null or empty.
        String componentName = RNManager.getInstance().getComponentName();

        PropsHistory history = new PropsHistory();
        history.setName(componentName);
        history.setTimestamp(System.currentTimeMillis());

        String[] branchAndVersion = getInfoByComponentName(componentName);

        if (branchAndVersion != null && branchAndVersion.length == 2) {
            history.setBranch(branchAndVersion[0]);
            history.setVersion(branchAndVersion[1]);
        }

        history.setProps(RNManager.getInstance().getProps());
        history.setOperateType(operateType);

        return history;
    }

    public static PropsHistory parseRNBaseActivityPropsHistory(
            SCRNBaseActivity sCRNBaseActivity, PropsHistory.OperateType operateType) {
        if (sCRNBaseActivity == null) return null;
        PropsHistory history = new PropsHistory();
        history.setTimestamp(System.currentTimeMillis());

        history.setName(sCRNBaseActivity.getMainComponentName());
        // The activity hands over its props as JSON text, which is parsed into a map here.
        Map<String, Object> props = JSON.parseObject(sCRNBaseActivity.getProps(), Map.class);
        history.setProps(props);

        String[] branchAndVersion = getInfoByComponentName(sCRNBaseActivity.getMainComponentName());
        if (branchAndVersion != null && branchAndVersion.length == 2) {
            history.setBranch(branchAndVersion[0]);
            history.setVersion(branchAndVersion[1]);
        }

        history.setOperateType(operateType);
        return history;
    }

    public static PropsHistory parseLifeCyclePropsHistory(Map<String, Object> props,
                                                          PropsHistory.OperateType operateType) {
        // Null or empty props give null, and savePropsHistory ignores a null record.
        if (props == null || props.isEmpty()) return null;

        PropsHistory history = new PropsHistory();
        Object name = props.get("module");
        // String.valueOf turns a missing "module", "router" or "action" entry into the text "null"
        // rather than a null value.
        history.setName(String.valueOf(name));
        Object router = props.get("router");
        history.setRouter(String.valueOf(router));
        history.setTimestamp(System.currentTimeMillis());
        Object subProps = props.get("params");
        // The nested "params" entry becomes the props only when it is a Map; otherwise props stay
        // unset.
        if (subProps instanceof Map)
            history.setProps((Map<String, Object>) subProps);

        String[] branchAndVersion
            = getInfoByComponentName((String.valueOf(name)));
        if (branchAndVersion != null && branchAndVersion.length == 2) {
            history.setBranch(branchAndVersion[0]);
            history.setVersion(branchAndVersion[1]);
        }

        history.setAction(String.valueOf(props.get("action")));
        history.setOperateType(operateType);
        return history;
    }

    public static void savePropsHistory(final Context context, final PropsHistory propsHistory) {
        if (propsHistory == null) return;
        // The serial executor runs saves made through this method one after another in submission
        // order. Because apply updates the in-memory preferences at once, each save reads the list
        // the previous one wrote.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<PropsHistory> propsHistoryList = JSON.parseArray(
                    PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(PROPS_HISTORY_LIST, "[]"), PropsHistory.class);
                // 保留固定容量的
                propsHistoryList = keepCapacity(propsHistoryList, propsHistory);

                PreferenceManager.getDefaultSharedPreferences(context) // 异步存储
                    .edit()
                    .putString(PROPS_HISTORY_LIST, JSON.toJSONString(propsHistoryList))
                    .apply();
            }
        });
    }
}
