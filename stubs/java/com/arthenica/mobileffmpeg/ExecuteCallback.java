/* Stand-in for mobile-ffmpeg's ExecuteCallback (the native FFmpeg build is not available here):
 * told the return code of an asynchronous run. */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
