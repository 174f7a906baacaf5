/*
 * Represents a milk collection summary for one date and shift, holding the date, the shift and the
 * total quantity, and uses the inherited service to fetch lists of such summaries for a date
 * range. The service response arrives as a JSONObject whose "milkEntry" array is turned into fresh
 * instances by toObjectArray, and toObject fills each one. When a page is given, the "lastPage"
 * value in the response decides whether a parsed list or an empty list is delivered. Instances can
 * also pass between Android components as a Parcel, and reading and writing use the same field
 * order.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.MilkCollectionServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilkCollection extends MilkCollectionServiceImpl implements Parcelable {
    private static final String KEY_DATE = "date";
    private static final String KEY_SHIFT = "shift";
    private static final String KEY_TOTAL_QUANTITY = "totalQuantity";
    private static final String KEY_MILK_COLLECTION = "milkEntry";
    /**
     * Android uses this to rebuild instances from a Parcel, and each one is filled by the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MilkCollection> CREATOR = new Parcelable.Creator<MilkCollection>() {
        @Override
        public MilkCollection createFromParcel(Parcel source) {
            return new MilkCollection(source);
        }

        @Override
        public MilkCollection[] newArray(int size) {
            return new MilkCollection[size];
        }
    };
    /**
     * Set only when a page is requested, and read later inside the response callback instead of
     * the captured page argument.
     */
    Integer currentPage = null;
    private String date;
    private Integer shift;
    private Double totalQuantity;

    public MilkCollection() {
        //default constructor
    }

    /**
     * Reads date, shift and total quantity in the same order that writeToParcel writes them, and
     * changing one order without the other mixes up the fields.
     */
    private MilkCollection(Parcel in) {
        date = in.readString();
        shift = in.readInt();
        totalQuantity = in.readDouble();
    }

    public MilkCollection(String date, Integer shift, Double totalQuantity) {
        this.date = date;
        this.shift = shift;
        this.totalQuantity = totalQuantity;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setShift(Integer shift) {
        this.shift = shift;
    }

    public Integer getShift() {
        return shift;
    }

    public void setTotalQuantity(Double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public Double getTotalQuantity() {
        return totalQuantity;
    }

    /**
     * Requests collections between the two dates and passes the parsed list to the caller's
     * callback, while JSON parsing failures go to onError with the exception message.
     */
    public void getMilkCollectionList(final String fromDate, final String toDate, final Integer page, final Boolean pagination, final ResponseCallback<List<MilkCollection>> responseCallback) {
        if (page != null)
            currentPage = page;
        getMilkCollection(fromDate, toDate, page, pagination, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {

                if (page != null) {
                    try {
                        // A positive lastPage means the result has pages: with lastPage 3 and page
                        // 2 the check below passes and the "milkEntry" array is parsed, while
                        // lastPage 0 gives an empty list without reading the array.
                        if (((JSONObject) response).getInt("lastPage") > 0) {

                            if (currentPage.intValue() <= ((JSONObject) response).getInt("lastPage")) {
                                responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_MILK_COLLECTION)));
                            }
                        } else {
                            responseCallback.onSuccess(new ArrayList<MilkCollection>());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseCallback.onError(e.getMessage());
                    }
                } else {
                    // Without a page, the whole "milkEntry" array is parsed directly and lastPage
                    // is not checked.
                    try {
                        responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_MILK_COLLECTION)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseCallback.onError(e.getMessage());
                    }
                }

            }

            @Override
            public void onError(String exception) {
                responseCallback.onError(exception);
            }
        });
    }


    public void toObject(JSONObject milkCollectionJson) throws JSONException {
        setDate(JsonHelper.getString(milkCollectionJson, KEY_DATE));
        setShift(JsonHelper.getInteger(milkCollectionJson, KEY_SHIFT));
        setTotalQuantity(JsonHelper.getDouble(milkCollectionJson, KEY_TOTAL_QUANTITY));

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(date);
        parcel.writeInt(shift);
        parcel.writeDouble(totalQuantity);
    }

    /**
     * Creates one new instance for each element and keeps the array order, so an empty array gives
     * an empty list.
     */
    public List<MilkCollection> toObjectArray(JSONArray milkCollectionArray) throws JSONException {
        List<MilkCollection> milkCollectionList = new ArrayList<>();
        for (int i = 0; i < milkCollectionArray.length(); i++) {
            MilkCollection milkCollection = new MilkCollection();
            milkCollection.toObject(milkCollectionArray.getJSONObject(i));
            milkCollectionList.add(milkCollection);
        }
        return milkCollectionList;
    }

}
