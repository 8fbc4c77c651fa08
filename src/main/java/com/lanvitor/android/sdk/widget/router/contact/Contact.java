package com.lanvitor.android.sdk.widget.router.contact;

/**
 * One address-book entry as the web page sends it: {"name": ..., "phone": ...}.
 */
public class Contact {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
