/*
 * Pairs a milking-state code with a localized label. An instance made with a Context lists the two
 * options and turns a code into its label, while the two-argument constructor builds the option
 * items themselves.
 */
package com.renmefen.sdk.object;

import android.content.Context;

import com.renmefen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class MilkingStatus {
    private static final String MILKING = "1", NON_MILKING = "0";
    Context context;
    List<MilkingStatus> milkingStatusList = new ArrayList<>();
    private String status;
    private String id;


    public MilkingStatus(Context context) {
        this.context = context;
    }

    public MilkingStatus(String id, String status) {
        this.id = id;
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Clears and refills the same list on every call, non-milking first, so a list returned
     * earlier shows the new contents, and it needs an instance built with the Context constructor.
     */
    public List<MilkingStatus> getMilkingStatusList() {
        milkingStatusList.clear();
        milkingStatusList.add(new MilkingStatus(NON_MILKING, context.getString(R.string.non_milking)));
        milkingStatusList.add(new MilkingStatus(MILKING, context.getString(R.string.milking)));
        return milkingStatusList;
    }

    public String getMilkingStatus(String milkingStatus) {
        // Maps "1" to the milking label and "0" to the non-milking label, and any other code gives
        // an empty string, but the argument must not be null.
        return milkingStatus.equals(MILKING) ? context.getString(R.string.milking) : milkingStatus.equals(NON_MILKING) ? context.getString(R.string.non_milking) : "";
    }

}
