/*
 * Response payload of the user-centre call: user info, horizontal and vertical entry lists, and
 * display flags.
 */
package com.lanvitor.matador.home.pojo;

import java.util.List;

public class UserCenterDTO {

  public UserInfoDTO userInfo;
  public List<HorizontalDTO> horizontalList;
  public List<VerticalDTO> verticalList;
  public boolean showOfficialccountRecommond;
  public String horizontalListTitle;

}
