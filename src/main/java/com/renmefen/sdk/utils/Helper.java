/*
 * Static helpers for blank-string checks, email validation, two-decimal number formatting and date
 * strings used by the SDK's labels. Number formatting is centralised in getTwoFixedDecimalsString,
 * which the price and quantity builders reuse, so all of them share its grouping and rounding.
 */
package com.renmefen.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renmefen.sdk.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helper {
    public static String nullifyEmptyString(String string) {
        // Whitespace-only input also becomes null, because isEmpty trims before measuring.
        return isEmpty(string) ? null : string;
    }

    public static boolean isNullOrEmpty(String text) {
        // Unlike isEmpty, a string of only spaces counts as non-empty here.
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(CharSequence str) {
        // getTrimmedLength ignores leading and trailing whitespace, so "  " is treated as empty as
        // well as null and "".
        return TextUtils.isEmpty(str) || TextUtils.getTrimmedLength(str) <= 0;
    }

    public static boolean isEmailInvalid(CharSequence target) {
        boolean isValid = false;

        String expression = "^[\\._A-Za-z0-9-+]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(target);
        if (matcher.matches()) {
            isValid = true;
        }
        //If email is not valid it will return true else false.
        return !isValid;
    }

    public static String getTwoFixedDecimalsString(Double value) {
        // Locale.US symbols fix comma grouping and a dot decimal whatever the device locale, so
        // 1234.5 becomes "1,234.50".
        DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
        f.setGroupingUsed(true);
        // HALF_UP turns 0.125, which a double holds exactly, into "0.13"; the default HALF_EVEN
        // would give "0.12".
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(value);
    }

    public static String getTodayDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(cal.getTime());
    }

    public static Class getListType(List list) {
        Class clazz = null;
        if (list != null && !list.isEmpty()) {
            // Only the first element's runtime class is reported, so a mixed list is typed by
            // whatever comes first; a null or empty list yields null.
            clazz = list.get(0).getClass();
        }
        return clazz;
    }

    public static String setPriceAndQuantity(String currency, Double price, Double quantity, String quantityType) {
        // Note the two spaces before the slash: "USD", 50.0, 2.0, "kg" gives "USD 50.00  / 2.00
        // kg".
        return currency + " " + Helper.getTwoFixedDecimalsString(price) + "  / " + Helper.getTwoFixedDecimalsString(quantity) + " " + quantityType;
    }

    public static String getCurrentMonthFirstDate() {

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar currentMonthCalendar = Calendar.getInstance();
        final int year = currentMonthCalendar.get(Calendar.YEAR);
        final int month = currentMonthCalendar.get(Calendar.MONTH);
        // Setting day 1 keeps the current time of day, but the pattern prints only the date, so
        // that does not show.
        currentMonthCalendar.set(year, month, 1);
        return format.format(currentMonthCalendar.getTime());

    }


    /**
     * add=true converts "dd-MMM-yyyy" to "yyyy-MM-dd"; false goes the other way. Month names are
     * English (Locale.US), as the screens' labels write them. Null, "" or a date in neither
     * pattern returns null.
     */
    public static String getDate(String date, boolean add) {
        String outputDate = null;
        if (date != null && !date.isEmpty()) {
            SimpleDateFormat inputFormat;
            SimpleDateFormat outputFormat;
            if (add) {
                inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            } else {
                inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            }

            Date dt = null;
            try {
                // parse reads from the start of the text and may ignore trailing characters, and
                // the default lenient parsing rolls an out-of-range day into the next month
                // instead of failing.
                dt = inputFormat.parse(date);
                outputDate = outputFormat.format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return outputDate;
    }

    public static String setQuantity(Double quantity, String quantityType) {
        return getTwoFixedDecimalsString(quantity) + " " + quantityType;
    }
    public static String setQuantityAndUnit(Double quantity, String unit) {
        // Uses Double's own text form, so 2.0 shows as "2.0", not "2.00", and 10000000.0 shows as
        // "1.0E7".
        return quantity + " " + unit;
    }
    public static String setPrice( String currency,Double price) {
        return currency + " " + Helper.getTwoFixedDecimalsString(price);
    }

    public static String getAboutUsText(Context context) {
        // Reads the about_us string resource from the SDK's R, so it follows the device's resource
        // configuration.
        return context.getResources().getString(R.string.about_us);
    }


    /**
     * Change Date to formatted String
     *
     * @return dd-MMM-yyy, or null if date is null
     */

    public static String convertDateToString(Date date) {
        String formattedDate = null;
        if (date != null) {
            // For SimpleDateFormat a year field of any length other than two prints the full year,
            // so "yyy" gives the same four-digit year as getDate's dd-MMM-yyyy.
            String dateFormat = "dd-MMM-yyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
            formattedDate = simpleDateFormat.format(date);
        }
        return formattedDate;
    }

}
