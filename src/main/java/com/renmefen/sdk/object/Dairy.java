/*
 * Holds one dairy's details and fetches them through the inherited getDairyList. getDairy takes
 * the raw response, casts it to a JSONObject and fills a fresh Dairy with toObject, so network and
 * parse failures both reach the caller as an onError string. The thirteen-argument constructor
 * builds the same object from local values instead. Fields have getters only, so after
 * construction only toObject changes them.
 */
package com.renmefen.sdk.object;

import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.DairyServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's dairy: its contact details as cached by the app, and the call that fetches
 * them.
 */
public class Dairy extends DairyServiceImpl {
    /**
     * The JSON names toObject reads; if the server sends a field under another name, that field
     * reads as missing.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_ADDRESS1 = "address1";
    private static final String KEY_ADDRESS2 = "address2";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_PINCODE = "pincode";
    private static final String KEY_TYPE_ID = "typeId";
    private static final String KEY_START_DATE = "startDate";
    private static final String KEY_NOTES = "notes";
    private static final String KEY_COVER_PHOTO = "coverPhoto";
    private static final String KEY_DAIRY_USER_ID = "dairyUserId";

    /**
     * Boxed, so values from the long constructor may be null, while toObject leaves 0 for a
     * missing number.
     */
    private Integer id;
    private String name;
    private String phone;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String pincode;
    private Integer typeId;
    private String startDate;
    private String notes;
    private String coverPhoto;
    private Integer dairyUserId;

    /**
     * The empty instance is the target that getDairy parses into.
     */
    public Dairy() {
    }

    /**
     * Arguments follow the column order of the local dairy table.
     */
    public Dairy(Integer id, String name, String phone, String address1, String address2, String city, String state, String pincode, Integer typeId, String startDate, String notes, String coverPhoto, Integer dairyUserId) {
        // Values are stored as given, with no null checks.
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.pincode = pincode;
        this.typeId = typeId;
        this.startDate = startDate;
        this.notes = notes;
        this.coverPhoto = coverPhoto;
        this.dairyUserId = dairyUserId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getNotes() {
        return notes;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public Integer getDairyUserId() {
        return dairyUserId;
    }

    /**
     * The server picks the dairy from the session, so no id is sent. The response data is the dairy
     * object itself; it is parsed into a new Dairy, and this instance is left unchanged.
     */
    public void getDairy(final ResponseCallback<Dairy> responseCallback) {
        // The success response is treated as one dairy object, not a list.
        getDairyList(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    responseCallback.onSuccess(new Dairy().toObject((JSONObject) response));
                } catch (JSONException e) {
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // Transport or server errors pass through with the message unchanged.
                responseCallback.onError(message);
            }
        });
    }

    /**
     * Overwrites every field on this instance and returns it. A missing number reads as 0 and a
     * missing text as null (JsonHelper).
     */
    public Dairy toObject(JSONObject dairyJson) throws JSONException {
        // No field depends on another, so the order of these assignments does not matter.
        id = JsonHelper.getInteger(dairyJson, KEY_ID);
        name = JsonHelper.getString(dairyJson, KEY_NAME);
        phone = JsonHelper.getString(dairyJson, KEY_PHONE);
        address1 = JsonHelper.getString(dairyJson, KEY_ADDRESS1);
        address2 = JsonHelper.getString(dairyJson, KEY_ADDRESS2);
        city = JsonHelper.getString(dairyJson, KEY_CITY);
        state = JsonHelper.getString(dairyJson, KEY_STATE);
        pincode = JsonHelper.getString(dairyJson, KEY_PINCODE);
        typeId = JsonHelper.getInteger(dairyJson, KEY_TYPE_ID);
        startDate = JsonHelper.getString(dairyJson, KEY_START_DATE);
        notes = JsonHelper.getString(dairyJson, KEY_NOTES);
        coverPhoto = JsonHelper.getString(dairyJson, KEY_COVER_PHOTO);
        dairyUserId = JsonHelper.getInteger(dairyJson, KEY_DAIRY_USER_ID);
        // Returning this lets getDairy build and parse in one expression.
        return this;
    }
}
