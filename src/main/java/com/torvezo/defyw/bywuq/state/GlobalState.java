/*
 * Process-wide flags and messages held in static fields shared by all callers.
 */
package com.torvezo.defyw.bywuq.state;

public final class GlobalState {
  public static boolean enabled = true;
  public static boolean initialized = false;
  public static String message = "";
  public static String errorMessage = null;
}
