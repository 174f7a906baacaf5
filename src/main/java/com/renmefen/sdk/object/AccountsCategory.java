/*
 * Models an accounts category and also acts as the client that fetches and creates categories, by
 * inheriting the accounts service calls. Fetching passes the server's JSON object through
 * toObjectArray, which fills one new instance per array element through toObject. Creating sends
 * this instance's type and name and reports a fixed success string. Errors from the service and
 * from JSON parsing both reach the caller's onError as a message string.
 */
package com.renmefen.sdk.object;

import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.AccountsServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountsCategory extends AccountsServiceImpl {

    /**
     * JSON key of the category array in the list response; the other constants are the keys of one
     * category object.
     */
    private static final String ACCOUNT_CATEGORY = "accountCategory";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String UPDATED_BY = "updatedBy";
    private static final String CREATED_AT = "createdAt";
    private static final String UPDATED_AT = "updatedAt";

    private Integer id;
    private String name;
    private Integer type;
    private Integer updatedBy;
    private String createdAt;
    private String updatedAt;

    public AccountsCategory() {
    }

    public AccountsCategory(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    public void setUpdatedBy(Integer updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Integer getUpdatedBy() {
        return updatedBy;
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

    /**
     * The type argument is passed to the service as is, and this instance's own fields are neither
     * read nor changed.
     */
    public void getAccountsCategory(Integer type, final ResponseCallback<List<AccountsCategory>> responseCallback) {
        super.getAccountsCategoryList(type, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The result is cast to JSONObject, so the service must deliver one. A missing
                    // accountCategory key or a non-object element throws JSONException, which is
                    // caught below.
                    responseCallback.onSuccess(toObjectArray(((JSONObject) result).getJSONArray(ACCOUNT_CATEGORY)));
                } catch (JSONException e) {
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                responseCallback.onError(error);
            }
        });
    }

    /**
     * Sends only type and name, so the id and timestamps set on this object are not part of the
     * request.
     */
    public void addCategory(final ResponseCallback<String> responseCallback) {
        addCategories(toJsonObject(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The service result is discarded, and the caller always gets the literal SUCCESS.
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String error) {
                responseCallback.onError(error);
            }
        });
    }

    private JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        JsonHelper.setJsonProperty(jsonObject, TYPE, getType());
        JsonHelper.setJsonProperty(jsonObject, NAME, getName());
        return jsonObject;
    }

    /**
     * Overwrites every field of this instance and returns this same object, so calling it on a
     * shared instance replaces that instance's data.
     */
    public AccountsCategory toObject(JSONObject jsonObject) throws JSONException {
        setId(JsonHelper.getInteger(jsonObject, ID));
        setName(JsonHelper.getString(jsonObject, NAME));
        setType(JsonHelper.getInteger(jsonObject, TYPE));
        setUpdatedBy(JsonHelper.getInteger(jsonObject, UPDATED_BY));
        setCreatedAt(JsonHelper.getString(jsonObject, CREATED_AT));
        setUpdatedAt(JsonHelper.getString(jsonObject, UPDATED_AT));
        return this;
    }

    public List<AccountsCategory> toObjectArray(JSONArray jsonArray) throws JSONException {
        List<AccountsCategory> accountsCategories = new ArrayList<>();
        // An empty array yields an empty list. Each element gets a fresh instance, so list entries
        // do not share state.
        for (int i = 0; i < jsonArray.length(); i++) {
            AccountsCategory accountsCategory = new AccountsCategory();
            accountsCategory.toObject(jsonArray.getJSONObject(i));
            accountsCategories.add(accountsCategory);
        }
        return accountsCategories;
    }
}
