/*
 * Holds one drawer entry: a title resource ID, an icon resource ID that may be null, and a counter
 * text and visibility flag that start as "0" and hidden.
 */
package com.cyrovel.gui.drawer.model;

public class DrawerItem {

  private final int titleResId;
  private final Integer iconResId;
  private String counter = "0";
  private boolean visible = false;

  public DrawerItem( int titleResId, Integer iconResId ) {
    this.titleResId = titleResId;
    this.iconResId = iconResId;
  }

  public int getTitleResId() {
    return titleResId;
  }

  public Integer getIconResId() {
    return iconResId;
  }

  public String getCounter() {
    return counter;
  }

  public boolean isVisible() {
    return visible;
  }
}
