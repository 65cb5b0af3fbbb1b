/*
 * Holds a static init method whose body does nothing.
 */
package app.calls;

public final class Defaults {
  public static void init() {}
}
