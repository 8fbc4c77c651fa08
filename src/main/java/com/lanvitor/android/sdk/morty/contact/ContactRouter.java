package com.lanvitor.android.sdk.morty.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;
import com.lanvitor.android.sdk.morty.photo.constant.ResponseCode;
import com.lanvitor.android.sdk.morty.photo.util.DataUtil;
import com.lanvitor.android.sdk.widget.permissions.RxPermissions;
import com.lanvitor.android.sdk.widget.router.contact.Contact;
import com.lanvitor.android.sdk.widget.router.contact.ContactUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取及保存手机通讯录
 */
@SuppressWarnings("unchecked")
public class ContactRouter {
    /**
     * 获取通讯录
     *
     * @param context
     */
    public static void get(Context context, int requestCode) {
        // Reading is handed off to the route. Its result map signals failure through an "error"
        // key and carries contacts under "data".
        Router.parse("morty://open/getContacts").call(context, new Callback() {
            @Override
            public void onResult(Map<String, Object> result) {
                // Any non-null error counts as a missing permission, and the route's whole result
                // map is passed on as the payload.
                if (result.get("error") != null) {
                    //未授权
                    Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.NO_PERMISSION, "没有权限获取通讯录", result));
                } else {
                    //已授权
                    Object value = result.get("data");
                    // Only a String data value is parsed, as a JSON array of maps, and reported.
                    if (value instanceof String) {
                        List objects = GsonUtil.parseStringToList((String) value, Map[].class);
                        Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.SUCCESS, "成功获取通讯录", objects));
                    }
                }
            }
        });
    }


    /**
     * 无权限保存通讯录
     */
    public static void noPermissionSave(int requestCode) {
        // Sends an empty map as the payload, not null as the missing-parameter paths do.
        Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.NO_PERMISSION, "没有权限保存通讯录", new HashMap<>()));
    }

    /**
     * 保存到通讯录
     *
     * @param context
     * @param requestCode
     * @param contacts
     */
    public static void save(final Context context, final int requestCode, final String contacts) {
        // Only null is rejected here. An empty or malformed string passes and is rejected later in
        // saveContact.
        if (contacts == null) {
            Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.MISSING_PARAMETER, "缺少要存储的内容", null));
            return;
        }
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，申请权限。
            if (context instanceof Activity) {
                // RxPermissions needs an Activity to prompt. Any other context goes straight to
                // the denial branch.
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.WRITE_CONTACTS).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // true means the user granted the permission, so the save goes ahead.
                        // false is reported as a denial.
                        if (aBoolean) {
                            //已经授权
                            saveContact(contacts, context, requestCode);
                        } else {
                            //未授权
                            noPermissionSave(requestCode);
                        }
                    }

                    // An error in the permission request is reported the same way as a denial.
                    @Override
                    public void onError(Throwable e) {
                        //未授权
                        noPermissionSave(requestCode);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            } else {
                noPermissionSave(requestCode);
            }
        } else {
            // The permission is already held, so the save runs at once on the calling thread.
            saveContact(contacts, context, requestCode);
        }
    }

    /**
     * 保存联系人到手机通讯录中
     *
     * @param contactsJson
     * @param context
     * @param requestCode
     */
    public static void saveContact(String contactsJson, Context context, int requestCode) {
        List<Contact> contactList;
        try {
            // The TypeToken keeps the generic List<Contact> type so Gson builds Contact objects
            // rather than raw maps.
            contactList = new Gson().fromJson(contactsJson, new TypeToken<List<Contact>>() {
            }.getType());
        } catch (JsonParseException e) {
            // Malformed JSON is folded into null so it gets the same missing-parameter response as
            // empty input.
            contactList = null;
        }
        // Gson also returns null for an empty string, so "" ends up here too.
        if (contactList == null) {
            Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.MISSING_PARAMETER, "缺少要存储的内容", null));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>(contactList.size());
        int result;
        // Every contact is attempted even if earlier ones fail. The int from addContact is stored
        // unchanged under "saved", next to the name and phone.
        for (Contact contact : contactList) {
            String name = contact.getName();
            String number = contact.getPhone();
            result = ContactUtils.addContact(context, name, number);
            Map<String, Object> resultMap = new HashMap<>(3);
            resultMap.put("name", name);
            resultMap.put("phone", number);
            resultMap.put("saved", result);
            list.add(resultMap);
        }
        // SUCCESS is sent once the JSON parses, whatever each contact's saved value is. For
        // example, "[]" gives SUCCESS with an empty list, and two contacts give two maps.
        Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.SUCCESS, "存储成功", list));
    }
}
