/*
 * Models one payment record and a paged payment-list reply, and issues payment requests through
 * inherited service methods. getPayments and getPaymentList request payments for this instance's
 * userId and parse the JSON reply into this same instance with toObject, which turns the
 * "paymentList" array into new Payment objects through toObjectArray. addPayment and update first
 * store their arguments in this instance's fields, then send them in a body built by toJsonObject;
 * delete sends only an id. Because both directions go through the instance's fields, values from
 * one call remain for the next.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.PaymentServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends PaymentServiceImpl implements Parcelable {
    private static final String KEY_ID = "id";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_DAIRY_ID = "dairyId";
    private static final String KEY_PAYMENT_DATE = "paymentDate";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_UPDATED_AT = "updatedAt";
    /**
     * Key for the payment id sent in request bodies; toObject never reads it back.
     */
    private static final String PAYMENT_ID = "paymentId";
    private static final String KEY_PAYMENT_LIST = "paymentList";
    private static final String KEY_TOTAL_PAYMENT_AMOUNT = "totalPaymentAmount";
    private static final String KEY_AVAILABLE_BALANCE = "availableBalance";

    private static final String COUNT = "count";

    /**
     * Page from the latest getPaymentList call that passed one, compared with the reply's lastPage
     * when that reply arrives.
     */
    Integer pageNo = null;

    private Integer id;
    private Integer userId;
    private String userName;
    private Integer dairyId;
    private String paymentDate;
    private Double amount;
    private String createdAt;
    private String updatedAt;
    private Integer paymentId;

    /**
     * Set only when toObject runs with enable true; the list, totalPaymentAmount and count are not
     * written to a Parcel.
     */
    List<Payment> paymentList;
    public Double totalPaymentAmount;
    public Double availableBalance;
    private Integer count;

    public Payment() {
    }

    /**
     * Reads in the same order writeToParcel writes. paymentId, paymentList, totalPaymentAmount and
     * count are not part of the parcel.
     */
    private Payment(Parcel in) {
        setId(in.readInt());
        setUserId(in.readInt());
        setUserName(in.readString());
        setDairyId(in.readInt());
        setPaymentDate(in.readString());
        setAmount(in.readDouble());
        setCreatedAt(in.readString());
        setUpdatedAt(in.readString());
        setAvailableBalance(in.readDouble());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getDairyId() {
        return dairyId;
    }

    public void setDairyId(Integer dairyId) {
        this.dairyId = dairyId;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setTotalPaymentAmount(Double totalPaymentAmount) {
        this.totalPaymentAmount = totalPaymentAmount;
    }

    public Double getTotalPaymentAmount() {
        return totalPaymentAmount;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(Integer paymentId) {
        this.paymentId = paymentId;
    }

    public Double getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(Double availableBalance) {
        this.availableBalance = availableBalance;
    }

    /**
     * Delivers any successful reply, parsed into this instance. The inherited getPaymentList
     * overload takes userId first, so this.userId must be set beforehand.
     */
    public void getPayments(final String fromDate, final String toDate, final Integer limit, final Boolean pagination, final Integer page, final ResponseCallback<Payment> responseCallback) {
        getPaymentList(userId,fromDate,toDate, limit, pagination, page, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // enable true makes toObject require a "paymentList" array; if it is absent,
                    // the JSONException message reaches onError.
                    responseCallback.onSuccess(toObject((JSONObject)response,true));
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
     * Same arguments as getPayments, but gated by page: a reply is delivered only when page is
     * non-null, lastPage is above zero and page does not exceed lastPage. Example: page 5 with
     * lastPage 4 sets streamEnd, and nothing is passed to the callback.
     */
    public void getPaymentList(final String fromDate, final String toDate, final Integer limit, final Boolean pagination, final Integer page, final ResponseCallback<Payment> responseCallback) {

        if(page!=null)
            pageNo = page;

        getPaymentList(userId, fromDate, toDate, limit, pagination, page,new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // With page null this success branch does nothing, so the caller receives no
                // callback on success.
                if(page!=null) {
                    try {
                        if (((JSONObject) response).getInt("lastPage") > 0) {
                            boolean streamEnd = pageNo > ((JSONObject) response).getInt("lastPage");
                            if (!streamEnd) responseCallback.onSuccess(toObject(((JSONObject) response), true));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseCallback.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                responseCallback.onError(message);
            }
        });
    }

    /**
     * Stores date, amount and userId on this instance before building the body, so toJsonObject
     * also carries any paymentId left from an earlier update. amount must parse as a double, for
     * example "250.50" becomes 250.5; otherwise Double.valueOf throws before any request is made.
     */
    public void addPayment(String date, String amount,
                           Integer userId, final ResponseCallback<String> responseCallback) {
        setPaymentDate(date);
        setAmount(Double.valueOf(amount));
        setUserId(userId);
        // Only the outcome is reported back: SUCCESS or the service's error message. The reply
        // body is dropped.
        super.add(toJsonObject(), new ResponseCallback<Object>() {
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
     * Same field staging as addPayment, with paymentId set first so the body names the payment to
     * change.
     */
    public void update(Integer paymentId, String date, String amount, Integer userId, final ResponseCallback<String> responseCallback) {
        setPaymentId(paymentId);
        setPaymentDate(date);
        setAmount(Double.valueOf(amount));
        setUserId(userId);
        super.update(toJsonObject(), new ResponseCallback<Object>() {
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
     * Sends only the given id; this instance's fields are neither read nor changed.
     */
    public void delete(Integer paymentId, final ResponseCallback<String> responseCallback){
        super.deletePayment(paymentId,new ResponseCallback<Object>() {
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
     * Shared by add and update, so both send paymentId, paymentDate, amount and userId taken from
     * the current fields.
     */
    private JsonObject toJsonObject() {
        JsonObject request = new JsonObject();
        JsonHelper.setJsonProperty(request, PAYMENT_ID, getPaymentId());
        JsonHelper.setJsonProperty(request, KEY_PAYMENT_DATE, getPaymentDate());
        JsonHelper.setJsonProperty(request, KEY_AMOUNT, getAmount());
        JsonHelper.setJsonProperty(request, KEY_USER_ID, getUserId());
        return request;
    }

    /**
     * Writes the reply into this instance and returns this. availableBalance is read at the top
     * level on every call, including nested entries parsed with enable false.
     */
    private Payment toObject(JSONObject paymentJson, boolean enable) throws JSONException {
        setId(JsonHelper.getInteger(paymentJson, KEY_ID));
        setUserId(JsonHelper.getInteger(paymentJson,KEY_USER_ID));
        setUserName(JsonHelper.getString(paymentJson,KEY_USER_NAME));
        setDairyId(JsonHelper.getInteger(paymentJson,KEY_DAIRY_ID));
        setPaymentDate(JsonHelper.getString(paymentJson,KEY_PAYMENT_DATE));
        setAmount(JsonHelper.getDouble(paymentJson,KEY_AMOUNT));
        setCreatedAt(JsonHelper.getString(paymentJson,KEY_CREATED_AT));
        setUpdatedAt(JsonHelper.getString(paymentJson,KEY_UPDATED_AT));
        setAvailableBalance(JsonHelper.getDouble(paymentJson,KEY_AVAILABLE_BALANCE));
        if (enable) {
            // getJSONArray throws JSONException when "paymentList" is absent, after the
            // single-payment fields have already been overwritten.
            setPaymentList(toObjectArray(paymentJson.getJSONArray(KEY_PAYMENT_LIST)));
            setTotalPaymentAmount(JsonHelper.getDouble(paymentJson,KEY_TOTAL_PAYMENT_AMOUNT));
            setCount(JsonHelper.getInteger(paymentJson,COUNT));

        }
        return this;
    }

    /**
     * Builds a new Payment per element, in array order, through the private toObject with enable
     * false, so entries carry no list or totals of their own.
     */
    public List<Payment> toObjectArray(JSONArray paymentArray) throws JSONException {
        List<Payment> payments = new ArrayList<>();

        Payment payment;
        for (int i = 0; i < paymentArray.length(); i++) {
            payment = new Payment();
            payment.toObject(paymentArray.getJSONObject(i),false);
            payments.add(payment);
        }
        return payments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order must match the private Parcel constructor's read order exactly.
        parcel.writeInt(getId());
        parcel.writeInt(getUserId());
        parcel.writeString(getUserName());
        parcel.writeInt(getDairyId());
        parcel.writeString(getPaymentDate());
        parcel.writeDouble(getAmount());
        parcel.writeString(getCreatedAt());
        parcel.writeString(getUpdatedAt());
        parcel.writeDouble(getAvailableBalance());
    }

    /**
     * Parcelable factory that rebuilds a Payment through the private constructor.
     */
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
