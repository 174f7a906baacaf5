/*
 * Walks one evening milk entry through add, an update refused for a negative quantity, a valid
 * update and complete. It then checks the saved entry, the animal's history and the paged
 * collection totals. A second test checks that breed ids from the server map to the same names in
 * the local animal-type list.
 */
package com.renmefen.sdk;

import com.renmefen.sdk.object.AnimalType;
import com.renmefen.sdk.object.MilkCollection;
import com.renmefen.sdk.object.MilkCollectionEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Milk entries (update, history, complete) through MilkCollectionEntry and the paged
 * milk collection through MilkCollection; breeds through AnimalType.
 */
@RunWith(RobolectricTestRunner.class)
public class MilkAndCattleTest extends SdkStandInTest {

    @Test
    public void entryUpdatedAndCompletedShowsInHistoryAndTotals() {
        login("mohan@example.com", "mohan123");
        MilkCollectionEntry evening = new MilkCollectionEntry();
        evening.setDate(day(0));
        evening.setShift(2);
        evening.setAnimalId(2);
        evening.setQuantity(6.0);
        // The entry both carries the query fields later used by getMilkEntryList and is the single
        // item sent to addEntry.
        assertEquals("SUCCESS", success(callback -> evening.addEntry(Collections.singletonList(evening), callback)));
        List<MilkCollectionEntry> entries = success(evening::getMilkEntryList);
        // A new entry has status 0; it reads 1 only after complete.
        assertEquals(Integer.valueOf(0), entries.get(0).getStatus());

        entries.get(0).setQuantity(-1.0);
        // The same list is sent first with a negative quantity to get the validation message, then
        // with 6.5.
        assertEquals("quantity must not be negative", error(callback -> evening.updateEntry(entries, callback)));
        entries.get(0).setQuantity(6.5);
        assertEquals("SUCCESS", success(callback -> evening.updateEntry(entries, callback)));
        assertEquals("SUCCESS", success(callback -> evening.complete("1", entries, callback)));

        List<MilkCollectionEntry> after = success(evening::getMilkEntryList);
        MilkCollectionEntry saved = after.get(0);
        assertEquals(6.5, saved.getQuantity(), 0.001);
        assertEquals(Integer.valueOf(1), saved.getStatus());
        List<MilkCollectionEntry> history = success(callback -> new MilkCollectionEntry().getMilkHistory(2, callback));
        assertEquals(4, history.size());
        assertEquals(day(0), history.get(0).getDate());

        List<MilkCollection> totals = success(callback -> new MilkCollection()
                .getMilkCollectionList(day(-1), null, 1, true, callback));
        assertEquals(3, totals.size());
        assertEquals(Integer.valueOf(2), totals.get(0).getShift());
        assertEquals(6.5, totals.get(0).getTotalQuantity(), 0.001);
        // Page 2 of the same query is asked for only through dropped, and no values are read from
        // it.
        dropped(callback -> new MilkCollection().getMilkCollectionList(day(-1), null, 2, true, callback));
    }

    @Test
    public void breedsFromTheServerCarryTheLocalListsIds() {
        login("mohan@example.com", "mohan123");
        List<AnimalType> buffaloes = success(callback -> new AnimalType().getBreed(2, callback));
        assertEquals(2, buffaloes.size());
        AnimalType local = new AnimalType(RuntimeEnvironment.getApplication());
        for (AnimalType breed : buffaloes) {
            assertEquals(breed.getName(), local.getAnimalType(breed.getId()));
        }
        assertEquals("Murrah", buffaloes.get(0).getName());
    }
}
