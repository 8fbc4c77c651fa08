/*
 * Plain data holder for one horizontal user-centre entry, with no logic.
 */
package com.lanvitor.matador.home.pojo;

public class HorizontalDTO {

  public String opt;
  public String url;
  public String value;
  public String name;
  public boolean showVal;

}
