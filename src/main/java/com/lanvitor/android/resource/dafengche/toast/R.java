package com.lanvitor.android.resource.dafengche.toast;

public final class R {
  public static final class drawable {
    public static final int dafengche_dafengche_dafengche_dafengche_toast_icon_complete = 0x7f080101;
    public static final int dafengche_dafengche_dafengche_dafengche_toast_icon_loading = 0x7f080102;
    public static final int dafengche_dafengche_dafengche_dafengche_toast_icon_loading_circle = 0x7f080103;
    public static final int dafengche_dafengche_dafengche_dafengche_toast_icon_loading_fengche = 0x7f080104;
    public static final int dafengche_dafengche_dafengche_toast_icon_complete = 0x7f080105;
    public static final int dafengche_dafengche_dafengche_toast_icon_loading = 0x7f080106;
    public static final int dafengche_dafengche_dafengche_toast_icon_loading_circle = 0x7f080107;
    public static final int dafengche_dafengche_dafengche_toast_icon_loading_fengche = 0x7f080108;
    public static final int dafengche_dafengche_toast_icon_complete = 0x7f080109;
    public static final int dafengche_dafengche_toast_icon_loading = 0x7f08010a;
    public static final int dafengche_dafengche_toast_icon_loading_circle = 0x7f08010b;
    public static final int dafengche_dafengche_toast_icon_loading_fengche = 0x7f08010c;
    public static final int dafengche_toast_icon_complete = 0x7f08010d;
    public static final int dafengche_toast_icon_loading = 0x7f08010e;
    public static final int dafengche_toast_icon_loading_circle = 0x7f08010f;
    public static final int dafengche_toast_icon_loading_fengche = 0x7f080110;
  }
}
