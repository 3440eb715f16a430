package com.seldevex.tavola;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int ic_stat_tavola = 2131165306;
    public static int launch_background = 2131165307;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;

    private mipmap() {
    }
  }

  public static final class xml {
    public static int file_paths = 2131820545;

    private xml() {
    }
  }

  public static final class color {
    public static int ouro_aviso = 2131034189;

    private color() {
    }
  }

  public static final class style {
    public static int LaunchTheme = 2131689634;
    public static int NormalTheme = 2131689635;

    private style() {
    }
  }
}
