/* Stand-in for PRDownloader's Error (the library is not served here): handed to onError when a
 * download fails (connection failure or an HTTP error status). */
package com.downloader;

public class Error {

    Error() {
    }
}
