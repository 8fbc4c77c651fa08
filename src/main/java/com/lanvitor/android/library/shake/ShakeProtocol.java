/*
 * Turns loosely typed configuration maps and flags into a ShakeCenterConfig and hands it to the
 * ShakeCenter singleton. openShakeProtocol triggers the shake-stop callback of the listener
 * ShakeCenter holds.
 */
package com.lanvitor.android.library.shake;

import android.content.Context;

import com.lanvitor.android.library.ShakeCenter;

import java.util.List;
import java.util.Map;

public final class ShakeProtocol {

    public static void configShakeCenter(Context context, Map<String, Object> titleConfigMap, Map<String, Object> msgConfigMap, List<String> jsonModelList, Boolean enable, String mBizType, Boolean showFlag){
        ItemBean titleConfig = null;
        ItemBean msgConfig = null;
        // A null or empty map leaves that config null.
        if (titleConfigMap != null && !titleConfigMap.isEmpty()){
            String text = (String) titleConfigMap.get("text");
            String color = (String) titleConfigMap.get("color");
            // Each value is cast to its exact type, so, for example, a fontSize stored as a Double
            // throws ClassCastException.
            Float fontSize = (Float) titleConfigMap.get("fontSize");
            Boolean bold = (Boolean) titleConfigMap.get("bold");
            titleConfig = new ItemBean(text, fontSize, color, bold == null ? false : bold);
        }

        if (msgConfigMap != null && !msgConfigMap.isEmpty()){
            String text = (String) msgConfigMap.get("text");
            String color = (String) msgConfigMap.get("color");
            Float fontSize = (Float) msgConfigMap.get("fontSize");
            Boolean bold = (Boolean) msgConfigMap.get("bold");
            msgConfig = new ItemBean(text, fontSize, color, bold == null ? false : bold);
        }

        ShakeCenterConfig config = new ShakeCenterConfig.Builder()
                .setTitleConfig(titleConfig)
                .setMsgConfig(msgConfig)
                .setItemjsons(jsonModelList)
                .build();
        // Null enable and showFlag both become false.
        ShakeCenter.getInstance().setConfig(config, mBizType, enable == null ? false : enable, showFlag != null && showFlag);
    }

    public static void openShakeProtocol(Context context){
        ShakeCenter.getInstance().getOnShakeListener().onShakeStop();
    }
}
