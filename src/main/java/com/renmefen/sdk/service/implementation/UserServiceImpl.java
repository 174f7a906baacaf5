/*
 * Exposes the user operations to subclasses as protected methods, keeping no state of its own.
 * Each method calls init(), inherited from UserModule, and hands the returned object its arguments
 * together with the caller's ResponseCallback wrapped in a new GraphUserCallback. Results
 * therefore reach the caller only through that wrapper, never as a return value. init() is called
 * again on every operation rather than cached here.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.UserModule;

public abstract class UserServiceImpl extends UserModule {
    protected void getDashboardData(final ResponseCallback<Object> callback) {
        // Each call builds its own GraphUserCallback, so no wrapper is shared between two requests
        // in flight.
        init().getDashboard(new GraphUserCallback<>(callback));
    }

    protected void getUserDetails(Integer id, final ResponseCallback<Object> callback) {
        init().getUserDetails(id, new GraphUserCallback<>(callback));
    }

    protected void updateUser(JsonObject jsonObject, final ResponseCallback<Object> callback) {
        // The update goes through upload on the init() target, passing the JsonObject as the
        // caller built it.
        init().upload(jsonObject, new GraphUserCallback<>(callback));
    }

    protected void getCustomers(Integer roleId, final ResponseCallback<Object> callback) {
        init().getCustomerList(roleId, new GraphUserCallback<>(callback));
    }

    protected void getEmployees(String roleId, final ResponseCallback<Object> callback) {
        // Unlike getCustomers, the role id here is a String and is passed through unconverted.
        init().getEmployeesList(roleId, new GraphUserCallback<>(callback));
    }

    protected void getMilkingMan(String userType, final ResponseCallback<Object> callback) {
        init().getMilkingManList(userType, new GraphUserCallback<>(callback));
    }

    protected void addCustomer(JsonObject jsonObject, final ResponseCallback<Object> callback) {
        init().addCustomer(jsonObject, new GraphUserCallback<>(callback));
    }

    protected void addMilkingMan(JsonObject jsonObject, final ResponseCallback<Object> callback) {
        init().addMilkingMan(jsonObject, new GraphUserCallback<>(callback));
    }

    protected void deleteUser(Integer id, final ResponseCallback<Object> callback) {
        // Only the numeric id is sent; the outcome arrives through the wrapped callback.
        init().delete(id, new GraphUserCallback<>(callback));
    }

}
