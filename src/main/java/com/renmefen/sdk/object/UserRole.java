/*
 * Pairs a numeric role id with a label, and a UserRole built with a Context lists seven roles, ids
 * 1 to 7, whose labels come from string resources.
 */
package com.renmefen.sdk.object;

import android.content.Context;

import com.renmefen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class UserRole {
    private Integer id;
    private String role;

    /**
     * Reused and refilled on each getUserRoleList call, so callers share this one list object.
     */
    List<UserRole> userRoleList = new ArrayList<>();
    Context context;
    public UserRole(Integer id, String role) {
        this.id = id;
        this.role = role;
    }
    public UserRole(Context context) {
        this.context=context;
    }

    public void setId(Integer id) { this.id = id; }

    public Integer getId() { return id; }

    public void setRole(String role) {this.role = role; }

    public String getRole() { return role; }

    /**
     * Clears before adding, so repeated calls keep exactly seven entries; needs the Context
     * constructor, since context is used for every label.
     */
    public List<UserRole> getUserRoleList() {
        userRoleList.clear();
        userRoleList.add(new UserRole(1, context.getString(R.string.admin)));
        userRoleList.add(new UserRole(2, context.getString(R.string.owner)));
        userRoleList.add(new UserRole(3, context.getString(R.string.customer)));
        userRoleList.add(new UserRole(4, context.getString(R.string.milking_man)));
        userRoleList.add(new UserRole(5, context.getString(R.string.supervisor)));
        userRoleList.add(new UserRole(6, context.getString(R.string.delivery_boy)));
        userRoleList.add(new UserRole(7, context.getString(R.string.milkinman_and_deliveryboy)));
        return userRoleList;
    }
}
