/*
 * Models a single order record and also a paged order-list reply, and sends order requests through
 * the service methods it inherits. getOrderList and getOrders ask the inherited orderList call for
 * this instance's userId. On success they fill this same instance from the JSON reply through
 * toObject, and toObjectArray turns the nested "orders" array into fresh Order objects. orderEntry
 * goes the other way: toJsonObject packs the request fields and the inherited order call sends
 * them. Because replies are written into the receiving instance, its fields change after each
 * successful call, and userId must be set before a list request.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.OrderServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order extends OrderServiceImpl implements Parcelable {
    /**
     * JSON key names shared by toJsonObject and toObject, so renaming one changes both the request
     * body and how replies are parsed.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_ORDER_DATE = "orderDate";
    private static final String KEY_REQUESTED_DELIVERY_DATE = "requestedDeliveryDate";
    private static final String KEY_DAIRY_ID = "dairyId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_PRICE = "price";
    private static final String KEY_TOTAL_PRICE = "totalPrice";
    private static final String KEY_DELIVERY_CHARGE = "deliveryCharge";
    private static final String KEY_STATUS = "status";
    private static final String KEY_NOTES = "notes";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_UPDATED_AT = "updatedAt";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRODUCT_CATEGORY = "productCategory";
    private static final String KEY_PRODUCT_UNIT = "productUnit";
    private static final String KEY_PRODUCT_IMAGE_URL = "productImageUrl";
    private static final String KEY_COUNT = "count";
    private static final String KEY_TOTAL_ORDER_AMOUNT = "totalOrderAmount";
    private static final String KEY_ORDERS = "orders";

    /**
     * Page asked for by the latest getOrders call that passed one; the asynchronous success
     * handler compares it with the reply's lastPage. A null page leaves the earlier value in
     * place.
     */
    Integer pageNo = null;
    private Integer id;
    private String orderId;
    private String orderDate;
    private String requestedDeliveryDate;
    private Integer dairyId;
    private Integer userId;
    private Integer productId;
    private Double quantity;
    private Double price;
    private Double deliveryCharge;
    private Double totalPrice;
    private Integer status;
    private String notes;
    private String createdAt;
    private String updatedAt;
    private String userName;
    private String productName;
    private Integer productCategory;
    private String productUnit;
    private String productImageUrl;
    /**
     * Filled only from a list reply, when toObject runs with enable true; each entry is a separate
     * Order parsed without its own orders, count or totalOrderAmount.
     */
    private List<Order> orders;
    private Integer count;
    private Double totalOrderAmount;

    public Order() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so the two must change together
     * or values land in the wrong setters. orders, count and totalOrderAmount are not in the
     * parcel, so they stay null here.
     */
    private Order(Parcel in) {
        setId(in.readInt());
        setOrderId(in.readString());
        setOrderDate(in.readString());
        setRequestedDeliveryDate(in.readString());
        setDairyId(in.readInt());
        setUserId(in.readInt());
        setProductId(in.readInt());
        setQuantity(in.readDouble());
        setPrice(in.readDouble());
        setDeliveryCharge(in.readDouble());
        setTotalPrice(in.readDouble());
        setStatus(in.readInt());
        setNotes(in.readString());
        setCreatedAt(in.readString());
        setUpdatedAt(in.readString());
        setUserName(in.readString());
        setProductName(in.readString());
        setProductCategory(in.readInt());
        setProductUnit(in.readString());
        setProductImageUrl(in.readString());
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setRequestedDeliveryDate(String requestedDeliveryDate) {
        this.requestedDeliveryDate = requestedDeliveryDate;
    }

    public String getRequestedDeliveryDate() {
        return requestedDeliveryDate;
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

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPrice() {
        return price;
    }

    public void setDeliveryCharge(Double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public Double getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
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

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductCategory(Integer productCategory) {
        this.productCategory = productCategory;
    }

    public Integer getProductCategory() {
        return productCategory;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCount() {
        return count;
    }

    public void setTotalOrderAmount(Double totalOrderAmount) {
        this.totalOrderAmount = totalOrderAmount;
    }

    public Double getTotalOrderAmount() {
        return totalOrderAmount;
    }

    /**
     * Lists orders for this instance's userId and passes the parsed envelope, which is this same
     * Order, to the callback.
     */
    public void getOrderList(final Integer limit, final Integer page, final Boolean pagination, final Integer status, final ResponseCallback<Order> responseCallback) {
        // userId is read from this instance, so it must already be set, for example by an earlier
        // toObject; the reply then replaces this object's own fields rather than producing a new
        // Order.
        orderList(userId, limit, page, pagination, status, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // enable true means the reply must carry an "orders" array; if it doesn't,
                    // getJSONArray throws and the exception message goes to onError.
                    responseCallback.onSuccess(toObject(((JSONObject) response), true));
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
     * Page-aware variant of getOrderList: it delivers a parsed reply only while the requested page
     * lies within the reply's lastPage.
     */
    public void getOrders(final Integer limit, final Integer page, final Boolean pagination, final Integer status, final ResponseCallback<Order> responseCallback) {
        // Stored in the field so the success handler, which runs later, can compare it against
        // lastPage.
        if (page != null)
            pageNo = page;

        orderList(userId, limit, page, pagination, status, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (page != null) {
                    try {
                        // Worked case: page 2 with lastPage 3 gives streamEnd false and the parsed
                        // reply is delivered. Page 4 with lastPage 3, or any reply with lastPage
                        // 0, calls neither onSuccess nor onError.
                        if (((JSONObject) response).getInt("lastPage") > 0) {
                            boolean streamEnd = pageNo > ((JSONObject) response).getInt("lastPage");
                            if (!streamEnd) responseCallback.onSuccess(toObject(((JSONObject) response), true));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseCallback.onError(e.getMessage());
                    }
                } else {
                    // Without a page the reply is parsed and delivered exactly as getOrderList
                    // does.
                    try {
                        responseCallback.onSuccess(toObject(((JSONObject) response), true));
                    } catch (JSONException e) {
                        responseCallback.onError(e.getMessage());
                    }
                }

            }

            @Override
            public void onError(String message) {
                responseCallback.onError(message);
            }
        });

    }

    /**
     * Sends the current field values as a new order. The reply body is ignored, and the caller
     * only receives the fixed text SUCCESS or the error message.
     */
    public void orderEntry(final ResponseCallback<String> responseCallback) {
        order(toJsonObject(), new ResponseCallback<Object>() {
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
     * Builds the request body from the order-entry fields only: requested delivery date, product,
     * quantity, price, total price, order date, delivery charge and user. id, status, notes and
     * the name and image fields are not sent.
     */
    private JsonObject toJsonObject() {
        JsonObject request = new JsonObject();
        JsonHelper.setJsonProperty(request, KEY_REQUESTED_DELIVERY_DATE, getRequestedDeliveryDate());
        JsonHelper.setJsonProperty(request, KEY_PRODUCT_ID, getProductId());
        JsonHelper.setJsonProperty(request, KEY_QUANTITY, getQuantity());
        JsonHelper.setJsonProperty(request, KEY_PRICE, getPrice());
        JsonHelper.setJsonProperty(request, KEY_TOTAL_PRICE, getTotalPrice());
        JsonHelper.setJsonProperty(request, KEY_ORDER_DATE, getOrderDate());
        JsonHelper.setJsonProperty(request, KEY_DELIVERY_CHARGE, getDeliveryCharge());
        JsonHelper.setJsonProperty(request, KEY_USER_ID, getUserId());
        return request;
    }

    /**
     * Overwrites every single-order field of this instance from orderJson and returns this, not a
     * copy. With enable true it also reads the list-envelope keys; toObjectArray passes false so
     * nested entries do not look for an "orders" array of their own.
     */
    public Order toObject(JSONObject orderJson, Boolean enable) throws JSONException {
        setId(JsonHelper.getInteger(orderJson, KEY_ID));
        setOrderId(JsonHelper.getString(orderJson, KEY_ORDER_ID));
        setOrderDate(JsonHelper.getString(orderJson, KEY_ORDER_DATE));
        setRequestedDeliveryDate(JsonHelper.getString(orderJson, KEY_REQUESTED_DELIVERY_DATE));
        setDairyId(JsonHelper.getInteger(orderJson, KEY_DAIRY_ID));
        setUserId(JsonHelper.getInteger(orderJson, KEY_USER_ID));
        setProductId(JsonHelper.getInteger(orderJson, KEY_PRODUCT_ID));
        setQuantity(JsonHelper.getDouble(orderJson, KEY_QUANTITY));
        setPrice(JsonHelper.getDouble(orderJson, KEY_PRICE));
        setDeliveryCharge(JsonHelper.getDouble(orderJson, KEY_DELIVERY_CHARGE));
        setTotalPrice(JsonHelper.getDouble(orderJson, KEY_TOTAL_PRICE));
        setStatus(JsonHelper.getInteger(orderJson, KEY_STATUS));
        setNotes(JsonHelper.getString(orderJson, KEY_NOTES));
        setCreatedAt(JsonHelper.getString(orderJson, KEY_CREATED_AT));
        setUpdatedAt(JsonHelper.getString(orderJson, KEY_UPDATED_AT));
        setUserName(JsonHelper.getString(orderJson, KEY_USER_NAME));
        setProductName(JsonHelper.getString(orderJson, KEY_PRODUCT_NAME));
        setProductCategory(JsonHelper.getInteger(orderJson, KEY_PRODUCT_CATEGORY));
        setProductUnit(JsonHelper.getString(orderJson, KEY_PRODUCT_UNIT));
        setProductImageUrl(JsonHelper.getString(orderJson, KEY_PRODUCT_IMAGE_URL));
        if (enable) {
            // getJSONArray throws JSONException when "orders" is missing or not an array, and by
            // then the single-order fields have already been overwritten.
            setOrders(toObjectArray(orderJson.getJSONArray(KEY_ORDERS)));
            setCount(JsonHelper.getInteger(orderJson, KEY_COUNT));
            setTotalOrderAmount(JsonHelper.getDouble(orderJson, KEY_TOTAL_ORDER_AMOUNT));
        }
        return this;
    }

    /**
     * Creates one new Order per array element and keeps the array's order; an empty array gives an
     * empty list. A JSONException from any element stops the loop and propagates to the caller.
     */
    public List<Order> toObjectArray(JSONArray orderArray) throws JSONException {
        List<Order> orderList = new ArrayList<>();
        Order order;
        for (int i = 0; i < orderArray.length(); i++) {
            order = new Order();
            order.toObject(orderArray.getJSONObject(i), false);
            orderList.add(order);
        }
        return orderList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fixed write order that the private Parcel constructor mirrors read for read; add or move
        // a field in both places together.
        parcel.writeInt(getId());
        parcel.writeString(getOrderId());
        parcel.writeString(getOrderDate());
        parcel.writeString(getRequestedDeliveryDate());
        parcel.writeInt(getDairyId());
        parcel.writeInt(getUserId());
        parcel.writeInt(getProductId());
        parcel.writeDouble(getQuantity());
        parcel.writeDouble(getPrice());
        parcel.writeDouble(getDeliveryCharge());
        parcel.writeDouble(getTotalPrice());
        parcel.writeInt(getStatus());
        parcel.writeString(getNotes());
        parcel.writeString(getCreatedAt());
        parcel.writeString(getUpdatedAt());
        parcel.writeString(getUserName());
        parcel.writeString(getProductName());
        parcel.writeInt(getProductCategory());
        parcel.writeString(getProductUnit());
        parcel.writeString(getProductImageUrl());
    }

    /**
     * Factory that Parcelable requires, rebuilding each Order through the private Parcel
     * constructor.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
