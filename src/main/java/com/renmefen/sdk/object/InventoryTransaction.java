/*
 * Wraps one inventory transaction record and the remote calls that list, add, update and delete
 * such records. Each call hands a raw ResponseCallback<Object> to the inherited service method,
 * then turns the reply into a typed result for the caller's callback. A list reply is parsed by
 * toObjectArray, which builds a fresh instance per JSON element through toObject. Add and update
 * send a request body that toJsonObject builds from this instance's current field values, so the
 * setters must be called before add or update.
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

public class InventoryTransaction extends InventoryServiceImpl {

    /**
     * JSON keys shared by request building in toJsonObject and parsing in toObject;
     * INVENTORY_TRANSACTION names the array inside a list reply rather than a field of one record.
     */
    private static final String INVENTORY_TRANSACTION = "inventoryTransaction";
    private static final String ID = "id";
    private static final String DATE = "date";
    private static final String INVENTORY_ID = "inventoryId";
    private static final String USER_ID = "userId";
    private static final String INVOICE_NUMBER = "invoiceNumber";
    private static final String QUANTITY = "quantity";
    private static final String PRICE = "price";
    private static final String INVENTORY_TYPE = "inventoryType";
    private static final String VENDOR_NAME = "vendorName";
    private static final String ITEM_NAME = "itemName";
    private static final String ITEM_TYPE = "itemType";
    private static final String ITEM_UNITS = "itemUnits";
    private static final String CREATED_AT = "createdAt";
    private static final String UPDATED_AT = "updatedAt";
    private static final String VENDOR = "vendor";
    private static final String NOTES = "notes";

    /**
     * Holds either a record parsed from a reply or the values to send; the same instance can serve
     * as both, since add and update read whatever the fields currently hold.
     */
    private Integer id;
    private String date;
    private Integer inventoryId;
    private Integer userId;
    private Integer invoiceNumber;
    /**
     * Quantity is kept and sent as a string while price is a Double, matching the JsonHelper
     * getters used in toObject.
     */
    private String quantity;
    private String inventoryType;
    private Double price;
    private String vendorName;
    private String itemName;
    private String itemType;
    private String itemUnits;
    private String createdAt;
    private String updatedAt;
    private String vendor;
    private String notes;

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

    public void setInventoryId(Integer inventoryId) {
        this.inventoryId = inventoryId;
    }

    public Integer getInventoryId() {
        return inventoryId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setInvoiceNumber(Integer invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Integer getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPrice() {
        return price;
    }

    public void setInventoryType(String inventoryType) {
        this.inventoryType = inventoryType;
    }

    public String getInventoryType() {
        return inventoryType;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemUnits(String itemUnits) {
        this.itemUnits = itemUnits;
    }

    public String getItemUnits() {
        return itemUnits;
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

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor() {
        return vendor;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Requests one page of transactions filtered by type and date range, then checks the page
     * number against the reply's lastPage before parsing the array, so a caller paging forward is
     * told when it has gone past the last page.
     */
    public void getInventoryTransactions(final Integer page,
                                         String inventoryType,
                                         Boolean pagination,
                                         String fromDate,
                                         String toDate, final ResponseCallback<List<InventoryTransaction>> responseCallback) {
        // Unboxing page here means a null page throws NullPointerException before any request is
        // made.
        final int pageNo = page;
        inventoryTransactionList(pageNo, inventoryType, pagination,fromDate,toDate, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // When lastPage is 0 or negative, the reply is treated as having no data, and
                    // an empty list is returned without reading the transaction array.
                    if (((JSONObject) response).getInt("lastPage") > 0) {
                        // With lastPage 3, page 3 yields the parsed list and page 4 yields the
                        // "Reached the end of the list" error.
                        boolean isEndofList = pageNo > ((JSONObject) response).getInt("lastPage");
                        if (!isEndofList)
                            responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(INVENTORY_TRANSACTION)));
                        else
                            responseCallback.onError("Reached the end of the list");
                    } else responseCallback.onSuccess(new ArrayList<InventoryTransaction>());
                } catch (JSONException e) {
                    // A missing lastPage or array, or a non-object element, ends up here and
                    // reaches the caller as onError with the parser's message.
                    e.printStackTrace();
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String e) {
                responseCallback.onError(e);
            }
        });
    }

    /**
     * Sends this instance's fields as a new transaction; on success the caller gets the fixed
     * string "SUCCESS" and the reply body is discarded.
     */
    public void add(final ResponseCallback<String> responseCallback) {
        addInventoryTransaction(toJsonObject(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String e) {
                responseCallback.onError(e);
            }
        });
    }

    /**
     * Only the id argument is sent, so no field of this instance needs to be set, and getId is not
     * consulted.
     */
    public void delete(Integer inventoryTransactionId, final ResponseCallback<String> responseCallback) {
        deleteInventoryTransaction(inventoryTransactionId, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String e) {
                responseCallback.onError(e);
            }
        });
    }

    /**
     * The target id comes from the argument rather than getId, while the body comes from this
     * instance's current fields.
     */
    public void update(Integer inventoryTransactionId, final ResponseCallback<String> responseCallback) {
        updateInventoryTransaction(inventoryTransactionId, toJsonObject(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String e) {
                responseCallback.onError(e);
            }
        });
    }

    /**
     * Builds the request body from eight fields only; id, userId, vendorName, the item fields and
     * the timestamps are not sent. Each value is passed to JsonHelper.setJsonProperty as it
     * stands, including nulls for fields never set.
     */
    private JsonObject toJsonObject() {
        JsonObject request = new JsonObject();

        JsonHelper.setJsonProperty(request, INVOICE_NUMBER, getInvoiceNumber());
        JsonHelper.setJsonProperty(request, DATE, getDate());
        JsonHelper.setJsonProperty(request, INVENTORY_ID, getInventoryId());
        JsonHelper.setJsonProperty(request, QUANTITY, getQuantity());
        JsonHelper.setJsonProperty(request, INVENTORY_TYPE, getInventoryType());
        JsonHelper.setJsonProperty(request, VENDOR, getVendor());
        JsonHelper.setJsonProperty(request, PRICE, getPrice());
        JsonHelper.setJsonProperty(request, NOTES, getNotes());

        return request;
    }

    /**
     * Overwrites every parsed field from one record. The reply is read under vendorName, while
     * requests carry vendor, so vendor keeps its prior value after parsing.
     */
    public void toObject(JSONObject inventoryJson) throws JSONException {
        setId(JsonHelper.getInteger(inventoryJson, ID));
        setDate(JsonHelper.getString(inventoryJson, DATE));
        setInventoryId(JsonHelper.getInteger(inventoryJson, INVENTORY_ID));
        setUserId(JsonHelper.getInteger(inventoryJson, USER_ID));
        setInvoiceNumber(JsonHelper.getInteger(inventoryJson, INVOICE_NUMBER));
        setQuantity(JsonHelper.getString(inventoryJson, QUANTITY));
        setPrice(JsonHelper.getDouble(inventoryJson, PRICE));
        setInventoryType(JsonHelper.getString(inventoryJson, INVENTORY_TYPE));
        setVendorName(JsonHelper.getString(inventoryJson, VENDOR_NAME));
        setItemName(JsonHelper.getString(inventoryJson, ITEM_NAME));
        setItemType(JsonHelper.getString(inventoryJson, ITEM_TYPE));
        setItemUnits(JsonHelper.getString(inventoryJson, ITEM_UNITS));
        setCreatedAt(JsonHelper.getString(inventoryJson, CREATED_AT));
        setUpdatedAt(JsonHelper.getString(inventoryJson, UPDATED_AT));
        setNotes(JsonHelper.getString(inventoryJson, NOTES));
    }

    /**
     * Creates a new instance per element instead of reusing this one, so the returned records
     * share no state; an empty array yields an empty list, and one non-object element throws and
     * discards the whole list.
     */
    public List<InventoryTransaction> toObjectArray(JSONArray inventoryTransactionArray) throws JSONException {
        List<InventoryTransaction> inventoryTransactionList = new ArrayList<>();
        for (int i = 0; i < inventoryTransactionArray.length(); i++) {
            InventoryTransaction inventoryTransaction = new InventoryTransaction();
            inventoryTransaction.toObject(inventoryTransactionArray.getJSONObject(i));
            inventoryTransactionList.add(inventoryTransaction);
        }
        return inventoryTransactionList;
    }


}
