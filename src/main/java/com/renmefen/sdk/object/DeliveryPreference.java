/*
 * Models one delivery preference (a shift, product and quantity for a user) and carries its own
 * service calls by extending DeliveryPreferenceServiceImpl. Reads go through
 * getDeliveryPreferenceList: it takes the JSON object that the inherited getDeliveryPreference
 * returns, pulls out the deliveryPreferenceList array, and turns each element into a fresh
 * instance through toObject. Writes go through addDeliveryPreference, which sends only the four
 * fields that toJsonObject serializes. Instances also cross Android component boundaries as a
 * Parcelable, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.DeliveryPreferenceServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryPreference extends DeliveryPreferenceServiceImpl implements Parcelable {

    /**
     * Every field is a boxed type or a String, so null marks a value that was never set, and that
     * null survives parceling. getSalePrice is the only place that unboxes any of them.
     */
    private Integer id;
    private Integer dairyId;
    private Integer userId;
    private String shift;
    private Integer productId;
    private Double quantity;
    private Double deliveryCharge;
    private Integer status;
    private String createdAt;
    private Double price;
    private String productName;
    private Double customerPrice;
    private String productUnit;
    private Integer productCategory;
    private Double totalPrice;
    private String productImageUrl;
    private String deliveryBoy;

    public DeliveryPreference(){}

    /**
     * These keys are shared by toJsonObject when sending and by toObject when reading, so renaming
     * one changes both the request body and how the response is parsed.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_DAIRY_ID = "dairyId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SHIFT = "shift";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_CUSTOMER_PRICE = "customerPrice";
    private static final String KEY_PRODUCT_UNIT = "productUnit";
    private static final String KEY_DELIVER_CHARGE = "deliveryCharge";
    private static final String KEY_PRODUCT_CATEGORY = "productCategory";
    private static final String KEY_TOTAL_PRICE =  "totalPrice";
    private static final String KEY_PRODUCT_IMAGE_URL =  "productImageUrl";
    private static final String KEY_DELIVERY_BOY =  "deliveryBoy";
    /**
     * Names the array inside the list response; it is not a field of a single preference.
     */
    private static final String KEY_DELIVER_PREFERENCE_LIST =  "deliveryPreferenceList";

    public void setId(Integer id){
        this.id = id;
    }

    public Integer getId(){
        return id;
    }

    public void setDairyId(Integer dairyId){
        this.dairyId = dairyId;
    }

    public Integer getDairyId(){
        return dairyId;
    }

    public void setUserId(Integer userId){
        this.userId = userId;
    }

    public Integer getUserId(){
        return userId;
    }

    public void setShift(String shift){
        this.shift = shift;
    }

    public String getShift(){
        return shift;
    }

    public void setProductId(Integer productId){
        this.productId = productId;
    }

    public Integer getProductId(){
        return productId;
    }

    public void setQuantity(Double quantity){
        this.quantity = quantity;
    }

    public Double getQuantity(){
        return quantity;
    }

    public void setDeliveryCharge(Double deliveryCharge){
        this.deliveryCharge = deliveryCharge;
    }

    public Double getDeliveryCharge(){
        return deliveryCharge;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus(){
        return status;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt(){
        return createdAt;
    }
    public void setProductName(String productName){
        this.productName = productName;
    }

    public String getProductName(){
        return productName;
    }

    public void setCustomerPrice(Double customerPrice){
        this.customerPrice = customerPrice;
    }

    public Double getCustomerPrice(){
        return customerPrice;
    }

    public void setProductUnit(String productUnit){
        this.productUnit = productUnit;
    }

    public String getProductUnit(){
        return productUnit;
    }

    public void setPrice(Double price){
        this.price = price;
    }

    public Double getPrice(){
        return price;
    }

    public void setTotalPrice(Double totalPrice){
        this.totalPrice = totalPrice;
    }

    public Double getTotalPrice(){
        return totalPrice;
    }

    public void setProductCategory(Integer productCategory){
        this.productCategory = productCategory;
    }

    public Integer getProductCategory(){
        return productCategory;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductImageUrl(){
        return productImageUrl;
    }

    public void setdeliveryBoy(String deliveryBoy) {
        this.deliveryBoy = deliveryBoy;
    }

    public String getdeliveryBoy(){
        return deliveryBoy;
    }

    /**
     * Queries by this instance's userId, so the caller must set it first. The response is cast to
     * JSONObject, and its deliveryPreferenceList array becomes a list of new instances; this
     * instance itself is not filled. A missing array raises a JSONException whose message goes to
     * onError. Service errors pass through unchanged.
     */
    public void getDeliveryPreferenceList(final ResponseCallback<List<DeliveryPreference>> responseCallback) {
        getDeliveryPreference(userId, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_DELIVER_PREFERENCE_LIST)));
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
     * Sends only shift, productId, quantity and userId; price and the other fields are not part of
     * the request. On success the response body is dropped and the callback receives the fixed
     * string SUCCESS.
     */
    public void addDeliveryPreference(final ResponseCallback<String> responseCallback) {
        add(toJsonObject(), new ResponseCallback<Object>() {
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
     * Builds a Gson JsonObject because that is the type the inherited add takes, while responses
     * are read with org.json instead.
     */
    private JsonObject toJsonObject() {
        JsonObject deliveryPreference = new JsonObject();

        JsonHelper.setJsonProperty(deliveryPreference, KEY_SHIFT, getShift());
        JsonHelper.setJsonProperty(deliveryPreference, KEY_PRODUCT_ID, getProductId());
        JsonHelper.setJsonProperty(deliveryPreference, KEY_QUANTITY, getQuantity());
        JsonHelper.setJsonProperty(deliveryPreference, KEY_USER_ID, getUserId());

        return deliveryPreference;
    }

    /**
     * Overwrites all seventeen fields, so a reused instance keeps nothing from before. What each
     * read yields for an absent key is decided by JsonHelper. userId, shift, productId and
     * quantity use the same keys as toJsonObject, so those four round-trip.
     */
    public void toObject(JSONObject deliveryPreferenceJson) throws JSONException {
        this.setId(JsonHelper.getInteger(deliveryPreferenceJson,KEY_ID));
        this.setDairyId(JsonHelper.getInteger(deliveryPreferenceJson,KEY_DAIRY_ID));
        this.setUserId(JsonHelper.getInteger(deliveryPreferenceJson,KEY_USER_ID));
        this.setShift(JsonHelper.getString(deliveryPreferenceJson,KEY_SHIFT));
        this.setProductId(JsonHelper.getInteger(deliveryPreferenceJson,KEY_PRODUCT_ID));
        this.setQuantity(JsonHelper.getDouble(deliveryPreferenceJson,KEY_QUANTITY));
        this.setStatus(JsonHelper.getInteger(deliveryPreferenceJson,KEY_STATUS));
        this.setCreatedAt(JsonHelper.getString(deliveryPreferenceJson,KEY_CREATED_AT));
        this.setPrice(JsonHelper.getDouble(deliveryPreferenceJson,KEY_PRICE));
        this.setProductName(JsonHelper.getString(deliveryPreferenceJson,KEY_PRODUCT_NAME));
        this.setProductCategory(JsonHelper.getInteger(deliveryPreferenceJson,KEY_PRODUCT_CATEGORY));
        this.setProductUnit(JsonHelper.getString(deliveryPreferenceJson,KEY_PRODUCT_UNIT));
        this.setDeliveryCharge(JsonHelper.getDouble(deliveryPreferenceJson, KEY_DELIVER_CHARGE));
        this.setCustomerPrice(JsonHelper.getDouble(deliveryPreferenceJson,KEY_CUSTOMER_PRICE));
        this.setTotalPrice(JsonHelper.getDouble(deliveryPreferenceJson,KEY_TOTAL_PRICE));
        this.setProductImageUrl(JsonHelper.getString(deliveryPreferenceJson,KEY_PRODUCT_IMAGE_URL));
        this.setdeliveryBoy(JsonHelper.getString(deliveryPreferenceJson,KEY_DELIVERY_BOY));

    }

    /**
     * Each element gets its own new instance, so the returned list shares no state with the
     * receiver. An empty array yields an empty list. An element that is not an object throws
     * JSONException, and no partial list is returned.
     */
    public List<DeliveryPreference> toObjectArray(JSONArray deliveryPreferenceArray) throws JSONException {

        List<DeliveryPreference> list = new ArrayList<>();
        for (int i = 0; i < deliveryPreferenceArray.length(); i++) {
            DeliveryPreference  deliveryPreference = new DeliveryPreference();
            deliveryPreference.toObject(deliveryPreferenceArray.getJSONObject(i));
            list.add(deliveryPreference);
        }
        return list;
    }

    /**
     * Multiplies customer price by quantity: 40.0 and 2.5 give 100.0. Both values are unboxed, so
     * if either is null, as on an instance built only for addDeliveryPreference, this throws
     * NullPointerException. The server's totalPrice is not consulted.
     */
    public Double getSalePrice() {
        return customerPrice * quantity;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no special contents to flag.
        return 0;
    }

    /**
     * Integer and Double fields go through writeValue, so any field may be null, as on one built
     * only with the add fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The write order is the wire format. The Parcel constructor reads in exactly this
        // sequence, so adding or moving a field means changing both places together; otherwise
        // every later value lands in the wrong field.
        parcel.writeValue(id);
        parcel.writeValue(dairyId);
        parcel.writeValue(userId);;
        parcel.writeString(shift);
        parcel.writeValue(productId);
        parcel.writeValue(quantity);
        parcel.writeValue(status);
        parcel.writeString(createdAt);
        parcel.writeValue(price);
        parcel.writeString(productName);
        parcel.writeValue(productCategory);
        parcel.writeString(productUnit);
        parcel.writeValue(deliveryCharge);
        parcel.writeValue(customerPrice);
        parcel.writeValue(totalPrice);
        parcel.writeString(productImageUrl);
        parcel.writeString(deliveryBoy);
    }

    /**
     * Only CREATOR calls this, so instances come back from a Parcel solely through it.
     */
    private DeliveryPreference(Parcel in){

        // This one loader is passed to readValue for every boxed field, Double included. Integer
        // and Double are both core types, so a loader taken from Integer serves both.
        ClassLoader classLoader = Integer.class.getClassLoader();
        this.id = (Integer) in.readValue(classLoader);
        this.dairyId = (Integer) in.readValue(classLoader);
        this.userId = (Integer) in.readValue(classLoader);;
        this.shift = in.readString();
        this.productId = (Integer) in.readValue(classLoader);
        this.quantity = (Double) in.readValue(classLoader);
        this.status = (Integer) in.readValue(classLoader);
        this.createdAt = in.readString();
        this.price = (Double) in.readValue(classLoader);
        this.productName = in.readString();
        this.productCategory = (Integer) in.readValue(classLoader);
        this.productUnit = in.readString();
        this.deliveryCharge = (Double) in.readValue(classLoader);
        this.customerPrice = (Double) in.readValue(classLoader);
        this.totalPrice = (Double) in.readValue(classLoader);
        this.productImageUrl = in.readString();
        this.deliveryBoy = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, for example from an Intent
     * extra. newArray lets it allocate typed arrays when lists are parceled.
     */
    public static final Creator<DeliveryPreference> CREATOR = new Creator<DeliveryPreference>() {
        @Override
        public DeliveryPreference createFromParcel(Parcel parcel) {
            return new DeliveryPreference(parcel);
        }

        @Override
        public DeliveryPreference[] newArray(int i) {
            return new DeliveryPreference[i];
        }
    };

}
