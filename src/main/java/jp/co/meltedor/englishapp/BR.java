/*
 * Integer ids for binding variable names; ActivityMainBindingImpl.setVariable checks ids against
 * handler.
 */
package jp.co.meltedor.englishapp;

public class BR {
  public static final int _all = 0;

  public static final int content = 1;

  public static final int handler = 2;
}
