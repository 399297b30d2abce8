/*
 * Describes a requested stream by commentary locale, video format and a commentary fallback flag,
 * all set only through the constructor.
 */
package com.elleno.model.body;

import com.google.gson.annotations.SerializedName;

public class StreamInfoBody {

    private String commentary_locale;
    private FORMAT video_format;
    private boolean commentary_fallback;

    public StreamInfoBody(String commentary_locale, FORMAT video_format, boolean commentary_fallback) {
        this.commentary_fallback = commentary_fallback;
        this.commentary_locale = commentary_locale;
        this.video_format = video_format;
    }

    /**
     * With Gson, the constants are written and read as "HLSv3", "smooth" and "DASH" instead of
     * their Java names.
     */
    public enum FORMAT {
        @SerializedName("HLSv3")
        HLS,
        @SerializedName("smooth")
        SMOOTH,
        @SerializedName("DASH")
        DASH
    }
}
