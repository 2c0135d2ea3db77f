/*
 * Declares a single permission-name string constant in a nested permission class.
 */
package com.bradenia.erouter;

public final class Manifest {
  public static final class permission {
    public static final String erouter="getui.permission.GetuiService.com.bradenia.erouter";
  }
}
