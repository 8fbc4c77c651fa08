/*
 * Plain data holder for one vertical user-centre entry, with no logic.
 */
package com.lanvitor.matador.home.pojo;

public class VerticalDTO {

  public String opt;
  public String url;
  public boolean showVal;
  public String value;
  public String name;

}
