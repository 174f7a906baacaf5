/*
 * Reads values from org.json JSONObject without throwing on a missing key or JSON null, returning
 * null, false, 0 or 0.0 in those cases. It also writes values into a Gson JsonObject only when
 * they are present. The getters check the runtime type of the stored value first, so numbers sent
 * as strings are still read.
 */
package com.renmefen.sdk.utils;

import com.google.gson.JsonObject;

import java.text.NumberFormat;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /***********************************************
     * JSON
     ***********************************************/

    //to avoid java.lang.exception on getting unavailable data
    public static String getString(JSONObject json, String key) throws JSONException {
        String value = null;
        // An absent key and an explicit JSON null both give null instead of an exception.
        if (json.has(key) && !json.isNull(key)) {
            value = json.getString(key);
        }
        return value;
    }

    public static boolean getBoolean(JSONObject json, String key) {
        try {
            if (json.has(key) && !json.isNull(key)) {
                // A stored integer counts as true only when it is exactly 1, so 2 gives false; any
                // other type goes to getBoolean, and a JSONException from it is caught below and
                // yields false.
                if (json.get(key) instanceof Integer) {
                    if (json.getInt(key) == 1) {
                        return true;
                    }
                    return false;
                }
                return json.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Integer getInteger(JSONObject json, String key) {
        try {
            if (json.has(key) && !json.isNull(key)) {
                // An Integer is returned as is and a non-empty String is parsed, so "42" gives 42;
                // an empty string or any other type such as Long gives null, while a missing key
                // gives 0.
                return json.get(key) instanceof Integer ? Integer.valueOf(json.getInt(key)) :
                        json.get(key) instanceof String && !json.getString(key).isEmpty() ? Integer.valueOf(Integer.parseInt(json.getString(key))) :
                                null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Double getDouble(JSONObject json, String key) {
        try {
            if (json.has(key) && !json.isNull(key)) {
                if (json.get(key) instanceof Double) {
                    return json.getDouble(key);
                } else if (json.get(key) instanceof String && !json.getString(key).isEmpty()) {
                    // The default-locale number format reads the longest numeric prefix, so
                    // "12abc" gives 12.0, and grouping and decimal marks follow the device locale.
                    NumberFormat format = NumberFormat.getNumberInstance();
                    return format.parse(json.getString(key)).doubleValue();
                } else if (json.get(key) instanceof Integer) {
                    // An Integer is turned into its text and reparsed, so 5 gives 5.0; other types
                    // such as Long or Boolean fall through to 0.0.
                    NumberFormat format = NumberFormat.getNumberInstance();
                    return format.parse(json.getString(key)).doubleValue();
                }
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    public static void setJsonProperty(JsonObject jsonObject, String name, Integer value) {
        if (value != null) {
            jsonObject.addProperty(name, value);
        }
    }

    public static void setJsonProperty(JsonObject jsonObject, String name, String value) {
        // Empty strings are skipped as well as null, so a cleared field is left out of the object
        // rather than sent as "".
        if (value != null && !value.isEmpty()) {
            jsonObject.addProperty(name, value);
        }
    }

    public static void setJsonProperty(JsonObject jsonObject, String name, Double value) {
        if (value != null) {
            jsonObject.addProperty(name, value);
        }
    }
}
