/*
 * Represents one delivery (customer, delivery person, product, quantity, shift, date and status)
 * and also calls the inherited delivery service. getDeliveryList fetches deliveries filtered by
 * this instance's status and turns the reply's deliveryList array into new Delivery objects
 * through toObjectArray and toObject. addDelivery and placeDelivery send a list shaped by
 * toJsonObject, which carries only eight fields per entry, and deleteDelivery sends an id; these
 * three report a fixed "SUCCESS" string instead of the server reply. Parcelling writes numbers as
 * boxed values so that null numeric fields come back as null.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.DeliveryServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Delivery extends DeliveryServiceImpl implements Parcelable {
    /**
     * These keys are shared by parsing in toObject and by the request built in toJsonObject;
     * KEY_DELIVERY_LIST names the array in a list reply and KEY_DELIVERY the array in an add or
     * place request.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "date";
    private static final String KEY_SHIFT = "shift";
    private static final String KEY_DAIRY_ID = "dairyId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_DELIVERY_BOY_ID = "deliveryBoyId";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_UPDATED_AT = "updatedAt";
    private static final String KEY_CUSTOMER_NAME = "customerName";
    private static final String KEY_CUSTOMER_PHOTO = "customerPhoto";
    private static final String KEY_DELIVERY_BOY_NAME = "deliveryBoyName";
    private static final String KEY_PRODUCT_CATEGORY_ID = "productCategoryId";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRODUCT_UNIT = "productUnit";
    private static final String KEY_PRODUCT_IMAGE = "productImage";
    private static final String KEY_PRODUCT_IMAGE_URL = "productImageUrl";
    private static final String KEY_DELIVERY_LIST = "deliveryList";
    private static final String KEY_DELIVERY = "delivery";

    /**
     * Android finds this field by name; createFromParcel delegates to the private constructor,
     * which mirrors writeToParcel.
     */
    public static final Parcelable.Creator<Delivery> CREATOR = new Parcelable.Creator<Delivery>() {
        @Override
        public Delivery createFromParcel(Parcel source) {
            return new Delivery(source);
        }

        @Override
        public Delivery[] newArray(int size) {
            return new Delivery[size];
        }
    };

    /**
     * Every number is boxed, so any of them may be null when left unset, and the parcel code keeps
     * that null.
     */
    private Integer id;
    private String date;
    private Integer shift;
    private Integer dairyId;
    private Integer userId;
    private Integer deliveryBoyId;
    private Integer productId;
    private Double quantity;
    private Integer status;
    private String createdAt;
    private String updatedAt;
    private String customerName;
    private String customerPhoto;
    private String deliveryBoyName;
    private Integer productCategoryId;
    private String productName;
    private String productUnit;
    private String productImage;
    private String productImageUrl;

    public Delivery() {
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

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setDeliveryBoyId(Integer deliveryBoyId) {
        this.deliveryBoyId = deliveryBoyId;
    }

    public Integer getDeliveryBoyId() {
        return deliveryBoyId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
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

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerPhoto(String customerPhoto) {
        this.customerPhoto = customerPhoto;
    }

    public String getCustomerPhoto() {
        return customerPhoto;
    }

    public void setDeliveryBoyName(String deliveryBoyName) {
        this.deliveryBoyName = deliveryBoyName;
    }

    public String getDeliveryBoyName() {
        return deliveryBoyName;
    }

    public void setProductCategoryId(Integer productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public Integer getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    /**
     * Only the customer name is used: "lee" gives "L", while null or "" gives "n/a"; substring
     * runs only after the name was found non-empty.
     */
    public String getInitials() {
        if (TextUtils.isEmpty(customerName)) {
            return "n/a";
        }
        return customerName.substring(0, 1).toUpperCase();
    }

    /**
     * The status filter is not a parameter but this object's own status field, so set it, or leave
     * it null, before calling; fromDate and toDate pass through unchanged. The result is a list of
     * new Delivery objects, and this instance is not filled in.
     */
    public void getDeliveryList(String fromDate, String toDate, final ResponseCallback<List<Delivery>> responseCallback) {
        super.getDelivery(status, fromDate, toDate, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // getJSONArray throws JSONException when deliveryList is absent or not an
                    // array, as does a non-object element inside toObjectArray; both reach the
                    // caller as onError with the exception message.
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_DELIVERY_LIST)));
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
     * The whole list goes out in one request; the response body is dropped, so the caller learns
     * success only from the fixed "SUCCESS" string and failure from the message.
     */
    public void addDelivery(List<Delivery> deliveryList, final ResponseCallback<String> responseCallback) {
        add(toJsonObject(deliveryList), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String message) {
                responseCallback.onError(message);
            }
        });
    }

    /**
     * Same request shape as addDelivery, built by toJsonObject, but sent through place instead of
     * add.
     */
    public void placeDelivery(List<Delivery> deliveryList, final ResponseCallback<String> responseCallback) {
        place(toJsonObject(deliveryList), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String message) {
                responseCallback.onError(message);
            }
        });
    }

    /**
     * Deletes by the id argument, not by this object's own id field.
     */
    public void deleteDelivery(Integer id, final ResponseCallback<String> responseCallback) {
        delete(id, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String message) {
                responseCallback.onError(message);
            }
        });
    }

    /**
     * Builds {"delivery": [...]} with one object per list entry holding id, userId, deliveryBoyId,
     * shift, productId, quantity, status and date; names, photos, product details and timestamps
     * are not included. An empty list yields an empty array, and how a null value is written is
     * left to JsonHelper.
     */
    private JsonObject toJsonObject(List<Delivery> deliveryList) {
        JsonArray deliveryData = new JsonArray();
        for (Delivery delivery : deliveryList) {
            JsonObject request = new JsonObject();
            JsonHelper.setJsonProperty(request, KEY_ID, delivery.getId());
            JsonHelper.setJsonProperty(request, KEY_USER_ID, delivery.getUserId());
            JsonHelper.setJsonProperty(request, KEY_DELIVERY_BOY_ID, delivery.getDeliveryBoyId());
            JsonHelper.setJsonProperty(request, KEY_SHIFT, delivery.getShift());
            JsonHelper.setJsonProperty(request, KEY_PRODUCT_ID, delivery.getProductId());
            JsonHelper.setJsonProperty(request, KEY_QUANTITY, delivery.getQuantity());
            JsonHelper.setJsonProperty(request, KEY_STATUS, delivery.getStatus());
            JsonHelper.setJsonProperty(request, KEY_DATE, delivery.getDate());

            deliveryData.add(request);
        }

        // The outer object reuses the name request; the loop's request objects are already inside
        // deliveryData.
        JsonObject request = new JsonObject();
        request.add(KEY_DELIVERY, deliveryData);
        return request;
    }

    /**
     * Fills this instance in place and returns nothing, unlike the Dashboard version;
     * toObjectArray calls it on a fresh Delivery per element, so no value carries over between
     * entries.
     */
    public void toObject(JSONObject deliveryJson) throws JSONException {
        setId(JsonHelper.getInteger(deliveryJson, KEY_ID));
        setDate(JsonHelper.getString(deliveryJson, KEY_DATE));
        setShift(JsonHelper.getInteger(deliveryJson, KEY_SHIFT));
        setDairyId(JsonHelper.getInteger(deliveryJson, KEY_DAIRY_ID));
        setUserId(JsonHelper.getInteger(deliveryJson, KEY_USER_ID));
        setDeliveryBoyId(JsonHelper.getInteger(deliveryJson, KEY_DELIVERY_BOY_ID));
        setProductId(JsonHelper.getInteger(deliveryJson, KEY_PRODUCT_ID));
        setQuantity(JsonHelper.getDouble(deliveryJson, KEY_QUANTITY));
        setStatus(JsonHelper.getInteger(deliveryJson, KEY_STATUS));
        setCreatedAt(JsonHelper.getString(deliveryJson, KEY_CREATED_AT));
        setUpdatedAt(JsonHelper.getString(deliveryJson, KEY_UPDATED_AT));
        setCustomerName(JsonHelper.getString(deliveryJson, KEY_CUSTOMER_NAME));
        setCustomerPhoto(JsonHelper.getString(deliveryJson, KEY_CUSTOMER_PHOTO));
        setDeliveryBoyName(JsonHelper.getString(deliveryJson, KEY_DELIVERY_BOY_NAME));
        setProductCategoryId(JsonHelper.getInteger(deliveryJson, KEY_PRODUCT_CATEGORY_ID));
        setProductName(JsonHelper.getString(deliveryJson, KEY_PRODUCT_NAME));
        setProductUnit(JsonHelper.getString(deliveryJson, KEY_PRODUCT_UNIT));
        setProductImage(JsonHelper.getString(deliveryJson, KEY_PRODUCT_IMAGE));
        setProductImageUrl(JsonHelper.getString(deliveryJson, KEY_PRODUCT_IMAGE_URL));
    }

    /**
     * Walks the array by index, keeping the server's order; an empty array gives an empty list,
     * and a non-object entry throws JSONException from getJSONObject, ending the whole conversion.
     */
    public List<Delivery> toObjectArray(JSONArray deliveryArray) throws JSONException {
        List<Delivery> deliveryList = new ArrayList<>();
        for (int i = 0; i < deliveryArray.length(); i++) {
            Delivery delivery = new Delivery();
            delivery.toObject(deliveryArray.getJSONObject(i));
            deliveryList.add(delivery);
        }
        return deliveryList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Numbers go through writeValue, so a null Integer or Double field, as on a delivery built
        // with only some fields, survives the round trip.
        dest.writeValue(id);
        // Strings use writeString, which itself carries null, so only the numeric fields need
        // writeValue.
        dest.writeString(date);
        dest.writeValue(shift);
        dest.writeValue(dairyId);
        dest.writeValue(userId);
        dest.writeValue(deliveryBoyId);
        dest.writeValue(productId);
        dest.writeValue(quantity);
        dest.writeValue(status);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(customerName);
        dest.writeString(customerPhoto);
        dest.writeString(deliveryBoyName);
        dest.writeValue(productCategoryId);
        dest.writeString(productName);
        dest.writeString(productUnit);
        dest.writeString(productImage);
        dest.writeString(productImageUrl);
    }

    /**
     * This reads in exactly the order writeToParcel wrote. Numeric fields come back as they were
     * written, null included.
     */
    private Delivery(Parcel in) {
        // The loader is only handed to readValue; writeValue stores each Integer or Double with
        // its own type tag, so every cast below must match the boxed type written for that field,
        // and changing a field's type means changing both methods.
        ClassLoader classLoader = Integer.class.getClassLoader();
        id = (Integer) in.readValue(classLoader);
        date = in.readString();
        shift = (Integer) in.readValue(classLoader);
        dairyId = (Integer) in.readValue(classLoader);
        userId = (Integer) in.readValue(classLoader);
        deliveryBoyId = (Integer) in.readValue(classLoader);
        productId = (Integer) in.readValue(classLoader);
        quantity = (Double) in.readValue(classLoader);
        status = (Integer) in.readValue(classLoader);
        createdAt = in.readString();
        updatedAt = in.readString();
        customerName = in.readString();
        customerPhoto = in.readString();
        deliveryBoyName = in.readString();
        productCategoryId = (Integer) in.readValue(classLoader);
        productName = in.readString();
        productUnit = in.readString();
        productImage = in.readString();
        productImageUrl = in.readString();
    }
}
