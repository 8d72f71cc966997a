/*
 * Two-value readiness flag: NOT_READY or READY.
 */
package app.state;

import androidx.annotation.RecentlyNonNull;

public enum ReadyState {
    @RecentlyNonNull NOT_READY,
    @RecentlyNonNull READY
}
