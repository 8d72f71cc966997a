/*
 * Fixed integer resource identifiers for two drawable resources, as named constants.
 */
package resources.ids;

public final class DrawableResIds{
  public static final int iconBack =2131230854;
  public static final int iconNext =2131230856;

}
