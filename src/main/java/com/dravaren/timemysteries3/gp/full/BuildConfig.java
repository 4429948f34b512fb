package com.dravaren.timemysteries3.gp.full;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
