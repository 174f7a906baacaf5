/*
 * Sorts users by full name, ignoring case, and filters them by a search text matched against any
 * part of the full name. Names may be missing, and an empty search keeps every user.
 */
package com.renmefen.sdk;

import com.renmefen.sdk.object.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * How customers are ordered and searched on the customer list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * Only the first and last names vary; every other constructor argument is the same for each
     * user, so ordering and filtering depend on the names alone.
     */
    private static User user(String firstName, String lastName) {
        return new User(1, null, firstName, lastName, null, null, null, null, null, null, null, null,
                null, null, null, 1, 3, 1, null);
    }

    /**
     * Collects each user's full name in list order, so a whole order can be compared with one
     * assertEquals.
     */
    private static List<String> names(List<User> users) {
        List<String> names = new ArrayList<>();
        for (User user : users) {
            names.add(user.getFullName());
        }
        return names;
    }

    @Test
    public void sortsByFullNameIgnoringCase() {
        List<User> users = new ArrayList<>(Arrays.asList(user("meena", "Rao"), user("Asha", "Patel"),
                user("Mohan", null), user(null, "Bhatt")));
        Collections.sort(users);
        // A missing part leaves just the other name ("Bhatt", "Mohan"). Case is ignored, so "meena
        // Rao" sorts before "Mohan" because "me" comes before "mo".
        assertEquals(Arrays.asList("Asha Patel", "Bhatt", "meena Rao", "Mohan"), names(users));
    }

    @Test
    public void filtersByAnyPartOfTheName() {
        List<User> users = Arrays.asList(user("Asha", "Patel"), user("Meena", "Rao"), user(null, null));
        // "PAT" finds "Patel" although the case differs.
        assertEquals(Arrays.asList("Asha Patel"), names(new User().getFilteredCustomers("PAT", users)));
        // "a r" matches across the space in "Meena Rao", so the search runs on the full name, not
        // on each part alone.
        assertEquals(Arrays.asList("Meena Rao"), names(new User().getFilteredCustomers("a r", users)));
        // An empty search keeps all three, including the user with no name.
        assertEquals(3, new User().getFilteredCustomers("", users).size());
    }
}
