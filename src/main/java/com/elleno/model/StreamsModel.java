package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.elleno.App;

public class StreamsModel extends Model {

    public static final String ON_AIR = "on_air";
    /**
     * With useGetSet, ORMLite writes this column from getLocalesString, which serializes the
     * locales array, or returns the loaded localesString when the array is unset.
     * It loads the column through setLocalesString, which fills only localesString.
     * getLocales reads localesString, and setLocales keeps both in step.
     */
    @DatabaseField(columnName = "locales", useGetSet = true)
    protected String localesString;
    // The stream is available when stream_state is "on_air".
    @DatabaseField
    protected String stream_state;
    protected String[] locales;

    /**
     * Parses localesString on every call and returns a new array, or null when nothing is stored.
     */
    public String[] getLocales() {
        String[] result;

        if (localesString == null) {
            result = null;
        } else {
            result = App.gson.fromJson(localesString, String[].class);
        }

        return result;
    }

    public void setLocalesString(String lStr) {
        this.localesString = lStr;
    }

    public String getLocalesString() {
        return locales == null && localesString != null ? localesString : App.gson.toJson(locales);
    }

    public void setLocales(String[] locales) {
        this.localesString = App.gson.toJson(locales);
        this.locales = locales;
    }

    public String getStream_state() {
        return stream_state;
    }

    public void setStream_state(String stream_state) {
        this.stream_state = stream_state;
    }

    /**
     * True only for a non-null, non-empty array; the string is parsed twice.
     */
    public boolean hasAvailableLocales() {
        return getLocales() != null && getLocales().length > 0;
    }

    /**
     * Case-insensitive; a null state counts as off air.
     */
    public boolean isOnAir() {
        return stream_state != null && stream_state.equalsIgnoreCase(ON_AIR);
    }

}
