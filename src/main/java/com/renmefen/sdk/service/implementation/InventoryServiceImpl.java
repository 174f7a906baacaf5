/*
 * Gives subclasses protected inventory and inventory-transaction operations, each forwarding its
 * arguments unchanged to the object from the inherited init() with the caller's callback wrapped
 * in a new GraphUserCallback. Items and transactions are separate groups, each with list, add,
 * delete and update calls taking their own id. Nothing is stored or returned here.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.InventoryModule;

public abstract class InventoryServiceImpl extends InventoryModule {

    /**
     * page, inStock and pagination go through in this order; a swap of the two Boolean arguments
     * would not be caught by the compiler.
     */
    protected void inventoryList(Integer page, Boolean inStock, Boolean pagination, ResponseCallback<Object> responseCallback) {

        init().getInventoryList(page, inStock, pagination, new GraphUserCallback<>(responseCallback));

    }

    protected void inventoryItemType(ResponseCallback<Object> responseCallback) {

        init().getInventoryItemType(new GraphUserCallback<>(responseCallback));

    }

    /**
     * type is a String here, while other lists in this class take numeric or Boolean filters.
     */
    protected void inventoryItemList(String type, ResponseCallback<Object> responseCallback) {

        init().getInventoryItemList(type,new GraphUserCallback<>(responseCallback));

    }

    protected void addInventory(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().inventoryAdd(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void deleteInventory(Integer inventoryId, ResponseCallback<Object> responseCallback) {

        init().inventoryDelete(inventoryId, new GraphUserCallback<>(responseCallback));

    }

    /**
     * The id picks the item and the body carries the changes; both pass through unchanged.
     */
    protected void updateInventory(Integer inventoryId, JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().inventoryUpdate(inventoryId, jsonObject, new GraphUserCallback<>(responseCallback));

    }

    /**
     * Argument order is page, inventoryType, pagination, fromDate, toDate; the dates are plain
     * strings with no format check.
     */
    protected void inventoryTransactionList(Integer page, String inventoryType, Boolean pagination, String fromDate, String toDate, ResponseCallback<Object> responseCallback) {

        init().getInventoryTransactionList(page, inventoryType, pagination, fromDate, toDate, new GraphUserCallback<>(responseCallback));

    }

    protected void addInventoryTransaction(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().addInventoryTransaction(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void deleteInventoryTransaction(Integer inventoryTransactionId, ResponseCallback<Object> responseCallback) {

        init().deleteInventoryTransaction(inventoryTransactionId, new GraphUserCallback<>(responseCallback));

    }

    /**
     * Forwards to inventoryTransactionUpdate, the one call here whose target name puts the verb
     * last.
     */
    protected void updateInventoryTransaction(Integer inventoryTransactionId, JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().inventoryTransactionUpdate(inventoryTransactionId, jsonObject, new GraphUserCallback<>(responseCallback));

    }

}
