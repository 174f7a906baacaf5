/*
 * Writes several SDK objects to a Parcel and reads them back through each type's CREATOR. Fields
 * set before writing must return equal. Numeric or flag fields left unset must return null rather
 * than 0 or false.
 */
package com.renmefen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmefen.sdk.object.Delivery;
import com.renmefen.sdk.object.DeliveryPreference;
import com.renmefen.sdk.object.LoginResponse;
import com.renmefen.sdk.object.Message;
import com.renmefen.sdk.object.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The SDK's objects that a caller hands on through a Parcel: a
 * number or flag that was never set, as on an object built with only some fields, comes back null
 * and the set fields come back as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /**
     * setDataPosition(0) rewinds the parcel after writing; without it the creator would read from
     * past the written data. The parcel is recycled once the copy is built.
     */
    private static <T extends Parcelable> T roundTrip(T object, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void objectsBuiltWithSomeFieldsKeepThemAndTheUnsetNumbersStayNull() {
        Delivery delivery = new Delivery();
        delivery.setUserId(6);
        delivery.setQuantity(2.5);
        delivery.setProductName("Cow Milk");
        Delivery deliveryCopy = roundTrip(delivery, Delivery.CREATOR);
        assertEquals(Integer.valueOf(6), deliveryCopy.getUserId());
        assertEquals(Double.valueOf(2.5), deliveryCopy.getQuantity());
        assertEquals("Cow Milk", deliveryCopy.getProductName());
        assertNull(deliveryCopy.getShift());

        // The constructor fills some fields but leaves the differential price and the delivery
        // charge unset, so both must stay null after the round trip.
        Product product = roundTrip(new Product(3, 1, 2, "Curd", 60.0, 1, "kg", "2024-03-05"), Product.CREATOR);
        assertEquals("Curd", product.getProductName());
        assertEquals(Double.valueOf(60.0), product.getPrice());
        assertNull(product.getDifferentialPrice());
        assertNull(product.getDeliveryCharge());

        DeliveryPreference preference = new DeliveryPreference();
        preference.setUserId(6);
        preference.setShift("1");
        // Shift is a String on this type, and the price is never set.
        preference.setQuantity(1.5);
        DeliveryPreference preferenceCopy = roundTrip(preference, DeliveryPreference.CREATOR);
        assertEquals("1", preferenceCopy.getShift());
        assertEquals(Double.valueOf(1.5), preferenceCopy.getQuantity());
        assertNull(preferenceCopy.getPrice());

        LoginResponse login = new LoginResponse();
        login.setSessionId("session-1");
        login.setUserId(4);
        LoginResponse loginCopy = roundTrip(login, LoginResponse.CREATOR);
        assertEquals("session-1", loginCopy.getSessionId());
        assertEquals(Integer.valueOf(4), loginCopy.getUserId());
        // roleId is left unset and must not come back as 0.
        assertNull(loginCopy.getRoleId());

        Message message = new Message();
        message.setUserId(6);
        message.setMessage("Two litres more today");
        Message messageCopy = roundTrip(message, Message.CREATOR);
        assertEquals("Two litres more today", messageCopy.getMessage());
        assertEquals(Integer.valueOf(6), messageCopy.getUserId());
        // The isFrom flag is boxed and stays null, not false, when unset.
        assertNull(messageCopy.getIsFrom());
    }
}
