/*
 * Fixed integer resource identifiers for two dimension resources, as named constants.
 */
package resources.ids;

public final class DimenResIds{
  public static final int marginLarge =2131165604;
  public static final int marginSmall =2131165342;

}
