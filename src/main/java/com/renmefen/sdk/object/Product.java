/*
 * Models a product record and also acts as the client for product requests, since it inherits the
 * request methods of ProductServiceImpl. Each fetch, add, update or delete call hands a callback
 * to an inherited method and translates its result: the list fetch unwraps the "products" array
 * into new Product instances through toObjectArray and toObject, while writes report the fixed
 * string "SUCCESS". Add and update first copy their arguments into this instance's fields, so
 * toJsonObject builds the request from instance state rather than from the arguments directly.
 * Pricing helpers derive unit price and order totals from price, differentialPrice and
 * deliveryCharge, and the Parcelable members let a product pass between Android components.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.ProductServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends ProductServiceImpl implements Parcelable {
    private static final String KEY_ID = "id";
    private static final String KEY_DAIRY_ID = "dairyId";
    private static final String KEY_PRODUCT_CATEGORY_ID = "productCategoryId";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRICE = "price";
    private static final String KEY_STATUS = "status";
    /**
     * Requests send getUom() under "uom", while responses read "productUnit" into productUnit.
     */
    private static final String KEY_UOM = "uom";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_DIFFERENTIAL_PRICE = "differentialPrice";
    private static final String KEY_DELIVERY_CHARGE = "deliveryCharge";
    private static final String KEY_PRODUCT_IMAGE_URL = "productImageUrl";
    private static final String KEY_PRODUCT_UNIT = "productUnit";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCTS = "products";

    /**
     * Boxed types let each field stay null when the caller or the JSON gives no value;
     * getUnitPrice, getTotal and getDelivery check some of them for null before use.
     */
    private Integer id;
    private Integer dairyId;
    private Integer productCategoryId;
    private String productName;
    private Double price;
    private Integer status;
    private String productUnit;
    private String createdAt;
    private Double differentialPrice;
    private Double deliveryCharge;
    private String productImageUrl;
    /**
     * Filled only by setUom, addProducts and updateProduct; toObject never reads it, so a product
     * built from a response has a null uom.
     */
    private String uom;
    /**
     * Identifies the product for updateProduct; addProducts does not touch it, so whatever value
     * this instance already holds is still sent by toJsonObject.
     */
    private Integer productId;


    /**
     * Empty instances are filled in place by toObject inside toObjectArray, and also serve as the
     * receiver for the service calls.
     */
    public Product() {

    }

    /**
     * Leaves differentialPrice, deliveryCharge, productImageUrl, uom and productId null.
     */
    public Product(Integer id, Integer dairyId, Integer productCategory, String productName, Double price, Integer status, String productUnit, String createdAt) {
        this.id = id;
        this.dairyId = dairyId;
        this.productCategoryId = productCategory;
        this.productName = productName;
        this.price = price;
        this.status = status;
        this.productUnit = productUnit;
        this.createdAt = createdAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setDairyId(Integer dairyId) {
        this.dairyId = dairyId;
    }

    public Integer getDairyId() {
        return dairyId;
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

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPrice() {
        return price;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setDifferentialPrice(Double differentialPrice) {
        this.differentialPrice = differentialPrice;
    }

    public Double getDifferentialPrice() {
        return differentialPrice;
    }

    public void setDeliveryCharge(Double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public Double getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getUom() {
        return uom;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductId() {
        return productId;
    }

    /**
     * Sends the request for userId through the inherited products method and adapts the untyped
     * reply: it is cast to JSONObject, its "products" array is mapped by toObjectArray, and a
     * JSONException from a missing array or a bad element goes to onError with the exception's
     * message instead of onSuccess. Service errors pass through unchanged.
     */
    public void getProducts(Integer userId, final ResponseCallback<List<Product>> responseCallback) {
        super.products(userId, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_PRODUCTS)));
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
     * Copies the four arguments into this instance first, because toJsonObject reads fields rather
     * than parameters; the productId field keeps its current value and is sent too. On success the
     * caller gets the fixed string "SUCCESS", not the service reply.
     */
    public void addProducts(Integer productCategoryId, String productName, Double price, String uom, final ResponseCallback<String> responseCallback) {
        this.productCategoryId = productCategoryId;
        this.productName = productName;
        this.price = price;
        this.uom = uom;

        add(toJsonObject(),new ResponseCallback<Object>() {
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
     * Overwrites productId, category, price and uom on this instance, then sends them; productName
     * is not reset, so the request carries whatever name this instance already holds.
     */
    public void updateProduct(Integer productId, Integer productCategoryId, Double price, String uom, final ResponseCallback<String> responseCallback) {
        this.setProductId(productId);
        this.setProductCategoryId(productCategoryId);
        this.setPrice(price);
        this.setUom(uom);
        update(toJsonObject(), new ResponseCallback<Object>() {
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
     * Passes productId straight to the inherited delete call without changing any field; success
     * is reported as "SUCCESS" and errors pass through.
     */
    public void deleteProduct(Integer productId, final ResponseCallback<String> responseCallback)
    {
        delete(productId, new ResponseCallback<Object>() {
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
     * Builds the Gson request body from five fields under productId, productCategoryId,
     * productName, price and uom; how a null value is written is left to
     * JsonHelper.setJsonProperty. Responses, by contrast, are read with org.json in toObject.
     */
    private JsonObject toJsonObject() {
        JsonObject request = new JsonObject();
        JsonHelper.setJsonProperty(request, KEY_PRODUCT_ID, getProductId());
        JsonHelper.setJsonProperty(request, KEY_PRODUCT_CATEGORY_ID, getProductCategoryId());
        JsonHelper.setJsonProperty(request, KEY_PRODUCT_NAME, getProductName());
        JsonHelper.setJsonProperty(request, KEY_PRICE, getPrice());
        JsonHelper.setJsonProperty(request, KEY_UOM, getUom());
        return request;
    }

    /**
     * Fills eleven fields of this instance in place from one response object; uom and productId
     * are not read, and the unit arrives under "productUnit".
     */
    public void toObject(JSONObject productJson) throws JSONException {
        setId(JsonHelper.getInteger(productJson, KEY_ID));
        setDairyId(JsonHelper.getInteger(productJson, KEY_DAIRY_ID));
        setProductCategoryId(JsonHelper.getInteger(productJson, KEY_PRODUCT_CATEGORY_ID));
        setProductName(JsonHelper.getString(productJson, KEY_PRODUCT_NAME));
        setPrice(JsonHelper.getDouble(productJson, KEY_PRICE));
        setStatus(JsonHelper.getInteger(productJson, KEY_STATUS));
        setProductUnit(JsonHelper.getString(productJson, KEY_PRODUCT_UNIT));
        setCreatedAt(JsonHelper.getString(productJson, KEY_CREATED_AT));
        setDifferentialPrice(JsonHelper.getDouble(productJson, KEY_DIFFERENTIAL_PRICE));
        setDeliveryCharge(JsonHelper.getDouble(productJson, KEY_DELIVERY_CHARGE));
        setProductImageUrl(JsonHelper.getString(productJson, KEY_PRODUCT_IMAGE_URL));
    }

    /**
     * Creates a fresh Product per element, keeping array order; an empty array yields an empty
     * list, and an element that is not a JSON object makes getJSONObject throw, so no partial list
     * is returned.
     */
    public List<Product> toObjectArray(JSONArray productArray) throws JSONException {
        List<Product> productList = new ArrayList<>();
        for (int i = 0; i < productArray.length(); i = i + 1) {
            Product product = new Product();
            product.toObject(productArray.getJSONObject(i));
            productList.add(product);
        }
        return productList;
    }

    /**
     * Adds the differential to the base price when one is set. Example: price 40.0 and
     * differentialPrice 2.5 give 42.5; with differentialPrice null the result is price itself,
     * which may also be null.
     */
    public Double getUnitPrice() {
        return differentialPrice != null ? Double.valueOf(price + differentialPrice) : price;
    }

    /**
     * Multiplies unit price by quantity and adds deliveryCharge once per order, not per unit.
     * Example: unit price 42.5, quantity 2 and deliveryCharge 10.0 give 95.0. A zero quantity
     * returns 0.0, so no delivery is charged; with no deliveryCharge, quantity 2 gives 85.0.
     */
    public Double getTotal(Double quantity) {
        if (deliveryCharge != null && getUnitPrice() != null) {
            return (quantity != 0) ? (getUnitPrice() * quantity) + deliveryCharge : 0D;
        } else {
            return getUnitPrice() * quantity;
        }
    }

    /**
     * Treats a missing delivery charge as 0.0 so callers can add it without a null check.
     */
    public Double getDelivery() {
        return deliveryCharge != null ? deliveryCharge : 0.0D;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Numbers go through writeValue, so a null boxed field survives the round trip.
     * uom and productId are not written and come back null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(id);
        parcel.writeValue(dairyId);
        parcel.writeValue(productCategoryId);
        parcel.writeString(productName);
        parcel.writeValue(price);
        parcel.writeValue(status);
        parcel.writeString(productUnit);
        parcel.writeString(createdAt);
        parcel.writeValue(differentialPrice);
        parcel.writeValue(deliveryCharge);
        parcel.writeString(productImageUrl);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; adding, removing or reordering a
     * field in one method without the other shifts every later value. Each value read with
     * readValue is cast back to the boxed type it was written as.
     */
    private Product(Parcel in) {
        ClassLoader classLoader = Integer.class.getClassLoader();
        id = (Integer) in.readValue(classLoader);
        dairyId = (Integer) in.readValue(classLoader);
        productCategoryId = (Integer) in.readValue(classLoader);
        productName = in.readString();
        price = (Double) in.readValue(classLoader);
        status = (Integer) in.readValue(classLoader);
        productUnit = in.readString();
        createdAt = in.readString();
        differentialPrice = (Double) in.readValue(classLoader);
        deliveryCharge = (Double) in.readValue(classLoader);
        productImageUrl = in.readString();
    }

    /**
     * Android rebuilds a parceled Product through this public static field named CREATOR, which
     * delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel parcelIn) {
            return new Product(parcelIn);
        }

        @Override
        public Product[] newArray(int sizeIn) {
            return new Product[sizeIn];
        }
    };
}
