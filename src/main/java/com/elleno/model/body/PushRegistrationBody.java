/*
 * Carries a device id, device type and language for push registration, with two device-type string
 * constants. The fields are public as well as having setters, so they can be assigned directly; no
 * value is checked.
 */
package com.elleno.model.body;

import com.elleno.model.Model;

public class PushRegistrationBody extends Model {

    public static final String TYPE_PHONE = "AndroidPhone";
    public static final String TYPE_TABLET = "AndroidTablet";
    public String DeviceId;
    public String DeviceType;
    public String Language;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }
}
