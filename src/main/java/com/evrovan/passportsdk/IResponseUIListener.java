/*
 * Two-method callback through which passport requests report either a JSON result or an error code
 * with a message.
 */
package com.evrovan.passportsdk;

import org.json.JSONObject;

/**
 * Answer of a passport request to its caller: the result object on success, else an error code
 * and message.
 */
public interface IResponseUIListener {

    void onSuccess(JSONObject result);

    void onFail(int errCode, String errMsg);
}
