/*
 * Represents a chat message and wraps the message service calls that list messages, fetch one
 * chat, mark a message read and send a message. List replies are parsed by toObjectArray into
 * fresh instances via toObject. Outgoing calls first set messageId, userId or messageText on this
 * instance and then send the body built by toJsonObject, so a value set for one call stays in the
 * next body unless it is overwritten. It also offers display helpers for initials and full names
 * and is Parcelable.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.MessageServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message extends MessageServiceImpl implements Parcelable {

    private static final String MESSAGES = "messages";
    private static final String KEY_IS_FROM = "isFrom";
    private static final String KEY_IS_TO = "isTo";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_PROFILE_PHOTO = "profilePhoto";
    private static final String KEY_PROFILE_TEXT = "profileText";
    private static final String TO_USER_ID = "toUserId";

    private Boolean isFrom;
    private Boolean isTo;
    private Integer userId;
    private Integer messageId;
    private String message;
    private Integer status;
    private String createdAt;
    private String firstName;
    private String lastName;
    private String profilePhoto;
    private String profileText;

    /**
     * Text to send, kept apart from message, which holds received text; toObject never sets it,
     * and it is not written to the parcel.
     */
    private String messageText;

    /**
     * Set only through its setter; it is neither parsed nor parcelled, so a parsed or unparcelled
     * Message has it null.
     */
    private Boolean itsMe;

    public Message() {
    }

    public void setIsFrom(Boolean isFrom) {
        this.isFrom = isFrom;
    }

    public Boolean getIsFrom() {
        return isFrom;
    }

    public void setIsTo(Boolean isTo) {
        this.isTo = isTo;
    }

    public Boolean getIsTo() {
        return isTo;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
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

    public void setProfileText(String profileText) {
        this.profileText = profileText;
    }

    public String getProfileText() {
        return profileText;
    }

    public void setItsMe(Boolean itsMe) {
        this.itsMe = itsMe;
    }

    public Boolean getItsMe() {
        return itsMe;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageText() {
        return messageText;
    }

    /**
     * Parses the reply's messages array into new Message instances; a JSON error reaches the
     * caller through onError without a stack trace.
     */
    public void getMessages(final ResponseCallback<List<Message>> responseCallback) {
        getMessageList(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(MESSAGES)));
                } catch (JSONException e) {
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String e) {
                responseCallback.onError(e);
            }
        });
    }

    public void readMessage(Integer messageId, final ResponseCallback<String> responseCallback) {
        // Storing the id first is what places it in the body; the body also carries any
        // messageText and userId still set on this instance.
        setMessageId(messageId);
        super.readMessage(toJsonObject(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String e) {
                responseCallback.onError(e);
            }
        });
    }

    public void sendMessage(Integer dairyId, String message, Integer userId, final ResponseCallback<String> responseCallback) {
        // userId here is the recipient, sent as toUserId; messageId goes out too, holding whatever
        // it was last set to, possibly null.
        messageText = message;
        setUserId(userId);
        messageSend(dairyId, toJsonObject(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess("SUCCESS");
            }

            @Override
            public void onError(String e) {
                responseCallback.onError(e);
            }
        });
    }

    /**
     * Same parsing path as getMessages, with the chat scoped by the given userId.
     */
    public void getChats(Integer userId, final ResponseCallback<List<Message>> responseCallback) {
        getChatMessageList(userId, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                try {
                    responseCallback.onSuccess(toObjectArray(((JSONObject) response).getJSONArray(MESSAGES)));
                } catch (JSONException e) {
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String e) {
                responseCallback.onError(e);
            }
        });
    }

    /**
     * Sends only messageId, messageText under the message key, and userId under toUserId; received
     * fields such as message and status are never sent.
     */
    private JsonObject toJsonObject() {
        JsonObject request = new JsonObject();

        JsonHelper.setJsonProperty(request, KEY_MESSAGE_ID, getMessageId());
        JsonHelper.setJsonProperty(request, KEY_MESSAGE, messageText);
        JsonHelper.setJsonProperty(request, TO_USER_ID, getUserId());

        return request;
    }

    /**
     * Fills this instance and returns it, so toObjectArray can parse into a new object per
     * element; messageText and itsMe are left untouched.
     */
    public Message toObject(JSONObject messageJson) throws JSONException {
        setIsFrom(JsonHelper.getBoolean(messageJson, KEY_IS_FROM));
        setIsTo(JsonHelper.getBoolean(messageJson, KEY_IS_TO));
        setUserId(JsonHelper.getInteger(messageJson, KEY_USER_ID));
        setMessageId(JsonHelper.getInteger(messageJson, KEY_MESSAGE_ID));
        setMessage(JsonHelper.getString(messageJson, KEY_MESSAGE));
        setStatus(JsonHelper.getInteger(messageJson, KEY_STATUS));
        setCreatedAt(JsonHelper.getString(messageJson, KEY_CREATED_AT));
        setFirstName(JsonHelper.getString(messageJson, KEY_FIRST_NAME));
        setLastName(JsonHelper.getString(messageJson, KEY_LAST_NAME));
        setProfilePhoto(JsonHelper.getString(messageJson, KEY_PROFILE_PHOTO));
        setProfileText(JsonHelper.getString(messageJson, KEY_PROFILE_TEXT));

        return this;
    }

    /**
     * An empty array gives an empty list; one bad element throws and no partial list is returned.
     */
    public List<Message> toObjectArray(JSONArray messageArray) throws JSONException {
        List<Message> messageList = new ArrayList<>();
        for (int i = 0; i < messageArray.length(); i++) {
            Message message = new Message();
            message.toObject(messageArray.getJSONObject(i));
            messageList.add(message);
        }
        return messageList;
    }

    // Get abbrev.
    public String getInitials(String firstName, String lastName) {
        // Uses the fields passed in, not this object's names. ("ann", "lee") gives "AL", ("",
        // "lee") gives "L", null and null give "n/a"; TextUtils.isEmpty treats null and empty
        // alike, so substring runs only on non-empty strings.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return "n/a";
        } else if (TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            return ((lastName.substring(0, 1)).toUpperCase());
        } else if (TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
            return ((firstName.substring(0, 1)).toUpperCase());
        } else {
            return ((firstName.substring(0, 1)).toUpperCase() + (lastName.substring(0, 1)).toUpperCase());
        }
    }

    public String getFullName(String firstName, String lastName) {
        // Checks null only, so ("Ann", null) gives "Ann", (null, "Lee") gives "Lee", both null
        // give null, and ("", "Lee") gives " Lee".
        String fullName = lastName;
        if (firstName != null) {
            fullName = lastName == null ? firstName : firstName + " " + lastName;
        }
        return fullName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the received fields only; each boxed value uses writeValue so nulls are kept, and
        // strings use writeString.
        parcel.writeValue(isFrom);
        parcel.writeValue(isTo);
        parcel.writeValue(userId);
        parcel.writeValue(messageId);
        parcel.writeString(message);
        parcel.writeValue(status);
        parcel.writeString(createdAt);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(profilePhoto);
        parcel.writeString(profileText);
    }

    private Message(Parcel in) {
        // Flags and numbers travel through writeValue, so a null one comes back null; the order
        // must stay aligned with writeToParcel.
        ClassLoader classLoader = Boolean.class.getClassLoader();
        isFrom = (Boolean) in.readValue(classLoader);
        isTo = (Boolean) in.readValue(classLoader);
        userId = (Integer) in.readValue(classLoader);
        messageId = (Integer) in.readValue(classLoader);
        message = in.readString();
        status = (Integer) in.readValue(classLoader);
        createdAt = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        profilePhoto = in.readString();
        profileText = in.readString();
    }

    /**
     * Required by Parcelable to rebuild a Message through the private Parcel constructor.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
