package com.lanvitor.android.resource.cheniu.toast;

public final class R {
  public static final class drawable {
    public static final int cheniu_cheniu_toast_icon_collect = 0x7f0800ef;
    public static final int cheniu_cheniu_toast_icon_complete = 0x7f0800f0;
    public static final int cheniu_cheniu_toast_icon_loading_bull = 0x7f0800f1;
    public static final int cheniu_cheniu_toast_icon_loading_circle = 0x7f0800f2;
    public static final int cheniu_toast_icon_collect = 0x7f0800f3;
    public static final int cheniu_toast_icon_complete = 0x7f0800f4;
    public static final int cheniu_toast_icon_loading_bull = 0x7f0800f5;
    public static final int cheniu_toast_icon_loading_circle = 0x7f0800f6;
  }
}
