/*
 * Keeps the app's display language for the SMS purchase wrapper in static fields shared by every
 * caller. Each path that picks a language (setLanguage, restoreWrapperLocalization and
 * selectLanguageById) ends in setLocaleToSystem. That method sets the JVM default locale and
 * updates the resources of the activity stored by getInstance, so getInstance must run first.
 * buildLanguageList turns profile language codes into a lowercase list, and createLanguageButtons
 * makes one labelled button per code. selectLanguageById maps a pressed button back to its code
 * and saves it, so it must run after createLanguageButtons has filled the button list.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DigpManager {
    /**
     * Created by the first getInstance call and returned after that; all other state is static and
     * shared whatever instance is used.
     */
    private static DigpManager instance;
    /**
     * Set to true by buildLanguageList once any profile's first code belongs to one of the merged
     * pairs VI/VS, ID/IN or BR/BP; no code in this class sets it back to false.
     */
    private static boolean hasMergedLanguageVariant = false;

    /**
     * Replaced on every getInstance call, so the latest caller's activity is the one whose
     * resources setLocaleToSystem updates and whose strings createLanguageButtons looks up.
     */
    private static Start activity;
    /**
     * The chosen language; null until setLanguage, restoreWrapperLocalization or
     * selectLanguageById sets it, and while null getLocale falls back to the device default.
     */
    private static Locale selectedLocale;
    /**
     * Last locale that setLocaleToSystem got past its checks; while null the same-language
     * shortcut there is skipped, so the first call with a non-empty language always updates the
     * configuration.
     */
    private static Locale appliedLocale;
    /**
     * Device locale captured by the constructor and used by restoreDefaultLocalization;
     * setLanguage and getDefaultLocale may overwrite it.
     */
    private static Locale originalLocale;
    private static Locale upperCaseLocale;
    /**
     * Buttons built by createLanguageButtons, ordered by label; selectLanguageById searches it by
     * id and uses its size for its range check.
     */
    private static ArrayList languageButtons;

    /**
     * Private, so instances come only from getInstance; it records the device locale before this
     * class has changed the default.
     */
    private DigpManager() {
        AppUtils.e("****************** SMSLocaleManager() ******************");
        originalLocale = Locale.getDefault();
        AppUtils.e("****************** mOriginalLocale.getLanguage() : " + originalLocale.getLanguage());
        AppUtils.e("****************** mOriginalLocale.getCountry() : " + originalLocale.getCountry());
    }

    public static DigpManager getInstance(Start activity) {
        // Stored even when the instance already exists, replacing the activity used by the static
        // methods.
        DigpManager.activity = activity;

        if (instance == null) {
            instance = new DigpManager();
        }
        return instance;
    }

    //Set device system locale
    private static void setLocaleToSystem(Locale locale) {
        AppUtils.e("SMSLocaleManager.setLocaleToSystem(" + locale.getLanguage() + ")");
        // Skips the update when a locale was already applied and the current configuration shows
        // the requested language; only the language is compared, so a country change alone, e.g.
        // vi_US to vi_VN, is not applied.
        if (appliedLocale != null && Start.instance.getResources().getConfiguration().locale.getLanguage().equals(locale.getLanguage())) {
            return;
        } else if (locale == null || (locale != null && locale.getLanguage().equalsIgnoreCase(""))) {
            // A locale with an empty language is ignored and the configuration keeps its current
            // language.
            return;
        }
        try {
            // appliedLocale and the JVM default change before the resources are updated, so if
            // that update throws they already hold the new locale while the resources keep the old
            // one.
            appliedLocale = locale;
            Locale.setDefault(locale);
            // A new Configuration that carries only the chosen locale is what gets passed to the
            // base context's resources.
            Configuration config = new Configuration();
            config.locale = locale;
            AppUtils.e("SMSLocaleManager.setLocaleToSystem Update Config");
            activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            AppUtils.e(e);
        }
    }

    //Set wrapper language to the given code, keeping the device country
    public static void setLanguage(String p_languageCode) {
        if (originalLocale == null) {
            originalLocale = Locale.getDefault();
        }
        // Keeps the device country: with original en_US and code "VI" the new locale is vi_US.
        selectedLocale = new Locale(p_languageCode.toLowerCase(), originalLocale.getCountry());
        setLocaleToSystem(selectedLocale);
    }

    //Build language list and handle merged language variants
    public static ArrayList buildLanguageList(ArrayList carriers) {
        // Space-separated codes in first-seen order, used only for the log line below.
        String listLanguageCodes = "";
        ArrayList listReturn = new ArrayList();

        // The list is raw, so each element is cast to SmsProfile and any other element type throws
        // ClassCastException.
        for (Iterator iterator = carriers.iterator(); iterator.hasNext(); ) {
            SmsProfile carrierInfo = (SmsProfile) iterator.next();
            // The first entry of this array is read below, so every profile needs at least one
            // code here.
            String[] arrayLanguageCodes = carrierInfo.getKeys(14);

            // Carrier code 12 gets a fixed language list
            if (carrierInfo.getProperty(0, 0).equalsIgnoreCase("12")) {
                arrayLanguageCodes = new String[]{"EN", "ZH", "ZT"};
            }

            // Only the first code is tested: if it is either member of a pair, the whole array is
            // replaced by both members and any other codes are dropped, e.g. ["IN","EN"] becomes
            // ["ID","IN"].
            if (arrayLanguageCodes[0].equalsIgnoreCase("VS") || arrayLanguageCodes[0].equalsIgnoreCase("VI")) {
                arrayLanguageCodes = new String[]{"VI", "VS"};
                hasMergedLanguageVariant = true;
            }

            if (arrayLanguageCodes[0].equalsIgnoreCase("ID") || arrayLanguageCodes[0].equalsIgnoreCase("IN")) {
                arrayLanguageCodes = new String[]{"ID", "IN"};
                hasMergedLanguageVariant = true;
            }

            if (arrayLanguageCodes[0].equalsIgnoreCase("BR") || arrayLanguageCodes[0].equalsIgnoreCase("BP")) {
                arrayLanguageCodes = new String[]{"BR", "BP"};
                hasMergedLanguageVariant = true;
            }

            // Duplicates are found on the lowercase form, so the same code from two profiles is
            // kept once; e.g. profiles ["IN"] then ["EN","ID"] give [id, in, en].
            for (int i = 0; i < arrayLanguageCodes.length; i++) {
                if (!listReturn.contains(arrayLanguageCodes[i].toLowerCase())) {
                    listLanguageCodes += " " + arrayLanguageCodes[i];
                    listReturn.add(arrayLanguageCodes[i].toLowerCase());
                }
            }
        }

        AppUtils.e("SMSLanguage list " + listLanguageCodes);
        return listReturn;
    }

    public static void resetLanguage(String p_languageCode) {
    }

    public static Locale getDefaultLocale() {
        // After setLocaleToSystem has run, the JVM default is the applied locale, so this stores
        // and returns that rather than the device's own locale.
        originalLocale = Locale.getDefault();
        return originalLocale;
    }

    public static void restoreWrapperLocalization() {
        // A full version skips all wrapper localization.
        if (SmsModel.fullVersion) {
            return;
        }
        // A language already chosen in this process is applied again.
        if (selectedLocale != null) {
            setLocaleToSystem(selectedLocale);
        } else if (SmsModel.hasCachedProfile && AppUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
            // After an SMS was sent with a cached profile, the saved code is reused; Locale
            // lowercases the language, so uppercasing here does not change the result.
            selectedLocale = new Locale(AppUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE").toUpperCase());
            upperCaseLocale = new Locale(selectedLocale.getLanguage().toUpperCase());
            setLocaleToSystem(selectedLocale);
        } else {
            // Otherwise the language starts from the device default, with Portuguese in Brazil
            // remapped to br and Chinese in Taiwan to zt, both codes that also appear in
            // buildLanguageList.
            selectedLocale = getDefaultLocale();
            AppUtils.e(" mSelectedLocale " + selectedLocale.getLanguage());
            AppUtils.e(" SMSWrapperConfig.detectLanguageBySim " + GameFlags.cheatsOn);

            if (selectedLocale.getLanguage().equalsIgnoreCase("PT") && selectedLocale.getCountry().equalsIgnoreCase("BR")) {
                selectedLocale = new Locale("br");
            }	//Brazil: PT language with BR country maps to code br


            //Chinese Taiwan
            if (selectedLocale.getLanguage().equalsIgnoreCase("ZH") && selectedLocale.getCountry().equalsIgnoreCase("TW")) {
                selectedLocale = new Locale("ZT");
            }

            AppUtils.e("SMSModel.getCurrentLanguage() " + SmsModel.getLanguageCode());
            // With GameFlags.cheatsOn the device-derived code is replaced by SmsModel's language
            // code.
            if (GameFlags.cheatsOn) {
                selectedLocale = new Locale(SmsModel.getLanguageCode());
            }

            upperCaseLocale = new Locale(selectedLocale.getLanguage().toUpperCase());

            // The derived language is applied, then saved lowercase under
            // PREFERENCES_SELECTED_LANGUAGE, the key the branch above reads back.
            setLocaleToSystem(selectedLocale);
            AppUtils.e("Save wrapper language in restoreWrapperLocalization: " + selectedLocale.getLanguage().toLowerCase());
            AppUtils.savePreference("PREFERENCES_SELECTED_LANGUAGE", selectedLocale.getLanguage().toLowerCase());
        }
    }

    /**
     * Builds the codes from the profile manager's list, inflates a button_styled button for each
     * code that has a string resource of the same name, and returns the buttons sorted by label.
     */
    public ArrayList createLanguageButtons(ViewGroup p_groupContainer) {
        ArrayList languageList = buildLanguageList(SmsModel.profileManager.getProfileList());
        languageButtons = new ArrayList<Button>();
        int i = 0;
        int resourceId = 0;
        Button buttonLanguage = null;

        for (Iterator locales = languageList.iterator(); locales.hasNext(); ) {
            String locale = (String) locales.next();

            if (locale != null) {
                buttonLanguage = ((Button) Start.instance.getLayoutInflater().inflate(R.layout.button_styled, p_groupContainer,
                        false));
                // The id is set before the skip check, but i advances only for kept buttons, so
                // the kept buttons hold consecutive ids 912873 to 912873+n-1 however many codes
                // are skipped.
                buttonLanguage.setId(912873 + i);
                // The code itself is the string resource name, e.g. code vi looks up a string
                // named vi; if none exists the result is 0 and the code gets no button.
                resourceId = activity.getResources().getIdentifier(locale, "string", activity.getPackageName());

                if(resourceId==0){
                    AppUtils.e("Start: Language name not found: "+locale);
                    continue;
                } else {
                    buttonLanguage.setText(activity.getString(resourceId));
                }

                // The tag keeps the lowercase code that selectLanguageById turns back into a
                // Locale.
                buttonLanguage.setTag(locale);
                languageButtons.add(buttonLanguage);
                i++;
            }
        }

        //sort language buttons list
        for (int i2 = 0, n = languageButtons.size(); i2 < n - 1; i2++)
            for (int j = i2 + 1; j < n; j++)
                if (((String) ((Button) languageButtons.get(i2)).getText()).compareToIgnoreCase((String) ((Button) languageButtons.get(j)).getText()) > 0) {
                    // Exchange sort on label text, ignoring case; moving buttons in the list
                    // leaves their ids unchanged, so ids no longer follow list order.
                    buttonLanguage = (Button) languageButtons.get(i2);
                    languageButtons.set(i2, languageButtons.get(j));
                    languageButtons.set(j, buttonLanguage);
                }
        return languageButtons;
    }

    public boolean selectLanguageById(int p_buttonId) {
        // Accepts 912873 up to 912873 plus the list size, which covers every id
        // createLanguageButtons assigned; an id in that range without a matching button falls
        // through to false.
        if (p_buttonId < 912873 || p_buttonId > 912873 + languageButtons.size()) {
            return false;
        }
        Button button = null;
        Iterator buttons = languageButtons.iterator();
        while (buttons.hasNext()) {
            button = (Button) buttons.next();
            if (button.getId() == p_buttonId) {
                // E.g. a button tagged br sets selectedLocale to language br with no country, and
                // restoreWrapperLocalization applies that same locale again later in the process.
                selectedLocale = new Locale((button.getTag()).toString());
                upperCaseLocale = new Locale((button.getTag()).toString());
                setLocaleToSystem(selectedLocale);
                AppUtils.e("Save wrapper language in setLocal: " + selectedLocale.getLanguage().toLowerCase());
                AppUtils.savePreference("PREFERENCES_SELECTED_LANGUAGE", selectedLocale.getLanguage().toLowerCase());
                return true;
            }
        }
        return false;
    }

    public Locale getOriginalLocale() {
        return originalLocale;
    }

    //The wrapper language: the selected locale, else the device default
    public Locale getLocale() {
        return selectedLocale != null ? selectedLocale : Locale.getDefault();
    }

    public void reapplySelectedLocale() {
        if (selectedLocale != null) {
            AppUtils.e("mSelectedLocale.getLanguage().toLowerCase() = " + selectedLocale.getLanguage().toLowerCase());
        }
        // Does nothing until a language has been chosen; setLocaleToSystem then skips the update
        // if the configuration already shows that language.
        if (selectedLocale != null) {
            setLocaleToSystem(selectedLocale);
        }
    }

    public void restoreDefaultLocalization() {
        AppUtils.e(" restoreLocalizationDefault ");
        // originalLocale stays null only if no instance was built and neither setLanguage nor
        // getDefaultLocale has run, and then nothing is restored.
        if (originalLocale != null) {
            setLocaleToSystem(originalLocale);
        }
    }

    public void cleanup() {
    }
}
