package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.PreferencesService;
import com.renmefen.sdk.service.implementation.UserServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User is both a profile (the logged-in user or one customer) and the entry point for user service
 * calls. Request methods use the inherited service, while parsing builds new User instances.
 */
public class User extends UserServiceImpl implements Parcelable, Comparable<User> {
    private static final String KEY_ID = "id";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_PROFILE_PHOTO = "profilePhoto";
    private static final String KEY_COVER_PHOTO = "coverPhoto";
    private static final String KEY_FACEBOOK_ID = "facebookId";
    private static final String KEY_GOOGLE_ID = "googleId";
    private static final String KEY_ABOUT_ME = "aboutMe";
    private static final String KEY_ADDRESS1 = "address1";
    private static final String KEY_ADDRESS2 = "address2";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_PINCODE = "pincode";
    private static final String KEY_DAIRY_ID = "dairyId";
    private static final String KEY_ROLE_ID = "roleId";
    private static final String KEY_STATUS = "status";
    private static final String KEY_UPDATED_AT = "updatedAt";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_LIST = "userList";
    private static final String SUCCESS = "SUCCESS";

    /**
     * Android rebuilds a User from a Parcel through this static field, which must be named
     * CREATOR.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    private Integer id;
    private String email;
    private String firstName;
    private String lastName;
    private String mobile;
    private String profilePhoto;
    private String coverPhoto;
    private String facebookId;
    private String googleId;
    private String aboutMe;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String pincode;
    private Integer dairyId;
    private Integer roleId;
    private Integer status;
    private String updatedAt;
    /**
     * Only ever sent by update; never read from the server or the local table.
     */
    private String password;

    /**
     * Request calls and parsing both start from an empty User; toObject then fills every field but
     * password.
     */
    public User() {
    }

    /**
     * Arguments follow the column order of the local user table.
     */
    public User(Integer id, String email, String firstName, String lastName, String mobile, String profilePhoto, String coverPhoto, String facebookId, String googleId, String aboutMe, String address1, String address2, String city, String state, String pincode, Integer dairyId, Integer roleId, Integer status, String updatedAt) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobile = mobile;
        this.profilePhoto = profilePhoto;
        this.coverPhoto = coverPhoto;
        this.facebookId = facebookId;
        this.googleId = googleId;
        this.aboutMe = aboutMe;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.pincode = pincode;
        this.dairyId = dairyId;
        this.roleId = roleId;
        this.status = status;
        this.updatedAt = updatedAt;
    }

    public Integer getId() {
        return id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * When sent through update this is the new photo's data; when read back it is the photo's
     * address.
     */
    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public Integer getDairyId() {
        return dairyId;
    }

    /**
     * getCustomerList sends this value as the role filter.
     */
    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * This joins the parts with a single space only when both are non-null. If both are null it
     * returns null, and an empty string is kept as is, so "" and "Patel" give " Patel".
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
     * An empty or null name part is skipped, and only the first character of each remaining part
     * is uppercased. For example, "ravi" and "patel" give "RP", and a missing first name with
     * "patel" gives "P". When both parts are empty the result is "n/a".
     */
    public String getInitials() {
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return "n/a";
        } else if (TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            return lastName.substring(0, 1).toUpperCase();
        } else if (TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
            return firstName.substring(0, 1).toUpperCase();
        }
        // Both parts are non-empty here, so substring(0, 1) cannot throw.
        return firstName.substring(0, 1).toUpperCase() + lastName.substring(0, 1).toUpperCase();
    }

    /**
     * Fetches the logged-in user, whose id is read from PreferencesService, not from this
     * instance. The response data is the user object itself; it is parsed into a new User, and
     * this instance is left unchanged.
     */
    public void getUser(final ResponseCallback<User> responseCallback) {
        getUserDetails(PreferencesService.getInstance().retrieveUserId(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Only JSONException is caught; a response that is not a JSONObject throws
                    // ClassCastException out of onSuccess and never reaches onError.
                    responseCallback.onSuccess(new User().toObject((JSONObject) response));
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
     * Updates the logged-in user (the server takes the user from the session). Only password,
     * firstName, lastName, email, mobile and profilePhoto are sent, and of those only the ones
     * that are non-null and non-empty, so a User holding just a password changes just the
     * password. The server response body is discarded, and success is reported as "SUCCESS".
     */
    public void update(final ResponseCallback<String> responseCallback) {
        updateUser(toJsonObject(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess(SUCCESS);
            }

            @Override
            public void onError(String message) {
                responseCallback.onError(message);
            }
        });
    }

    /**
     * This instance's roleId is passed as the role filter, so set it first (a null roleId sends
     * no filter). A response without a "userList" array is reported through onError.
     */
    public void getCustomerList(final ResponseCallback<List<User>> responseCallback) {
        getCustomers(roleId, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // A missing "userList" throws here, and an element that is not an object
                    // throws inside toObjectArray; both end in onError with no partial list.
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(KEY_USER_LIST)));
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
     * Returns a new list, in the given order, of the users whose full name contains filter,
     * ignoring case. A null or empty filter keeps every user; otherwise a user with no name is
     * left out. The given list is not changed.
     */
    public List<User> getFilteredCustomers(String filter, List<User> list) {
        List<User> filteredList = new ArrayList<>();
        for (User user : list) {
            // The empty-filter test comes first, so filter is never lowercased when null.
            // Locale.ROOT keeps the match independent of the device language.
            if (TextUtils.isEmpty(filter) || (user.getFullName() != null
                    && user.getFullName().toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT)))) {
                filteredList.add(user);
            }
        }
        return filteredList;
    }

    /**
     * Orders by full name, ignoring case. A user with no name sorts before every named user, and
     * two such users are equal.
     */
    @Override
    public int compareTo(User other) {
        String name = getFullName();
        String otherName = other.getFullName();
        if (name == null) {
            return otherName == null ? 0 : -1;
        } else if (otherName == null) {
            return 1;
        }
        // Names that differ only in case compare as 0, so a sorted set would keep only one of
        // those users.
        return String.CASE_INSENSITIVE_ORDER.compare(name, otherName);
    }

    /**
     * How an empty or null value is left out is up to JsonHelper.setJsonProperty.
     */
    private JsonObject toJsonObject() {
        // Fields left out of the request are not sent at all, which is what lets a partial User
        // change only the fields it holds.
        JsonObject request = new JsonObject();
        JsonHelper.setJsonProperty(request, KEY_PASSWORD, password);
        JsonHelper.setJsonProperty(request, KEY_FIRST_NAME, firstName);
        JsonHelper.setJsonProperty(request, KEY_LAST_NAME, lastName);
        JsonHelper.setJsonProperty(request, KEY_EMAIL, email);
        JsonHelper.setJsonProperty(request, KEY_MOBILE, mobile);
        JsonHelper.setJsonProperty(request, KEY_PROFILE_PHOTO, profilePhoto);
        return request;
    }

    /**
     * Overwrites every field except password on this instance and returns it. A missing number
     * reads as 0 and a missing text as null (JsonHelper).
     */
    public User toObject(JSONObject userJson) throws JSONException {
        id = JsonHelper.getInteger(userJson, KEY_ID);
        email = JsonHelper.getString(userJson, KEY_EMAIL);
        firstName = JsonHelper.getString(userJson, KEY_FIRST_NAME);
        lastName = JsonHelper.getString(userJson, KEY_LAST_NAME);
        mobile = JsonHelper.getString(userJson, KEY_MOBILE);
        profilePhoto = JsonHelper.getString(userJson, KEY_PROFILE_PHOTO);
        coverPhoto = JsonHelper.getString(userJson, KEY_COVER_PHOTO);
        facebookId = JsonHelper.getString(userJson, KEY_FACEBOOK_ID);
        googleId = JsonHelper.getString(userJson, KEY_GOOGLE_ID);
        aboutMe = JsonHelper.getString(userJson, KEY_ABOUT_ME);
        address1 = JsonHelper.getString(userJson, KEY_ADDRESS1);
        address2 = JsonHelper.getString(userJson, KEY_ADDRESS2);
        city = JsonHelper.getString(userJson, KEY_CITY);
        state = JsonHelper.getString(userJson, KEY_STATE);
        pincode = JsonHelper.getString(userJson, KEY_PINCODE);
        dairyId = JsonHelper.getInteger(userJson, KEY_DAIRY_ID);
        roleId = JsonHelper.getInteger(userJson, KEY_ROLE_ID);
        status = JsonHelper.getInteger(userJson, KEY_STATUS);
        updatedAt = JsonHelper.getString(userJson, KEY_UPDATED_AT);
        return this;
    }

    /**
     * Each element is parsed into a fresh User. A non-object element throws JSONException, and the
     * users already parsed are dropped.
     */
    public List<User> toObjectArray(JSONArray userArray) throws JSONException {
        List<User> userList = new ArrayList<>();
        for (int i = 0; i < userArray.length(); i++) {
            // A fresh instance per element is needed because toObject overwrites and returns the
            // same object; reusing one User would make every entry the last user parsed.
            User user = new User();
            user.toObject(userArray.getJSONObject(i));
            userList.add(user);
        }
        return userList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. Numbers go
        // through writeValue, so a null id, dairyId, roleId or status survives the round trip.
        dest.writeValue(id);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(mobile);
        dest.writeString(profilePhoto);
        dest.writeString(coverPhoto);
        dest.writeString(facebookId);
        dest.writeString(googleId);
        dest.writeString(aboutMe);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(pincode);
        dest.writeValue(dairyId);
        dest.writeValue(roleId);
        dest.writeValue(status);
        dest.writeString(updatedAt);
        // The password set for update is parceled too, so it survives passing the User between
        // screens.
        dest.writeString(password);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    private User(Parcel in) {
        // Integer's class loader is enough for readValue to rebuild an Integer. readValue also
        // restores a written null as null, which readInt could not do.
        ClassLoader classLoader = Integer.class.getClassLoader();
        id = (Integer) in.readValue(classLoader);
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        mobile = in.readString();
        profilePhoto = in.readString();
        coverPhoto = in.readString();
        facebookId = in.readString();
        googleId = in.readString();
        aboutMe = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        state = in.readString();
        pincode = in.readString();
        dairyId = (Integer) in.readValue(classLoader);
        roleId = (Integer) in.readValue(classLoader);
        status = (Integer) in.readValue(classLoader);
        updatedAt = in.readString();
        password = in.readString();
    }
}
