/*
 * Unchecked exception with no members; only its type tells callers what went wrong.
 */
package com.lanvitor.android.sdk.prome.download;

public class FileDownloadDisconnectException extends RuntimeException {
}
