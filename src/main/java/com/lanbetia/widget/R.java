package com.lanbetia.widget;

public final class R {
  public static final class drawable {
    public static final int percent_wave = 2130837646;
  }
}
