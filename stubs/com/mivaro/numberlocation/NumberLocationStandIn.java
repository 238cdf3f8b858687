// Stand-in for the separate number-location app (bound with the action
// `com.mivaro.numberlocation.INumberLocationService`), which can't be had: its binder answers
// getLocation from libphonenumber's offline geocoder, numbers read as Chinese ones, the region
// named in the device's language; "" where the geocoder knows none. The host attaches it for
// that action (the start driver and the tests that show the firewall's lists).
package com.mivaro.numberlocation;

import android.os.Binder;
import android.os.IBinder;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public class NumberLocationStandIn extends Binder implements NumberLocationService {

    public NumberLocationStandIn() {
        attachInterface(this, NumberLocationService.class.getName());
    }

    @Override
    public String getLocation(String number) {
        if (number == null) {
            return "";
        }
        try {
            return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(
                    PhoneNumberUtil.getInstance().parse(number, "CN"), Locale.getDefault());
        } catch (NumberParseException e) {
            return "";
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
