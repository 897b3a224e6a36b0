/*
 * Start and finish callbacks for a JSON task, tagged by action; finish carries error or JSON.
 */
package com.miralio.premiumtaxi.syncabdata;

import org.json.JSONArray;
import org.json.JSONObject;

public interface APITaskListener {
    void onTaskPreExecute(String action);

    void onTaskPostExecute(String action, String err_msg, JSONArray json_array, JSONObject json_obj);
}
