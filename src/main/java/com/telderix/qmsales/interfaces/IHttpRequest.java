/*
 * Callback pair for one HTTP request: response text on success, VolleyError on failure.
 */
package com.telderix.qmsales.interfaces;

import com.android.volley.VolleyError;

public interface IHttpRequest {
    public void onSuccess(String result);
    public void onError(VolleyError error);
}
