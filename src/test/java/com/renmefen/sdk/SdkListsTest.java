/*
 * Builds each local list (shifts, roles, states, cattle types, milking statuses, modes of payment,
 * breeds) from the Robolectric application context. The tests check that ids map to the expected
 * labels and that an id with no entry gives an empty string.
 */
package com.renmefen.sdk;

import android.content.Context;

import com.renmefen.sdk.object.AnimalType;
import com.renmefen.sdk.object.CattleType;
import com.renmefen.sdk.object.MilkingStatus;
import com.renmefen.sdk.object.ModeOfPayment;
import com.renmefen.sdk.object.Shift;
import com.renmefen.sdk.object.State;
import com.renmefen.sdk.object.UserRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The SDK's local lists read its strings through the ids fixed in com.renmefen.sdk.R.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkListsTest {

    /**
     * The lists read their labels from the application's resources through this context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Turns cattle types into their names, in order, so that a whole list can be checked with one
     * assertEquals.
     */
    private static List<String> cattleNames(List<CattleType> types) {
        List<String> names = new ArrayList<>();
        for (CattleType type : types) {
            names.add(type.getName());
        }
        return names;
    }

    @Test
    public void shiftLabels() {
        Shift shift = new Shift(context);
        assertEquals("Morning", shift.getShift(1));
        assertEquals("Evening", shift.getShift(2));
        // A shift other than 1 or 2 gives an empty string, not null or an exception.
        assertEquals("", shift.getShift(3));
    }

    @Test
    public void rolesAndStatesResolveThroughTheFixedIds() {
        // Position 6 holds id 7, so in this list an entry's position is its id minus one.
        UserRole role = new UserRole(context).getUserRoleList().get(6);
        assertEquals(Integer.valueOf(7), role.getId());
        assertEquals("Milking Man and Delivery Boy", role.getRole());
        assertEquals("Andhra Pradesh", new State(context).getStateList().get(0).getName());
    }

    @Test
    public void cattleTypesSplitIntoFemaleAndMale() {
        CattleType types = new CattleType(context);
        assertEquals(Arrays.asList("Cow", "Buffalo"), cattleNames(types.getFemaleCattleTypes()));
        assertEquals(Arrays.asList("Bull", "Male Buffalo"), cattleNames(types.getMaleCattleTypes()));
        assertEquals("Buffalo", types.getCattleType(2));
        // Cattle type 5 has no entry, so its name is empty.
        assertEquals("", types.getCattleType(5));
    }

    /** The ids are the cattle's milkingStatus on the server: 1 milking, 0 not. */
    @Test
    public void eachMilkingStatusIdNamesItsOwnLabel() {
        MilkingStatus statuses = new MilkingStatus(context);
        // Checks both directions at once: resolving each listed status by its own id must give
        // back that status's label.
        for (MilkingStatus status : statuses.getMilkingStatusList()) {
            assertEquals(status.getStatus(), statuses.getMilkingStatus(status.getId()));
        }
        assertEquals("Milking", statuses.getMilkingStatus("1"));
        assertEquals("Non Milking", statuses.getMilkingStatus("0"));
    }

    @Test
    public void modesOfPaymentAndBreedGroups() {
        ModeOfPayment cash = new ModeOfPayment(context).getModeOfPayments().get(1);
        assertEquals(Integer.valueOf(2), cash.getId());
        assertEquals("Cash", cash.getName());

        AnimalType breeds = new AnimalType(context);
        // Group 2 is the cattle type that getCattleType(2) names "Buffalo". Its 17 breeds start
        // with Murrah, id 55, so breed ids do not start at 1 for each group.
        List<AnimalType> buffaloes = breeds.getBreedList(2);
        assertEquals(17, buffaloes.size());
        assertEquals(Integer.valueOf(55), buffaloes.get(0).getId());
        assertEquals("Murrah", buffaloes.get(0).getName());
        // Ids 1 and 28 resolve to the same name.
        assertEquals(breeds.getAnimalType(1), breeds.getAnimalType(28));
        // Id 89 has no breed, so the name is empty.
        assertEquals("", breeds.getAnimalType(89));
    }
}
