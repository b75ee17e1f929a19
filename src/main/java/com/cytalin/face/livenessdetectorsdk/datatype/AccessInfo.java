// Stand-in for the liveness algorithm (no face-liveness package is served).
package com.cytalin.face.livenessdetectorsdk.datatype;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access credentials of the SDK, carried as JSON (toString / fromJsonString).
 * Nothing here checks them.
 */
public class AccessInfo {
    private final JSONObject json;

    public AccessInfo() {
        this(new JSONObject());
    }

    private AccessInfo(JSONObject json) {
        this.json = json;
    }

    public static AccessInfo fromJsonString(String jsonString) throws JSONException {
        return new AccessInfo(new JSONObject(jsonString));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
