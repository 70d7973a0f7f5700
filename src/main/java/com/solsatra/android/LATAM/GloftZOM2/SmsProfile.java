/*
 * Holds up to maxProperties string properties by index, two of which are special. Index 14 keeps
 * multi-value SmsPayload entries in smsEntries and index 2 keeps Country entries in
 * countryEntries, each keyed by its first value. For these two indices, values[index] holds the
 * key of the selected entry, and getProperty and getCountryProfile read through that key. All
 * other indices hold a single string.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.HashMap;

public class SmsProfile {
    /**
     * Used both as the length of each new values array and as the bound check, so it has to stay
     * fixed while instances exist.
     */
    public static int maxProperties = 20;
    private String[] values = new String[maxProperties];
    private HashMap smsEntries = new HashMap();
    private HashMap countryEntries = new HashMap();

    public SmsProfile(String str) {
        values[0] = str;
    }

    public void setProperty(int i, String str) {
        setProperty(i, new String[]{str});
    }

    /**
     * A one-element array is stored directly at propIndex for every index, 14 and 2 included,
     * where it replaces the selected key. Longer arrays are handled only for 14 and 2 and ignored
     * elsewhere, so setProperty(5, {"a","b"}) changes nothing.
     */
    public void setProperty(int propIndex, String[] strArr) {
        if (propIndex >= maxProperties) {
            AppUtils.log("SMSProfile: property " + propIndex + " exceeds PROFILE_MAX");
        } else if (strArr.length > 1) {
            // Elements 0 to 12 fill the 13 payload slots in order, and any extra elements are
            // dropped. The entry added last becomes the selected one.
            if (propIndex == 14) {
                String key = strArr[0];
                String value = strArr[1];
                SmsPayload smsPayload = new SmsPayload();
                smsPayload.setParamValue01(key);
                smsPayload.setParamValue02(value);
                if (strArr.length > 2) {
                    smsPayload.setParamValue03(strArr[2]);
                }
                if (strArr.length > 3) {
                    smsPayload.setParamValue04(strArr[3]);
                }
                if (strArr.length > 4) {
                    smsPayload.setParamValue05(strArr[4]);
                }
                if (strArr.length > 5) {
                    smsPayload.setParamValue06(strArr[5]);
                }
                if (strArr.length > 6) {
                    smsPayload.setParamValue07(strArr[6]);
                }
                if (strArr.length > 7) {
                    smsPayload.setParamValue08(strArr[7]);
                }
                if (strArr.length > 8) {
                    smsPayload.setParamValue09(strArr[8]);
                }
                if (strArr.length > 9) {
                    smsPayload.setParamValue10(strArr[9]);
                }
                if (strArr.length > 10) {
                    smsPayload.setParamValue11(strArr[10]);
                }
                if (strArr.length > 11) {
                    smsPayload.setParamValue12(strArr[11]);
                }
                if (strArr.length > 12) {
                    smsPayload.setParamValue13(strArr[12]);
                }
                smsEntries.put(key, smsPayload);

                if (values[14] != null) {
                }
                values[14] = key;
            } else if (propIndex == 2) {
                // Needs at least five elements: name, operator code, country code, SMS number and
                // currency. Only the first country added is selected; later ones are stored but do
                // not change values[2].
                String key = strArr[0];
                String value1 = strArr[1];
                String value2 = strArr[2];
                String value3 = strArr[3];
                String value4 = strArr[4];
                Country country = new Country();
                country.setCountryName(key);
                country.setOperatorCode(value1);
                country.setCountryCode(value2);
                country.setSmsNumber(value3);
                country.setCurrency(value4);
                // A repeated name replaces the stored Country. Because selection is by key,
                // getProperty then reads the replacement.
                countryEntries.put(key, country);
                if (values[2] == null) {
                    values[2] = key;
                }
            }
        } else {
            values[propIndex] = strArr[0];
        }
    }

    /**
     * i picks the property, and for 14 and 2 i2 picks the sub-field. For 14, i2 from 0 to 12 reads
     * payload slot i2+1 and any other value gives "". For 2, i2 0 gives the name, 1 gives the
     * operator code, and any other value gives "". For both, the selected key must have an entry,
     * because the result of the map lookup is used without a null check.
     */
    public String getProperty(int i, int i2) {
        String str = "";

        if (i >= maxProperties) {
            AppUtils.log("SMSProfile: property " + i + " exceeds PROFILE_MAX");
            return null;
        }
        String str2 = "";
        if (i == 14) {
            SmsPayload smsPayload = (SmsPayload) smsEntries.get(values[14]);
            if (i2 == 0) {
                str = smsPayload.getParamValue01();
            } else if (i2 == 1) {
                str = smsPayload.getParamValue02();
            } else if (i2 == 2) {
                str = smsPayload.getParamValue03();
            } else if (i2 == 3) {
                str = smsPayload.getParamValue04();
            } else if (i2 == 4) {
                str = smsPayload.getParamValue05();
            } else if (i2 == 5) {
                str = smsPayload.getParamValue06();
            } else if (i2 == 6) {
                str = smsPayload.getParamValue07();
            } else if (i2 == 7) {
                str = smsPayload.getParamValue08();
            } else if (i2 == 8) {
                str = smsPayload.getParamValue09();
            } else if (i2 == 9) {
                str = smsPayload.getParamValue10();
            } else if (i2 == 10) {
                str = smsPayload.getParamValue11();
            } else if (i2 == 11) {
                str = smsPayload.getParamValue12();
            } else if (i2 == 12) {
                str = smsPayload.getParamValue13();
            } else {
                str = str2;
            }
        } else if (i == 2) {
            Country country = (Country) countryEntries.get(values[2]);
            if (i2 == 0) {
                str = country.getCountryName();
            } else if (i2 == 1) {
                str = country.getOperatorCode();
            }
        } else if (i == 4) {
            str = values[i];
        } else {
            str = values[i];
        }
        AppUtils.log("property = " + i + " value " + str);
        if (str != null) {
            return str.replace('\u0080', '€').replace('\u0092', '`');
        }
        return str;
    }

    public String getProperty(int i) {
        return getProperty(i, 0);
    }

    /**
     * Returns the map keys for 14 or 2 in HashMap order, which is not insertion order, and null
     * for any other index. For 14, a conversion error is logged and null is returned.
     */
    public String[] getKeys(int propIndex) {
        String[] keys = null;
        if (propIndex == 14) {
            try {
                keys = AppUtils.toStringArray(smsEntries.keySet().toArray());
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        } else if (propIndex == 2) {
            return AppUtils.toStringArray(countryEntries.keySet().toArray());
        }
        return keys;
    }

    /**
     * Returns the selected Country, or null when none has been added.
     */
    public Country getCountryProfile() {
        return (Country) countryEntries.get(values[2]);
    }
}
