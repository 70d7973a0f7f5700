/*
 * Loads SmsProfile records from a server response, a cached profile string or bundled text
 * resources, picks one as the current profile, and answers lookups by id, by MCC/MNC and by
 * language. Each loader rebuilds profileMap and then passes the chosen profile to
 * setCurrentProfile2, which keeps it and saves its id so that getCurrentProfile can restore it
 * later. Static flags on SmsModel (useTnbPromo, isPromoState, isLegalOverride, isLegalTextEnabled,
 * glclubEnabled) decide which resource files are read and which of the standard, promo and glclub
 * profiles becomes current. Country lookups need loadProfileMap to have run, and text lookups need
 * loadProfileTexts or loadTncTexts, with profile "0" as the last fallback.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class CarrierModel {
	/**
	 * Both URLs can be overridden through system properties at startup. loadProfilesFromServer
	 * uses the promo URL when useTnbPromo is set, and loadDigpFromServer always uses PROFILE_URL.
	 */
	public static String PROFILE_URL = System.getProperty("unlock.profileUrl", "https://unlock.example/android/unlock/android_2d.php");
	public static String PROMO_PROFILE_URL = System.getProperty("unlock.promoProfileUrl", "https://unlock.example/android/unlock/android_2d_pp.php");

	/**
	 * True for null, for an empty or whitespace-only string, and for the literal text "null",
	 * which stands for a missing value in the profile data.
	 */
	static boolean isBlank (String data) {
		return data == null || data.length() == 0 || data.equals("null") || data.trim().length() == 0;
	}

	/**
	 * The delim argument is a regular expression, so a pipe must be passed as "\\|" (as the
	 * operator-code check in loadDigpFromOfflineFeed does). For example, "111|222" with token
	 * "222" and delim "\\|" gives true. Matching ignores case, and any null argument gives false.
	 */
	public static boolean containsToken(String complexString, String token, String delim) {
		if (complexString == null || token == null || delim == null)
			return false;

		String[] strTokens = complexString.split(delim);
		// split never returns null. It returns an empty array only when the string holds nothing
		// but delimiters, e.g. "|" split on "\\|", and in that case the whole string is compared
		// to the token instead.
		if (strTokens == null || strTokens.length == 0)
			return complexString.equalsIgnoreCase(token);

		for (int i = 0; i < strTokens.length; i++) {
			String value = strTokens[i];

			if (value.equalsIgnoreCase(token))
				return true;
		}

		return false;
	}

	/**
	 * Property 6 is the field that loadProfilesFromData stores as a plain string and compares with
	 * "WAP". A profile counts as valid when that field is present, non-empty and not the text
	 * "null". getTextChannel uses this check to choose "psms" over "http".
	 */
	public static boolean isValidProfile(SmsProfile profile) {
		if (profile == null || profile.getProperty(6) == null
				|| profile.getProperty(6).equalsIgnoreCase("")
				|| profile.getProperty(6).equalsIgnoreCase("null"))
			return false;
		return true;
	}

	/**
	 * Returns 1 only when promo support and the promo state are both on, and 0 in every other
	 * case.
	 */
	public static int getPromoMode() {
		if (SmsModel.useTnbPromo == true && SmsModel.isPromoState == true)
			return 1;
		return 0;
	}

	/**
	 * Restores the profile from the primary cache string and, when its stored language no longer
	 * matches the game locale, rebuilds its language array so the texts shown follow the current
	 * locale. Callers that use legal override must call loadTncTexts first, because this method
	 * reads getTncText and getBuyScreenText.
	 */
	public static void loadCachedProfiles() {
		AppUtils.log("********* SMSProfileManager: loadProfiles from cached *********");
		// initDynamicProfile2 leaves profileMap with one entry, unless its pending-SMS branch
		// reloads the embedded list, so get(0) below reads the first entry of getProfileList.
		SmsModel.profileManager.initDynamicProfile2(SmsModel.getPrimaryProfileKey());
		AppUtils.log(" cache language  " + ((SmsProfile) SmsModel.profileManager.getProfileList().get(0)).getProperty(14, 0));
		AppUtils.log(" game language  " + SmsModel.digpManager.getLocale().getLanguage());
		// Property 14 holds a seven-slot language array, and slot 0 is the language code. The
		// rebuild is skipped in promo mode.
		if (!((SmsProfile) SmsModel.profileManager.getProfileList().get(0)).getProperty(14, 0).equalsIgnoreCase(SmsModel.digpManager.getLocale().getLanguage()) && !SmsModel.useTnbPromo) {
			// Its fields are read without a null check in the code below, so some embedded default
			// profile must be allowed for the carrier here.
			SmsProfile embededProfile = SmsModel.profileManager.loadEmbeddedProfileByMccMnc();// embedded profile matching MCC & MNC
			// to reset language
			String CachedProfileLanguages[] = { "", "", "", "", "", "", "" };
			// With legal override, the language comes from SmsModel.countryCode and falls back to
			// the locale language when that code is null or empty. The texts come from the
			// profilesTnC data of this profile id.
			if (SmsModel.isLegalOverride && SmsModel.isLegalTextEnabled) {
				String languageCode = SmsModel.countryCode;
				if (languageCode == null || languageCode.equalsIgnoreCase(""))
					languageCode = SmsModel.digpManager.getLocale().getLanguage();
				String profileId = ((SmsProfile) SmsModel.profileManager.getProfileList().get(0)).getProperty(0);
				String tncText = SmsModel.profileManager.getTncText(profileId, languageCode);
				String buyScreenText = SmsModel.profileManager.getBuyScreenText(profileId, languageCode);
				String formatedPrice = ((SmsProfile) SmsModel.profileManager.getProfileList().get(0)).getProperty(4);
				// Property 4 holds the price text that is put in place of every <formatted_price>
				// marker. When it is empty the markers stay as they are.
				if (formatedPrice != null && !formatedPrice.equalsIgnoreCase("")) {
					tncText = tncText.replace("<formatted_price>", formatedPrice);
					buyScreenText = buyScreenText.replace("<formatted_price>", formatedPrice);
				}
				CachedProfileLanguages[0] = languageCode;
				CachedProfileLanguages[1] = tncText;
				CachedProfileLanguages[2] = buyScreenText;
			} else {
				CachedProfileLanguages[0] = embededProfile.getProperty(14, 0);
				CachedProfileLanguages[1] = embededProfile.getProperty(14, 1);
				CachedProfileLanguages[2] = embededProfile.getProperty(14, 2);
			}
			CachedProfileLanguages[3] = embededProfile.getProperty(14, 3);
			CachedProfileLanguages[4] = SmsModel.profileManager.getCurrentProfile().getProperty(14, 4);
			CachedProfileLanguages[5] = SmsModel.profileManager.getCurrentProfile().getProperty(14, 5);
			CachedProfileLanguages[6] = SmsModel.profileManager.getCurrentProfile().getProperty(14, 6);
			AppUtils.log("CachedProfileLanguages leng = " + CachedProfileLanguages.length);
			for (int i = 0; i < CachedProfileLanguages.length; i++) {
				AppUtils.log("i = " + i + " " + CachedProfileLanguages[i]);
			}
			((SmsProfile) SmsModel.profileManager.getProfileList().get(0)).setProperty(14, CachedProfileLanguages);
		}
		// Set on every path, whether or not the languages were rebuilt.
		SmsModel.confirmationRequired = true;

	}

	/**
	 * Two profiles match when their ids (property 0) are equal, ignoring case. A null profile
	 * never matches, and null entries in the list are skipped.
	 */
	boolean containsProfile(ArrayList<SmsProfile> list, SmsProfile profile) {
		AppUtils.log(" list = null? " + (list == null));
		if (profile == null){
			AppUtils.log(" profile = null? " + (profile == null));
			return false;
		}

		for (SmsProfile p : list) {
			AppUtils.log(" p = null? " + (p == null));
			if (p != null && p.getProperty(0).equalsIgnoreCase(profile.getProperty(0)))
				return true;
		}

		return false;
	}

	/**
	 * Case-insensitive membership test. getCarriersInCountry uses it to drop duplicate "name|id"
	 * entries.
	 */
	boolean containsString(ArrayList<String> list, String str) {

		for (String carrier : list) {
			if (carrier.equalsIgnoreCase(str))
				return true;
		}
		return false;
	}

	/**
	 * Finds the profile id mapped to an MCC/MNC pair in a profilesMap line, whose third ';' field
	 * lists carriers separated by '~' as name<mccmnc|mccmnc>standardId|promoId|glclubId. suffix 0,
	 * 1 or 2 selects which id is returned. Any other suffix, no match, or any parsing exception
	 * gives null.
	 */
	public String getMapField(String mcc, String mnc, int suffix) {
		String field = null;
		try {
			String profileMCC = getMccEntry(mcc);
			if (profileMCC != null) {
				profileMCC = profileMCC.split(";")[2];
				// Example: with mcc "111", mnc "22" and the entry "Alpha<11122|11133>p1|p2|p3",
				// the text between '<' and '>' yields "11122" and "11133". "11122" matches, so
				// suffix 1 returns "p2".
				String[] arrayMNCs = profileMCC.split("~");

				for (int i = 0; i < arrayMNCs.length; i++) {
					String temp = arrayMNCs[i];
					temp = temp.substring(temp.indexOf("<") + 1, temp.indexOf(">"));
					String[] mncAllowed = temp.split("\\|");
					for (int j = 0; j < mncAllowed.length; j++) {
						// The pair is compared as plain concatenated text, so mcc and mnc must
						// arrive without separators.
						if (mncAllowed[j].equals(mcc + mnc)) {
							if (suffix == 0)
								field = arrayMNCs[i].substring(arrayMNCs[i].indexOf(">") + 1).split("\\|")[0];
							else if (suffix == 1)
								field = arrayMNCs[i].substring(arrayMNCs[i].indexOf(">") + 1).split("\\|")[1];
							else if (suffix == 2)
								field = arrayMNCs[i].substring(arrayMNCs[i].indexOf(">") + 1).split("\\|")[2];
							// Returns on the first matching carrier entry. If the entry has fewer
							// ids than the suffix needs, the exception is caught and null is
							// returned.
							return field;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return field;
	}

	/**
	 * Looks up a localized text for a profile id and key in the profileTexts data and falls back
	 * to profile "0", then to built-in Android string resources. The literal "null" is used as the
	 * not-found marker, so a caller may receive "null" when nothing matched. The channel comes
	 * from getTextChannel(key), not from channelFilter.
	 */
	public String getProfileText(String id, String key, String channelFilter, String langId) {
		String channel = getTextChannel(key);
		String language = "null";
		// "ec" and "in" are remapped before lowercasing, and equalsIgnoreCase means upper-case
		// forms are remapped too.
		if (langId.equalsIgnoreCase("ec"))
			langId = "le";

		if (langId.equalsIgnoreCase("in"))
			langId = "id";

		AppUtils.log("getProfileText: " + id + " - " + key + " - " + channel + " - " + langId);
		String text = (String)profileTexts.get(id);
		String langCode = langId.toLowerCase();
		if (text != null && text.length() > 0) {
			// entries look like key&channel!lang:text*lang:text
			String[] textInfo = text.substring(text.indexOf(";") + 1).split("##");
			for(String i:textInfo){
				// Only the first entry whose text starts with key&channel is used. For example,
				// key "ok" with channel "any" matches "ok&any!en:OK*es:Vale".
				if (i.startsWith(key + "&" + channel)) {
					String translations = i.substring((key + "&" + channel + "!").length());
					String defaultLanguage = null;

					// Stops at the requested language. An "en:" text seen before the match is kept
					// as the fallback, so for "fr" in "en:OK*es:Vale" the result is "OK".
					for (String localizedText : translations.split("\\*"))
					{

						if (localizedText.startsWith(langCode + ":")) {
							language = localizedText.substring((langCode + ":").length());
							break;
						} else if (localizedText.startsWith("en:"))
							defaultLanguage = localizedText.substring("en:".length());
					}
					if (language.equals("null") && defaultLanguage != null)
						language = defaultLanguage;

					break;
				}
			}
		}
			
		// text not found: fall back to the default profile "0", then to built-in strings
		if (language.equals("null") && !id.equals("0"))
			language = getProfileText("0", key, channel, langCode);
		else if (language.equals("null") && id.equals("0")) {
			// Only profile "0" reaches the resource strings. Keys other than the four listed stay
			// "null".
			if (key.equalsIgnoreCase("unlock_buy_screen")) {
				String buyText = Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION);
				// The buy text is produced only when the start flag is not set and a current
				// profile exists. Otherwise the result stays "null".
				if (!SMS.isStartFlagSet() && getCurrentProfile() != null) {
					if (getCurrentProfile().getProperty(5).equalsIgnoreCase("1"))
						buyText += " " + Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
					// Property 5 equal to "1" appends the taxes sentence. Properties 10 and 4 are
					// then passed to SmsModel.formatPrice to fill in the price.
					language = (String) SmsModel.formatPrice(buyText, getCurrentProfile().getProperty(10),
							getCurrentProfile().getProperty(4));
				}
			} else if (key.equalsIgnoreCase("later")) {
				language = Start.instance.getResources().getString(R.string.MAINTEXT_POPUP_CANCEL);
			} else if (key.equalsIgnoreCase("ok")) {
				language = Start.instance.getResources().getString(R.string.COMMAND_OK);
			} else if (key.equalsIgnoreCase("tnc_title")) {
				language = Start.instance.getResources().getString(R.string.MENUITEM_LEGAL);
			}
		}
		return language;
	}

	/**
	 * Returns true when it fails, which happens only for a null profile. On success it stores the
	 * profile and writes its id to PREFERENCES_SELECTED_PROFILE, which getCurrentProfile reads
	 * back when currentProfile is empty.
	 */
	public boolean setCurrentProfile2(SmsProfile profile) {
		boolean hasError = false;

		if (profile == null) {
			AppUtils.log("setCurrentProfile(): Not a valid key or SMSProfile");
			hasError = true;
		} else {
			AppUtils.log("setCurrentProfile(): profile id: " + profile.getProperty(0));
			if (!SmsModel.useTnbPromo) {
				AppUtils.log("getProperty(SMSProfile.PROFILE_LANGUAGES, SMSLanguage.LANGUAGE_CODE) " + profile.getProperty(14, 0));
			}

			currentProfile = profile;

			AppUtils.savePreference("PREFERENCES_SELECTED_PROFILE", currentProfile.getProperty(0));
		}
		return hasError;
	}

	/**
	 * Only the T&C and buy-screen keys depend on the current profile: "psms" when it has a valid
	 * property 6, "http" otherwise. Every other key uses "any".
	 */
	String getTextChannel(String key) {
		String channel = "any";
		if (key.equalsIgnoreCase("unlock_tnc") || key.equalsIgnoreCase("unlock_buy_screen"))
			channel = (isValidProfile(SmsModel.profileManager.getCurrentProfile())) ? "psms" : "http";

		return channel;
	}

	/**
	 * Only the part before the first '|' is used as the key. For example, "111|222" looks up
	 * "111". Throws if loadProfileMap has not run, since mccProfileMap is null until then.
	 */
	public String getMccEntry(String mobileCountryCode) {
		int inx = mobileCountryCode.indexOf("|");
		String profileMCC = null;
		if (inx == -1)
			profileMCC = (String) mccProfileMap.get(mobileCountryCode);
		else
			profileMCC = (String) mccProfileMap.get(mobileCountryCode.substring(0, inx));
		return profileMCC;
	}

	/**
	 * Maps each MCC to the whole profilesMap line that lists it. Built by loadProfileMap.
	 */
	private HashMap mccProfileMap;
	/**
	 * Profile id (property 0) to SmsProfile. Each loader replaces it rather than merging into it.
	 */
	private HashMap profileMap;
	/**
	 * Profile id to the raw profileTexts line with '|' characters removed, read by getProfileText.
	 */
	private HashMap profileTexts;
	/**
	 * Profile id to a ProfileMaps pair: the primary map holds T&C texts and the secondary map
	 * holds buy-screen texts, each keyed by language tag.
	 */
	private HashMap tncTexts;
	/**
	 * Written only through setCurrentProfile2.
	 */
	private SmsProfile currentProfile;
	/**
	 * Standard, promo and glclub are filled in promo mode, either from a parsed response or by
	 * initProfilesFromMccMnc.
	 */
	private SmsProfile standardProfile = null;
	public SmsProfile getStandardProfile() {
		if (standardProfile != null)
			AppUtils.log(" getStandardProfile " + standardProfile.getProperty(0));
		return standardProfile;
	}

	private SmsProfile promoProfile = null;
	public SmsProfile getPromoProfile() {
		return promoProfile;
	}
	private SmsProfile glclubProfile = null;
	private SmsProfile digpProfile = null;

	/**
	 * Set only through the public setters, and logged when read.
	 */
	private SmsProfile altBackupProfile = null;
	private SmsProfile backupProfile = null;

	private ProfileManager xPlayer;

	/**
	 * Collects getProperty(id, prop) from every loaded profile, in HashMap iteration order, so
	 * positions do not follow load order. Returns null when no profiles have been loaded.
	 */
	public String[] getProfileProperties(int id, int prop) {
		String carrierList[] = null;
		if (profileMap == null) {
			AppUtils.log("getProfilesList(): mapProfiles is null, are you calling ProfilesManager.loadProfiles() first?");
		} else {
			Iterator it = profileMap.keySet().iterator();
			Vector res = new Vector();
			while (it.hasNext()) {
				String key = (String) it.next();
				SmsProfile profile = (SmsProfile) profileMap.get(key);
				res.add(profile.getProperty(id, prop));
			}
			carrierList = new String[res.size()];
			res.copyInto(carrierList);
		}
		return carrierList;
	}

	/**
	 * Like setCurrentProfile2, this returns true on failure. An id that is not in profileMap
	 * yields a null profile and so also reports an error.
	 */
	public boolean setCurrentProfileById(String profilePrefs) {
		boolean hasError = false;

		if (profileMap == null) {
			AppUtils.log("setCurrentProfile(): mapProfiles is null, are you calling ProfilesManager.loadProfiles() first?");
			hasError = true;
		} else {
			hasError = setCurrentProfile2((SmsProfile) profileMap.get(profilePrefs));
		}
		return hasError;
	}
	/**
	 * Requires a loaded profileMap. Unknown ids return null.
	 */
	public SmsProfile getProfileById(String profilePrefs) {
		return (SmsProfile) profileMap.get(profilePrefs);
	}

	/**
	 * Rebuilds the current profile from a cached profile string. In promo mode the string is
	 * parsed at positions 1, 0 and (when glclub is enabled) 2, and isPromoState picks promo or
	 * standard. Otherwise one dynamic profile is parsed. The string is written back to the cache
	 * at the end.
	 */
	public void initDynamicProfile2(String profile) {
		AppUtils.log("initDynamicProfile()");
		SmsProfile tempprofile;
		if (SmsModel.useTnbPromo) {
			promoProfile = AppUtils.parseProfile(profile, 1);
			this.standardProfile = AppUtils.parseProfile(profile, 0);
			if (SmsModel.glclubEnabled)
				glclubProfile = AppUtils.parseProfile(profile, 2);

			AppUtils.log("currentProfileStandard == null? " + String.valueOf(this.standardProfile == null));
			AppUtils.log("currentProfilePromo == null? " + String.valueOf(promoProfile == null));
			tempprofile = (SmsModel.isPromoState) ? promoProfile : this.standardProfile;
		} else
			tempprofile = AppUtils.parseDynamicProfile(profile);

		new StringBuilder().append(" is profile == null? ").append(tempprofile == null).toString();

		// The map is reset to hold just the parsed profile, keyed by its id.
		profileMap = new HashMap();
		profileMap.put(tempprofile.getProperty(0), tempprofile);
		// When an SMS was sent but the game is not yet unlocked, the embedded profiles are
		// reloaded. loadProfilesFromData replaces profileMap with them, while tempprofile is still
		// made current below.
		if (true == AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false) && !AppUtils.isPreferenceSet("PREFERENCES_GAME_UNLOCKED")) {
			SmsModel.legalTextLoaded = true;
			loadProfilesFromData();
			if (SmsModel.isLegalOverride) {
				SmsModel.isLegalTextEnabled = true;
				loadTncTexts();
			}
		}
		AppUtils.log("Save wrapper language in initDynamicProfile 1: " + SmsModel.digpManager.getLocale().getLanguage());
		// The locale language is saved before the profile is made current.
		AppUtils.savePreference("PREFERENCES_SELECTED_LANGUAGE", SmsModel.digpManager.getLocale().getLanguage());

		AppUtils.log(" setCurrentProfile initDynamicProfile");
		setCurrentProfile2(tempprofile);
		SmsModel.saveCachedProfile(profile);
	}

	public void setStandardProfile(SmsProfile profile) {
		if (profile != null) {
			AppUtils.log(" setStandardProfile " + profile.getProperty(0));
			standardProfile = profile;

		}
	}

	/**
	 * Fetches profiles from the server and makes one current. Returns true only when a non-empty
	 * response was parsed and cached. On HTTP failure, on an empty response or on an exception, it
	 * falls back to the cached profile when the primary cache is valid, or else to the embedded
	 * resources, and returns false.
	 */
	public boolean loadProfilesFromServer(ProfileManager player) {
		boolean success = true;
		// Legal texts are switched off until a fallback path turns them back on, so a successful
		// online load does not use them unless the pending-SMS branch reloads them.
		if (SmsModel.isLegalOverride)
			SmsModel.isLegalTextEnabled = false;

		try {
			AppUtils.log("********* SMSProfileManager: loadProfiles from server *********");
			xPlayer = player;

			AppUtils.log("********* SMSProfileManager: loadProfiles: send profile request");

			if (SmsModel.useTnbPromo)
				player.requestUnlock(PROMO_PROFILE_URL);
			else
				player.requestUnlock(PROFILE_URL);
			AppUtils.log("********* SMSProfileManager: loadProfiles: Profile request sent");

			// Polls every 10 ms until the player reports that the response state has changed.
			// There is no timeout here.
			while (player.isResponseValid())
				Thread.sleep(10);
			if (player.getHttpClient().failed) {
				AppUtils.log(" ********* SMSProfileManager: Error when get online feed xplayer = " + player);
				if (SmsModel.isPrimaryProfileValid()) {
					AppUtils.log(" ********* SMSProfileManager: try to get cache profile");
					// T&C texts are loaded before loadCachedProfiles because that method reads
					// getTncText and getBuyScreenText when legal override is on. In the embedded
					// branch they are loaded afterwards, since loadProfilesFromData does not read
					// them.
					if (SmsModel.isLegalOverride) {
						SmsModel.isLegalTextEnabled = true;
						loadTncTexts();
					}

					loadCachedProfiles();
				} else {
					AppUtils.log(" ********* SMSProfileManager: Use embeed profile");
					loadProfilesFromData();
					if (SmsModel.isLegalOverride) {
						SmsModel.isLegalTextEnabled = true;
						loadTncTexts();
					}
				}
			} else {
				String response = player.getResponseData();
				// A null response and an empty one are treated the same way.
				if (response == null || (response != null && response.length() < 1)) {
					AppUtils.log(" ********* SMSProfileManager: response is null or error");
					if (SmsModel.isPrimaryProfileValid()) {
						if (SmsModel.isLegalOverride) {
							SmsModel.isLegalTextEnabled = true;
							loadTncTexts();
						}

						loadCachedProfiles();
					} else {
						loadProfilesFromData();
						if (SmsModel.isLegalOverride) {
							SmsModel.isLegalTextEnabled = true;
							loadTncTexts();
						}

					}
				} else {
					SmsProfile currentProfile;
					AppUtils.log("1 ********* SMSProfileManager: parse response");
					if (SmsModel.useTnbPromo) {
						promoProfile = AppUtils.parseProfile(response, 1);
						if (promoProfile != null)
							AppUtils.log("currentProfilePromo: " + promoProfile.getProperty(0));
						standardProfile = AppUtils.parseProfile(response, 0);
						if (SmsModel.glclubEnabled)
							glclubProfile = AppUtils.parseProfile(response, 2);

						if (glclubProfile != null)
							AppUtils.log("currentProfileGlclub: " + glclubProfile.getProperty(0));

						AppUtils.log("currentProfileStandard: " + standardProfile.getProperty(0));
						// In promo mode the promo profile is used only when the promo state is on
						// and it parsed. Otherwise the standard profile is current, and it must
						// not be null.
						currentProfile = (SmsModel.isPromoState && promoProfile != null) ? promoProfile : standardProfile;
					} else {
						currentProfile = AppUtils.parseDynamicProfile(response);
					}
					// The online profile becomes the only map entry, until the pending-SMS branch
					// below may replace the map with the embedded list.
					profileMap = new HashMap();
					AppUtils.log("Set current online profile id : " + currentProfile.getProperty(0));
					profileMap.put(currentProfile.getProperty(0), currentProfile);
					if (true == AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false) && !AppUtils.isPreferenceSet("PREFERENCES_GAME_UNLOCKED")) {
						// Skipped when glclub is enabled and a glclub buy screen exists.
						if (!SmsModel.glclubEnabled || !SmsModel.hasGlclubBuyScreen()) {
							SmsModel.legalTextLoaded = true;
							loadProfilesFromData();
							if (SmsModel.isLegalOverride) {
								SmsModel.isLegalTextEnabled = true;
								loadTncTexts();
							}
						}
					}
					AppUtils.log("Save wrapper language in loadProfiles(SMSXPlayer player) 1: " + SmsModel.digpManager.getLocale().getLanguage());
					String wrapperLanguage = SmsModel.digpManager.getLocale().getLanguage();
					// Both cases of the Portuguese code are saved as "br". Every other language is
					// saved unchanged.
					AppUtils.savePreference("PREFERENCES_SELECTED_LANGUAGE", wrapperLanguage.equalsIgnoreCase("PT") || wrapperLanguage.equalsIgnoreCase("pt") ? "br" : wrapperLanguage);

					AppUtils.log(" setCurrentProfile loadProfiles(SMSXPlayer player) online profile ");
					setCurrentProfile2(currentProfile);
					// The raw response is cached so that loadCachedProfiles can rebuild from it
					// later.
					SmsModel.saveCachedProfile(response);
					return success;
				}
			}
			// Reached only after a fallback path, so the caller can tell an online load from a
			// cached or embedded one.
			success = false;
		} catch (Exception e) {
			// Exceptions from the request, the parsing or a fallback run inside the try all end
			// here and repeat the fallback choice.
			e.printStackTrace();
			AppUtils.log("2 ********* SMSProfileManager: parse response");
			if (SmsModel.isPrimaryProfileValid()) {
				if (SmsModel.isLegalOverride) {
					SmsModel.isLegalTextEnabled = true;
					loadTncTexts();
				}

				loadCachedProfiles();
			} else {
				loadProfilesFromData();
				if (SmsModel.isLegalOverride) {
					SmsModel.isLegalTextEnabled = true;
					loadTncTexts();
				}
			}
			success = false;
		}
		return success;
	}

	public void setBackupProfile(SmsProfile profile) {
		if (profile != null) {
			AppUtils.log(" setBackupProfile " + profile.getProperty(0));
			backupProfile = profile;
		}
	}

	/**
	 * Fetches the DIGP profile from the server. Returns true only when a non-empty response was
	 * parsed, stored and cached. On failure or an empty response it uses the secondary cache when
	 * that is valid, or else the first matching profile in the bundled "profiles" resource.
	 */
	public boolean loadDigpFromServer(ProfileManager player) {
		boolean digpCache = false;
		try {
			AppUtils.log("********* loadDIGPFromOnlineFeed: from server *********");
			xPlayer = player;

			AppUtils.log("********* loadDIGPFromOnlineFeed: send profile request");
			// Sent with PROFILE_URL and true, unlike the requestUnlock call used for SMS profiles.
			player.sendProfileRequest(PROFILE_URL, true);
			AppUtils.log("********* loadDIGPFromOnlineFeed: Profile request sent");

			while (player.isResponseValid())
				Thread.sleep(10);

			if (player.getHttpClient().failed) {
				AppUtils.log(" ********* loadDIGPFromOnlineFeed: Error when get online feed " + player);
				AppUtils.log(" ********* loadDIGPFromOnlineFeed: Use embeed profile");
				if (SmsModel.isSecondaryProfileValid())
					loadDigpFromCache();
				else
					loadDigpFromOfflineFeed();
			} else {
				String response = player.getResponseData();
				AppUtils.log(" ********* loadDIGPFromOnlineFeed: response = " + response);
				if (response == null || (response != null && response.length() < 1)) {
					if (SmsModel.isSecondaryProfileValid())
						loadDigpFromCache();
					else
							loadDigpFromOfflineFeed();
				} else {
					AppUtils.log("3 ********* loadDIGPFromOnlineFeed: parse response");
					SmsProfile currentProfile = AppUtils.parseDigpProfile(response);
					// With a pending SMS and no glclub buy screen, the offline feed is scanned
					// first. setDigpProfile below then overwrites the result with the online
					// profile.
					if (true == AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false) && !AppUtils.isPreferenceSet("PREFERENCES_GAME_UNLOCKED")) {
						if (!SmsModel.glclubEnabled || !SmsModel.hasGlclubBuyScreen()) {
							SmsModel.legalTextLoaded = true;
							loadDigpFromOfflineFeed();
						}
					}
					setDigpProfile(currentProfile);
					SmsModel.saveCachedDigpProfile(response);
					// Set only on this path. The cache and offline fallbacks leave the result
					// false.
					digpCache = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.log("4 ********* loadDIGPFromOnlineFeed: parse response");
			if (SmsModel.isSecondaryProfileValid()) {
				// In the exception path the cached DIGP profile is parsed and stored with
				// setDigpProfile, as in loadDigpFromCache.
				setDigpProfile(AppUtils.parseDigpProfile(SmsModel.getSecondaryProfileKey()));
			} else
					loadDigpFromOfflineFeed();
		}
		return digpCache;
	}

	public void setAltBackupProfile(SmsProfile profile) {
		if (profile != null) {
			AppUtils.log(" setBackupProfile " + profile.getProperty(0));
			altBackupProfile = profile;

		}
	}

	/**
	 * A null profile is logged and ignored, so an earlier DIGP profile is kept.
	 */
	public void setDigpProfile(SmsProfile profile) {
		if (profile == null) {
			AppUtils.log("DIGP profile is null");
		} else {
			AppUtils.log("set DIGP profile id = " + profile.getProperty(0));
			digpProfile = profile;
		}
	}

	/**
	 * Returns the distinct profiles listed for an MCC. Type 0 takes each carrier's standard id,
	 * and type 1 takes the promo id and falls back to the standard id when the promo id is not in
	 * profileMap. Ids missing from profileMap are skipped, and an unknown MCC gives an empty list.
	 */
	public ArrayList getPromoProfilesByCountry(String MCC, int profileType) {
		AppUtils.log(" getPromoProfilesListFromCountry MCC = " + MCC + " type= " + profileType);
		ArrayList<SmsProfile> carrierList = new ArrayList<SmsProfile>();

		String profileMCC = getMccEntry(MCC);
		if (profileMCC != null) {
			AppUtils.log(" profileMap MCC = " + profileMCC);
			// A carrier entry has the form name<mccmnc|...>standardId|promoId|glclubId. The ids
			// after '>' are indexed 0, 1 and 2.
			String[] carrierMNCList = profileMCC.split(";")[2].split("~");
			for (int i = 0; i < carrierMNCList.length; i++) {
				String profileId;
				SmsProfile p;

				if (profileType == 0) {
					profileId = carrierMNCList[i].substring(carrierMNCList[i].indexOf(">") + 1).split("\\|")[0];
					p = (SmsProfile) profileMap.get(profileId);
					if (p != null && !containsProfile(carrierList, p)) {
						carrierList.add(p);
					}

				} else if (profileType == 1) {
					// Throws if the entry has only one id after '>', because index 1 is then out
					// of range.
					profileId = carrierMNCList[i].substring(carrierMNCList[i].indexOf(">") + 1).split("\\|")[1];
					p = (SmsProfile) profileMap.get(profileId);
					if (p == null) {
						profileId = carrierMNCList[i].substring(carrierMNCList[i].indexOf(">") + 1).split("\\|")[0];
						p = (SmsProfile) profileMap.get(profileId);
					}
					if (p != null && !containsProfile(carrierList, p)) {
						carrierList.add(p);
					}
				}
			}
		}
		return carrierList;
	}

	/**
	 * Like getPromoProfilesByCountry, but returns distinct "carrierName|profileId" strings and
	 * leaves out WAP profiles. An unknown MCC gives null here rather than an empty list.
	 */
	public ArrayList getCarriersInCountry(String MCC, int profileType) {
		AppUtils.log(" getCarriersNameInCountry MCC = " + MCC + " type= " + profileType);
		ArrayList<String> carrierList = new ArrayList<String>();
		String profileMCC = getMccEntry(MCC);
		if (profileMCC == null)
			return null;

		profileMCC = profileMCC.split(";")[2];
		String[] carrierMNCList = profileMCC.split("~");
		for (int i = 0; i < carrierMNCList.length; i++) {
			String profileId;
			SmsProfile p;
			String carrierName;

			if (profileType == 0) {
				profileId = carrierMNCList[i].substring(carrierMNCList[i].indexOf(">") + 1).split("\\|")[0];
				p = (SmsProfile) profileMap.get(profileId);
				// p is dereferenced below when isWapProfile is false, so every listed id must
				// exist in profileMap.
				if (!SmsModel.isWapProfile(p)) {
					// The carrier name is the text before '<'. For example, "Alpha<11122>p1" with
					// profile id p1 gives "Alpha|p1".
					carrierName = carrierMNCList[i].substring(0, carrierMNCList[i].indexOf("<"));
					carrierName = carrierName + "|" + p.getProperty(0);
					if (!containsString(carrierList, carrierName)) {
						carrierList.add(carrierName);
					}
				}

			} else if (profileType == 1) {
				profileId = carrierMNCList[i].substring(carrierMNCList[i].indexOf(">") + 1).split("\\|")[1];
				p = (SmsProfile) profileMap.get(profileId);
				if (p == null) {
					profileId = carrierMNCList[i].substring(carrierMNCList[i].indexOf(">") + 1).split("\\|")[0];
					p = (SmsProfile) profileMap.get(profileId);
				}
				if (!SmsModel.isWapProfile(p)) {
					carrierName = carrierMNCList[i].substring(0, carrierMNCList[i].indexOf("<"));
					carrierName = carrierName + "|" + p.getProperty(0);
					if (!containsString(carrierList, carrierName)) {
						carrierList.add(carrierName);
					}
				}
			}
		}
		return carrierList;
	}

	public SmsProfile getBackupProfile() {
		if (backupProfile != null)
			AppUtils.log(" getBackupProfile " + backupProfile.getProperty(0));
		return backupProfile;
	}

	public SmsProfile getAltBackupProfile() {
		if (altBackupProfile != null)
			AppUtils.log(" getBackupProfile " + altBackupProfile.getProperty(0));
		return altBackupProfile;
	}
	public SmsProfile getDigpProfile() {
		return digpProfile;
	}

	public SmsProfile getGlclubProfile() {
		return glclubProfile;
	}

	/**
	 * Scans the bundled "profiles" resource (never the promo file) and stores as DIGP profile the
	 * first default profile whose operator code contains SmsModel.MCC as a '|' token and whose
	 * carrier is allowed. Returns true when such a profile is stored and also when the resource is
	 * missing, and false after a scan with no match.
	 */
	public boolean loadDigpFromOfflineFeed() {
		AppUtils.log("********* SMSProfileManager: loadDIGPFromOfflineFeed from data *********");
		boolean hasError = false;
		String profiles[] = AppUtils.readTextResource("profiles", "UTF-8", "\n");
		if (profiles == null) {
			AppUtils.log("profilesis null");
			hasError = true;
		} else {
			// DefaultProfiles is split on ';'. A single entry "0" accepts every line. Otherwise
			// the id before a line's first ';' must equal one of the entries.
			String defaultProfile[] = AppUtils.readTextResource("DefaultProfiles", "UTF-8", ";");
			String temp;
			for (int i = 0; i < profiles.length; i++) {
				boolean inDefaultProfiles = false;
				int cursor = 0;
				// Every line must contain a ';' after its id, or substring throws.
				int nextSeparatorIndex = profiles[i].indexOf(";", cursor);
				temp = profiles[i];
				temp = temp.substring(0, nextSeparatorIndex);

				if (defaultProfile.length == 1 && defaultProfile[0].equals("0")) {
					inDefaultProfiles = true;
				} else {
					for (int j = 0; j < defaultProfile.length; j++) {
						if (defaultProfile[j].equals(temp)) {
							inDefaultProfiles = true;
							break;
						}
					}
				}

				if (inDefaultProfiles) {
					SmsProfile newProfile = null;
					// Reads 17 ';'-terminated fields. The field at index j is stored as property
					// j, except that indexes 2 and 14 are parsed into arrays and index 0 becomes
					// the profile's id.
					for (int j = 0; j < 17; j++) {
						AppUtils.log(" profiles[i]= " + profiles[i] + " cursor " + cursor);
						nextSeparatorIndex = profiles[i].indexOf(";", cursor);
						AppUtils.log(" nextSeparatorIndex= " + nextSeparatorIndex);
						temp = profiles[i].substring(cursor, nextSeparatorIndex);
						if (j == 0) {
							newProfile = new SmsProfile(temp);
						} else if (j == 2) {
							/** Parse abstract network **/
							String abstractNetwork[] = { null, null, null, null, null };
							int leftBracketIdx = temp.indexOf('(');
							if (leftBracketIdx != -1) {
								int semiColonIdx = temp.indexOf(":", leftBracketIdx);
								abstractNetwork[0] = temp.substring(0, leftBracketIdx);
								abstractNetwork[1] = temp.substring(leftBracketIdx + 1, semiColonIdx);
								abstractNetwork[2] = temp.substring(semiColonIdx + 1, semiColonIdx + 3);
								int fieldStartIdx = temp.indexOf(":", semiColonIdx + 1) + 1;
								int lastSemiColonIdx = temp.indexOf(":", fieldStartIdx);
								if (lastSemiColonIdx != -1) {
									abstractNetwork[3] = temp.substring(fieldStartIdx, lastSemiColonIdx);
									abstractNetwork[4] = temp.substring(lastSemiColonIdx + 1, temp.indexOf(")", lastSemiColonIdx + 1));

								}
							} else
									abstractNetwork[0] = temp;
							newProfile.setProperty(2, abstractNetwork);

							// Exact string match here. loadProfilesFromData uses contains for the
							// same checks. These static counters grow on every matching line
							// parsed, including on repeated loads.
							if (temp.equals("s_isTurkey(90:TR)")) {
								SmsModel.networkState++;
							}
							if (temp.equals("s_isSFR(33:FR)")) {
								SMS.unusedCounter++;
							}
						} else if (j == 6) {
							// Counts WAP lines on SmsModel, then stores the field as property 6.
							if (temp.equals("WAP")) {

								SmsModel.carrierMode++;
							}
							newProfile.setProperty(6, temp);
						} else if (j == 14) {
							// Languages field format: "[code]text||t2||t3||..." fills slots 0
							// (code) and 1 (text) from the first part, then slots 2 to 6 from the
							// following '||' parts. Example: "[es]Hola||a||b" gives "es", "Hola",
							// "a", "b", with the remaining slots left "".
							String languages[] = { "", "", "", "", "", "", "" };
							temp = profiles[i].substring(cursor, nextSeparatorIndex);
							int startIdx = 0;
							// The field was cut at the next ';', so it holds no ';'. The loop
							// therefore runs only while startIdx is inside the text, and an empty
							// field leaves every slot "".
							while (temp.indexOf(";", startIdx) != -1 || startIdx < temp.length()) {
								int semicolonIdx = temp.indexOf("||", startIdx);
								String language;
								if (semicolonIdx >= 0)
									language = temp.substring(startIdx, semicolonIdx);
								else
										language = temp.substring(startIdx);
								int locCodeIdx = language.indexOf('[');
								int locCodeIdxE = 0;
								if (locCodeIdx != -1) {
									int lastSemiColonIdx = locCodeIdxE = language.indexOf(']', locCodeIdx);
									languages[0] = language.substring(locCodeIdx + 1, lastSemiColonIdx);
									languages[1] = language.substring(locCodeIdxE + 1, language.length());
								}
								if (semicolonIdx == -1)
									break;
								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[2] = temp.substring(startIdx);
									break;
								}
								languages[2] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[3] = temp.substring(startIdx);
									break;
								}
								languages[3] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[4] = temp.substring(startIdx);
									break;
								}
								languages[4] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[5] = temp.substring(startIdx);
									break;
								}
								languages[5] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[6] = temp.substring(startIdx);
									break;
								}
								languages[6] = temp.substring(startIdx, semicolonIdx);
							}
							newProfile.setProperty(14, languages);
						} else {
							newProfile.setProperty(j, temp);
						}
						// Moves past the ';' just consumed, ready for the next field.
						cursor = nextSeparatorIndex + 1;
					} // for

					String carrierName = newProfile.getProperty(3);
					// Needs the profile's country data to be readable after parsing.
					if (newProfile.getCountryProfile().getOperatorCode() != null
							&& containsToken(newProfile.getCountryProfile().getOperatorCode(), SmsModel.MCC, "\\|")) {
						if (SmsModel.isCarrierAllowed(carrierName)) {
							setDigpProfile(newProfile);
							return true;
						}
					}
				}
			}
		}
		// Returns false only after every line was checked without a match.
		return hasError;
	}

	/**
	 * Unlike the other DIGP paths, this also makes the carrier menu visible. The parse reads the
	 * secondary cached profile string.
	 */
	public void loadDigpFromCache() {
		AppUtils.log("********* SMSProfileManager: loadDIGPFromCacheProfile from cached *********");
		SmsModel.carrierMenuVisible = true;
		String profile = SmsModel.getSecondaryProfileKey();
		SmsProfile currentProfile = AppUtils.parseDigpProfile(profile);
		setDigpProfile(currentProfile);
	}

	/**
	 * Returns the first default profile in the bundled list (the promo list in promo mode) whose
	 * carrier SmsModel.isCarrierAllowed accepts, or null. Lines are parsed exactly as in
	 * loadProfilesFromData, including the counter increments. Exceptions from the carrier check
	 * are logged, and scanning then continues with the next line.
	 */
	public SmsProfile loadEmbeddedProfileByMccMnc() {
		AppUtils.log("********* SMSProfileManager: load profile follow MCC & MNC from Embeed List *********");
		SmsProfile defaultProfile = null;
		String profileLines[];
		if (SmsModel.useTnbPromo)
			profileLines = AppUtils.readTextResource("profilesPromo", "UTF-8", "\n");
		else
			profileLines = AppUtils.readTextResource("profiles", "UTF-8", "\n");
		if (profileLines == null) {
			if (SmsModel.useTnbPromo)
				AppUtils.log("profilesPromois null");
			else
				AppUtils.log("profilesis null");
		} else {
			String defaultProfile2[] = AppUtils.readTextResource("DefaultProfiles", "UTF-8", ";");
			String temp;
			for (int i = 0; i < profileLines.length; i++) {
				boolean inDefaultProfiles = false;
				int cursor = 0;
				int nextSeparatorIndex = profileLines[i].indexOf(";", 0);
				temp = profileLines[i];
				temp = temp.substring(0, nextSeparatorIndex);
				if (defaultProfile2.length == 1 && defaultProfile2[0].equals("0")) {
					inDefaultProfiles = true;
				} else {
					for (int j = 0; j < defaultProfile2.length; j++) {
						if (defaultProfile2[j].equals(temp)) {
							inDefaultProfiles = true;
							break;
						}
					}
				}
				if (inDefaultProfiles) {
					// Reset for each accepted line, so a profile rejected earlier is not kept.
					defaultProfile = null;
					// Reads SmsProfile.maxProperties fields. Each one must be followed by ';'.
					for (int j = 0; j < SmsProfile.maxProperties; j++) {
						nextSeparatorIndex = profileLines[i].indexOf(";", cursor);
						temp = profileLines[i].substring(cursor, nextSeparatorIndex);
						if (j == 0) {
							defaultProfile = new SmsProfile(temp);
						} else if (j == 2) {
							/** Parse abstract network **/
							String abstractNetwork[] = { null, null, null, null, null };
							int leftBracketIdx = temp.indexOf('(');
							if (leftBracketIdx != -1) {
								int semiColonIdx = temp.indexOf(":", leftBracketIdx);
								abstractNetwork[0] = temp.substring(0, leftBracketIdx);
								abstractNetwork[1] = temp.substring(leftBracketIdx + 1, semiColonIdx);
								abstractNetwork[2] = temp.substring(semiColonIdx + 1, semiColonIdx + 3);
								int fieldStartIdx = temp.indexOf(":", semiColonIdx + 1) + 1;
								int lastSemiColonIdx = temp.indexOf(":", fieldStartIdx);
								if (lastSemiColonIdx != -1) {
									abstractNetwork[3] = temp.substring(fieldStartIdx, lastSemiColonIdx);
									abstractNetwork[4] = temp.substring(lastSemiColonIdx + 1, temp.indexOf(")", lastSemiColonIdx + 1));

								}
							} else
									abstractNetwork[0] = temp;
							defaultProfile.setProperty(2, abstractNetwork);

							if (temp.equals("s_isTurkey(90:TR)")) {
								SmsModel.networkState++;
							}
							if (temp.equals("s_isSFR(33:FR)")) {
								SMS.unusedCounter++;
							}
						} else if (j == 6) {
							if (temp.equals("WAP")) {

								SmsModel.carrierMode++;
							}
							defaultProfile.setProperty(6, temp);
						} else if (j == 14) {
							String languages[] = { "", "", "", "", "", "", "" };
							temp = profileLines[i].substring(cursor, nextSeparatorIndex);
							int startIdx = 0;
							while (temp.indexOf(";", startIdx) != -1 || startIdx < temp.length()) {
								int semicolonIdx = temp.indexOf("||", startIdx);
								String language;
								if (semicolonIdx >= 0)
									language = temp.substring(startIdx, semicolonIdx);
								else
										language = temp.substring(startIdx);
								int locCodeIdx = language.indexOf('[');
								int locCodeIdxE = 0;
								if (locCodeIdx != -1) {
									int lastSemiColonIdx = locCodeIdxE = language.indexOf(']', locCodeIdx);
									languages[0] = language.substring(locCodeIdx + 1, lastSemiColonIdx);
									languages[1] = language.substring(locCodeIdxE + 1, language.length());
								}
								if (semicolonIdx == -1)
									break;
								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[2] = temp.substring(startIdx);
									break;
								}
								languages[2] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[3] = temp.substring(startIdx);
									break;
								}
								languages[3] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[4] = temp.substring(startIdx);
									break;
								}
								languages[4] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[5] = temp.substring(startIdx);
									break;
								}
								languages[5] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[6] = temp.substring(startIdx);
									break;
								}
								languages[6] = temp.substring(startIdx, semicolonIdx);
							}
							defaultProfile.setProperty(14, languages);
						} else {
							defaultProfile.setProperty(j, temp);
						}
						cursor = nextSeparatorIndex + 1;
					} // for
					try {// check if mcc & mnc is valid
						String carrierName = defaultProfile.getProperty(3);
						if (SmsModel.isCarrierAllowed(carrierName)) {
							return defaultProfile;
						}
					} catch (Exception ex) {
						AppUtils.logException(ex);
					}
				} // if default profile.
			}
			// Clears the last parsed but rejected profile, so that null is returned when nothing
			// matched.
			defaultProfile = null;
		}
		return defaultProfile;
	}

	/**
	 * Replaces profileMap with every default profile from the bundled list, using the promo file
	 * in promo mode. Returns true only when the resource is missing, in which case the old map
	 * stays. In promo mode the standard, promo and glclub profiles are then resolved from
	 * SmsModel.MCC and MNC.
	 */
	public boolean loadProfilesFromData()
	{
		AppUtils.log("********* SMSProfileManager: loadProfiles from data *********");
		boolean hasError = false;
		String profiles[];
		if (SmsModel.useTnbPromo)
			profiles = AppUtils.readTextResource("profilesPromo", "UTF-8", "\n");
		else
			profiles = AppUtils.readTextResource("profiles", "UTF-8", "\n");
		if (profiles == null) {
			if (SmsModel.useTnbPromo)
				AppUtils.log("profilesPromois null");
			else
				AppUtils.log("profilesis null");
			hasError = true;
		} else {
			String defaultProfile[] = AppUtils.readTextResource("DefaultProfiles", "UTF-8", ";");
			// A new map is started, so profiles from an earlier online or cached load are dropped.
			profileMap = new HashMap();
			String temp;
			for (int i = 0; i < profiles.length; i++) {
				boolean inDefaultProfiles = false;
				int cursor = 0;
				int nextSeparatorIndex = profiles[i].indexOf(";", 0);
				temp = profiles[i];
				temp = temp.substring(0, nextSeparatorIndex);
				if (defaultProfile.length == 1 && defaultProfile[0].equals("0")) {
					inDefaultProfiles = true;
				} else {
					for (int j = 0; j < defaultProfile.length; j++) {
						if (defaultProfile[j].equals(temp)) {
							inDefaultProfiles = true;
							break;
						}
					}
				}
				if (inDefaultProfiles) {
					SmsProfile newProfile = null;
					for (int j = 0; j < SmsProfile.maxProperties; j++) {
						nextSeparatorIndex = profiles[i].indexOf(";", cursor);
						temp = profiles[i].substring(cursor, nextSeparatorIndex);
						if (j == 0) {
							newProfile = new SmsProfile(temp);
						} else if (j == 2) {
							/** Parse abstract network **/
							String abstractNetwork[] = { null, null, null, null, null };
							int leftBracketIdx = temp.indexOf('(');
							if (leftBracketIdx != -1) {
								int semiColonIdx = temp.indexOf(":", leftBracketIdx);
								abstractNetwork[0] = temp.substring(0, leftBracketIdx);
								abstractNetwork[1] = temp.substring(leftBracketIdx + 1, semiColonIdx);
								abstractNetwork[2] = temp.substring(semiColonIdx + 1, semiColonIdx + 3);
								int fieldStartIdx = temp.indexOf(":", semiColonIdx + 1) + 1;
								int lastSemiColonIdx = temp.indexOf(":", fieldStartIdx);
								if (lastSemiColonIdx != -1) {
									abstractNetwork[3] = temp.substring(fieldStartIdx, lastSemiColonIdx);
									abstractNetwork[4] = temp.substring(lastSemiColonIdx + 1, temp.indexOf(")", lastSemiColonIdx + 1));

								}
							} else
									abstractNetwork[0] = temp;
							newProfile.setProperty(2, abstractNetwork);

							// Matches by substring here, unlike the exact equals checks in the
							// other two parsers.
							if (temp.contains("Turkey(90:TR")) {
								SmsModel.networkState++;
							}
							if (temp.contains("s_isSFR(33:FR)")) {
								SMS.unusedCounter++;
							}
						} else if (j == 6) {
							if (temp.equals("WAP")) {

								SmsModel.carrierMode++;
							}
							newProfile.setProperty(6, temp);
						} else if (j == 14) {
							String languages[] = { "", "", "", "", "", "", "" };
							temp = profiles[i].substring(cursor, nextSeparatorIndex);
							int startIdx = 0;
							while (temp.indexOf(";", startIdx) != -1 || startIdx < temp.length()) {
								int semicolonIdx = temp.indexOf("||", startIdx);
								String language;
								if (semicolonIdx >= 0)
									language = temp.substring(startIdx, semicolonIdx);
								else
										language = temp.substring(startIdx);
								int locCodeIdx = language.indexOf('[');
								int locCodeIdxE = 0;
								if (locCodeIdx != -1) {
									int lastSemiColonIdx = locCodeIdxE = language.indexOf(']', locCodeIdx);
									languages[0] = language.substring(locCodeIdx + 1, lastSemiColonIdx);
									languages[1] = language.substring(locCodeIdxE + 1, language.length());
								}
								if (semicolonIdx == -1)
									break;
								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[2] = temp.substring(startIdx);
									break;
								}
								languages[2] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[3] = temp.substring(startIdx);
									break;
								}
								languages[3] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[4] = temp.substring(startIdx);
									break;
								}
								languages[4] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[5] = temp.substring(startIdx);
									break;
								}
								languages[5] = temp.substring(startIdx, semicolonIdx);

								startIdx = semicolonIdx + 2;
								semicolonIdx = temp.indexOf("||", startIdx);
								if (semicolonIdx < 0) {
									languages[6] = temp.substring(startIdx);
									break;
								}
								languages[6] = temp.substring(startIdx, semicolonIdx);
							}
							newProfile.setProperty(14, languages);
						} else {
							newProfile.setProperty(j, temp);
						}
						cursor = nextSeparatorIndex + 1;
					} // for

					// Keyed by property 0. A later line with the same id replaces the earlier one.
					try {
						profileMap.put(newProfile.getProperty(0), newProfile);
					} catch (Exception e) {
						AppUtils.logException(e);
					}
				} // if default profile.
			}
			// Runs after the map is complete, because initProfilesFromMccMnc looks ids up in
			// profileMap.
			if (SmsModel.useTnbPromo)
				initProfilesFromMccMnc(SmsModel.MCC, SmsModel.MNC);
		} // if profiles null
		return hasError;
	}

	/**
	 * Restores the current profile lazily. If none is stored, promo mode with igpShowing and a
	 * DIGP profile returns the DIGP profile without storing it. A SIM state of 0 or 1, or a
	 * non-empty countryCode3, returns null. Otherwise the id saved in PREFERENCES_SELECTED_PROFILE
	 * is looked up, so the result is null when profiles are not loaded or the id is unknown.
	 */
	public SmsProfile getCurrentProfile() {
		AppUtils.log(" getCurrentProfile currentProfile == null? " + (currentProfile == null));
		if (currentProfile == null) {
			if (SmsModel.useTnbPromo && SMS.igpShowing && getDigpProfile() != null)
				return getDigpProfile();

			// A new DeviceInfo2 is created on every call where no current profile is stored.
			DeviceInfo2 dInfo = new DeviceInfo2();
			if (dInfo.getSimState() == 1 || dInfo.getSimState() == 0 || (SmsModel.countryCode3 != null && !SmsModel.countryCode3.equalsIgnoreCase(""))) {
				AppUtils.log(" getCurrentProfile No sim card insert ");
				return null;
			}
			AppUtils.log(" setCurrentProfile getCurrentProfile ");
			setCurrentProfileById(AppUtils.getPreference("PREFERENCES_SELECTED_PROFILE"));
		}
		return currentProfile;
	}

	/**
	 * Returns null when nothing is loaded. Otherwise the profiles come in the reverse order of the
	 * key set's array, which follows HashMap order rather than load order. With a single entry,
	 * index 0 is that entry.
	 */
	public ArrayList getProfileList() {
		ArrayList carrierList = null;
		if (profileMap == null) {
			AppUtils.log("getProfilesList(): mapProfiles is null, are you calling ProfilesManager.loadProfiles() first?");
		} else {
			carrierList = new ArrayList<SmsProfile>();
			Set set = profileMap.keySet();
			Object[] list = set.toArray();
			for (int i = set.size() - 1; i >= 0; i--) {
				AppUtils.log("getProfilesList i " + i);
				carrierList.add(profileMap.get(list[i]));
			}
		}
		return carrierList;
	}

	/**
	 * Builds mccProfileMap from the "profilesMap" resource. The second ';' field of each line is a
	 * '|'-separated MCC list, and every MCC in it maps to the whole line. For example,
	 * "X;111|222;..." maps both "111" and "222". A later line that lists the same MCC replaces the
	 * earlier one. Returns true only when the resource is missing.
	 */
	public boolean loadProfileMap() {
		boolean hasError = false;
		AppUtils.log("********* SMSProfileManager: loadProfiles map from data *********");
		mccProfileMap = new HashMap<String, String>();
		String profileMaps[] = AppUtils.readTextResource("profilesMap", "UTF-8", "\n");
		if (profileMaps == null) {
			AppUtils.log("profilesMapis null");
			hasError = true;

		} else {
			for (int i = 0; i < profileMaps.length; i++) {
				AppUtils.log("profilesMap: " + profileMaps[i]);
				// Every line needs at least one ';', or index 1 is out of range.
				String temp = profileMaps[i].split(";")[1];
				boolean notEnd = false;
				// Peels one MCC off the front on each pass and stops after the last one, which has
				// no '|' after it.
				do {
					int ind = temp.indexOf("|");
					String mcc = temp;
					if (ind != -1) {
						mcc = temp.substring(0, ind);
						temp = temp.substring(ind + 1, temp.length());
						notEnd = true;
					} else {
						notEnd = false;
					}
					mccProfileMap.put(mcc, profileMaps[i]);
				} while (notEnd);
			}
		} // if profileMaps null
		return hasError;
	}

	/**
	 * Rebuilds tncTexts from "profilesTnC". A "profile_id:ID" line starts a profile.
	 * "tnc:lang`text" and "buyscreen:lang`text" start an entry. Any other non-empty line is
	 * appended to the open entry after "<br/>". Returns false only when the resource is missing.
	 */
	public boolean loadTncTexts() {
		boolean loaded = false;
		tncTexts = new HashMap();
		String data[] = AppUtils.readTextResource("profilesTnC", "UTF-8", "\n");
		if (data == null) {
			loaded = false;
			AppUtils.log("profilesTnCis null");
		} else {
			String profile_id = "";
			// States: -1 before any profile, 0 just after a profile_id line, 1 inside a T&C entry,
			// 2 inside a buy-screen entry. An open entry is saved only when the next tag line
			// appears or the input ends.
			int currentState = -1; // 1--- get TNC 2 --- get buyscreen

			HashMap tnc = new HashMap();
			HashMap buyScreen = new HashMap();

			String lastString = "";
			String lastTag = "";

			for (int i = 0; i < data.length; i++) {

				// Blank lines are skipped rather than appended, so they add no "<br/>".
				if (data[i].equalsIgnoreCase("")) {
					// skip empty lines
				} else if (data[i].startsWith("profile_id:")) {

					if (currentState == 1) {
						// save tnc
						if (!lastTag.equalsIgnoreCase("") && !lastString.equalsIgnoreCase("")) {
							tnc.put(lastTag, lastString);
							lastString = "";
							lastTag = "";
						}
					} else if (currentState == 2) {
						// save buyscreen
						if (!lastTag.equalsIgnoreCase("") && !lastString.equalsIgnoreCase("")) {
							buyScreen.put(lastTag, lastString);
							lastString = "";
							lastTag = "";
						}
					}

					// save profile
					if (!profile_id.equalsIgnoreCase("")) {
						ProfileMaps text = new ProfileMaps(tnc, buyScreen);
						tncTexts.put(profile_id, text);
					}

					// New maps are created for each profile, because ProfileMaps receives the map
					// objects and a saved profile must not share them.
					profile_id = data[i].substring("profile_id:".length());
					tnc = new HashMap();
					buyScreen = new HashMap();
					currentState = 0;
				} else if (data[i].startsWith("tnc:")) {
					if (currentState == 1) {
						// save tnc
						if (!lastTag.equalsIgnoreCase("") && !lastString.equalsIgnoreCase("")) {
							tnc.put(lastTag, lastString);
						}
					} else if (currentState == 2) {
						// save buyscreen
						if (!lastTag.equalsIgnoreCase("") && !lastString.equalsIgnoreCase("")) {
							buyScreen.put(lastTag, lastString);
						}
					}
					// Each tag line must contain a backtick, or temp[1] is out of range. '|' is
					// removed only from this first T&C line, not from continuation lines or
					// buy-screen text.
					String temp[] = data[i].substring("tnc:".length()).split("`");
					lastTag = temp[0];
					lastString = temp[1].replace("|", "");
					currentState = 1;
				} else if (data[i].startsWith("buyscreen:")) {
					if (currentState == 1) {
						// save tnc
						if (!lastTag.equalsIgnoreCase("") && !lastString.equalsIgnoreCase("")) {
							tnc.put(lastTag, lastString);
						}
					} else if (currentState == 2) {
						// save buyscreen
						if (!lastTag.equalsIgnoreCase("") && !lastString.equalsIgnoreCase("")) {
							buyScreen.put(lastTag, lastString);
						}
					}
					String temp[] = data[i].substring("buyscreen:".length()).split("`");
					lastTag = temp[0];
					lastString = temp[1];
					currentState = 2;
				} else {
					// Example: "tnc:en`Line A" followed by "Line B" stores "Line A<br/>Line B"
					// under "en".
					lastString += "<br/>";
					lastString += data[i];
				}
			}

			// Saves the entry and the profile still open at the end of the input, since no later
			// profile_id line triggers that.
			if (currentState == 1) {
				// save tnc
				if (!lastTag.equalsIgnoreCase("") && !lastString.equalsIgnoreCase("")) {
					tnc.put(lastTag, lastString);
				}
			} else if (currentState == 2) {
				// save buyscreen
				if (!lastTag.equalsIgnoreCase("") && !lastString.equalsIgnoreCase("")) {
					buyScreen.put(lastTag, lastString);
				}
			}

			// save profile
			if (!profile_id.equalsIgnoreCase("")) {
				ProfileMaps text = new ProfileMaps(tnc, buyScreen);
				tncTexts.put(profile_id, text);
			}

			loaded = true;
		}
		return loaded;
	}

	/**
	 * Fills profileTexts from "profileTexts". Every '|' is removed from a line, and the line is
	 * keyed by the text before its first ';'. A later line with the same id replaces the earlier
	 * one. Returns true only when the resource is missing.
	 */
	public boolean loadProfileTexts() {
		boolean hasError = false;
		AppUtils.log("********* SMSProfileManager: load Profile Texts from data *********");
		String data[] = AppUtils.readTextResource("profileTexts", "UTF-8", "\n");
		if (data == null) {
			AppUtils.log("profileTextsis null");
			hasError = true;
		} else {
			profileTexts = new HashMap();
			for (int i = 0; i < data.length; i++) {
				AppUtils.log("profileTexts: " + data[i]);
				data[i] = data[i].replace("|", "");
				profileTexts.put(data[i].split(";")[0], data[i]);
			}
		}
		return hasError;
	}

	/**
	 * Language normalization: shorter than 2 characters becomes "en", longer codes are cut to 2
	 * characters and lowercased, and "ec" becomes "le". For example, "ES_MX" becomes "es". The
	 * lookup order is the profile's T&C map (exact code, then "es" for "le", then "en"), then
	 * profile "0" (exact code, then "en").
	 */
	public String getTncText(String id, String langId) {
		if (langId.length() < 2)
			langId = "en";

		langId = langId.length() > 2 ? langId.substring(0, 2) : langId;
		langId = langId.toLowerCase();

		if (langId.equalsIgnoreCase("in"))// legacy Indonesian code
			langId = "id";

		if (langId.equalsIgnoreCase("ec"))
			langId = "le";

		// A null tncTexts (loadTncTexts not yet run) makes this throw.
		ProfileMaps maps = (ProfileMaps) tncTexts.get(id);
		if (maps != null) {
			HashMap primaryMap = maps.getPrimaryMap();
			if (primaryMap != null) {
				String ret = (String) primaryMap.get(langId);
				if (ret != null)
					return ret;
				else if (langId.equalsIgnoreCase("le")) { // fall back to Spanish
					ret = (String) primaryMap.get("es");
					if (ret != null)
						return ret;
				}
				ret = (String) primaryMap.get("en");
				if (ret != null)
					return ret;
			}
		}
		// Profile "0" must exist in profilesTnC, or this dereferences null. Its fallback skips the
		// "es" step used above for "le".
		String ret = (String) ((ProfileMaps) tncTexts.get("0")).getPrimaryMap().get(langId);
		if (ret == null)
			ret = (String) ((ProfileMaps) tncTexts.get("0")).getPrimaryMap().get("en");
		return ret;
	}

	/**
	 * Same normalization and fallback order as getTncText, but reads each ProfileMaps' secondary
	 * (buy-screen) map.
	 */
	public String getBuyScreenText(String id, String langId) {
		if (langId.length() < 2)
			langId = "en";

		langId = langId.length() > 2 ? langId.substring(0, 2) : langId;
		langId = langId.toLowerCase();

		if (langId.equalsIgnoreCase("in"))// legacy Indonesian code
			langId = "id";

		if (langId.equalsIgnoreCase("ec"))
			langId = "le";

		ProfileMaps maps = (ProfileMaps) tncTexts.get(id);
		if (maps != null) {
			HashMap secondaryMap = maps.getSecondaryMap();
			if (secondaryMap != null) {
				String ret = (String) secondaryMap.get(langId);
				if (ret != null)
					return ret;
				else if (langId.equalsIgnoreCase("le")) { // fall back to Spanish
					ret = (String) secondaryMap.get("es");
					if (ret != null)
						return ret;
				}
				ret = (String) secondaryMap.get("en");
				if (ret != null)
					return ret;
			}
		}
		String ret = (String) ((ProfileMaps) tncTexts.get("0")).getSecondaryMap().get(langId);
		if (ret == null)
			ret = (String) ((ProfileMaps) tncTexts.get("0")).getSecondaryMap().get("en");
		return ret;
	}
	
	/**
	 * Resolves the standard, promo and glclub profiles for an MCC/MNC from the carrier map
	 * (suffixes 0, 1 and 2). A pair with no mapped id leaves that field unchanged. An id that is
	 * missing from profileMap sets it to null. Needs loadProfileMap and a loaded profileMap.
	 */
	public void initProfilesFromMccMnc(String mcc, String mnc) {
		AppUtils.log("initTempProfiles - MCC: " + mcc + " MNC: " + mnc);

		// getMapField is called once to test and again to fetch, so each lookup parses the map
		// line twice.
		if (getMapField(mcc, mnc, 0) != null)
			standardProfile = (SmsProfile) profileMap.get(getMapField(mcc, mnc, 0));

		if (getMapField(mcc, mnc, 1) != null)
			promoProfile = (SmsProfile) profileMap.get(getMapField(mcc, mnc, 1));

		if (getMapField(mcc, mnc, 2) != null)
			glclubProfile = (SmsProfile) profileMap.get(getMapField(mcc, mnc, 2));

		AppUtils.log("currentProfileStandard == null? " + String.valueOf(standardProfile == null));
		AppUtils.log("currentProfilePromo == null? " + String.valueOf(promoProfile == null));
	}
}
