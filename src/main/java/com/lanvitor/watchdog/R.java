package com.lanvitor.watchdog;

public final class R {
    public R() {
    }
    public static final class attr {
        public static final int cardBackgroundColor = 2130968681;
        public static final int cardCornerRadius = 2130968682;
        public static final int cardElevation = 2130968683;
        public static final int cardMaxElevation = 2130968684;
        public static final int cardPreventCornerOverlap = 2130968685;
        public static final int cardUseCompatPadding = 2130968686;
        public static final int cardViewStyle = 2130968687;
        public static final int contentPadding = 2130968750;
        public static final int contentPaddingBottom = 2130968751;
        public static final int contentPaddingLeft = 2130968752;
        public static final int contentPaddingRight = 2130968753;
        public static final int contentPaddingTop = 2130968754;
    }
    public static final class color {
        public static final int base_bg = 2131099696;
        public static final int base_colorAccent = 2131099698;
        public static final int base_colorPrimary = 2131099699;
        public static final int base_colorPrimaryDark = 2131099700;
        public static final int base_color_light_blue = 2131099701;
        public static final int cardview_dark_background = 2131099762;
        public static final int cardview_light_background = 2131099763;
        public static final int cardview_shadow_end_color = 2131099764;
        public static final int cardview_shadow_start_color = 2131099765;
        public static final int color_blue = 2131099812;
        public static final int color_green = 2131099831;
        public static final int color_red = 2131099832;
        public static final int color_violet = 2131099834;
        public static final int color_white = 2131099835;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165294;
        public static final int cardview_default_elevation = 2131165295;
        public static final int cardview_default_radius = 2131165296;
    }
    public static final class drawable {
        public static final int btn_switch_shape = 2131230905;
        public static final int ic_app_center = 2131231053;
        public static final int pbar_shape = 2131231214;
    }
    public static final class id {
        public static final int btn_network_finish = 2131296433;
        public static final int pgb_on_working = 2131296996;
        public static final int recy_function_checked = 2131297109;
        public static final int tv_item_Menu = 2131297422;
    }
    public static final class layout {
        public static final int interceptor_switch_btn = 2131493063;
        public static final int menu_checked_window_layout = 2131493125;
        public static final int recy_menu_checked_item_layout = 2131493185;
    }

    public static final class string {
        public static final int app_name = 2131755054;
        public static final int request_method_get = 2131755338;
        public static final int request_method_post = 2131755339;
        public static final int response_code = 2131755340;
    }

    public static final class style {
        public static final int Base_CardView = 2131820562;
        public static final int CardView = 2131820749;
        public static final int CardView_Dark = 2131820750;
        public static final int CardView_Light = 2131820751;
    }

    public static final class styleable {
        public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
    }
}
