/*
 * Keeps a static registry of what the heatmap wrapping should skip: built-in tables of view class
 * names and layout resource names, plus NotWrapperItem entries added at runtime through the
 * notWrap and addNotWrapperInfo methods. The query methods check a component's class name, a
 * view's class, or a layout resource name against both the built-in tables and the registered
 * entries, and return true on the first hit. Registration and lookup share one static list, so an
 * entry takes effect for every query made after it is added. Nothing here removes entries.
 */
package com.lanvitor.android.sdk.heatmap.lib.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.view.View;

import com.lanvitor.android.sdk.heatmap.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 忽略包装列表<br/>
 * 提供忽略包装的视图类名列表
 *
 */
@SuppressWarnings("rawtypes")
public class IgnoreWrapperList {
    public static final String TAG = "HeatMap-" + IgnoreWrapperList.class.getName();

    /**
     * Matched by exact class name against the view's runtime class in isIgnoreLayoutClass, so
     * subclasses of these layouts are not covered by this table.
     */
    public static String[] TOP_LAYOUT_CLASS = {
            "com.google.android.material.snackbar.SnackbarContentLayout",
            "com.google.android.material.snackbar.Snackbar$SnackbarLayout",
            "com.google.android.material.snackbar.BaseTransientBottomBar$SnackbarBaseLayout",
            "com.lanvitor.fengche.lib.car.widget.snackbar.TSnackbar",
            "com.lanvitor.fengche.lib.car.widget.snackbar.TSnackbar$SnackbarLayout",
            "com.lanvitor.fengche.lib.car.widget.DateMaxMinPicker"
    };

    /**
     * Compared with equals against the whole resource name, which includes the package prefix
     * before the colon. Each entry applies only while the device SDK is below the value at the
     * same index in LAYOUT_RES_NAME_FULL_API.
     */
    public static String[] LAYOUT_RES_NAME_FULL = {
            "oppo:layout/oppo_text_selection_float_panel",
            "oppo:layout/oppo_text_insertion_float_panel",
            "nubia:layout/nubia_text_list_float_panel",
            "nubia:layout/nubia_text_selection_float_panel",
            "nubia:layout/nubia_text_insertion_float_panel",
            "androidhwext:layout/text_edit_action_popup_text_emui",
            "android.miui:layout/text_edit_action_popup_text",
            "android:layout/le_layout_text_popup_arrow_left",
            "android:layout/le_layout_text_popup_arrow_right",
            "android:layout/le_text_selection_popup_text",
            "android:layout/select_dialog_material"
    };
    /**
     * Parallel to LAYOUT_RES_NAME_FULL and must keep the same length and order, since both are
     * read with one index. Integer.MAX_VALUE means the entry applies on every SDK level.
     */
    public static int[] LAYOUT_RES_NAME_FULL_API = {
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE
    };
    /**
     * Matched with endsWith, so the package prefix does not matter:
     * "com.example:layout/design_layout_snackbar" matches the second entry.
     */
    public static String[] LAYOUT_RES_NAME_SUFFIX = {
            "layout/design_layout_snackbar_include",
            "layout/design_layout_snackbar",
            "layout/abc_screen_simple_overlay_action_mode",
            "layout/abc_screen_simple",
            "layout/textview_hint",
            "layout/text_edit_action_popup_text",
            "layout/tw_floating_popup_button",
            "layout/floating_popup_container",
            "layout/floating_popup_overflow_button",
            "layout/floating_popup_overflow_list_item",
            "layout/floating_popup_overflow_image_list_item",
            "layout/floating_popup_menu_button",
            "layout/text_drag_thumbnail",
            "layout/view_bottom_confirm_thin_btn",
    };
    /**
     * Parallel to LAYOUT_RES_NAME_SUFFIX. The two LOLLIPOP entries apply only on devices below API
     * 21; for example, on API 21, 21 < 21 is false and those suffixes are no longer ignored.
     */
    public static int[] LAYOUT_RES_NAME_SUFFIX_API = {
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Build.VERSION_CODES.LOLLIPOP,
            Build.VERSION_CODES.LOLLIPOP,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
    };

    /**
     * Exact-match names checked last in isIgnoreLayoutResName, with no SDK limit.
     */
    public static String[] UGLY_CODE_LAYOUT_LIST = {
            "com.lanvitor.cheniu:layout/bar_standard",
    };
    /**
     * Shared by every registration method and every query in this class; entries are appended in
     * call order and scanned in that order.
     */
    public static List<IgnoreWrapperList.NotWrapperItem> sNotWrapperItem = new ArrayList<>();

    /**
     * One registered exclusion; each factory method fills only the fields it needs, and the rest
     * stay null or 0. The private constructor means only the enclosing class creates entries.
     */
    public static class NotWrapperItem {
        public String componentClass;//组件
        public Class classInfo;//类资源
        public String className;//类名
        public String fullResName;
        /**
         * An entry applies only while Build.VERSION.SDK_INT is strictly below this limit.
         */
        public int fullResSdkLimit;//api限制

        public String suffixResName;//资源后缀名称
        public int suffixResSdkLimit;//api限制

        private NotWrapperItem() {
        }
    }

    /**
     * is DO_NOT_WRAPPER Class?
     */
    public static boolean isDoNotWrapperClass(Object obj) {
        // Matches on the exact runtime class name, so registering a base class does not exclude
        // its subclasses here. Returns false for null or when no entry has a componentClass.
        boolean isDoNotWrapper = false;

        if (obj != null) {
            for (NotWrapperItem item : sNotWrapperItem) {
                if (item.componentClass != null && item.componentClass.equals(obj.getClass().getName())) {
                    isDoNotWrapper = true;
                    break;
                }
            }
        }

        return isDoNotWrapper;
    }

    /**
     * is ignore layout class
     */
    public static boolean isIgnoreLayoutClass(View origin) {
        // Runs three checks in turn: the built-in exact names, registered Class objects, and
        // registered class names.
        if (origin == null) {
            return false;
        }

        String fullName = origin.getClass().getName();

        for (String className : TOP_LAYOUT_CLASS) {
            if (className.equals(fullName)) {
                return true;
            }
        }

        // isAssignableFrom also accepts subclasses: an entry added with
        // addNotWrapperInfo(FrameLayout.class) matches any FrameLayout subclass.
        for (NotWrapperItem item : sNotWrapperItem) {
            if (item.classInfo != null && item.classInfo.isAssignableFrom(origin.getClass())) {
                return true;
            }
        }

        // Catches entries registered only by name through addNotWrapperInfo(String), which have no
        // Class to compare against.
        for (NotWrapperItem item : sNotWrapperItem) {
            if (item.className != null && item.className.equals(fullName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * is ignore layout resource?
     */
    public static boolean isIgnoreLayoutResName(String resName) {
        // Read once, and used to gate every SDK-limited table below.
        int currentSDK = Build.VERSION.SDK_INT;

        if (resName == null) {
            return false;
        }

        // Built-in full names first; a name is skipped once the device SDK reaches its limit.
        for (int index = 0, length = LAYOUT_RES_NAME_FULL.length; index < length; index++) {
            String name = LAYOUT_RES_NAME_FULL[index];
            if (currentSDK < LAYOUT_RES_NAME_FULL_API[index]) {
                if (resName.equals(name)) {
                    return true;
                }
            }
        }

        // Built-in suffixes next, gated the same way by LAYOUT_RES_NAME_SUFFIX_API.
        for (int index = 0, length = LAYOUT_RES_NAME_SUFFIX.length; index < length; index++) {
            String name = LAYOUT_RES_NAME_SUFFIX[index];
            if (currentSDK < LAYOUT_RES_NAME_SUFFIX_API[index]) {
                if (resName.endsWith(name)) {
                    return true;
                }
            }
        }

        // Registered entries. If an entry has fullResName, its suffix fields are not consulted,
        // and both kinds are compared with endsWith.
        for (NotWrapperItem item : sNotWrapperItem) {
            if (item.fullResName != null) {
                if (currentSDK < item.fullResSdkLimit) {
                    if (resName.endsWith(item.fullResName)) {
                        return true;
                    }
                }
            } else if (item.suffixResName != null) {
                if (currentSDK < item.suffixResSdkLimit) {
                    if (resName.endsWith(item.suffixResName)) {
                        return true;
                    }
                }
            }
        }

        // The fixed exact-match list is checked last, on every SDK level.
        for (int index = 0, length = UGLY_CODE_LAYOUT_LIST.length; index < length; index++) {
            String name = UGLY_CODE_LAYOUT_LIST[index];
            if (resName.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 不包装Activity
     *
     * @param component activity
     */
    public static void notWrapActivity(Class component) {
        // Rejects null and non-Activity classes with a warning only; nothing is recorded for them.
        if (component == null || !Activity.class.isAssignableFrom(component)) {
            Logger.w(TAG, "Invalid class type -> " + component);
        } else {
            NotWrapperItem item = new NotWrapperItem();
            item.componentClass = component.getName();
            sNotWrapperItem.add(item);
        }
    }

    /**
     * 不包装Component
     *
     * @param component {@link android.app.Activity}
     */
    public static void notWrapComponent(String component) {
        // Unlike notWrapActivity, this accepts any name without checking its type. A null name is
        // stored but can never match, because isDoNotWrapperClass skips null componentClass
        // values.
        NotWrapperItem item = new NotWrapperItem();
        item.componentClass = component;
        sNotWrapperItem.add(item);
    }

    /**
     * 不包装Fragment
     */
    public static void notWrapFragment(Class fragment) {
        // Accepts subclasses of either the framework Fragment or the androidx Fragment; anything
        // else only logs a warning.
        if (fragment == null ||
                (!Fragment.class.isAssignableFrom(fragment) &&
                        !androidx.fragment.app.Fragment.class.isAssignableFrom(fragment))) {
            Logger.w(TAG, "Invalid class type -> " + fragment);
        } else {
            NotWrapperItem item = new NotWrapperItem();
            item.componentClass = fragment.getName();
            sNotWrapperItem.add(item);
        }
    }

    /**
     * 不包装layout
     * 使用完整的layout名称，比如:"layout/activity_test"
     *
     * @param name layout名称
     */
    public static void notWrapLayoutFull(String name) {
        // Integer.MAX_VALUE as the limit makes the entry apply on every SDK level.
        notWrapLayoutFull(name, Integer.MAX_VALUE);
    }

    /**
     * 不包装layout
     * 使用尾匹配的layout名称，比如:"activity_test"
     *
     * @param name layout名称
     */
    public static void notWrapLayoutSuffix(String name) {
        notWrapLayoutSuffix(name, Integer.MAX_VALUE);
    }

    /**
     * Stores the name and limit in the suffix fields, so isIgnoreLayoutResName matches the entry
     * with endsWith.
     */
    public static void notWrapLayoutFull(String name, int SDKLimit) {
        NotWrapperItem item = new NotWrapperItem();
        item.suffixResName = name;
        item.suffixResSdkLimit = SDKLimit;
        sNotWrapperItem.add(item);
    }

    public static void notWrapLayoutSuffix(String name, int SDKLimit) {
        NotWrapperItem item = new NotWrapperItem();
        item.suffixResName = name;
        item.suffixResSdkLimit = SDKLimit;
        sNotWrapperItem.add(item);
    }

    /**
     * 添加不包装的类
     */
    public static void addNotWrapperInfo(Class info) {
        // Records both the Class, for subclass matching, and its name, for exact matching. A null
        // argument throws NullPointerException at getName.
        NotWrapperItem item = new NotWrapperItem();
        item.classInfo = info;
        item.className = info.getName();
        sNotWrapperItem.add(item);
    }

    /**
     * 添加不包装的类
     */
    public static void addNotWrapperInfo(String className) {
        // Name-only entry, matched by exact class name in isIgnoreLayoutClass.
        NotWrapperItem item = new NotWrapperItem();
        item.className = className;
        sNotWrapperItem.add(item);
    }

}
