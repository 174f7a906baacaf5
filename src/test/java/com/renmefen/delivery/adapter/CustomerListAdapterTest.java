/*
 * Checks, under Robolectric, how the customer adapter turns four users into letter sections and
 * when it shows the divider under a customer row. The adapter is built over a list given in
 * unsorted order and read back row by row through getItem. Its row views are inflated into a
 * throwaway ListView so the divider and the initials can be inspected.
 */
package com.renmefen.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.sdk.object.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The customer list's letter sections and the divider under each customer row.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerListAdapterTest {

    private static User user(String firstName, String lastName) {
        // Every argument except the id, the two names and the three integers near the end is null.
        return new User(1, null, firstName, lastName, null, null, null, null, null, null, null, null,
                null, null, null, 1, 3, 1, null);
    }

    @Test
    public void sectionsByFirstLetterAndDividersInsideASection() {
        Context context = RuntimeEnvironment.getApplication();
        // Users are given out of order and in mixed case, so the expected rows show both sorting
        // and case-blind grouping.
        CustomerListAdapter adapter = new CustomerListAdapter(context, new ArrayList<>(Arrays.asList(
                user("Bina", "Shah"), user("Asha", "Patel"), user("anil", "Kumar"), user("Chetan", "Rao"))));
        ListView parent = new ListView(context);

        // Four customers fall under three letters, so there are 3 header rows and 4 customer rows,
        // 7 in all.
        assertEquals(7, adapter.getCount());
        // Sorting ignores case, so "anil" comes before "Asha", and the A header takes the
        // lower-case form while B and C stay upper-case.
        String[] rows = {"a", "anil Kumar", "Asha Patel", "B", "Bina Shah", "C", "Chetan Rao"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((CustomerListAdapter.AlphabetRow) adapter.getItem(i)).getText());
        }
        assertTrue(adapter.getItem(0) instanceof CustomerListAdapter.AlphabetSection);

        // Row 1 has another A customer after it, so its divider shows. Row 2 ends section A and
        // row 6 ends the list, so theirs are hidden.
        assertEquals(View.VISIBLE, divider(adapter.getView(1, null, parent)));
        assertEquals(View.GONE, divider(adapter.getView(2, null, parent)));
        assertEquals(View.GONE, divider(adapter.getView(6, null, parent)));
        // Row 4 is the only B customer, and its initials are the first letters of the first and
        // last names, upper-cased.
        TextView initials = (TextView) adapter.getView(4, null, parent)
                .findViewById(R.id.listViewAlphabetClientNoProfilePhotoTV);
        assertEquals("BS", initials.getText().toString());
    }

    /**
     * Reads the visibility of the divider view inside an inflated customer row.
     */
    private static int divider(View row) {
        return row.findViewById(R.id.listViewAlphabetClientDividerV).getVisibility();
    }
}
