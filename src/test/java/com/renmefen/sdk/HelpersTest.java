/*
 * Pins the rules of the SDK helpers. Amounts get grouping and two decimals. Day-month-year labels
 * and ISO dates convert in both directions, including under a Hindi default locale. JsonHelper
 * reads absent, null or mistyped fields as set values, and skips empty values when writing.
 */
package com.renmefen.sdk;

import com.google.gson.JsonObject;
import com.renmefen.sdk.utils.Formatter;
import com.renmefen.sdk.utils.Helper;
import com.renmefen.sdk.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the SDK's helpers that the objects and screens rest on: amounts, dates and
 * reading or writing JSON fields.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void amountsHaveTwoDecimalsRoundedHalfUp() {
        assertEquals("1,234.50", Helper.getTwoFixedDecimalsString(1234.5));
        // 0.125 becomes 0.13, so rounding is half up; half-even would give 0.12.
        assertEquals("0.13", Helper.getTwoFixedDecimalsString(0.125));
        assertEquals("Rs 1,234.50", Formatter.setPrice("Rs", 1234.5));
        assertEquals("Rs 10.00  / 2.50 kg", Helper.setPriceAndQuantity("Rs", 10.0, 2.5, "kg"));
        // isEmpty trims, so blank text counts as empty, while isNullOrEmpty treats two spaces as
        // text.
        assertTrue(Helper.isEmpty("  "));
        assertFalse(Helper.isNullOrEmpty("  "));
    }

    @Test
    public void datesConvertBothWays() {
        assertEquals("2024-03-05", Helper.getDate("05-Mar-2024", true));
        assertEquals("05-Mar-2024", Helper.getDate("2024-03-05", false));
        assertNull(Helper.getDate("", true));
        // A date with slashes does not match the pattern and yields null rather than an exception.
        assertNull(Helper.getDate("2024/03/05", true));
        // GregorianCalendar months start at 0, so month 2 is March.
        assertEquals("05-Mar-2024", Helper.convertDateToString(new GregorianCalendar(2024, 2, 5).getTime()));
    }

    /** The screens write their date labels with English month names, whatever the device's language. */
    @Test
    public void datesConvertOnADeviceInAnotherLanguage() {
        Locale device = Locale.getDefault();
        // The default locale is restored in finally so a failed assertion cannot leave the Hindi
        // locale in place for later tests.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            assertEquals("2024-03-05", Helper.getDate("05-Mar-2024", true));
            assertEquals("05-Mar-2024", Helper.getDate("2024-03-05", false));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void jsonFieldsAbsentOrNullReadAsDefaultsAndAreNotWritten() throws JSONException {
        JSONObject json = new JSONObject("{\"id\":\"12\",\"price\":52,\"ratio\":1.5,\"note\":null,\"read\":1}");
        assertEquals(Integer.valueOf(12), JsonHelper.getInteger(json, "id"));
        // A string "12" is parsed to 12, and a missing key reads as 0. A fractional number such as
        // 1.5 reads as null.
        assertEquals(Integer.valueOf(0), JsonHelper.getInteger(json, "missing"));
        assertNull(JsonHelper.getInteger(json, "ratio"));
        assertEquals(52.0, JsonHelper.getDouble(json, "price"), 0);
        assertEquals(0.0, JsonHelper.getDouble(json, "note"), 0);
        assertNull(JsonHelper.getString(json, "note"));
        // The number 1 reads as true.
        assertTrue(JsonHelper.getBoolean(json, "read"));

        JsonObject request = new JsonObject();
        JsonHelper.setJsonProperty(request, "notes", "");
        JsonHelper.setJsonProperty(request, "quantity", (Double) null);
        JsonHelper.setJsonProperty(request, "userId", 5);
        // The empty string and the null Double are both left out, so only userId is written.
        assertEquals("{\"userId\":5}", request.toString());
    }
}
