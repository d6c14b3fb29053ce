package com.solvedor.com.linkup;

/**
 * Resource ids of the linkup package.
 */
@SuppressWarnings("PMD")
public final class R {

  private R() {
    //no instance
  }

  public static final class raw {
    public static final int server = 0x7F0E0004;

    private raw() {
      //no instance
    }
  }
}
