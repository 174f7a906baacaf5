package com.renmefen.sdk.object;

import android.content.Context;

import com.renmefen.sdk.R;

/**
 * Maps a shift number to its display label. Needs the Context constructor, because the labels are
 * string resources.
 */
public class Shift {
    private static final Integer MORNING = 1, EVENING = 2;
    Context context;

    public Shift(Context context) {
        this.context = context;
    }

    /**
     * 1 gives the morning label and 2 the evening label. Any other value, including null, gives an
     * empty string.
     */
    public String getShift(Integer shift) {
        // Calling equals on the constant means a null shift gives false instead of throwing, so
        // null falls through to the empty string.
        if (MORNING.equals(shift)) {
            return context.getString(R.string.morning);
        } else if (EVENING.equals(shift)) {
            return context.getString(R.string.evening);
        }
        return "";
    }
}
