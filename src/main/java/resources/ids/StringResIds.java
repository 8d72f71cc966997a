/*
 * Fixed integer resource identifiers for three string resources, as named constants.
 */
package resources.ids;

public final class StringResIds{
  public static final int appName =2131820632;
  public static final int labelSave =2131820660;
  public static final int labelShare =2131820746;

}
