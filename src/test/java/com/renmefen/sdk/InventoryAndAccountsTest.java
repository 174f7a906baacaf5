/*
 * Runs inventory and account-category calls against the test server after an owner login.
 * success(...) gives the value a call succeeds with, and error(...) the message it fails with.
 * Each test first changes data and then reads a list back to see the change. The positions and
 * counts asserted therefore rest on the server's starting data plus the changes made earlier in
 * the same test.
 */
package com.renmefen.sdk;

import com.renmefen.sdk.object.AccountsCategory;
import com.renmefen.sdk.object.Inventory;
import com.renmefen.sdk.object.InventoryItem;
import com.renmefen.sdk.object.InventoryTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Inventory (the stock list, item types, add, update, delete; the item catalogue;
 * transactions list, add, update, delete) through Inventory, InventoryItem and
 * InventoryTransaction; account categories (list, add) through AccountsCategory.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryAndAccountsTest extends SdkStandInTest {

    @Test
    public void stockItemsAddedChangedAndDeletedShowInTheList() {
        login("owner@example.com", "owner123");
        assertEquals(Arrays.asList("Equipment", "Feed", "Medicine"),
                success(callback -> new Inventory().inventoryItemTypes(callback)));
        List<InventoryItem> feeds = success(callback -> new InventoryItem().getInventoryItemList("Feed", callback));
        // Index 1 of the Feed catalogue is the mineral item, as the name check confirms.
        InventoryItem mineral = feeds.get(1);
        assertEquals("Mineral Mixture", mineral.getName());

        Inventory added = new Inventory();
        added.setType(mineral.getType());
        added.setUnits(mineral.getUnits());
        // The add is first tried without an item name to get the server's validation message, then
        // retried on the same object with the name set.
        assertEquals("itemName is required", error(added::addInventory));
        added.setItemName(mineral.getName());
        assertEquals("SUCCESS", success(added::addInventory));
        Inventory cans = new Inventory();
        cans.setNotes("Back from repair");
        // Only the notes are sent for entry 3. The entry later read at index 1 keeps its name and
        // shows the new notes.
        assertEquals("SUCCESS", success(callback -> cans.update(3, callback)));
        assertEquals("SUCCESS", success(callback -> new Inventory().delete(2, callback)));

        List<Inventory> stock = success(callback -> new Inventory().getInventory(null, null, null, callback));
        // Three entries remain after entry 2 is deleted and the mineral entry is appended at the
        // end.
        assertEquals(3, stock.size());
        assertEquals("Milk Can", stock.get(1).getItemName());
        assertEquals("Back from repair", stock.get(1).getNotes());
        assertEquals("Mineral Mixture", stock.get(2).getItemName());
        assertEquals("kg", stock.get(2).getItemUnits());
    }

    @Test
    public void transactionsMoveTheStockAndTheListEnds() {
        login("owner@example.com", "owner123");
        InventoryTransaction fed = new InventoryTransaction();
        fed.setInventoryId(1);
        fed.setQuantity("20");
        fed.setInventoryType("consumption");
        fed.setDate(day(0));
        assertEquals("SUCCESS", success(fed::add));

        List<InventoryTransaction> used = success(callback -> new InventoryTransaction()
                .getInventoryTransactions(1, "consumption", true, null, null, callback));
        // The transaction just added for day(0) comes first among the three consumption entries of
        // inventory 1.
        assertEquals(3, used.size());
        assertEquals(day(0), used.get(0).getDate());
        InventoryTransaction change = new InventoryTransaction();
        change.setQuantity("25");
        assertEquals("SUCCESS", success(callback -> change.update(used.get(0).getId(), callback)));
        assertEquals("SUCCESS", success(callback -> new InventoryTransaction().delete(used.get(1).getId(), callback)));

        List<Inventory> inStock = success(callback -> new Inventory().getInventory(1, true, true, callback));
        assertEquals(2, inStock.size());
        assertEquals("Cattle Feed", inStock.get(0).getItemName());
        // This quantity reflects the transaction edited and the one deleted above, so changing
        // either step moves the figure.
        assertEquals(75.0, inStock.get(0).getQuantity(), 0.001);
        // Inventory 2 has no consumption entries, and that empty result arrives as an error with
        // this message, not as an empty success.
        assertEquals("Reached the end of the list", error(callback -> new InventoryTransaction()
                .getInventoryTransactions(2, "consumption", true, null, null, callback)));
    }

    @Test
    public void accountCategoryAddedShowsInItsTypesList() {
        login("owner@example.com", "owner123");
        AccountsCategory electricity = new AccountsCategory();
        electricity.setName("Electricity");
        electricity.setType(2);
        assertEquals("SUCCESS", success(electricity::addCategory));
        // Adding the same name a second time is refused.
        assertEquals("An account category named Electricity already exists", error(electricity::addCategory));

        List<AccountsCategory> expenses = success(callback -> new AccountsCategory().getAccountsCategory(2, callback));
        assertEquals(3, expenses.size());
        assertEquals("Electricity", expenses.get(2).getName());
        // Type 2 now holds three categories with the new one last, recorded as updated by user 4.
        assertEquals(Integer.valueOf(4), expenses.get(2).getUpdatedBy());
    }
}
