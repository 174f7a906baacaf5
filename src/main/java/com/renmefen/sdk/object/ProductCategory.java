/*
 * Models a product category and fetches the category list through the inherited productCategory
 * request. The reply's "productCategories" array becomes new ProductCategory instances, one per
 * element in array order, via toObjectArray and toObject. JSON parse failures reach the caller
 * through the callback's onError with the exception message instead of being thrown.
 */
package com.renmefen.sdk.object;

import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.ProductServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategory extends ProductServiceImpl {
    private static final String KEY_ID = "id";
    private static final String KEY_CATEGORY_NAME = "categoryName";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CATEGORY_IMAGE_URL = "productCategoryImageUrl";
    private static final String KEY_UOM = "uom";
    private static final String KEY_SORT = "sort";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_PRODUCT_CATEGORIES = "productCategories";
    private Integer id;
    private String categoryName;
    private String productName;
    private Integer status;
    private String uom;
    private String sort;
    private String createdAt;
    private String productCategoryImageUrl;

    public ProductCategory() {

    }

    /**
     * Sets only id and productName, leaving every other field null; no request is made.
     */
    public ProductCategory(Integer id, String productName) {
        this.id = id;
        this.productName = productName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getUom() {
        return uom;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return sort;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The only getter for createdAt, under this name; there is no getCreatedAt.
     */
    public String getKeyCreatedAt() {
        return createdAt;
    }

    public void setProductCategoryImageUrl(String productCategoryImageUrl) {
        this.productCategoryImageUrl = productCategoryImageUrl;
    }

    public String getProductCategoryImageUrl() {
        return productCategoryImageUrl;
    }

    /**
     * Calls the inherited productCategory request with no arguments and casts a successful reply
     * to JSONObject; a missing or non-array "productCategories" entry raises JSONException, which
     * becomes onError with its message, and service errors pass through unchanged.
     */
    public void getProductCategory(final ResponseCallback<List<ProductCategory>> responseCallback) {
        productCategory(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {

                try {
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_PRODUCT_CATEGORIES)));
                } catch (JSONException je) {
                    responseCallback.onError(je.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                responseCallback.onError(message);
            }
        });

    }
    /**
     * Maps eight response keys onto this instance in place; the image URL comes from
     * "productCategoryImageUrl", not from a key named after the field's category prefix alone.
     */
    public void toObject(JSONObject productCategoryJson) throws JSONException {
        setId(JsonHelper.getInteger(productCategoryJson, KEY_ID));
        setCategoryName(JsonHelper.getString(productCategoryJson, KEY_CATEGORY_NAME));
        setProductName(JsonHelper.getString(productCategoryJson, KEY_PRODUCT_NAME));
        setStatus(JsonHelper.getInteger(productCategoryJson, KEY_STATUS));
        setUom(JsonHelper.getString(productCategoryJson, KEY_UOM));
        setSort(JsonHelper.getString(productCategoryJson, KEY_SORT));
        setCreatedAt(JsonHelper.getString(productCategoryJson, KEY_CREATED_AT));
        setProductCategoryImageUrl(JsonHelper.getString(productCategoryJson, KEY_CATEGORY_IMAGE_URL));
    }

    /**
     * Builds one new ProductCategory per element in array order; an empty array gives an empty
     * list, and any failing element aborts the whole conversion with JSONException.
     */
    public List<ProductCategory> toObjectArray(JSONArray productCategoryArray) throws JSONException {
        List<ProductCategory> productCategories = new ArrayList<>();
        for (int i = 0; i < productCategoryArray.length(); i = i + 1) {
            ProductCategory productCategory = new ProductCategory();
            productCategory.toObject(productCategoryArray.getJSONObject(i));
            productCategories.add(productCategory);
        }
        return productCategories;
    }
}
