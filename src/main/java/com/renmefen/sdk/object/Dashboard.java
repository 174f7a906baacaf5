/*
 * Holds a person's name, a profile photo, a dairy name and five numeric totals, and fetches them
 * itself. getDashboard asks the inherited getDashboardData for the data, toObject copies the JSON
 * reply into this same instance, and the caller's callback receives that instance. The class is
 * also Parcelable: writeToParcel and the private Parcel constructor share one fixed field order,
 * so an instance can be passed between Android components and rebuilt.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.UserServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves both as the data model and as the client that loads it, since it inherits the
 * user service calls.
 */
public class Dashboard extends UserServiceImpl implements Parcelable {
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_PROFILE_PHOTO = "profilePhoto";
    private static final String KEY_DAIRY_NAME = "dairyName";
    private static final String KEY_CUSTOMER_COUNT = "customerCount";
    private static final String KEY_PAYMENT_COUNT = "paymentCount";
    private static final String KEY_ORDER_COUNT = "orderCount";
    private static final String KEY_MILK_COLLECTION_COUNT = "milkCollectionCount";
    private static final String KEY_MESSAGE_COUNT = "messageCount";

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel hands the
     * parcel to the private constructor, which must read in writeToParcel's order.
     */
    public static final Parcelable.Creator<Dashboard> CREATOR = new Parcelable.Creator<Dashboard>() {
        @Override
        public Dashboard createFromParcel(Parcel source) {
            return new Dashboard(source);
        }

        @Override
        public Dashboard[] newArray(int size) {
            return new Dashboard[size];
        }
    };

    private String firstName;
    private String lastName;
    private String profilePhoto;
    private String dairyName;
    private Integer customerCount;
    /**
     * paymentCount and milkCollectionCount are Double while the other counts are Integer; the
     * parcel code writes and reads each with the matching primitive, so a type change here must be
     * mirrored in both parcel methods.
     */
    private Double paymentCount;
    private Integer orderCount;
    private Double milkCollectionCount;
    private Integer messageCount;

    public Dashboard() {
    }

    public Dashboard(String firstName, String lastName, String profilePhoto, String dairyName, Integer customerCount, Double paymentCount, Integer orderCount, Double milkCollectionCount, Integer messageCount) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.profilePhoto = profilePhoto;
        this.dairyName = dairyName;
        this.customerCount = customerCount;
        this.paymentCount = paymentCount;
        this.orderCount = orderCount;
        this.milkCollectionCount = milkCollectionCount;
        this.messageCount = messageCount;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setDairyName(String dairyName) {
        this.dairyName = dairyName;
    }

    public String getDairyName() {
        return dairyName;
    }

    public void setCustomerCount(Integer customerCount) {
        this.customerCount = customerCount;
    }

    public Integer getCustomerCount() {
        return customerCount;
    }

    public void setPaymentCount(Double paymentCount) {
        this.paymentCount = paymentCount;
    }

    public Double getPaymentCount() {
        return paymentCount;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public void setMilkCollectionCount(Double milkCollectionCount) {
        this.milkCollectionCount = milkCollectionCount;
    }

    public Double getMilkCollectionCount() {
        return milkCollectionCount;
    }

    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    public Integer getMessageCount() {
        return messageCount;
    }

    /**
     * Joins the two names with one space, so "ann" and "lee" give "ann lee"; a null part is
     * dropped with no space, and when both are null the result is null, because the first branch
     * returns lastName.
     */
    public String getFullName() {
        if(firstName == null) {
            return lastName;
        } else if(lastName == null) {
            return firstName;
        }
        return firstName + " " + lastName;
    }

    /**
     * Unlike getFullName this tests with TextUtils.isEmpty, so null and "" both count as missing;
     * "ann" and "lee" give "AL", only "lee" gives "L", and neither gives "n/a". Each substring(0,
     * 1) runs only after its name was found non-empty.
     */
    public String getInitials() {
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return "n/a";
        } else if (TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            return lastName.substring(0, 1).toUpperCase();
        } else if (TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
            return firstName.substring(0, 1).toUpperCase();
        }
        return firstName.substring(0, 1).toUpperCase() + lastName.substring(0, 1).toUpperCase();
    }

    /**
     * The callback receives this same instance filled in by toObject, so the caller's object is
     * overwritten and handed back rather than a new one being made.
     */
    public void getDashboard(final ResponseCallback<Dashboard> responseCallback) {
        super.getDashboardData(new ResponseCallback<Object>() {
            public void onSuccess(Object response) {
                try {
                    // The reply is cast to JSONObject; a JSONException from parsing becomes
                    // onError with its message, so the caller sees a single error path.
                    responseCallback.onSuccess(toObject((JSONObject) response));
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
     * Overwrites every field of this instance from the keys above and returns this, which lets
     * getDashboard pass the result straight to the callback; what a missing key yields is decided
     * by JsonHelper.
     */
    public Dashboard toObject(JSONObject dashboardJson) throws JSONException {
        setFirstName(JsonHelper.getString(dashboardJson, KEY_FIRST_NAME));
        setLastName(JsonHelper.getString(dashboardJson, KEY_LAST_NAME));
        setProfilePhoto(JsonHelper.getString(dashboardJson, KEY_PROFILE_PHOTO));
        setDairyName(JsonHelper.getString(dashboardJson, KEY_DAIRY_NAME));
        setCustomerCount(JsonHelper.getInteger(dashboardJson, KEY_CUSTOMER_COUNT));
        setPaymentCount(JsonHelper.getDouble(dashboardJson, KEY_PAYMENT_COUNT));
        setMilkCollectionCount(JsonHelper.getDouble(dashboardJson, KEY_MILK_COLLECTION_COUNT));
        setOrderCount(JsonHelper.getInteger(dashboardJson, KEY_ORDER_COUNT));
        setMessageCount(JsonHelper.getInteger(dashboardJson, KEY_MESSAGE_COUNT));
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the private constructor reads them; the counts go out as
        // primitive int and double, so adding or reordering a field means editing both methods
        // together.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(profilePhoto);
        dest.writeString(dairyName);
        dest.writeInt(customerCount);
        dest.writeDouble(paymentCount);
        dest.writeInt(orderCount);
        dest.writeDouble(milkCollectionCount);
        dest.writeInt(messageCount);
    }

    /**
     * Reads back in writeToParcel's order, and the primitives read are boxed into the Integer and
     * Double fields.
     */
    private Dashboard(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        profilePhoto = in.readString();
        dairyName = in.readString();
        customerCount = in.readInt();
        paymentCount = in.readDouble();
        orderCount = in.readInt();
        milkCollectionCount = in.readDouble();
        messageCount = in.readInt();
    }
}
