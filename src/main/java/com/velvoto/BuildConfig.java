package com.velvoto;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
