/*
 * Reports device facts. Model and OS release are read live from Build. Timezone offset and locale
 * are computed once in wt() and cached in fields, so they show the values from that moment, and
 * the two getters return their defaults until wt() has run. Each getter calls xF() before reading.
 */
package com.google.android.gms.measurement.analytics;

import android.os.Build;

import com.google.android.gms.measurement.a.cb;
import com.google.android.gms.measurement.a.cp;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AnalyticsEngine extends cp {

  /**
   * The difference, in minutes, between GMT and local time for this client.
   */
  private long timezoneOffset;
  private String locale;

  public AnalyticsEngine(cb services) {
    super(services);
  }

  public String getModel() {
    xF();
    return Build.MODEL;
  }

  public String getOsVersion() {
    xF();
    return Build.VERSION.RELEASE;
  }

  public long getTimezoneOffsetMinutes() {
    xF();
    return timezoneOffset;
  }

  public String getLocale() {
    xF();
    return locale;
  }

  @Override
  protected void wt() {
    // timezone
    Calendar gregorianCalendar = Calendar.getInstance();
    TimeUnit value = TimeUnit.MINUTES;
    int zoneOffset = gregorianCalendar.get(Calendar.ZONE_OFFSET);
    // Adding DST_OFFSET makes the stored value the current local offset, not the standard one:
    // ZONE_OFFSET 3600000 plus DST 3600000 gives 7200000 ms, which becomes 120 minutes.
    timezoneOffset = value.convert(zoneOffset + gregorianCalendar.get(Calendar.DST_OFFSET),
        TimeUnit.MILLISECONDS);

    // locale
    Locale locale = Locale.getDefault();
    // Language "EN" and country "US" give "en-us".
    this.locale = locale.getLanguage().toLowerCase(Locale.ENGLISH)
        + "-"
        + locale.getCountry().toLowerCase(Locale.ENGLISH);
  }
}
