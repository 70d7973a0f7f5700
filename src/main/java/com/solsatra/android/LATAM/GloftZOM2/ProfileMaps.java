/*
 * Holder for two raw HashMaps given at construction. The getters return the same instances, not
 * copies.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.HashMap;

public class ProfileMaps {
    private HashMap primaryMap;
    private HashMap secondaryMap;

    public ProfileMaps(HashMap countryMap, HashMap smsMap) {
        primaryMap = countryMap;
        secondaryMap = smsMap;
    }

    public HashMap getPrimaryMap() {
        return primaryMap;
    }

    public HashMap getSecondaryMap() {
        return secondaryMap;
    }
}
