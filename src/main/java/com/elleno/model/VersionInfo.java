/*
 * Holds version data for an update check: current and minimum version numbers, a type, download
 * and store locations, a location type, and a per-language description of the update. Every field
 * has a plain getter and setter with no checks, so nulls and any int values pass through
 * unchanged.
 */
package com.elleno.model;

import java.io.Serializable;

public class VersionInfo extends Model implements Serializable {

    /**
     * The two version numbers, the type and the download location are public as well as having
     * accessors, so they can be read or written directly; the remaining fields are private.
     */
    public int current_version;
    public int min_version;
    public String type;
    public String download_location;
    private String store_location;
    private String location_type;
    private UpdateDescription update_description;

    public int getMin_version() {
        return min_version;
    }

    public void setMin_version(int min_version) {
        this.min_version = min_version;
    }

    public int getCurrent_version() {
        return current_version;
    }

    public void setCurrent_version(int current_version) {
        this.current_version = current_version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDownload_location() {
        return download_location;
    }

    public void setDownload_location(String download_location) {
        this.download_location = download_location;
    }

    public String getStore_location() {
        return store_location;
    }

    public void setStore_location(String store_location) {
        this.store_location = store_location;
    }

    public UpdateDescription getUpdate_description() {
        return update_description;
    }

    public void setUpdate_description(UpdateDescription update_description) {
        this.update_description = update_description;
    }

    public String getLocation_type() {
        return location_type;
    }

    public void setLocation_type(String location_type) {
        this.location_type = location_type;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing VersionInfo and can only
     * be created through one; it keeps one description string each for en_US and es_ES.
     */
    public class UpdateDescription implements Serializable {
        private String en_US;
        private String es_ES;

        public String getEn_US() {
            return en_US;
        }

        public void setEn_US(String en_US) {
            this.en_US = en_US;
        }

        public String getEs_ES() {
            return es_ES;
        }

        public void setEs_ES(String es_ES) {
            this.es_ES = es_ES;
        }
    }
}
