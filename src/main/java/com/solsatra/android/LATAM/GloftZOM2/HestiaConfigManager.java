/*
 * Applies a JSON tracking configuration to shared tracking settings and keeps a copy on disk.
 * resyncJsonConfig is the entry point. When the string differs from the last one applied, it
 * stores it and calls parseJsonConfig. That method first clears the disabled-event list and sets
 * the send interval to TrackingManager.socketTimeoutMs, then applies each field present, and
 * finally writes the raw JSON to the internal-storage file "GLOT_TRACKING". loadConfigFromFile
 * reads that file back through the same resync path. The static updating flag blocks overlapping
 * resyncs, and isEventDisabled lets callers check the resulting list.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HestiaConfigManager {

    /**
     * Last config string applied; each incoming string is compared with it so a repeated config is
     * skipped without reparsing.
     */
    private static String jsonConfig = "";
    private static TrackingManager trackingManager = null;
    /**
     * Holds Integer event ids from "disabled_events"; null stands for "no event disabled".
     */
    private static Vector disabledEvents = null;
    /**
     * True from the start of a resync until parseJsonConfig's finally block, or until an unchanged
     * config is detected.
     */
    private static boolean updating = false;

    /**
     * A null or empty set drops the list to null, logging only if a list existed; otherwise the
     * list's contents are replaced wholesale, not merged.
     */
    private static void updateDisabledEvents(Set eventIds) {
        if (eventIds == null || eventIds.isEmpty()) {
            if (disabledEvents != null) {
                disabledEvents = null;
                GlotUtils.logInfo("[HestiaConfigManager][UpdateDeactivatedEventsList] List is empty for now!");
            }
        } else {
            if (disabledEvents == null) {
                disabledEvents = new Vector();
            }
            disabledEvents.clear();
            disabledEvents.addAll(eventIds);
            GlotUtils.logInfo("[HestiaConfigManager][UpdateDeactivatedEventsList] Deactivated events list updated: " + disabledEvents.toString());
        }
    }

    /**
     * Returns true only when the config changed and parsing ran, even if parsing then failed;
     * returns false both while busy and when unchanged. config must be non-null because compareTo
     * is called on it.
     */
    public static boolean resyncJsonConfig(String config) {
        boolean v = false;
        if (updating) {
            GlotUtils.logInfo("[HestiaConfigManager][ResyncJsonConfig] Update is in progress!");
        } else {
            updating = true;
            if (trackingManager == null) {
                trackingManager = TrackingManager.getInstance();
            }
            // updating stays true on this branch; parseJsonConfig clears it in its finally block.
            if (jsonConfig.compareTo(config) != 0) {
                jsonConfig = config;
                GlotUtils.logInfo("[HestiaConfigManager][ResyncJsonConfig] JsonConfig received: " + config);
                parseJsonConfig();
                v = true;
            } else {
                GlotUtils.logInfo("[HestiaConfigManager][ResyncJsonConfig] No new update!");
                updating = false;
            }
        }
        return v;
    }

    /**
     * The countdown is restarted at the new interval as well, so the next send waits a full new
     * period.
     */
    private static void updateNetworkSendInterval(int interval) {
        if (trackingManager.sendInterval != interval) {
            trackingManager.sendInterval = interval;
            trackingManager.countdown = interval;
            GlotUtils.logInfo("[HestiaConfigManager][UpdateNetworkSendInterval] Network send interval updated: " + interval);
        }
    }

    /**
     * The JSON "network_max_events_per_package" value is stored in AuxTracker.maxRetries.
     */
    private static void updateNetworkPackagesLimit(int limit) {
        if (AuxTracker.maxRetries != limit) {
            AuxTracker.maxRetries = limit;
            GlotUtils.logInfo("[HestiaConfigManager][UpdateNetworkPackagesLimit] Network packages limit updated: " + limit);
        }
    }

    /**
     * The JSON "max_events_of_one_type" value is stored in TrackingManager.keepAliveSeconds.
     */
    private static void updateMaxEventsOfOneType(int limit) {
        if (TrackingManager.keepAliveSeconds != limit) {
            TrackingManager.keepAliveSeconds = limit;
            GlotUtils.logInfo("[HestiaConfigManager][UpdateMaxEventsOfOneType] Max events of one type updated: " + limit);
        }
    }

    public static boolean isEventDisabled(int eventId) {
        if (disabledEvents != null && !disabledEvents.isEmpty()) {
            // Boxing to Integer makes contains compare against the Integer elements copied from
            // the JSON array.
            return disabledEvents.contains(Integer.valueOf(eventId));
        } else {
            return false;
        }
    }

    private static void parseJsonConfig() {
        try {
            JSONObject jSONObject = new JSONObject(jsonConfig);

            // Defaults are applied before the fields, so a config without "disabled_events" or
            // "network_send_interval" returns those settings to their defaults.
            updateDisabledEvents(null);
            updateNetworkSendInterval(TrackingManager.socketTimeoutMs);
            updateNetworkPackagesLimit(AuxTracker.maxRetries);

            if (jSONObject.has("disabled_events")) {
                JSONArray jSONArray = jSONObject.getJSONArray("disabled_events");
                int jSONLength = jSONArray.length();
                // transfer from JSONArray to a set
                Set eventIds = new HashSet();
                for (int i = 0; i < jSONLength; i++) {
                    eventIds.add(jSONArray.getInt(i));
                }
                if (!eventIds.isEmpty()) {
                    updateDisabledEvents(eventIds);
                }
            } else {
                GlotUtils.logInfo("[HestiaConfigManager][ParseJsonConfig] the Hestia config does not contain disabled_events field!");
            }
            if (jSONObject.has("network_send_interval")) {
                int interval = jSONObject.getInt("network_send_interval");
                // Seconds to milliseconds, e.g. 30 becomes 30000; any result below
                // TrackingManager.socketTimeoutMs is raised to that floor.
                interval *= 1000;

                if (interval < TrackingManager.socketTimeoutMs) {
                    interval = TrackingManager.socketTimeoutMs;
                }
                if (interval != trackingManager.sendInterval) {
                    updateNetworkSendInterval(interval);
                }
            }

            if (jSONObject.has("network_max_events_per_package")) {
                int limit = jSONObject.getInt("network_max_events_per_package");
                if (limit != AuxTracker.maxRetries) {
                    updateNetworkPackagesLimit(limit);
                }
            }

            if (jSONObject.has("max_events_of_one_type")) {
                int limit = jSONObject.getInt("max_events_of_one_type");
                if (limit != TrackingManager.keepAliveSeconds) {
                    updateMaxEventsOfOneType(limit);
                }
            }

            // Reached only when every present field parsed, so a malformed config is never written
            // to the file.
            writeConfigToFile();

        } catch (JSONException jSONException) {
            GlotUtils.logDebug("HestiaConfigManager.ParseJsonConfig: cannot parse json config!!!\n" + jsonConfig);
            GlotUtils.logInfo(jSONException.getMessage());
        } finally {
            // Runs on success and on JSONException alike, so a failed parse cannot leave further
            // resyncs blocked.
            updating = false;
        }
    }

    private static void writeConfigToFile() {
        // getBytes uses the platform default charset.
        if (!GlotUtils.writeFileToInternalStorage2("GLOT_TRACKING", jsonConfig.getBytes())) {
            GlotUtils.logDebug("HestiaConfigManager.WriteConfigToFile: cannot save 'GLOT_TRACKING' file!!!");
        }
    }

    /**
     * A missing or unreadable file is logged and nothing is applied; a file whose contents match
     * jsonConfig is ignored by resyncJsonConfig.
     */
    public static void loadConfigFromFile() {
        byte[] readFileFromInternalStorage2 = GlotUtils.readFileFromInternalStorage2("GLOT_TRACKING");
        if(readFileFromInternalStorage2 != null) {
            String readStringFrom = GlotUtils.readStringFrom(readFileFromInternalStorage2, 0);
            resyncJsonConfig(readStringFrom);
        } else {
            GlotUtils.logDebug("HestiaConfigManager.GetConfigFromFile: cannot read config GLOT_TRACKING' file!!!");

        }
    }
}
