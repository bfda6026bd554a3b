/*
 * Shared pattern strings; utcPattern prints a literal Z rather than a zone offset.
 */
package app.util;

public class DateFormats {

  public static String utcPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
  @Deprecated
  public static String zonePattern = "yyyy-MM-dd'T'HH:mm:ssz";

}
