/* Stand-in for K4LVideoTrimmer's OnTrimVideoListener (the library is not served here): told when a
 * trim starts, its result file, a cancel, or an error. */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
