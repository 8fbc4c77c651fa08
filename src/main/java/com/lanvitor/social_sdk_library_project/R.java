package com.lanvitor.social_sdk_library_project;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = 2131755054;
    }
}
