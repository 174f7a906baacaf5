/*
 * Models a single milk entry for one animal in one shift, carrying the recording user, dairy,
 * quantity, names and timestamps, and uses the inherited service calls to read and write such
 * entries. Reads, either the entries for this object's date and shift or the history of one
 * cattle, return a JSONObject whose "milkEntry" array toObjectArray parses into new instances.
 * Writes (add, update, complete) first pack the given list into a Gson request object under
 * "milkCollection" through toJsonObject, and on success they report the fixed string "SUCCESS"
 * without reading the response body. Service errors and JSON parsing errors both reach the caller
 * through onError, and Parcelable support lets entries pass between Android components.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.MilkCollectionServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilkCollectionEntry extends MilkCollectionServiceImpl implements Parcelable {

    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "date";
    private static final String KEY_SHIFT = "shift";
    private static final String KEY_DAIRY_ID = "dairyId";
    private static final String KEY_ANIMAL_ID = "animalId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_UPDATED_AT = "updatedAt";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_ANIMAL_NAME = "animalName";
    private static final String KEY_GROUP_NAME = "groupName";
    private static final String KEY_STATUS = "status";
    /**
     * Response key that holds the entry array, while requests use a different key,
     * "milkCollection", which toJsonObject sets.
     */
    private static final String KEY_MILK_ENTRY = "milkEntry";

    private Integer id;
    private String date;
    private Integer shift;
    private Integer dairyId;
    private Integer animalId;
    private Integer userId;
    private Double quantity;
    private String updatedAt;
    private String createdAt;
    private String userName;
    private String animalName;
    private String groupName;
    private Integer status;

    /**
     * Android calls this to recreate entries from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<MilkCollectionEntry> CREATOR = new Parcelable.Creator<MilkCollectionEntry>() {
        @Override
        public MilkCollectionEntry createFromParcel(Parcel source) {
            return new MilkCollectionEntry(source);
        }

        @Override
        public MilkCollectionEntry[] newArray(int size) {
            return new MilkCollectionEntry[size];
        }
    };

    public MilkCollectionEntry() {
        // Required default constructor
    }

    /**
     * Reads twelve fields in the same order that writeToParcel writes them, with ids, shift and
     * quantity coming back as primitives. The read order must stay in step with the write order,
     * or values land in the wrong fields.
     */
    private MilkCollectionEntry(Parcel parcel) {
        this.id = parcel.readInt();
        this.date = parcel.readString();
        this.shift = parcel.readInt();
        this.dairyId = parcel.readInt();
        this.animalId = parcel.readInt();
        this.userId = parcel.readInt();
        this.quantity = parcel.readDouble();
        this.updatedAt = parcel.readString();
        this.createdAt = parcel.readString();
        this.userName = parcel.readString();
        this.animalName = parcel.readString();
        this.groupName = parcel.readString();
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setShift(Integer shift) {
        this.shift = shift;
    }

    public Integer getShift() {
        return shift;
    }

    public void setDairyId(Integer dairyId) {
        this.dairyId = dairyId;
    }

    public Integer getDairyId() {
        return dairyId;
    }

    public void setAnimalId(Integer animalId) {
        this.animalId = animalId;
    }

    public Integer getAnimalId() {
        return animalId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setAnimalName(String animalName) {
        this.animalName = animalName;
    }

    public String getAnimalName() {
        return animalName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Queries with this instance's own date and shift fields, so set them before calling, and the
     * parsed entries arrive as new objects rather than in this one.
     */
    public void getMilkEntryList(final ResponseCallback<List<MilkCollectionEntry>> responseCallback) {
        getMilkCollectionEntry(date, shift, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The response is treated as a JSONObject, and a missing or non-array
                    // "milkEntry" throws JSONException, whose message is passed on as the error.
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_MILK_ENTRY)));
                } catch (JSONException e) {
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String exception) {
                responseCallback.onError(exception);
            }
        });
    }

    /**
     * Sends the whole list in one add request, and the caller sees only "SUCCESS" or the error
     * text, so nothing from the response body is passed back.
     */
    public void addEntry(List<MilkCollectionEntry> milkCollectionEntryList, final ResponseCallback<String> responseCallback) {
        add(toJsonObject(milkCollectionEntryList), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String exception) {
                responseCallback.onError(exception);
            }
        });
    }

    /**
     * Uses the same request shape as addEntry but sends it through the service's update call, and
     * success is again reported as the fixed "SUCCESS" string.
     */
    public void updateEntry(List<MilkCollectionEntry> milkCollectionEntryList, final ResponseCallback<String> responseCallback) {
        update(toJsonObject(milkCollectionEntryList), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String exception) {
                responseCallback.onError(exception);
            }
        });
    }

    /**
     * Fetches entries for one cattle id without using this instance's date and shift, and parses
     * the same "milkEntry" array as getMilkEntryList.
     */
    public void getMilkHistory(Integer cattleId, final ResponseCallback<List<MilkCollectionEntry>> responseCallback) {
        milkHistory(cattleId, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_MILK_ENTRY)));
                } catch (JSONException e) {
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String exception) {
                responseCallback.onError(exception);
            }
        });
    }

    /**
     * Passes the status string through unchanged together with the packed entry list, and maps
     * success to "SUCCESS" like the other write calls.
     */
    public void complete(String status, List<MilkCollectionEntry> milkCollectionEntryList, final ResponseCallback<String> responseCallback) {
        addComplete(status, toJsonObject(milkCollectionEntryList), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String exception) {
                responseCallback.onError(exception);
            }
        });
    }

    /**
     * Builds the request body by copying only id, userId, quantity, animalId, date and shift from
     * each entry, in list order, so names, timestamps, dairyId and status are not sent. For two
     * entries the result is {"milkCollection":[{...},{...}]}, and an empty list gives an empty
     * array under the same key.
     */
    private JsonObject toJsonObject(List<MilkCollectionEntry> milkCollectionEntryList) {
        JsonArray milkCollectionData = new JsonArray();
        for (MilkCollectionEntry milkCollectionEntry : milkCollectionEntryList) {
            JsonObject request = new JsonObject();
            JsonHelper.setJsonProperty(request, KEY_ID, milkCollectionEntry.getId());
            JsonHelper.setJsonProperty(request, KEY_USER_ID, milkCollectionEntry.getUserId());
            JsonHelper.setJsonProperty(request, KEY_QUANTITY, milkCollectionEntry.getQuantity());
            JsonHelper.setJsonProperty(request, KEY_ANIMAL_ID, milkCollectionEntry.getAnimalId());
            JsonHelper.setJsonProperty(request, KEY_DATE, milkCollectionEntry.getDate());
            JsonHelper.setJsonProperty(request, KEY_SHIFT, milkCollectionEntry.getShift());
            milkCollectionData.add(request);
        }
        // Wraps the array in an outer object so that the body is a single JSON object rather than
        // a bare array.
        JsonObject request = new JsonObject();
        request.add("milkCollection", milkCollectionData);
        return request;
    }

    /**
     * Overwrites all thirteen fields of this instance from the JSON object and returns this so it
     * can be used inline, and JsonHelper decides how absent keys are handled.
     */
    public MilkCollectionEntry toObject(JSONObject milkCollectionEntryJson) throws JSONException {
        setId(JsonHelper.getInteger(milkCollectionEntryJson, KEY_ID));
        setDate(JsonHelper.getString(milkCollectionEntryJson, KEY_DATE));
        setShift(JsonHelper.getInteger(milkCollectionEntryJson, KEY_SHIFT));
        setDairyId(JsonHelper.getInteger(milkCollectionEntryJson, KEY_DAIRY_ID));
        setAnimalId(JsonHelper.getInteger(milkCollectionEntryJson, KEY_ANIMAL_ID));
        setUserId(JsonHelper.getInteger(milkCollectionEntryJson, KEY_USER_ID));
        setQuantity(JsonHelper.getDouble(milkCollectionEntryJson, KEY_QUANTITY));
        setUpdatedAt(JsonHelper.getString(milkCollectionEntryJson, KEY_UPDATED_AT));
        setCreatedAt(JsonHelper.getString(milkCollectionEntryJson, KEY_CREATED_AT));
        setUserName(JsonHelper.getString(milkCollectionEntryJson, KEY_USER_NAME));
        setAnimalName(JsonHelper.getString(milkCollectionEntryJson, KEY_ANIMAL_NAME));
        setGroupName(JsonHelper.getString(milkCollectionEntryJson, KEY_GROUP_NAME));
        setStatus(JsonHelper.getInteger(milkCollectionEntryJson, KEY_STATUS));
        return this;
    }

    /**
     * Produces one new entry for each array element in array order, so an empty array gives an
     * empty list, and a non-object element stops the loop with JSONException.
     */
    public List<MilkCollectionEntry> toObjectArray(JSONArray milkCollectionEntryArray) throws JSONException {
        List<MilkCollectionEntry> milkCollectionEntryList = new ArrayList<>();
        for (int i = 0; i < milkCollectionEntryArray.length(); i++) {
            MilkCollectionEntry milkCollectionEntry = new MilkCollectionEntry();
            milkCollectionEntry.toObject(milkCollectionEntryArray.getJSONObject(i));
            milkCollectionEntryList.add(milkCollectionEntry);
        }
        return milkCollectionEntryList;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here defines the Parcel layout that the private constructor reads back.
        parcel.writeInt(id);
        parcel.writeString(date);
        parcel.writeInt(shift);
        parcel.writeInt(dairyId);
        parcel.writeInt(animalId);
        parcel.writeInt(userId);
        parcel.writeDouble(quantity);
        parcel.writeString(updatedAt);
        parcel.writeString(createdAt);
        parcel.writeString(userName);
        parcel.writeString(animalName);
        parcel.writeString(groupName);
    }

}
