/*
 * Models one kind of inventory item (id, name, type, units and creation time) and fetches the list
 * of such items through the inventoryItemList call inherited from InventoryServiceImpl.
 * getInventoryItemList passes the type filter through, takes the inventoryItem array from the JSON
 * response, and builds one new instance per element with toObject. A parse failure's message is
 * reported through onError.
 */
package com.renmefen.sdk.object;

import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.InventoryServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryItem extends InventoryServiceImpl {

    private Integer id;
    private String name;
    private String type;
    private String units;
    private String createdAt;

    /**
     * Response keys read by toObject; INVENTORY_ITEM names the array that holds the items.
     */
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String UNITS = "units";
    private static final String CREATED_AT = "createdAt";
    private static final String INVENTORY_ITEM = "inventoryItem";

    public void setId(Integer id){
        this.id=id;
    }
    public Integer getId(){
        return id;
    }
    public void setName(String name){
        this.name=name;
    }
    public String getName(){
        return name;
    }
    public void setType(String type){
        this.type=type;
    }
    public String getType(){
        return type;
    }
    public void setUnits(String units){
        this.units=units;
    }
    public String getUnits(){
        return units;
    }
    public void setCreatedAt(String createdAt){
        this.createdAt=createdAt;
    }
    public String getCreatedAt(){
        return createdAt;
    }

    /**
     * Results arrive as new instances, and this one is not filled. Service errors pass to onError
     * unchanged.
     */
    public void getInventoryItemList(String type, final ResponseCallback<List<InventoryItem>> responseCallback) {
        inventoryItemList(type, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(INVENTORY_ITEM)));
                } catch (JSONException e) {
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String s) {
                responseCallback.onError(s);
            }
        });
    }

    /**
     * Sets all five fields, so a reused instance keeps no earlier values.
     */
    public void toObject(JSONObject inventoryJson) throws JSONException {
        this.setId(JsonHelper.getInteger(inventoryJson,ID));
        this.setName(JsonHelper.getString(inventoryJson,NAME));
        this.setType(JsonHelper.getString(inventoryJson,TYPE));
        this.setUnits(JsonHelper.getString(inventoryJson,UNITS));
        this.setCreatedAt(JsonHelper.getString(inventoryJson,CREATED_AT));
    }

    /**
     * An empty array yields an empty list. An element that is not an object throws JSONException,
     * and the partial list is discarded.
     */
    public List<InventoryItem> toObjectArray(JSONArray inventoryArray) throws JSONException {

        List<InventoryItem> list = new ArrayList<>();
        for (int i = 0; i < inventoryArray.length(); i++) {
            InventoryItem  inventoryItem = new InventoryItem();
            inventoryItem.toObject(inventoryArray.getJSONObject(i));
            list.add(inventoryItem);
        }
        return list;
    }
}
