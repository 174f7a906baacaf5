/*
 * Represents one state with an id, a display name and a default flag. An instance built with a
 * Context can also build the fixed list of states, whose names are read from string resources. The
 * list holds 34 entries with ids 1 to 34 in the order added, and only id 32 is marked as default.
 */
package com.renmefen.sdk.object;

import android.content.Context;

import com.renmefen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class State {
    private Integer id;
    private String name;
    private Boolean isDefault;
    /**
     * Reused by every getStateList call on this instance, so a list returned earlier is the same
     * object and gets refilled, not copied.
     */
    List<State> stateList = new ArrayList<>();
    /**
     * Set only by the Context constructor; entries made with the three-argument constructor have
     * it null and cannot build a list.
     */
    Context context;
    /**
     * Parameter order is id, isDefault, name, which differs from the field order; these entries
     * carry no Context.
     */
    public State(Integer id, Boolean isDefault, String name) {
        this.id = id;
        this.name = name;
        this.isDefault = isDefault;
    }
    public State(Context context) {
        this.context=context;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
    /**
     * Clears then refills stateList, so repeated calls never duplicate entries; names are resolved
     * through context.getString on each call, following the current resource configuration.
     * Requires the Context constructor, since context is dereferenced for every entry.
     */
    public List<State> getStateList() {
        stateList.clear();
        stateList.add(new State(1, false, context.getString(R.string.andra_pradesh)));
        stateList.add(new State(2, false, context.getString(R.string.arunachal_pradesh)));
        stateList.add(new State(3,false,context.getString(R.string.assam)));
        stateList.add(new State(4, false, context.getString(R.string.bihar)));
        stateList.add(new State(5, false, context.getString(R.string.chandigarh)));
        stateList.add(new State(6, false, context.getString(R.string.chhattisgarh)));
        stateList.add(new State(7, false, context.getString(R.string.dadar_and_nagarHaveli)));
        stateList.add(new State(8, false, context.getString(R.string.daman_and_diu)));
        stateList.add(new State(9, false, context.getString(R.string.delhi)));
        stateList.add(new State(10, false, context.getString(R.string.goa)));
        stateList.add(new State(11, false, context.getString(R.string.gujarat)));
        stateList.add(new State(12, false, context.getString(R.string.haryana)));
        stateList.add(new State(13, false, context.getString(R.string.himachal_pradesh)));
        stateList.add(new State(14, false, context.getString(R.string.jammu_and_kashmir)));
        stateList.add(new State(15, false, context.getString(R.string.jharkhand)));
        stateList.add(new State(16, false, context.getString(R.string.karnataka)));
        stateList.add(new State(17, false, context.getString(R.string.kerala)));
        stateList.add(new State(18, false, context.getString(R.string.lakshadeep)));
        stateList.add(new State(19, false, context.getString(R.string.madya_pradesh)));
        stateList.add(new State(20, false, context.getString(R.string.maharashtra)));
        stateList.add(new State(21, false, context.getString(R.string.manipur)));
        stateList.add(new State(22, false, context.getString(R.string.meghalaya)));
        stateList.add(new State(23, false, context.getString(R.string.mizoram)));
        stateList.add(new State(24, false, context.getString(R.string.nagaland)));
        stateList.add(new State(25, false, context.getString(R.string.orissa)));
        stateList.add(new State(26, false, context.getString(R.string.pondicherry)));
        stateList.add(new State(27, false, context.getString(R.string.punjab)));
        stateList.add(new State(28, false, context.getString(R.string.rajasthan)));
        stateList.add(new State(29, false, context.getString(R.string.sikkim)));
        stateList.add(new State(30, false, context.getString(R.string.tamil_nadu)));
        stateList.add(new State(31, false, context.getString(R.string.tripura)));
        // The single entry created with isDefault true; every other entry passes false.
        stateList.add(new State(32, true, context.getString(R.string.uttar_pradesh)));
        stateList.add(new State(33, false, context.getString(R.string.uttaranchal)));
        stateList.add(new State(34, false, context.getString(R.string.west_bengal)));
        return stateList;
    }
}
