/*
 * Callbacks a file task reports: start, integer progress, then the resulting file or error.
 */
package com.miralio.premiumtaxi.syncabdata;

import java.io.File;

public interface APIFileTaskListener {
    void onFileTaskPreExecute(String filename);

    void onFileTaskPostExecute(String filename, File result, String err_msg);

    void onFileTaskProgressUpdate(int progress);
}
