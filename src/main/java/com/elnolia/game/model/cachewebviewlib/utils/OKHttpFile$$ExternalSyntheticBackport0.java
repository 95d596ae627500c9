/*
 * Attaches a suppressed exception by looking up Throwable.addSuppressed through reflection and
 * invoking it. Any Exception from the lookup or the call is ignored.
 */
package com.elnolia.game.model.cachewebviewlib.utils;

public final class OKHttpFile$$ExternalSyntheticBackport0 {
  public static void addSuppressedSafely(Throwable throwable, Throwable suppressed) {
    try {
      Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(throwable, suppressed);
    } catch (Exception ignore) {
    }
  }
}
