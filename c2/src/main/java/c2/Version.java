/*
 * Holds the build version string as a static field.
 */
package c2;

public class Version {
  public static String version = "<--1.1.491-->";
}
