/*
 * Models one inventory entry and wraps the inventory calls inherited from InventoryServiceImpl
 * with typed callbacks. Listing goes through getInventory, which may page the results and uses the
 * package field currentPage to decide whether a page response is delivered. The other wrappers
 * either parse a JSON array or reply with a fixed SUCCESS. Requests carry type, itemName, units
 * and notes from toJsonObject, while toObject fills a different set that includes itemType and
 * itemUnits, so a parsed entry has no type or units.
 */
package com.renmefen.sdk.object;

import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.InventoryServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inventory extends InventoryServiceImpl {

    private Integer id;
    private Double quantity;
    private String itemName;
    private String itemType;
    private String itemUnits;
    private String notes;
    private String createdAt;
    private String type;
    private String units;
    /**
     * Holds the last non-null page passed to getInventory and stays null until then. The response
     * callback reads this field when the reply arrives, not the page argument, so on a shared
     * instance it reflects the most recent paged call.
     */
    Integer currentPage = null;

    private static final String KEY_ID = "id";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_ITEM_NAME = "itemName";
    private static final String KEY_ITEM_TYPE = "itemType";
    private static final String KEY_ITEM_UNITS = "itemUnits";
    private static final String KEY_NOTES = "notes";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_TYPE = "type";
    private static final String KEY_UNITS = "units";
    /**
     * Names the array in the list response.
     */
    private static final String KEY_INVENTORY =  "inventory";

    public void setId(Integer id){
        this.id=id;
    }
    public Integer getId(){
        return id;
    }
    public void setQuantity(Double quantity){
        this.quantity=quantity;
    }
    public Double getQuantity(){
        return quantity;
    }
    public void setItemName(String itemName){
        this.itemName=itemName;
    }
    public String getItemName(){
        return itemName;
    }
    public void setItemType(String itemType){
        this.itemType=itemType;
    }
    public String getItemType(){
        return itemType;
    }
    public void setItemUnits(String itemUnits){
        this.itemUnits=itemUnits;
    }
    public String getItemUnits(){
        return itemUnits;
    }
    public void setNotes(String notes){
        this.notes=notes;
    }
    public String getNotes(){
        return notes;
    }
    public void setCreatedAt(String createdAt){
        this.createdAt=createdAt;
    }
    public String getCreatedAt(){
        return createdAt;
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

    /**
     * page, inStock and pagination go straight to the inherited inventoryList. With a page, the
     * reply's lastPage decides the outcome: with lastPage 3, page 2 gives the parsed list, page 4
     * gives no callback, and lastPage 0 gives an empty list without reading the inventory array.
     * Without a page, the array is parsed directly. A missing key raises JSONException, and its
     * message goes to onError.
     */
    public void getInventory(final Integer page, Boolean inStock, Boolean pagination, final ResponseCallback<List<Inventory>> responseCallback) {
        if(page!=null)
            currentPage = page;
        inventoryList(page,inStock,pagination,new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                if(page!=null) {
                    try {
                        if(((JSONObject) response).getInt("lastPage")>0) {
                            // Pages past the last one produce no callback
                            if(currentPage<=((JSONObject) response).getInt("lastPage"))
                                responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_INVENTORY)));
                        }
                        else
                            responseCallback.onSuccess(new ArrayList<Inventory>());
                    } catch (JSONException e) {
                        // The paged branch prints the stack trace before reporting; the unpaged
                        // branch only reports.
                        e.printStackTrace();
                        responseCallback.onError(e.getMessage());
                    }
                }
                else {
                    try {
                        responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_INVENTORY)));
                    } catch (JSONException e) {
                        responseCallback.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String s) {
                responseCallback.onError(s);
            }
        });
    }

    /**
     * Reads the inventoryItem array as plain strings through toStringArray, whereas InventoryItem
     * parses an array under the same key as objects.
     */
    public void inventoryItemTypes(final ResponseCallback<List<String>> responseCallback) {
        inventoryItemType(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    responseCallback.onSuccess(toStringArray(((JSONObject) response).getJSONArray("inventoryItem")));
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
     * super selects the inherited addInventory that takes a body; this wrapper shares its name but
     * takes only a callback. The body comes from this instance's fields, and success reports
     * SUCCESS without the response.
     */
    public void addInventory(final ResponseCallback<String> responseCallback) {
       super.addInventory(toJsonObject(), new ResponseCallback<Object>() {
           @Override
           public void onSuccess(Object response) {
               responseCallback.onSuccess("SUCCESS");
           }

           @Override
           public void onError(String s) {
               responseCallback.onError(s);
           }
       });
    }

    /**
     * The target comes from the argument, not this instance's id field, and no field is read or
     * changed.
     */
    public void delete(Integer inventoryId, final ResponseCallback<String> responseCallback) {
        super.deleteInventory(inventoryId, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String s) {
                responseCallback.onError(s);
            }
        });
    }

    /**
     * Targets the entry named by inventoryId and sends this instance's type, itemName, units and
     * notes as the new values. This instance's own id is not used.
     */
    public void update(Integer inventoryId, final ResponseCallback<String> responseCallback) {
       super.updateInventory(inventoryId, toJsonObject(), new ResponseCallback<Object>() {
           @Override
           public void onSuccess(Object response) {
               responseCallback.onSuccess("SUCCESS");
           }

           @Override
           public void onError(String s) {
               responseCallback.onError(s);
           }
       });
    }

    /**
     * Only fields set through setters reach this body, because toObject never fills type or units.
     */
    private JsonObject toJsonObject() {
        JsonObject inventory = new JsonObject();

        JsonHelper.setJsonProperty(inventory, KEY_TYPE, getType());
        JsonHelper.setJsonProperty(inventory, KEY_ITEM_NAME, getItemName());
        JsonHelper.setJsonProperty(inventory, KEY_UNITS, getUnits());
        JsonHelper.setJsonProperty(inventory, KEY_NOTES, getNotes());

        return inventory;
    }

    /**
     * Overwrites id, quantity, itemName, itemType, itemUnits, notes and createdAt; type, units and
     * currentPage keep whatever they held.
     */
    public void toObject(JSONObject inventoryJson) throws JSONException {
        this.setId(JsonHelper.getInteger(inventoryJson,KEY_ID));
        this.setQuantity(JsonHelper.getDouble(inventoryJson,KEY_QUANTITY));
        this.setItemName(JsonHelper.getString(inventoryJson,KEY_ITEM_NAME));
        this.setItemType(JsonHelper.getString(inventoryJson,KEY_ITEM_TYPE));
        this.setItemUnits(JsonHelper.getString(inventoryJson,KEY_ITEM_UNITS));
        this.setNotes(JsonHelper.getString(inventoryJson,KEY_NOTES));
        this.setCreatedAt(JsonHelper.getString(inventoryJson,KEY_CREATED_AT));
    }

    /**
     * Creates one new instance per element. An empty array gives an empty list, and an element
     * that is not an object throws JSONException.
     */
    public List<Inventory> toObjectArray(JSONArray inventoryArray) throws JSONException {

        List<Inventory> list = new ArrayList<>();
        for (int i = 0; i < inventoryArray.length(); i++) {
            Inventory  inventory = new Inventory();
            inventory.toObject(inventoryArray.getJSONObject(i));
            list.add(inventory);
        }
        return list;
    }

    /**
     * Keeps the array's order; an empty array gives an empty list.
     */
    public List<String> toStringArray(JSONArray jArray) throws JSONException {

        List<String> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            list.add(jArray.getString(i));
        }
        return list;
    }
}
