package com.renmefen.sdk;

import android.content.Context;

import com.renmefen.sdk.object.Shift;
import com.renmefen.sdk.object.State;
import com.renmefen.sdk.object.UserRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The SDK's local lists read its strings through the ids fixed in com.renmefen.sdk.R.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkListsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shiftLabels() {
        Shift shift = new Shift(context);
        assertEquals("Morning", shift.getShift(1));
        assertEquals("Evening", shift.getShift(2));
        assertEquals("", shift.getShift(3));
    }

    @Test
    public void rolesAndStatesResolveThroughTheFixedIds() {
        UserRole role = new UserRole(context).getUserRoleList().get(6);
        assertEquals(Integer.valueOf(7), role.getId());
        assertEquals("Milking Man and Delivery Boy", role.getRole());
        assertEquals("Andhra Pradesh", new State(context).getStateList().get(0).getName());
    }
}
