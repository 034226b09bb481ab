/*
 * Stand-in for the hybrid-app engine's call context, which no registry serves. It holds one call's
 * JSON params and hands its results to the caller's callback, as (ret, err).
 */
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    private final JSONObject mParams;
    private final BiConsumer<JSONObject, JSONObject> mCallback;
    private boolean mDeleted;

    public UZModuleContext(JSONObject params, BiConsumer<JSONObject, JSONObject> callback) {
        mParams = params;
        mCallback = callback;
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return mParams.optInt(name, fallback);
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public String optString(String name, String fallback) {
        return mParams.optString(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mParams.optBoolean(name, fallback);
    }

    public JSONArray optJSONArray(String name) {
        return mParams.optJSONArray(name);
    }

    public void success(JSONObject ret, boolean deleteCallback) {
        callback(ret, null, deleteCallback);
    }

    public void error(JSONObject ret, JSONObject err, boolean deleteCallback) {
        callback(ret, err, deleteCallback);
    }

    // Once a result deletes the callback, the call's later results reach no one.
    private void callback(JSONObject ret, JSONObject err, boolean deleteCallback) {
        if (mDeleted) {
            return;
        }
        mDeleted = deleteCallback;
        mCallback.accept(ret, err);
    }
}
