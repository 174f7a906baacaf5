package com.renmefen.sdk.object;

import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.DairyServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cattle of the dairy, as listed for milk collection, and the entry point for fetching that
 * list. The numeric id is what a milk entry sends as its animalId, while animalId here is the
 * cattle's tag text, such as "C-101".
 */
public class DairyAnimal extends DairyServiceImpl {
    /**
     * These keys must match the field names in the server's JSON.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_ANIMAL_ID = "animalId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_ANIMAL_LIST = "animalList";

    private Integer id;
    private String animalId;
    private Integer userId;

    /**
     * Leaves the fields null; toObjectArray fills each new instance through toObject.
     */
    public DairyAnimal() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 0 when parsed from JSON that has no id.
     */
    public Integer getId() {
        return id;
    }

    public void setAnimalId(String animalId) {
        this.animalId = animalId;
    }

    /**
     * The tag text, not the numeric id. Null when the server sent none.
     */
    public String getAnimalId() {
        return animalId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * The milking man the cattle belongs to.
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * milkingStatus is passed unchanged as the list filter. A response without an "animalList"
     * array is reported through onError.
     */
    public void getCattles(Integer milkingStatus, final ResponseCallback<List<DairyAnimal>> responseCallback) {
        getCattleList(milkingStatus, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The list is built from new objects, so this instance is not changed; an
                    // empty array reaches onSuccess as an empty list.
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_ANIMAL_LIST)));
                } catch (JSONException e) {
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                responseCallback.onError(message);
            }
        });
    }

    /**
     * Overwrites every field on this instance. A missing id or userId reads as 0 (JsonHelper),
     * which matches no real user.
     */
    public void toObject(JSONObject animalJson) throws JSONException {
        // Each field is written even when its key is missing, so nothing carries over from an
        // earlier parse.
        setId(JsonHelper.getInteger(animalJson, KEY_ID));
        setAnimalId(JsonHelper.getString(animalJson, KEY_ANIMAL_ID));
        setUserId(JsonHelper.getInteger(animalJson, KEY_USER_ID));
    }

    /**
     * Each element is parsed into a fresh DairyAnimal. A non-object element throws JSONException.
     */
    public List<DairyAnimal> toObjectArray(JSONArray animalArray) throws JSONException {
        // A new list on each call, in the same order as the server's array.
        List<DairyAnimal> animalList = new ArrayList<>();
        for (int i = 0; i < animalArray.length(); i++) {
            DairyAnimal dairyAnimal = new DairyAnimal();
            // Throws on the first non-object element, and the partly built list is dropped.
            dairyAnimal.toObject(animalArray.getJSONObject(i));
            animalList.add(dairyAnimal);
        }
        return animalList;
    }
}
