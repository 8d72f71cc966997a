/*
 * Holds one fixed integer resource identifier for a layout resource.
 */
package resources.ids;

public final class LayoutResIds{
  public static final int activityMain =2131493046;

}
