package com.dradetra.android;

/**
 * 资源 ID 常量.
 */
public final class R {

  private R() {}

  public static final class string {
    public static int app_name = 2131296257;

    private string() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131230720;
    public static int ic_launcher_round = 2131230721;

    private mipmap() {}
  }

  public static final class xml {
    public static int file_paths = 2131492864;

    private xml() {}
  }

  public static final class style {
    public static int DradetraTheme = 2131361795;
    public static int LaunchTheme = 2131361796;

    private style() {}
  }

  public static final class drawable {
    public static int launch_background = 2130968588;
    public static int ic_launcher_foreground = 2130968586;
    public static int ic_launcher_monochrome = 2130968587;
    public static int ic_launcher_background = 2130968585;
    public static int ic_hlm_horn_line = 2130968584;
    public static int splash_wordmark = 2130968602;
    public static int dradetra_icon = 2130968577;

    private drawable() {}
  }

  public static final class color {
    public static int dradetra_brand = 2130837508;
    public static int dradetra_white = 2130837509;
    public static int launcher_icon_bg = 2130837510;

    private color() {}
  }
}
