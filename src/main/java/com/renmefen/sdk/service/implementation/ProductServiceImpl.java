/*
 * Gives subclasses protected product calls forwarding to the object from the inherited init() with
 * the caller's callback wrapped in a new GraphUserCallback. Unlike the other service classes in
 * this package, it is not abstract and can be instantiated directly.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.ProductModule;

public class ProductServiceImpl extends ProductModule {

    /**
     * userId is passed through unchecked to getProducts.
     */
    protected void products(Integer userId, ResponseCallback<Object> responseCallback) {

        init().getProducts(userId, new GraphUserCallback<>(responseCallback));

    }

    protected void add(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().addProduct(jsonObject, new GraphUserCallback<>(responseCallback));
    }

    protected void productCategory(ResponseCallback<Object> responseCallback) {

        init().productCategory(new GraphUserCallback<>(responseCallback));
    }

    /**
     * No id argument; the product to change must be identified inside the body.
     */
    protected void update(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().updateProduct(jsonObject, new GraphUserCallback<>(responseCallback));
    }


    protected void delete(Integer productId, ResponseCallback<Object> responseCallback) {

        init().deleteProduct(productId, new GraphUserCallback<>(responseCallback));

    }

}
