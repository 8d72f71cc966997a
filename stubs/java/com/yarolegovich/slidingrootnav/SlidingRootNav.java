/* Stand-in for yarolegovich's SlidingRootNav (the drawer that slides the activity's root view aside):
 * the handle inject() returns; openMenu/closeMenu show and hide the menu layout. */
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {
    void openMenu();

    void closeMenu();
}
