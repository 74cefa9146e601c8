/*
 * Holds fixed integer resource identifiers as public constants that other code reads by name;
 * nothing here does more than store them.
 */
package com.sothree.slidinguppanel.res;

public final class ResourceIds {
  public static final int above_shadow;

  public static final int below_shadow;

  public static final int notification_action_background = 2131231370;

  public static final int notification_bg = 2131231371;

  public static final int notification_bg_low = 2131231372;

  public static final int notification_bg_low_normal = 2131231373;

  public static final int notification_bg_low_pressed = 2131231374;

  public static final int notification_bg_normal = 2131231375;

  public static final int notification_bg_normal_pressed = 2131231376;

  public static final int notification_icon_background = 2131231377;

  public static final int notification_template_icon_bg = 2131231378;

  public static final int notification_template_icon_low_bg = 2131231379;

  public static final int notification_tile_bg = 2131231380;

  public static final int notify_panel_notification_icon_bg = 2131231381;

  static {
    // These two are assigned in a static block rather than inline, so they are not compile-time
    // constants and callers read them at runtime instead of copying the values in.
    above_shadow = 2131230823;
    below_shadow = 2131230936;
  }
}
