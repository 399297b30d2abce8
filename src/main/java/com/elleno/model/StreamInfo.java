/*
 * Holds a manifest URL, its commentary locale and a CDN-token flag; only getters exist, and
 * nothing here assigns the fields.
 */
package com.elleno.model;

public class StreamInfo {

    private String commentary_locale;
    private boolean includes_cdn_token;
    private String manifest_url;

    public StreamInfo(){}

    public String getCommentary_locale() {
        return this.commentary_locale;
    }

    public boolean isIncludes_cdn_token() {
        return this.includes_cdn_token;
    }

    public String getManifest_url() {
        return this.manifest_url;
    }

}
