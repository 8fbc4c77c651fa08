/*
 * User profile fields from the user-centre response, plus one check of whether the required
 * profile data is filled in.
 */
package com.lanvitor.matador.home.pojo;

import android.text.TextUtils;

public class UserInfoDTO {

  public String userId;
  public String name;
  public String desensitizePhone;
  public String avatar;
  public String address;
  public String area;
  public String youzanAreaCode;
  public String realId;
  public String gender;
  public int workingYear;
  public int isAuth;
  public String realName;
  public int roleCode;
  public int pageView;    //浏览数

  /**
   * True only when address, area, phone, real ID and real name are non-empty and workingYear is
   * positive. For example, workingYear 0 returns false whatever else is set. Gender and avatar are
   * not checked.
   */
  public boolean isCompleted() {
    if (TextUtils.isEmpty(address)) {
      return false;
    }
    if (TextUtils.isEmpty(area)) {
      return false;
    }
    if (workingYear <= 0) {
      return false;
    }
    if (TextUtils.isEmpty(desensitizePhone)) {
      return false;
    }
    if (TextUtils.isEmpty(realId)) {
      return false;
    }
    if (TextUtils.isEmpty(realName)) {
      return false;
    }
    return true;
  }

}
