/*
 * Fixed integer resource identifiers for four colors, read through named constants.
 */
package resources.ids;

public final class ColorResIds{
  public static final int colorAccent =2131099887;
  public static final int colorBackground =2131099895;
  public static final int colorPrimary =2131099697;
  public static final int colorSecondary =2131099790;

}
