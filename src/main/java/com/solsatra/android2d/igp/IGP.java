/*
 * Runs a full-screen promotion screen that lists other games, driven almost entirely by static
 * state. start() records the screen size and asset access, then loadConfiguration parses entry 0
 * of a packed asset file into locale codes, texts, bitmap counts and per-item bitmap index tables,
 * and builds itemList with tracking URLs taken from app properties. Callers then step through
 * loadSection(-1 … 7) to load welcome images, reopen the file, decode strings and bitmaps, notify
 * listeners and release the file table. The Activity part lays out views from those static bitmaps
 * and builds the list on first focus, and finishIgp saves mix state, clears the statics and hands
 * control back. Every parser shares the readPos cursor, so each read sequence must reset it first.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsatra.android.LATAM.GloftZOM2.SMS;
import com.solsatra.android.wrapper.ScreenUtils;
import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.core.Notifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.microedition.midlet.BaseActivity;

/**
 * Nearly all fields are static, so the values loaded before the activity starts are what onCreate
 * and onWindowFocusChanged display; instance fields only hold views found in the current layout.
 */
public class IGP extends BaseActivity {

    /**
     * Set by start; getConfigValue returns an empty string while this is still null, so no
     * property can be read before start runs.
     */
    private static Context appContext;
    /**
     * dataSlot0 to dataSlot25 receive the consecutive numbers 0 to 25 in assignDataSlots.
     */
    public static int dataSlot0;
    public static int dataSlot1;
    public static int dataSlot2;
    public static int dataSlot3;
    public static int dataSlot4;
    public static int dataSlot5;
    public static int dataSlot6;
    public static int dataSlot7;
    public static int dataSlot8;
    public static int dataSlot9;
    public static int dataSlot10;
    public static int dataSlot11;
    public static int dataSlot12;
    public static int dataSlot13;
    public static int dataSlot14;
    public static int dataSlot15;
    public static int dataSlot16;
    public static int dataSlot17;
    public static int dataSlot18;
    public static int dataSlot19;
    public static int dataSlot20;
    public static int dataSlot21;
    public static int dataSlot22;
    public static int dataSlot23;
    public static int dataSlot24;
    public static int dataSlot25;
    /**
     * 25 plus one extra for each promo and each freemium name beyond the first in its group; see
     * assignDataSlots.
     */
    public static int dataSlotCount;
    public static String titleText;
    private static String subtitleText;
    private static String captionText;
    private static String footerText;
    private static String labelText;
    private static String noteText;
    /**
     * Number of leading blocks in entry 2; section 2 reads them first and keeps block 0 as the
     * header and block 1 as the logo.
     */
    private static int mainBitmapCount;
    /**
     * Number of blocks in entry 2 that follow the main ones; section 2 selects screenshot, side,
     * main, footer and French images from them by computed positions.
     */
    private static int listBitmapCount;
    /**
     * When this equals "720x432", sections 3 and 4 read images with a 32-bit length prefix instead
     * of a 16-bit one.
     */
    private static String screenSizeKey;
    /**
     * Number of offsets in the data file header; readEntry accepts only indices below this minus
     * one, because each entry's size comes from the next offset.
     */
    private static int fileEntryCount;
    /**
     * Start offset of each entry, counted from the end of the header (2 bytes plus 4 per offset).
     */
    private static int[] fileOffsets;
    private static byte[][] cachedEntries;
    public static int screenWidth;
    public static int screenHeight;
    private static int halfWidth;
    private static int halfHeight;
    private static String urlTemplateGame;
    private static boolean useTrackingParams;
    private static boolean templateMode;
    public static String[] promoNames;
    public static String[] freemiumNames;
    public static int selectedLocaleIndex = 0;
    private static int[] promoItemCounts;
    private static int[] freemiumItemCounts;
    public static int promoCount;
    public static int freemiumCount;
    public static int totalCount;
    /**
     * Strings of the selected locale, filled by section 1; a slot stays null when its string has
     * no bytes.
     */
    private static String[] stringTable;
    private static short[] stringOffsets;
    /**
     * One cursor shared by readShort, readInt, readStringArray and the block readers; readEntry
     * does not move it, so repeated readEntry calls on one entry walk through its blocks in order.
     */
    private static int readPos;
    /**
     * Per promo item and locale, the position of its main bitmap among the promo bitmap blocks of
     * entry 3.
     */
    private static int[][] promoBitmapIndex;
    /**
     * Per promo item, locale and sub-image, the position among the promo item bitmap blocks that
     * follow in entry 3.
     */
    private static int[][][] promoItemBitmapIndex;
    private static int[][] freemiumBitmapIndex;
    private static int[][][] freemiumItemBitmapIndex;
    public static boolean[] localeEnabled;
    static AssetManager assets;
    public static Activity currentActivity;
    public static String[] gameUrls;
    public static boolean usesBaseLayout = true;
    public static String defaultText = "";
    public static int sizeIndex = 0;
    public static boolean freemiumLayout = false;
    public static boolean closing = false;
    private static boolean listInitialized = false;
    private static boolean igpActive = false;
    public static String versionSuffix = "";
    public static String igpVersion = "";
    public static String trackPrefix = "";
    public static String trackingCode = "";
    private static boolean igpEnabled = false;
    static boolean hasUrlOperator = false;
    private static String operatorUrl = "";
    public static String dataFileName = "dataIGP";
    private static boolean hasPromoFlag = false;
    private static boolean hasWelcomeSet = false;
    public static String[] languageCodes = new String[0];
    public static String[] localeSuffixes = new String[0];
    public static boolean welcomeMode = false;
    public static boolean hasFrenchBanner = false;
    /**
     * Each of these four counts is the largest index read into the matching table plus one, which
     * is how many blocks sections 3 and 4 must read.
     */
    private static int promoBitmapSlots = 0;
    private static int promoItemBitmapSlots = 0;
    private static int freemiumBitmapSlots = 0;
    private static int freemiumItemBitmapSlots = 0;
    /**
     * Per-group counters that number the ctg tracking suffix; start resets them, and
     * loadConfiguration disables the screen if both are still zero.
     */
    private static int promoCtgCount = 0;
    private static int freemiumCtgCount = 0;
    private static String operatorUrlTemplate = "";
    public static ArrayList itemImages = null;
    public static ArrayList promoBitmaps = null;
    public static ArrayList promoBitmapLists = null;
    public static Bitmap headerBitmap = null;
    public static Bitmap logoBitmap = null;
    public static Bitmap welcomeBitmap = null;
    public static Bitmap welcomeLogoBitmap = null;
    public static Bitmap mainBitmap = null;
    public static Bitmap footerBitmap = null;
    public static Bitmap screenshotBitmap = null;
    public static Bitmap sideBitmap = null;
    public static Bitmap frenchBitmap = null;
    public static ArrayList itemList = null;
    public static int[][] screenSizes = null;
    public static float density = 1.0f;
    static Typeface customTypeface = null;
    private static boolean layoutReady = false;
    public static boolean startFlag = false;
    public static boolean regionRestricted = false;
    public static Bitmap decorCache = null;
    private static String userIdentity = null;
    public static String userTag = "";
    private static Thread mixThread = null;
    public static String igpCode = "T1YA";
    public static String defaultScreenSize = "800x480";
    public static boolean mixFallback = true;
    public static String newMixNames = "";
    public static String mixNames = "";
    /**
     * Separate counters used only by buildFreemiumTrackingUrl during a mix rebuild; start does not
     * reset them.
     */
    private static int promoCtgCountB = 0;
    private static int freemiumCtgCountB = 0;
    private GameListAdapter listAdapter;
    Button buttonPrimary;
    Button buttonSecondary;
    private IGPListView listView;
    ImageView imageMain;
    private ImageView imageScreenshot;
    private ImageView imageRemember;
    private ImageView imageSide;
    private ImageView imageWelcome;
    private ImageView imageWelcomeLogo;
    LinearLayout scrollView = null;
    private LinearLayout viewPager = null;
    private LinearLayout layoutScreenshot = null;
    private LinearLayout layoutLabel = null;
    private LinearLayout layoutMore = null;
    private RelativeLayout layoutDescription = null;
    private RelativeLayout layoutVersion = null;
    View.OnTouchListener touchListener = new TouchHandler(this);

    /**
     * Gives a product its store URL. In template mode it reads the property named by prefix, takes
     * itemName's value from it and puts that value into the template; otherwise it reads the
     * property "-" + itemName. A rejected value leaves the product neither enabled nor given a
     * URL. An accepted one enables it and, with tracking on, gets a group counter appended.
     * Exceptions are swallowed, so a malformed property leaves the product as it was.
     */
    private static void buildPromoTrackingUrl(int index, String itemName, int flags, String prefix, String template, int type, MixItem product) {
        try {
            String url;
            if (IGP.templateMode) {
                url = IGP.extractParam(IGP.getConfigValue(prefix), itemName, template);
            } else {
                // Without a template, each item's URL comes whole from its own property, e.g. item
                // "ABCD" reads property "-ABCD".
                url = IGP.getConfigValue(new StringBuilder().append("-").append(itemName).toString());
            }

            // With flags 0x07, matchesFlags turns away null, empty, "DEL", "NO" and "0", so only
            // real URLs reach the product.
            if (!(IGP.matchesFlags(url, flags)
                    && (url.toUpperCase().compareTo("NO") != 0 || url.toUpperCase().compareTo("0") != 0))) {
                return;
            }

            product.setEnabled(true);
            product.setUrl(url);

            // Only build tracking URLs if item is available
            if (!product.isEnabled()) {
                return;
            }

            String ctgSuffix = "";

            // Promo and freemium items are numbered separately, in the order this method accepts
            // them after start. Example: the third accepted promo gets "&ctg=SC03" and the twelfth
            // freemium gets "&ctg=SCFR12".
            switch (type) {
                case 0: // Freemium item
                    freemiumCtgCount++;
                    if (IGP.useTrackingParams) {
                        ctgSuffix = new StringBuilder()
                                .append(url)
                                .append("&ctg=")
                                .append("SCFR")
                                .append(freemiumCtgCount < 10 ? "0" : "")
                                .append(freemiumCtgCount)
                                .toString();
                        product.setUrl(ctgSuffix);
                    }
                    break;

                case 1: // Promo item
                    promoCtgCount++;
                    if (IGP.useTrackingParams) {
                        ctgSuffix = new StringBuilder()
                                .append(url)
                                .append("&ctg=")
                                .append("SC")
                                .append(promoCtgCount < 10 ? "0" : "")
                                .append(promoCtgCount)
                                .toString();
                        product.setUrl(ctgSuffix);
                    }
                    break;

                default:
                    // Unknown type
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Must run before any loadSection call, because it sets assets and appContext, which readEntry
     * and getConfigValue rely on, and it builds itemList through loadConfiguration.
     */
    public static void start(Context context, int width, int height) {
        IGP.igpActive = true;
        IGP.screenWidth = width;
        IGP.screenHeight = height;
        // Halves by right shift; for 800 × 480 this gives 400 × 240.
        IGP.halfWidth = IGP.screenWidth >> 1;
        IGP.halfHeight = IGP.screenHeight >> 1;

        // Get AssetManager from context
        IGP.assets = context.getAssets();
        IGP.appContext = context;

        // loadConfiguration grows these as running maxima over the index tables, so they must
        // restart at zero or a previous data file's larger counts would survive.
        IGP.promoBitmapSlots = 0;
        IGP.promoItemBitmapSlots = 0;
        IGP.freemiumBitmapSlots = 0;
        IGP.freemiumItemBitmapSlots = 0;
        IGP.titleText = null;
        IGP.subtitleText = null;
        IGP.customTypeface = null;
        // Restarts tracking numbers so the first accepted item of each group gets 01 again.
        IGP.promoCtgCount = 0;
        IGP.freemiumCtgCount = 0;
        // Chosen before loadConfiguration, which appends this suffix to trackingCode.
        IGP.versionSuffix = IgpConfig.soundEnabled ? "253" : "252";
        IGP.loadConfiguration();

        // The SMS calls are made only when there is at least one promo item or
        // IgpConfig.soundEnabled is set; the same test guards SMS calls in loadSection,
        // updateRegionFlags and finishIgp.
        if (IGP.promoCount > 0 || IgpConfig.soundEnabled) {
            SMS.stateInitIGP2();

            if (IGP.promoNames != null) {
                SMS.setGameUrls(IGP.promoNames);
            }

            SMS.setPendingFlag(false);
        }

        // The template is needed only while loadConfiguration builds URLs; rebuildMixFromFiles
        // reads it again from the properties.
        IGP.urlTemplateGame = null;

        if (IgpConfig.soundEnabled) {
            IgpUtil.loadInstalledSolsatraPackages(context);
            IgpUtil.createIgpDirectory();
        }

        // Run last, after the data file has been parsed and its table released.
        WrapperUtils.freeMemory();
    }

    /**
     * Uses strict comparisons, so points on the border count as outside. Example: a view at (10,
     * 20) sized 100 × 50 contains x only in (10, 110) and y only in (20, 70); the point (10, 30)
     * returns false.
     */
    public static boolean containsPoint(float x, float y, View view) {
        int[] viewPos = new int[2];
        view.getLocationOnScreen(viewPos);
        return (viewPos[0] + view.getWidth()) > x
                && (viewPos[1] + view.getHeight()) > y
                && viewPos[0] < x
                && viewPos[1] < y;
    }

    /**
     * Used while rebuilding from a downloaded mix. Unlike buildPromoTrackingUrl, template mode
     * puts itemName straight into the template's last "XXXX" without reading a per-item property
     * or checking matchesFlags, and it enables every product that reaches the store step. The
     * counters used are the B counters.
     */
    private static void buildFreemiumTrackingUrl(int index, String itemName, int flags, String prefix, String template, int type, MixItem product) {
        try {
            // Build base tracking URL
            String baseUrl;
            if (IGP.templateMode) {
                // Replace the last "XXXX" placeholder with the item code
                int valueIndex = template.lastIndexOf("XXXX");
                // Example: template "id=XXXX&x=1" with item "ABCD" gives "id=ABCD&x=1". If the
                // template has no "XXXX", lastIndexOf gives -1, substring throws, and the catch
                // leaves the product untouched.
                baseUrl = template.substring(0, valueIndex)
                        + itemName
                        + template.substring(valueIndex + 4);
            } else {
                // Fallback to config value
                baseUrl = IGP.getConfigValue("-" + itemName);
            }

            // Store base tracking URL
            product.setEnabled(true);
            product.setUrl(baseUrl);

            if (!product.isEnabled()) {
                return;
            }

            String ctgSuffix = "";

            switch (type) {
                case 0: // Freemium item
                    freemiumCtgCountB++;
                    if (IGP.useTrackingParams) {
                        ctgSuffix = new StringBuilder()
                                .append(baseUrl)
                                .append("&ctg=")
                                .append("SCFR")
                                .append(freemiumCtgCountB < 10 ? "0" : "")
                                .append(freemiumCtgCountB)
                                .toString();
                        product.setUrl(ctgSuffix);
                    }
                    break;

                case 1: // Promo item
                    promoCtgCountB++;
                    if (IGP.useTrackingParams) {
                        ctgSuffix = new StringBuilder()
                                .append(baseUrl)
                                .append("&ctg=")
                                .append("SC")
                                .append(promoCtgCountB < 10 ? "0" : "")
                                .append(promoCtgCountB)
                                .toString();
                        product.setUrl(ctgSuffix);
                    }
                    break;

                default:
                    // Unknown type
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads an application property. A null or empty value is returned as is, so callers may get
     * null. Only for "URL-TEMPLATE-GAME" and "URL-OPERATOR" does it also read "GAME-IGP-CODE",
     * store it trimmed in igpCode (which loadCachedBitmap also uses as a folder name) and replace
     * the first "XXXX_GAME_IGP_CODE" in the value with it. Any exception yields "".
     */
    public static final String getConfigValue(String key) {
        String value;
        try {
            if (IGP.appContext == null) {
                return "";
            }

            value = javax.microedition.midlet.MidletActivity.getAppProperty(IGP.appContext, key);

            // Post-process certain keys (URL templates)
            if (value == null || value.length() <= 0) {
                return value;
            }

            if (key.compareTo("URL-TEMPLATE-GAME") != 0 && key.compareTo("URL-OPERATOR") != 0) {
                return value;
            }

            // Get IGP code from game metadata
            IGP.igpCode = javax.microedition.midlet.MidletActivity.getAppProperty(IGP.appContext, "GAME-IGP-CODE");
            if (IGP.igpCode != null) {
                IGP.igpCode = IGP.igpCode.trim();
            }

            // Replace placeholder with actual IGP code
            String placeholder = "XXXX_GAME_IGP_CODE";
            int placeholderIndex = value.indexOf(placeholder);
            if (placeholderIndex >= 0) {
                value = value.substring(0, placeholderIndex)
                        + IGP.igpCode
                        + value.substring(placeholderIndex + placeholder.length());
            }
        } catch (Exception ex) {
            value = "";
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Compares against the raw code, so "SP_LATAM" here does not match "SP"; it returns false when
     * the selected index is out of range.
     */
    public static boolean isCurrentLanguage(String languageCode) {
        if (languageCodes == null || IGP.selectedLocaleIndex >= languageCodes.length
                || languageCodes[IGP.selectedLocaleIndex] == null) {
            return false;
        }

        return languageCodes[IGP.selectedLocaleIndex].equals(languageCode);
    }

    /**
     * Maps a language code to its position in the data file's language list, or 0 when there is no
     * data file or no match. Aliases are normalised first: "BR" becomes "BZ", "ES" becomes "SP",
     * and "LATAM" or "ES_LATAM" becomes "SP_LATAM". As a side effect, dataFileName is set to the
     * first asset whose name starts with "dataIGP", and the file table is released afterwards, so
     * a later reader must reopen it with openDataFile.
     */
    public static int findLocaleIndex(String languageCode) {
        int index = 0;
        boolean hasData = false;

        if (languageCode.equalsIgnoreCase("LATAM")) {
            languageCode = "SP_LATAM";
        }
        if (languageCode.equalsIgnoreCase("ES_LATAM")) {
            languageCode = "SP_LATAM";
        }
        if (languageCode.equalsIgnoreCase("BR")) {
            languageCode = "BZ";
        }
        if (languageCode.equalsIgnoreCase("ES")) {
            languageCode = "SP";
        }
        if (languageCode.equalsIgnoreCase("SC")) {
            languageCode = "ZH-SC";
        }
        if (languageCode.equalsIgnoreCase("ZH")) {
            languageCode = "ZH-TW";
        }

        // Takes assets from the wrapper activity rather than from start's context, so this can run
        // before start.
        IGP.assets = WrapperUtils.getActivity().getAssets();

        String matchFound = "dataIGP";

        try {
            String[] fileList = IGP.assets.list("");
            List fileArray = Arrays.asList(fileList);

            if (fileArray != null) {
                for (int j = 0; j < fileArray.size(); j++) {
                    String item = (String) fileArray.get(j);
                    if (item.startsWith(matchFound)) {
                        IGP.dataFileName = (String) fileArray.get(j);
                        IGP.openDataFile();
                        hasData = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
        }

        if (hasData) {
            // readEntry does not touch the cursor, so it is set to 0 here to read entry 0 from its
            // first byte.
            IGP.readPos = 0;
            byte[] buffer = IGP.readEntry(0);
            // Skips the leading 16-bit field of entry 0, as loadConfiguration does, so the next
            // read is the language list.
            IGP.readShort(buffer);
            String[] languages = IGP.readStringArray(buffer);

            if (languages != null) {
                for (int i = 0; i < languages.length; i++) {
                    // Matching ignores case and stops at the first hit; a null list (count 0)
                    // leaves index at 0.
                    if (languages[i].equalsIgnoreCase(languageCode)) {
                        index = i;
                        break;
                    }
                }
            }

            IGP.readPos = 0;
            IGP.releaseData();
        }

        return index;
    }

    public static void setUserIdentity(String identity) {
        // The stored value carries an "anonymous:" prefix; finishIgp sets it back to null.
        IGP.userIdentity = "anonymous:" + identity;
    }

    /**
     * Looks up an image downloaded for the mix by the part of its URL after the last slash, e.g.
     * "a/b/icon.png" maps to "icon.png" under the external directory's igpCode folder. It returns
     * null when the file is absent or any step throws.
     */
    private static Bitmap loadCachedBitmap(String url) {
        try {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            File cachedFile = new File(IgpUtil.getExternalDirPath()
                    + "/" + IGP.igpCode + "/" + fileName);

            if (cachedFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(cachedFile);
                return BitmapFactory.decodeStream(fileInputStream);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void setUserTag(String userTag) {
        IGP.userTag = userTag;
    }

    /**
     * The promo screen once it has been created, or null before the first run.
     */
    public static Activity getInstance() {
        return IGP.currentActivity;
    }

    /**
     * Called by the mix downloader when its image pass has ended, so the saved mix state tells the
     * game about the new list.
     */
    public static void onMixDownloaded() {
        IGP.persistMix();
    }

    /**
     * Counts items whose state is 0; loadMixItems uses this as the cap on how many items it
     * returns.
     */
    private static int countFreemium(ArrayList items) {
        int counter = 0;
        int size = items.size();

        for (int i = 0; i < size; i++) {
            MixItem item = (MixItem) items.get(i);
            if (item.getState() == 0) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Decodes with dithering off and the purgeable flag set; any exception gives null.
     */
    private static Bitmap decodeStreamOptimized(InputStream inputStream) {
        Bitmap result = null;

        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

            bitmapOptions.inDither = false;
            bitmapOptions.inPurgeable = true;
            bitmapOptions.inJustDecodeBounds = false;

            result = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Entry index must be at least 0 and below fileEntryCount − 1, because the size is the next
     * offset minus this one. Example: 5 offsets [0, 100, 250, …] put entry 1 at byte 2 + 5 × 4 +
     * 100 = 122 with 150 bytes. It returns null for an empty or out-of-range entry, a short read
     * or an error, and it reopens the asset on each uncached call.
     */
    private static byte[] readEntry(int index) {
        byte[] result = null;
        if (index >= 0 && index < IGP.fileEntryCount - 1) {
            int dataSize = IGP.fileOffsets[index + 1] - IGP.fileOffsets[index];

            if (dataSize != 0) {
                if (IGP.cachedEntries != null) {
                    result = IGP.cachedEntries[index];
                } else {
                    try {
                        InputStream inputStream = IGP.assets.open(IGP.dataFileName);

                        int headerOffset = 2 + IGP.fileEntryCount * 4;
                        long toSkip = headerOffset + IGP.fileOffsets[index];
                        // skip() may return 0 before the end, so one byte is read to make
                        // progress; -1 from read means the file ended too early and throws.
                        while (toSkip > 0) {
                            long skipped = inputStream.skip(toSkip);
                            if (skipped <= 0) {
                                if (inputStream.read() < 0) {
                                    throw new IOException();
                                }
                                skipped = 1;
                            }
                            toSkip -= skipped;
                        }
                        result = new byte[dataSize];
                        int remaining = result.length;

                        // read() may return fewer bytes than asked, so this loops until the buffer
                        // is full; an early end gives null.
                        while (remaining > 0) {
                            int count = inputStream.read(result, result.length - remaining, remaining);
                            if (count < 0) {
                                result = null;
                                break;
                            }
                            remaining -= count;
                        }

                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Indices below promoCount + freemiumCount use that item's URL; any higher index means the
     * operator row appended after the items. With tracking on, the locale is set in "&lg=": it is
     * appended if absent, otherwise the old value is replaced on the assumption that it has two
     * characters. Example: "…&lg=EN&ctg=SC01" with locale FR becomes "…&lg=FR&ctg=SC01". The
     * result then goes through WrapperUtils.resolveUrl with the marketing site.
     */
    public static String getUrl(int itemIndex) {
        if (IgpConfig.useAltUrl) {
            return getStoreUrl(itemIndex);
        }

        String url = null;

        if (itemIndex < (IGP.promoCount + IGP.freemiumCount)) {
            if (itemIndex >= 0 && itemIndex < IGP.itemList.size()) {
                url = ((MixItem) IGP.itemList.get(itemIndex)).getUrl();
            }
        } else {
            url = IGP.operatorUrl;
        }

        if (url != null && url.length() > 0) {
            if (IGP.useTrackingParams) {
                int langIndex = url.indexOf("&lg=");

                if (langIndex == -1) {
                    String langCode = IGP.localeSuffixes[IGP.selectedLocaleIndex];
                    url = (new StringBuilder()).append(url).append("&lg=").append(langCode).toString();
                } else {
                    // Skips the 4 characters of "&lg=" plus a 2-character code.
                    int paramEndIndex = langIndex + 4 + 2;
                    String baseUrl = url.substring(0, langIndex);
                    String langCode = IGP.localeSuffixes[IGP.selectedLocaleIndex];
                    String remainingUrl = url.substring(paramEndIndex);
                    url = baseUrl + "&lg=" + langCode + remainingUrl;
                }
            }
        }

        url = WrapperUtils.resolveUrl(IgpUtil.getMarketingSite(), url);
        return url;
    }

    /**
     * Loads one stage of the screen; callers use ids -1, 0, 1 … 7, and each call starts with
     * readPos at 0. Id 0 must run before 1 to 4 because it loads the offset table that readEntry
     * needs. Id -1 must run before 3 and 4 because it creates the lists they append to. Id 7 drops
     * the table, so nothing can be read until id 0 runs again.
     */
    public static void loadSection(int sectionId) {
        byte[] currentData;
        IGP.readPos = 0;

        switch (sectionId) {
            case -1:
                IGP.promoBitmaps = new ArrayList();
                IGP.itemImages = new ArrayList();
                IGP.promoBitmapLists = new ArrayList();

                // The image lists are created even outside welcome mode; only the welcome images
                // are skipped.
                if (!IGP.welcomeMode) {
                    return;
                }

                String welcomeBgFile = "welcome.png";
                String localeLogoFile = "welcome_logo_" + IGP.localeSuffixes[IGP.selectedLocaleIndex] + ".png";
                String defaultLogoFile = "welcome_logo_EN.png";

                // With the base layout, file names carry the selected screen size, e.g. size {800,
                // 480} with locale FR gives "welcome_800x480.png" and
                // "welcome_logo_800x480_FR.png", with "_EN" as the logo fallback.
                if (IGP.usesBaseLayout) {
                    welcomeBgFile = "welcome_"
                            + IGP.screenSizes[IGP.sizeIndex][0] + "x" + IGP.screenSizes[IGP.sizeIndex][1] + ".png";
                    localeLogoFile = "welcome_logo_"
                            + IGP.screenSizes[IGP.sizeIndex][0] + "x" + IGP.screenSizes[IGP.sizeIndex][1] + "_" + IGP.localeSuffixes[IGP.selectedLocaleIndex]
                            + ".png";
                    defaultLogoFile = "welcome_logo_"
                            + IGP.screenSizes[IGP.sizeIndex][0] + "x" + IGP.screenSizes[IGP.sizeIndex][1] + "_EN" + ".png";
                }

                InputStream inputStream = null;
                try {
                    inputStream = IGP.assets.open(welcomeBgFile);
                } catch (IOException ioEx1) {
                }

                try {
                    IGP.welcomeBitmap = IGP.decodeStreamOptimized(inputStream);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException closeEx) {
                        }
                    }
                }

                InputStream inputStream2 = null;
                try {
                    inputStream2 = IGP.assets.open(localeLogoFile);
                } catch (IOException ioEx1) {
                }

                try {

                    // Falls back to the EN logo only when the locale logo could not be opened; if
                    // that open also fails, the IOException is caught and welcomeLogoBitmap keeps
                    // its previous value.
                    if (inputStream2 != null) {
                        IGP.welcomeLogoBitmap = IGP.decodeStreamOptimized(inputStream2);
                    } else {
                        inputStream2 = IGP.assets.open(defaultLogoFile);
                        if (inputStream2 != null) {
                            IGP.welcomeLogoBitmap = IGP.decodeStreamOptimized(inputStream2);
                        }
                    }
                } catch (IOException ioEx) {
                } finally {

                    if (inputStream2 != null) {
                        try {
                            inputStream2.close();
                        } catch (IOException closeEx) {
                        }
                    }
                }
                break;

            case 0:
                IGP.openDataFile();
                break;

            case 1:
                // Entry 1 holds one text block per locale, each starting with a 16-bit length.
                currentData = IGP.readEntry(sectionId);

                // Skip the text blocks of the preceding locales
                for (int localeIndex = 0; localeIndex < IGP.selectedLocaleIndex; localeIndex++) {
                    // readShort runs first and moves readPos past the length, so the stored length
                    // counts only the bytes after it. Example: at 0 with length 40, the next block
                    // starts at 42.
                    IGP.readPos = IGP.readShort(currentData) + IGP.readPos;
                }

                IGP.readShort(currentData);
                int textDataSize = IGP.readShort(currentData);

                // Block layout: a skipped 16-bit field, the text size, the text bytes, another
                // skipped field, the offset count, then count − 1 end offsets; the last end is set
                // to the text size.
                IGP.stringTable = new String[textDataSize];
                byte[] textBuffer = new byte[textDataSize];
                System.arraycopy(currentData, IGP.readPos, textBuffer, 0, textBuffer.length);
                IGP.readPos += textBuffer.length;

                IGP.readShort(currentData);

                int offsetTableSize = (currentData[IGP.readPos++] & 0xFF)
                        | ((currentData[IGP.readPos++] & 0xFF) << 8);
                IGP.stringOffsets = new short[offsetTableSize];

                for (int i = 0; i < offsetTableSize - 1; i++) {
                    IGP.stringOffsets[i] = (short) ((currentData[IGP.readPos++] & 0xFF)
                            + ((currentData[IGP.readPos++] & 0xFF) << 8));
                }

                IGP.stringOffsets[offsetTableSize - 1] = (short) textDataSize;

                // String i spans from the previous end (0 for the first) to its own end. Example:
                // ends [3, 3, 8] give bytes 0–3, an empty string left null, then bytes 3–8.
                for (int i = 0; i < offsetTableSize; i++) {
                    int startOffset = 0;
                    if (i != 0) {
                        startOffset = IGP.stringOffsets[i - 1] & 0xFFFF;
                    }

                    int stringLength = (IGP.stringOffsets[i] & 0xFFFF) - startOffset;
                    if (stringLength != 0) {
                        try {
                            if (IgpConfig.utf8Strings) {
                                IGP.stringTable[i] = new String(textBuffer, startOffset, stringLength, "UTF-8");
                            } else {
                                // Hand-decodes one-, two- and three-byte UTF-8 forms and
                                // upper-cases the result, which the IgpConfig.utf8Strings branch
                                // does not do. Example: bytes C3 A9 give ((0x03 << 6) | 0x29) =
                                // U+00E9. A malformed sequence throws, and the catch keeps
                                // whatever prefix was stored before it, because the slot is
                                // rewritten after every character.
                                StringBuffer decodedString = new StringBuffer(stringLength / 2 + 2);
                                int pos = startOffset;

                                while (pos < (startOffset + stringLength)) {
                                    if ((textBuffer[pos] & 128) == 0) {
                                        decodedString.append((char) (textBuffer[pos] & 255));
                                        ++pos;
                                    } else if ((textBuffer[pos] & 224) == 192) {
                                        if (pos + 1 >= (startOffset + stringLength)
                                                || (textBuffer[pos + 1] & 192) != 128) {
                                            throw new Exception();
                                        }

                                        decodedString.append((char) (((textBuffer[pos++] & 31) << 6) | (textBuffer[pos++] & 63)));
                                    } else {
                                        if ((textBuffer[pos] & 240) != 224) {
                                            throw new Exception();
                                        }

                                        if (pos + 2 >= (startOffset + stringLength)
                                                || (textBuffer[pos + 1] & 192) != 128
                                                || (textBuffer[pos + 2] & 192) != 128) {
                                            throw new Exception();
                                        }

                                        decodedString.append((char) (((textBuffer[pos++] & 15) << 12)
                                                | ((textBuffer[pos++] & 63) << 6) | (textBuffer[pos++] & 63)));
                                    }
                                    IGP.stringTable[i] = decodedString.toString().toUpperCase();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;

            case 2:
                // Every readEntry(2) returns the whole entry again, and decodeBitmap advances the
                // shared cursor, so these loops read consecutive image blocks from entry 2.
                Bitmap[] mainBitmaps = new Bitmap[mainBitmapCount];
                for (int i = 0; i < mainBitmapCount; i++) {
                    currentData = IGP.readEntry(sectionId);
                    mainBitmaps[i] = IGP.decodeBitmap(currentData);
                }

                IGP.headerBitmap = mainBitmaps[0];
                IGP.logoBitmap = mainBitmaps[1];
                Bitmap[] listBitmaps = new Bitmap[listBitmapCount];

                for (int i = 0; i < listBitmapCount; i++) {
                    currentData = IGP.readEntry(sectionId);
                    listBitmaps[i] = IGP.decodeBitmap(currentData);
                }

                int bitmapIndex = 0;
                // List layout: an optional set of welcome-variant screenshots (one per locale),
                // the screenshots, optional side images and a French image, then main and footer.
                // Example with 3 locales, no welcome set: screenshot at the selected locale, main
                // at 3, footer at 4. With a welcome set outside welcome mode: screenshot at 3 +
                // locale, main at 12, footer at 13.
                if (IGP.hasWelcomeSet && !IGP.welcomeMode) {
                    bitmapIndex += IGP.localeSuffixes.length;
                }
                IGP.screenshotBitmap = listBitmaps[IGP.selectedLocaleIndex + bitmapIndex];
                bitmapIndex += IGP.localeSuffixes.length;

                if (IGP.hasWelcomeSet && IGP.welcomeMode) {
                    bitmapIndex += IGP.localeSuffixes.length;
                }

                if (IGP.hasWelcomeSet) {

                    if (IGP.welcomeMode) {
                        IGP.sideBitmap = listBitmaps[IGP.selectedLocaleIndex + bitmapIndex];
                    }
                    bitmapIndex += IGP.localeSuffixes.length;

                    if (IGP.welcomeMode) {
                        if (IGP.hasFrenchBanner) {
                            IGP.sideBitmap = listBitmaps[bitmapIndex];
                        }
                        bitmapIndex++;
                    }
                }

                if (IGP.hasWelcomeSet && !IGP.welcomeMode) {
                    bitmapIndex += 3;
                }

                IGP.mainBitmap = listBitmaps[bitmapIndex];
                bitmapIndex++;

                IGP.footerBitmap = listBitmaps[bitmapIndex];
                int frIndex = 0;
                while (true) {
                    // Finds the position of "FR" among the locale suffixes, or -1 when it is not
                    // listed.
                    if (frIndex >= IGP.localeSuffixes.length) {
                        frIndex = -1;
                        break;
                    }
                    if (IGP.localeSuffixes[frIndex].equals("FR")) {
                        break;
                    }
                    frIndex++;
                }

                // When FR is a listed locale, the French image is that locale's screenshot, taken
                // from the same set the screenshot came from; otherwise one or two extra blocks
                // are read after the list images.
                if (frIndex >= 0 && IGP.hasFrenchBanner) {
                    int frOffset = 0;
                    if (IGP.hasWelcomeSet && !IGP.welcomeMode) {
                        frOffset += IGP.localeSuffixes.length;
                    }
                    IGP.frenchBitmap = listBitmaps[frIndex + frOffset];
                } else if (IGP.hasFrenchBanner && frIndex == -1) {

                    int frCount = 1;
                    if (IGP.hasWelcomeSet) {
                        frCount = 2;
                    }

                    Bitmap[] frBitmaps = new Bitmap[frCount];
                    for (int j = 0; j < frCount; j++) {
                        currentData = IGP.readEntry(sectionId);
                        frBitmaps[j] = IGP.decodeBitmap(currentData);
                    }

                    int frArrayIndex = 0;
                    if (IGP.hasWelcomeSet && !IGP.welcomeMode) {
                        frArrayIndex = 1;
                    }
                    IGP.frenchBitmap = frBitmaps[frArrayIndex];
                }
                break;

            case 3:
                if (IGP.promoNames == null) {
                    break;
                }

                // Entry 3 order: one thumbnail per promo name, then promoBitmapSlots main images,
                // then promoItemBitmapSlots sub-images; the "720x432" key switches every read to
                // 32-bit length prefixes.
                for (int sizeVariant = 0; sizeVariant < IGP.promoNames.length; sizeVariant++) {

                    Bitmap itemThumb = null;
                    if (IGP.screenSizeKey.equals("720x432")) {
                        itemThumb = IGP.decodeLargeBitmap(IGP.readEntry(sectionId));
                    } else {
                        itemThumb = IGP.decodeBitmap(IGP.readEntry(sectionId));
                    }

                    IGP.itemImages.add(itemThumb);
                }

                Bitmap[] promoBitmaps = new Bitmap[IGP.promoBitmapSlots];
                Bitmap[] promoItemBitmaps = new Bitmap[IGP.promoItemBitmapSlots];

                for (int slot = 0; slot < IGP.promoBitmapSlots; slot++) {

                    if (IGP.screenSizeKey.equals("720x432")) {
                        promoBitmaps[slot] = IGP.decodeLargeBitmap(IGP.readEntry(sectionId));
                    } else {
                        promoBitmaps[slot] = IGP.decodeBitmap(IGP.readEntry(sectionId));
                    }
                }

                for (int slot = 0; slot < IGP.promoItemBitmapSlots; slot++) {

                    if (IGP.screenSizeKey.equals("720x432")) {
                        promoItemBitmaps[slot] = IGP.decodeLargeBitmap(IGP.readEntry(sectionId));
                    } else {
                        promoItemBitmaps[slot] = IGP.decodeBitmap(IGP.readEntry(sectionId));
                    }
                }

                // Uses the index tables to pick, for the selected locale, each promo's main image
                // and its promoItemCounts sub-images, so several items can share one decoded
                // block.
                for (int promoIdx = 0; promoIdx < IGP.promoCount; promoIdx++) {

                    Bitmap mainBitmap = promoBitmaps[IGP.promoBitmapIndex[promoIdx][IGP.selectedLocaleIndex]];
                    IGP.promoBitmaps.add(mainBitmap);

                    ArrayList itemBitmapList = new ArrayList();

                    for (int itemIdx = 0; itemIdx < IGP.promoItemCounts[promoIdx]; itemIdx++) {

                        Bitmap itemBitmap = promoItemBitmaps[IGP.promoItemBitmapIndex[promoIdx][IGP.selectedLocaleIndex][itemIdx]];
                        itemBitmapList.add(itemBitmap);
                    }

                    IGP.promoBitmapLists.add(itemBitmapList);
                }
                break;

            case 4:
                if (IGP.freemiumNames == null) {
                    break;
                }

                // Same as section 3 but from entry 4; the results are appended after the promo
                // ones, so list positions line up with itemList, where freemium items follow the
                // promo items.
                for (int sizeVariant = 0; sizeVariant < IGP.freemiumNames.length; sizeVariant++) {

                    Bitmap itemThumb = null;
                    if (IGP.screenSizeKey.equals("720x432")) {
                        itemThumb = IGP.decodeLargeBitmap(IGP.readEntry(sectionId));
                    } else {
                        itemThumb = IGP.decodeBitmap(IGP.readEntry(sectionId));
                    }

                    IGP.itemImages.add(itemThumb);
                }

                Bitmap[] freemiumBitmaps = new Bitmap[IGP.freemiumBitmapSlots];
                Bitmap[] freemiumItemBitmaps = new Bitmap[IGP.freemiumItemBitmapSlots];

                for (int slot = 0; slot < IGP.freemiumBitmapSlots; slot++) {

                    if (IGP.screenSizeKey.equals("720x432")) {
                        freemiumBitmaps[slot] = IGP.decodeLargeBitmap(IGP.readEntry(sectionId));
                    } else {
                        freemiumBitmaps[slot] = IGP.decodeBitmap(IGP.readEntry(sectionId));
                    }
                }

                for (int slot = 0; slot < IGP.freemiumItemBitmapSlots; slot++) {

                    if (IGP.screenSizeKey.equals("720x432")) {
                        freemiumItemBitmaps[slot] = IGP.decodeLargeBitmap(IGP.readEntry(sectionId));
                    } else {
                        freemiumItemBitmaps[slot] = IGP.decodeBitmap(IGP.readEntry(sectionId));
                    }
                }

                for (int freemiumIdx = 0; freemiumIdx < IGP.freemiumCount; freemiumIdx++) {

                    Bitmap mainBitmap = freemiumBitmaps[IGP.freemiumBitmapIndex[freemiumIdx][IGP.selectedLocaleIndex]];
                    IGP.promoBitmaps.add(mainBitmap);

                    ArrayList itemBitmapList = new ArrayList();

                    for (int itemIdx = 0; itemIdx < IGP.freemiumItemCounts[freemiumIdx]; itemIdx++) {

                        Bitmap itemBitmap = freemiumItemBitmaps[IGP.freemiumItemBitmapIndex[freemiumIdx][IGP.selectedLocaleIndex][itemIdx]];
                        itemBitmapList.add(itemBitmap);
                    }

                    IGP.promoBitmapLists.add(itemBitmapList);
                }
                break;

            case 5:
                // Skipped when there are no promos and IgpConfig.soundEnabled is off, matching the
                // guard in start.
                if (IGP.promoCount <= 0 && !IgpConfig.soundEnabled) {
                    return;
                }
                SMS.markIGPShown(IGP.userTag);
                break;

            case 6:
                // With IgpConfig.soundEnabled, a downloaded mix may replace the items before the
                // event below is sent.
                if (IgpConfig.soundEnabled) {
                    IGP.rebuildMixFromFiles();
                }

                if (IgpConfig.vibrateEnabled) {
                    Notifier notifier = Notifier.getInstance();

                    if (notifier != null) {
                        // The event carries the tracking code in field 1, and field 0 depends on
                        // whether the mix fell back; the other fields are fixed values.
                        Object[] eventData = new Object[7];

                        if (IgpConfig.soundEnabled) {
                            eventData[0] = IGP.mixFallback ? 234550 : 234549;
                        } else {
                            eventData[0] = 0;
                        }

                        eventData[1] = IGP.trackingCode;
                        eventData[2] = "N/A";
                        eventData[3] = 0;
                        eventData[4] = 0;
                        eventData[5] = 238556;
                        eventData[6] = 216525;

                        notifier.dispatch(51909, eventData);
                    }
                }
                break;

            case 7:
                // Drops the offset table; any later readEntry returns null until section 0 reopens
                // the file.
                IGP.releaseData();
                break;
        }
    }

    /**
     * Out-of-range indices and a missing table give "". Arabic text is shaped here only below API
     * level 11, French text has accents removed, and other languages are returned with ""
     * prepended.
     */
    public static String getStringValue(int stringIndex) {
        String text = "";
        if (stringTable != null && stringIndex >= 0 && stringIndex < stringTable.length) {
            if (isCurrentLanguage("AR") && !hasHoneycomb()) {
                text = ArabicTextShaper.shapeText("" + stringTable[stringIndex]);
            } else {
                if (isCurrentLanguage("FR")) {
                    text = IgpUtil.removeAccents(stringTable[stringIndex]);
                } else {
                    text = "" + stringTable[stringIndex];
                }
            }
        }

        return text;
    }

    /**
     * Builds a store page URL from IgpConfig.packageNames[itemIndex] and the locale suffix. It
     * returns null for an item index that is negative or beyond itemList or the package names; any
     * index from promoCount + freemiumCount upwards gets the store's home page with the locale.
     */
    public static String getStoreUrl(int itemIndex) {
        String url = null;
        if (itemIndex < (IGP.promoCount + IGP.freemiumCount)) {
            if (itemIndex >= 0 && itemIndex < IGP.itemList.size()
                    && itemIndex < IgpConfig.packageNames.length) {
                url = (new StringBuilder())
                        .append("http://cafebazaar.ir/app/")
                        .append(IgpConfig.packageNames[itemIndex])
                        .append("/?l=")
                        .append(IGP.localeSuffixes[IGP.selectedLocaleIndex])
                        .toString();
            }
            return url;
        }

        url = (new StringBuilder())
                .append("http://cafebazaar.ir//?l=")
                .append(IGP.localeSuffixes[IGP.selectedLocaleIndex])
                .toString();

        return url;
    }

    /**
     * urlString is a ";"-separated list of name=value pairs. Example: "A=12;B=NO" with paramName
     * "A" and template "id=XXXX" gives "id=12", while "B" gives "". A value of "DEL", or the
     * parameter "OP", returns the raw value. A missing parameter, a null argument, an empty
     * template or any exception gives "".
     */
    private static String extractParam(String urlString, String paramName, String template) {
        String resultDef = "";
        try {
            if (template == null || urlString == null || paramName == null) {
                return resultDef;
            }

            int paramIdx = urlString.indexOf(paramName + "=");
            String result = template.trim();
            if (paramIdx < 0 || result.length() <= 0) {
                return resultDef;
            }

            paramIdx += paramName.length() + 1;
            int end = urlString.indexOf(";", paramIdx);
            String value = urlString.substring(paramIdx, end < 0 ? urlString.length() : end).trim();
            if (value.length() == 0 || value.compareTo("0") == 0 || value.toUpperCase().compareTo("NO") == 0) {
                return "";
            } else if (value.toUpperCase().compareTo("DEL") == 0 || paramName.compareTo("OP") == 0) {
                return value;
            } else {
                // Only the last "XXXX" in the template is replaced; with none, the trimmed
                // template is returned unchanged.
                paramIdx = result.lastIndexOf("XXXX");
                if (paramIdx >= 0) {
                    result = result.substring(0, paramIdx) + value + result.substring(paramIdx + "XXXX".length());
                }
                return result;
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Builds the visible mix list in three passes: state-0 items not installed, then state-1 items
     * not installed, then installed state-0 items. Only the later passes stop when the total
     * reaches the number of state-0 items. Example: states [0, 1, 0, 1] with the second state-0
     * item installed: the cap is 2, so the result is items 0 and 1. validateImages only chooses
     * whether names are added to mixNames or newMixNames.
     */
    private static ArrayList loadMixItems(String filePath, boolean validateImages) {
        ArrayList<MixItem> resultList = new ArrayList<MixItem>();
        ArrayList<MixItem> parsedItems = new ArrayList<MixItem>();
        parsedItems = MixDownloader.loadMixFile(filePath);

        int freemiumAvailable = countFreemium(parsedItems);
        int addedCount = 0;

        for (int i = 0; i < parsedItems.size(); i++) {
            MixItem item = (MixItem) parsedItems.get(i);

            // The first pass has no cap, so every uninstalled state-0 item appears even if that
            // meets the cap alone.
            if (item.getState() == 0 && !IgpUtil.hasInstalledProduct(item)) {
                resultList.add(item);
                addedCount++;

                if (validateImages) {
                    IGP.mixNames = IGP.mixNames + item.getName();
                } else {
                    IGP.newMixNames = IGP.newMixNames + item.getName();
                }
            }
        }

        // Then priority 1 items, up to the number of priority 0 items
        for (int i = 0; i < parsedItems.size() && addedCount < freemiumAvailable; i++) {
            MixItem item = (MixItem) parsedItems.get(i);

            if (item.getState() == 1 && !IgpUtil.hasInstalledProduct(item)) {
                resultList.add(item);

                if (validateImages) {
                    IGP.mixNames = IGP.mixNames + item.getName();
                } else {
                    IGP.newMixNames = IGP.newMixNames + item.getName();
                }
                addedCount++;
            }
        }

        // Then the installed priority 0 items
        for (int i = 0; i < parsedItems.size() && addedCount < freemiumAvailable; i++) {
            MixItem item = (MixItem) parsedItems.get(i);

            if (item.getState() == 0 && IgpUtil.hasInstalledProduct(item)) {
                resultList.add(item);

                if (validateImages) {
                    IGP.mixNames = IGP.mixNames + item.getName();
                } else {
                    IGP.newMixNames = IGP.newMixNames + item.getName();
                }
                addedCount++;
            }
        }

        return resultList;
    }

    /**
     * Unsigned little-endian 16-bit read that advances readPos by 2. Example: bytes 0x34, 0x12
     * give 0x1234 = 4660.
     */
    private static int readShort(byte[] buffer) {
        return (buffer[readPos++] & 255)
                | ((buffer[readPos++] & 255) << 8);
    }

    /**
     * Little-endian 32-bit read that advances readPos by 4; the top byte can make the result
     * negative.
     */
    private static int readInt(byte[] buffer) {
        return (buffer[readPos++] & 255)
                | ((buffer[readPos++] & 255) << 8)
                | ((buffer[readPos++] & 255) << 16)
                | ((buffer[readPos++] & 255) << 24);
    }

    /**
     * A count of 0 gives null rather than an empty array, so callers null-check. Each string is
     * its own 16-bit length followed by bytes decoded with the platform default charset.
     */
    private static String[] readStringArray(byte[] buffer) {
        int arrayLength = IGP.readShort(buffer);
        String[] result;
        if (arrayLength <= 0) {
            result = null;
        } else {
            result = new String[arrayLength];

            for (int i = 0; i < result.length; i++) {
                int stringLength = IGP.readShort(buffer);
                result[i] = new String(buffer, IGP.readPos, stringLength);
                IGP.readPos += stringLength;
            }
        }
        return result;
    }

    /**
     * Reads a 4-byte length and copies that many bytes from the cursor, leaving the cursor just
     * past them so the next block can follow.
     */
    private static byte[] readBlock32(byte[] buffer) {
        if (buffer != null && buffer.length == 0) {
        }

        int blockSize = IGP.readInt(buffer);
        byte[] result = new byte[blockSize];
        System.arraycopy(buffer, IGP.readPos, result, 0, result.length);
        IGP.readPos += result.length;
        return result;
    }

    /**
     * Same as readBlock32 with a 2-byte length, so a block holds at most 65535 bytes.
     */
    private static byte[] readBlock16(byte[] buffer) {
        if (buffer != null && buffer.length == 0) {
        }

        int blockSize = IGP.readShort(buffer);
        byte[] result = new byte[blockSize];
        System.arraycopy(buffer, IGP.readPos, result, 0, result.length);
        IGP.readPos += result.length;
        return result;
    }

    /**
     * Unlike decodeBitmap this has no catch, so a bad block throws out of loadSection.
     */
    private static Bitmap decodeLargeBitmap(byte[] buffer) {
        if (buffer != null && buffer.length == 0) {
        }

        byte[] imageData = IGP.readBlock32(buffer);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
    }

    /**
     * Bit 0x1 rejects null or blank text, 0x2 rejects "DEL", and 0x4 rejects "NO" or "0", all
     * after trimming and ignoring case. Example: " no " fails with flags 0x07 but passes with
     * 0x01. Null passes only when bit 0x1 is clear.
     */
    private static boolean matchesFlags(String text, int flags) {
        if (text == null) {
            return (flags & 0x1) == 0;
        }

        text = text.trim();

        if ((flags & 0x1) != 0 && text.length() == 0) {
            return false;
        }

        if ((flags & 0x2) != 0 && text.toUpperCase().compareTo("DEL") == 0) {
            return false;
        }

        if ((flags & 0x4) != 0
                && (text.toUpperCase().compareTo("NO") == 0 || text.toUpperCase().compareTo("0") == 0)) {
            return false;
        }

        return true;
    }

    /**
     * Used when the base layout is off and the screen counts as large. Welcome sizes here are
     * fixed numbers, except the side image, whose bitmap size is scaled by density and then
     * reduced by 25 and 60.
     */
    private void applyWideLayout() {
        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) layoutLabel.getLayoutParams();
        if (labelParams != null && !IGP.freemiumLayout) {
            labelParams.weight = 0.3f;

            if (IGP.welcomeMode) {
                labelParams.setMargins(0, 0, 0, 0);
            } else {
                labelParams.setMargins(0, 0, 0, 0);
            }
        }

        LinearLayout.LayoutParams moreParams = (LinearLayout.LayoutParams) layoutMore.getLayoutParams();
        if (moreParams != null && !IGP.freemiumLayout) {
            moreParams.setMargins(7, 0, 7, 0);
        }

        if (IGP.welcomeMode) {

            LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            if (scrollParams != null) {
                int welcomeWidth = 260;
                int welcomeAreaWidth = 260;

                scrollParams.height = welcomeWidth + 70;
                scrollParams.width = welcomeAreaWidth;
            }

            RelativeLayout.LayoutParams welcomeParams = (RelativeLayout.LayoutParams) imageWelcome.getLayoutParams();
            if (welcomeParams != null) {
                int welcomeHeight = 250;
                int welcomeContainerWidth = 260;

                welcomeParams.height = welcomeHeight;
                welcomeParams.width = welcomeContainerWidth;
            }

            RelativeLayout.LayoutParams welcomeLogoParams = (RelativeLayout.LayoutParams) imageWelcomeLogo.getLayoutParams();
            if (welcomeLogoParams != null) {
                int rightLogoDimension = 250;
                int welcomeParamsWidth = 260;

                welcomeLogoParams.height = rightLogoDimension;
                welcomeLogoParams.width = welcomeParamsWidth;
            }

            if (IGP.sideBitmap != null) {
                LinearLayout.LayoutParams sideParams = (LinearLayout.LayoutParams) imageSide.getLayoutParams();
                if (sideParams != null) {

                    sideParams.height = (int) (IGP.sideBitmap.getHeight() * IGP.density) - 25;
                    sideParams.width = (int) (IGP.sideBitmap.getWidth() * IGP.density) - 60;
                }
            }

            RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) imageMain.getLayoutParams();
            if (mainParams != null) {
                int defaultWidth = 184;
                int defaultHeight = 184;

                mainParams.height = defaultWidth;
                mainParams.width = defaultHeight;
            }

            RelativeLayout.LayoutParams screenshotParams = (RelativeLayout.LayoutParams) imageScreenshot.getLayoutParams();
            if (screenshotParams != null) {
                int adjustedWidth = 184;
                int adjustedHeight = 184;

                screenshotParams.height = adjustedWidth;
                screenshotParams.width = adjustedHeight;
            }
        }
    }

    /**
     * Used when the base layout is off on a small screen; it does nothing until section 2 has
     * loaded the header bitmap, because every size here derives from it.
     */
    private void applyNarrowLayout() {
        if (IGP.headerBitmap == null) {
            return;
        }

        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) layoutLabel.getLayoutParams();
        if (labelParams != null) {
            if (IGP.freemiumLayout) {
                // Portrait: the label takes what is left under three header heights minus a
                // margin. Example: height 800, header 60, density 1.5, outside welcome mode: 800 −
                // 180 − 102 = 518.
                int regionHeight = IGP.screenHeight - IGP.headerBitmap.getHeight() * 3;

                if (IGP.welcomeMode) {
                    regionHeight = (int) (regionHeight - 45 * IGP.density);
                } else {
                    regionHeight = (int) (regionHeight - 68 * IGP.density);
                }

                labelParams.height = regionHeight;

                if (IGP.welcomeMode) {
                    labelParams.bottomMargin = (int) (15 * IGP.density);
                }
            } else {
                // Landscape: the label takes the width left beside the header-wide column minus
                // 24, e.g. 800 − 200 − 24 = 576.
                int calculatedWidth = IGP.screenWidth - IGP.headerBitmap.getWidth();
                calculatedWidth -= 24;
                labelParams.width = calculatedWidth;
            }
            layoutLabel.setLayoutParams(labelParams);
        }

        LinearLayout.LayoutParams moreParams = (LinearLayout.LayoutParams) layoutMore.getLayoutParams();
        if (moreParams != null) {
            if (IGP.freemiumLayout) {
                // Portrait: the list area is three header heights plus 9, e.g. 3 × 60 + 9 = 189.
                int layoutHeight = IGP.headerBitmap.getHeight() * 3 + 9;
                moreParams.height = layoutHeight;

                if (IGP.welcomeMode) {
                    moreParams.topMargin = (int) (15 * IGP.density);
                }
            } else {
                int sidebarWidth = IGP.headerBitmap.getWidth();

                moreParams.width = sidebarWidth;
            }
            layoutMore.setLayoutParams(moreParams);
        }

        // Welcome sizing uses logoBitmap and welcomeBitmap, so both must be loaded; only
        // welcomeBitmap is checked.
        if (IGP.welcomeMode && IGP.welcomeBitmap != null) {

            LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            if (scrollParams != null) {

                if (IGP.freemiumLayout) {

                    int contentHeight = IGP.logoBitmap.getHeight() + 0;
                    int contentWidth = IGP.logoBitmap.getWidth() + 0;

                    scrollParams.height = contentHeight;
                    scrollParams.width = contentWidth;
                } else {

                    scrollParams.height = IGP.logoBitmap.getHeight();
                    scrollParams.width = IGP.logoBitmap.getWidth();
                }
                scrollView.setLayoutParams(scrollParams);
            }

            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) layoutDescription.getLayoutParams();
            if (viewParams != null) {
                int descriptionHeight = 250 + 8;
                int descriptionWidth = 276;

                viewParams.height = descriptionHeight;
                viewParams.width = descriptionWidth;
            }

            LinearLayout.LayoutParams splitterParams = (LinearLayout.LayoutParams) layoutVersion.getLayoutParams();
            if (splitterParams != null) {

                // The version area fills the logo height left after the 258-unit description.
                int splitterHeight = IGP.logoBitmap.getHeight() - 250 - 8;
                int splitterWidth = IGP.welcomeBitmap.getWidth() + 16;

                splitterParams.height = splitterHeight;
                splitterParams.width = splitterWidth;
            }
        }
    }

    /**
     * The base layout counts as large regardless of size. Otherwise both sides must exceed 480 and
     * 854 in either orientation: 1280 × 720 is large, 800 × 480 is not.
     */
    public static boolean isLargeScreen() {
        if (IGP.usesBaseLayout) {
            return true;
        } else if (IGP.screenWidth > 480 && IGP.screenHeight > 854) {
            return true;
        } else if (IGP.screenWidth > 854 && IGP.screenHeight > 480) {
            return true;
        } else {
            return false;
        }
    }

    private void moveToBack() {
        // Sends the whole task to the background instead of finishing, so the screen and its
        // statics stay alive.
        moveTaskToBack(true);
    }

    /**
     * With no promos and IgpConfig.soundEnabled off, both flags are cleared. Otherwise
     * regionRestricted is true for the three listed country names. If SMS gives no code, the
     * earlier value is kept. If the result is false, it takes startFlag instead.
     */
    private static void updateRegionFlags() {
        boolean isRestrictedCountry = false;

        if (promoCount <= 0 && !IgpConfig.soundEnabled) {
            IGP.startFlag = false;
            IGP.regionRestricted = false;
            return;
        }

        String countryCode = SMS.getIGPCode();
        IGP.startFlag = SMS.isStartFlagSet();

        if (countryCode != null) {
            if (countryCode.equals("Germany") || countryCode.equals("Denmark") ||
                    countryCode.equals("Austria")) {
                isRestrictedCountry = true;
            }

            IGP.regionRestricted = isRestrictedCountry;
        }

        if (!IGP.regionRestricted) {
            IGP.regionRestricted = IGP.startFlag;
        }
    }

    /**
     * Reads entry 0 in this order: a skipped field, language codes, five length-prefixed texts,
     * the two bitmap counts, the French banner flag, a label text, the screen-size key, two flags,
     * then the promo group and the freemium group. Each group is names, item counts, and then per
     * item its per-locale main index followed by per-locale sub-image indices. It then builds
     * itemList and decides igpEnabled, returning early whenever the screen must stay off.
     */
    private static void loadConfiguration() {
        try {
            if (!IGP.openDataFile()) {
                igpEnabled = false;
                return;
            }

            byte[] globalData = IGP.readEntry(0);
            int dataIndex = 0;

            IGP.readShort(globalData);
            IGP.languageCodes = IGP.readStringArray(globalData);
            // Locale suffixes are derived here, and all index tables below are sized by their
            // count.
            IGP.localeSuffixes = mapLanguageCodes();

            dataIndex = IGP.readShort(globalData);
            IGP.titleText = new String(globalData, IGP.readPos, dataIndex);
            IGP.readPos += dataIndex;

            dataIndex = IGP.readShort(globalData);
            IGP.subtitleText = new String(globalData, IGP.readPos, dataIndex);
            IGP.readPos += dataIndex;

            dataIndex = IGP.readShort(globalData);
            IGP.captionText = new String(globalData, IGP.readPos, dataIndex);
            IGP.readPos += dataIndex;

            dataIndex = IGP.readShort(globalData);
            IGP.footerText = new String(globalData, IGP.readPos, dataIndex);
            IGP.readPos += dataIndex;

            dataIndex = IGP.readShort(globalData);
            IGP.noteText = new String(globalData, IGP.readPos, dataIndex);
            IGP.readPos += dataIndex;

            IGP.mainBitmapCount = IGP.readShort(globalData);
            IGP.listBitmapCount = IGP.readShort(globalData);

            // A 16-bit field equal to 1 means a French banner is present; any other value means
            // none.
            IGP.hasFrenchBanner = IGP.readShort(globalData) == 1;

            dataIndex = IGP.readShort(globalData);
            IGP.labelText = new String(globalData, IGP.readPos, dataIndex);
            IGP.readPos += dataIndex;

            dataIndex = IGP.readShort(globalData);
            IGP.screenSizeKey = new String(globalData, IGP.readPos, dataIndex);
            IGP.readPos += dataIndex;

            IGP.hasPromoFlag = IGP.readShort(globalData) == 1;
            IGP.hasWelcomeSet = IGP.readShort(globalData) == 1;

            promoNames = IGP.readStringArray(globalData);
            if (promoNames != null) {
                IGP.promoItemCounts = new int[promoNames.length];
                int idx = 0;

                while (idx < promoNames.length) {
                    IGP.promoItemCounts[idx] = IGP.readShort(globalData);
                    ++idx;
                }

                IGP.promoBitmapIndex = new int[promoNames.length][];
                IGP.promoItemBitmapIndex = new int[promoNames.length][][];

                idx = 0;
                while (idx < promoNames.length) {
                    IGP.promoBitmapIndex[idx] = new int[localeSuffixes.length];
                    IGP.promoItemBitmapIndex[idx] = new int[localeSuffixes.length][];
                    ++idx;
                }

                idx = 0;
                while (idx < localeSuffixes.length) {
                    for (int i = 0; i < promoNames.length; i++) {
                        IGP.promoItemBitmapIndex[i][idx] = new int[IGP.promoItemCounts[i]];
                    }
                    ++idx;
                }

                idx = 0;
                while (idx < promoNames.length) {
                    for (int i = 0; i < localeSuffixes.length; i++) {
                        promoBitmapIndex[idx][i] = IGP.readShort(globalData);

                        // Keeps the largest index seen. Example: main indices {0, 2, 1} leave 2,
                        // and the increment after the loops makes 3 blocks to read in section 3.
                        promoBitmapSlots = IGP.promoBitmapSlots < promoBitmapIndex[idx][i] ? promoBitmapIndex[idx][i] : promoBitmapSlots;
                    }

                    for (int i = 0; i < localeSuffixes.length; i++) {
                        for (int i2 = 0; i2 < promoItemCounts[idx]; i2++) {
                            IGP.promoItemBitmapIndex[idx][i][i2] = IGP.readShort(globalData);

                            IGP.promoItemBitmapSlots = IGP.promoItemBitmapSlots < IGP.promoItemBitmapIndex[idx][i][i2] ? IGP.promoItemBitmapIndex[idx][i][i2] : IGP.promoItemBitmapSlots;
                        }
                    }
                    ++idx;
                }

                IGP.promoBitmapSlots++;
                IGP.promoItemBitmapSlots++;
            }

            IGP.freemiumNames = IGP.readStringArray(globalData);
            if (IGP.freemiumNames != null) {
                IGP.freemiumItemCounts = new int[IGP.freemiumNames.length];
                int idx = 0;

                while (idx < IGP.freemiumNames.length) {
                    IGP.freemiumItemCounts[idx] = IGP.readShort(globalData);
                    ++idx;
                }

                IGP.freemiumBitmapIndex = new int[IGP.freemiumNames.length][];
                IGP.freemiumItemBitmapIndex = new int[IGP.freemiumNames.length][][];

                idx = 0;
                while (idx < IGP.freemiumNames.length) {
                    IGP.freemiumBitmapIndex[idx] = new int[localeSuffixes.length];
                    IGP.freemiumItemBitmapIndex[idx] = new int[localeSuffixes.length][];
                    ++idx;
                }

                idx = 0;
                while (idx < localeSuffixes.length) {
                    for (int i = 0; i < IGP.freemiumNames.length; ++i) {
                        IGP.freemiumItemBitmapIndex[i][idx] = new int[IGP.freemiumItemCounts[i]];
                    }
                    ++idx;
                }

                idx = 0;
                while (idx < IGP.freemiumNames.length) {
                    for (int i = 0; i < IGP.localeSuffixes.length; i++) {

                        freemiumBitmapIndex[idx][i] = IGP.readShort(globalData);

                        IGP.freemiumBitmapSlots = IGP.freemiumBitmapSlots < IGP.freemiumBitmapIndex[idx][i] ? IGP.freemiumBitmapIndex[idx][i] : IGP.freemiumBitmapSlots;
                    }

                    for (int i = 0; i < IGP.localeSuffixes.length; ++i) {
                        for (int i2 = 0; i2 < IGP.freemiumItemCounts[idx]; ++i2) {

                            IGP.freemiumItemBitmapIndex[idx][i][i2] = IGP.readShort(globalData);

                            freemiumItemBitmapSlots = freemiumItemBitmapSlots < freemiumItemBitmapIndex[idx][i][i2] ? freemiumItemBitmapIndex[idx][i][i2] : freemiumItemBitmapSlots;
                        }
                    }
                    ++idx;
                }

                IGP.freemiumBitmapSlots++;
                IGP.freemiumItemBitmapSlots++;
            }

            // Entry 0 is fully parsed, so the offset table is dropped; section 0 reopens it later.
            IGP.releaseData();
        } catch (Exception ex) {
            IGP.igpEnabled = false;
            ex.printStackTrace();
            return;
        }

        // Must follow parsing because the slot count depends on how many names each group has.
        IGP.assignDataSlots();

        try {
            IGP.urlTemplateGame = IGP.getConfigValue("URL-TEMPLATE-GAME");

            // Without a usable game URL template the screen stays disabled and itemList is not
            // rebuilt.
            if (!IGP.matchesFlags(IGP.urlTemplateGame, 0x07)) {
                IGP.igpEnabled = false;
                return;
            }

            IGP.urlTemplateGame = IGP.urlTemplateGame.trim();
            IGP.templateMode = true;
            IGP.useTrackingParams = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        IGP.itemList = new ArrayList();

        // Promo items take indices 0 to P − 1 and freemium items P onward; short codes restart at
        // "1" within each group.
        if (IGP.promoNames != null) {
            for (int i = 0; i < IGP.promoNames.length; i++) {
                MixItem product = new MixItem(IGP.promoNames[i], i, 0x01, "" + (i + 1));
                buildPromoTrackingUrl(i, IGP.promoNames[i], 0x07, "IGP-PROMOS", IGP.urlTemplateGame, 0x01, product);
                IGP.itemList.add(product);
            }
        }

        if (IGP.freemiumNames != null) {
            int promoOffset = 0;
            if (IGP.promoNames != null) {
                promoOffset = IGP.promoNames.length;
            }

            for (int i = 0; i < IGP.freemiumNames.length; ++i) {
                MixItem product = new MixItem(IGP.freemiumNames[i], promoOffset + i, 0, "" + (i + 1));
                buildPromoTrackingUrl(promoOffset + i, IGP.freemiumNames[i], 0x07, "IGP-FREEMIUM", IGP.urlTemplateGame, 0, product);
                IGP.itemList.add(product);
            }
        }

        if (IGP.promoNames != null) {
            IGP.promoCount = IGP.promoNames.length;
        }
        if (IGP.freemiumNames != null) {
            IGP.freemiumCount = IGP.freemiumNames.length;
        }

        IGP.totalCount = IGP.promoCount + IGP.freemiumCount;
        IGP.gameUrls = IgpConfig.pendingUrls;

        try {
            // If the property is absent, trim throws and the catch leaves hasUrlOperator as it
            // was.
            String operatorUrlTemplate = IGP.getConfigValue("URL-OPERATOR").trim();

            if (IGP.matchesFlags(operatorUrlTemplate, 0x07)) {
                IGP.operatorUrlTemplate = operatorUrlTemplate;
                IGP.operatorUrl = IGP.operatorUrlTemplate;
                IGP.hasUrlOperator = true;
            } else {
                IGP.hasUrlOperator = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        byte welcomeMode = 0;
        // This step can only clear welcomeMode, when the property is not "1" or the data file has
        // no welcome images; it never sets it.
        welcomeMode = (IGP.getConfigValue("IGP-WELCOME").toUpperCase().compareTo("1") == 0) ? (byte) 1 : 0;

        if (welcomeMode == 0 || !IGP.hasWelcomeSet) {
            IGP.welcomeMode = false;
        }

        // Example: suffix "252" gives "IGP252" or "WIGP252" when there are no promos and
        // IgpConfig.soundEnabled is off, and "DIGP252" or "WDIGP252" otherwise.
        IGP.trackPrefix = IGP.welcomeMode ? "WDIGP" : "DIGP";

        if (IGP.promoCount <= 0 && !IgpConfig.soundEnabled) {
            IGP.trackingCode = IGP.welcomeMode ? "WIGP" : "IGP";
            IGP.trackingCode = IGP.trackingCode + IGP.versionSuffix;
        } else {
            IGP.trackingCode = IGP.trackPrefix + IGP.versionSuffix;
        }

        // The operator link becomes one more row after the items, which getUrl serves for indices
        // at or beyond the item count.
        if (IGP.hasUrlOperator && IGP.useTrackingParams) {
            IGP.operatorUrl = IGP.operatorUrl + "&ctg=" + (IGP.welcomeMode ? "WCCTL" : "CCTL");
            ++IGP.totalCount;
        }

        // Both counters stay at zero when no item's URL was accepted, and then there is nothing to
        // show.
        if (IGP.promoCtgCount <= 0 && IGP.freemiumCtgCount <= 0) {
            igpEnabled = false;
            return;
        }

        // Version rules: "2.5.2" needs no promos and at least one freemium item, "2.5.2d" needs
        // promos, "2.5.3" needs IgpConfig.soundEnabled, and any other version keeps the screen
        // disabled.
        IGP.igpVersion = getConfigValue("IGP-VERSION");
        if (IGP.igpVersion.compareTo("2.5.2") == 0) {
            if (IGP.promoCount > 0) {
                IGP.igpEnabled = false;
                return;
            } else if (IGP.freemiumCount <= 0) {
                igpEnabled = false;
                return;
            }
        } else if (IGP.igpVersion.compareTo("2.5.2d") == 0) {
            if (IGP.promoCount <= 0) {
                igpEnabled = false;
                return;
            }
        } else if (IGP.igpVersion.compareTo("2.5.3") != 0) {
            igpEnabled = false;
            return;
        } else if (!IgpConfig.soundEnabled) {
            igpEnabled = false;
            return;
        }

        if (countTrackedItems() > 0) {
            igpEnabled = true;
        }
    }

    /**
     * Numbers slots 0 to 25, then counts the extra ones. Example: 3 promo and 2 freemium names
     * give 25 + 2 + 1 = 28.
     */
    private static void assignDataSlots() {
        int index = 0;
        dataSlot0 = index++;
        dataSlot1 = index++;
        dataSlot2 = index++;
        dataSlot3 = index++;
        dataSlot4 = index++;
        dataSlot5 = index++;
        dataSlot6 = index++;
        dataSlot7 = index++;
        dataSlot8 = index++;
        dataSlot9 = index++;
        dataSlot10 = index++;
        dataSlot11 = index++;
        dataSlot12 = index++;
        dataSlot13 = index++;
        dataSlot14 = index++;
        dataSlot15 = index++;
        dataSlot16 = index++;
        dataSlot17 = index++;
        dataSlot18 = index++;
        dataSlot19 = index++;
        dataSlot20 = index++;
        dataSlot21 = index++;
        dataSlot22 = index++;
        dataSlot23 = index++;
        dataSlot24 = index++;
        dataSlot25 = index++;
        int totalSlots = 0;

        if (promoNames != null) {
            totalSlots += promoNames.length - 1 > 0 ? promoNames.length - 1 : 0;
        }

        if (freemiumNames != null) {
            totalSlots += freemiumNames.length - 1 > 0 ? freemiumNames.length - 1 : 0;
        }

        totalSlots += dataSlot25;
        dataSlotCount = totalSlots;
    }

    /**
     * Header format: a 2-byte little-endian entry count followed by that many 4-byte little-endian
     * offsets. The table is cleared first, so a failed open leaves readEntry returning null; it
     * returns true only when the whole header was read.
     */
    private static boolean openDataFile() {
        boolean result = false;
        releaseData();
        try {
            InputStream fileStream = IGP.assets.open(IGP.dataFileName);
            int entryCount1 = fileStream.read();
            IGP.fileEntryCount = entryCount1 & 0xFF;
            entryCount1 = fileStream.read();
            IGP.fileEntryCount |= (entryCount1 & 0xFF) << 8;

            IGP.fileOffsets = new int[IGP.fileEntryCount];

            int i = 0;
            while (i < IGP.fileEntryCount) {
                IGP.fileOffsets[i] = fileStream.read() & 0xFF;
                IGP.fileOffsets[i] |= (fileStream.read() & 0xFF) << 8;
                IGP.fileOffsets[i] |= (fileStream.read() & 0xFF) << 16;
                IGP.fileOffsets[i] |= (fileStream.read() & 0xFF) << 24;
                ++i;
            }

            fileStream.close();
            result = true;
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Clears the offset table and entry cache; memory is freed only when IgpConfig.keepMemory is
     * off.
     */
    private static void releaseData() {
        IGP.fileOffsets = null;
        IGP.cachedEntries = null;
        IGP.fileEntryCount = 0;

        if (!IgpConfig.keepMemory) {
            WrapperUtils.freeMemory();
        }
    }

    /**
     * Counts enabled products; buildPromoTrackingUrl enables only those whose URL was accepted.
     */
    private static int countTrackedItems() {
        int counter = 0;

        int j = 0;
        while (j < IGP.itemList.size()) {
            MixItem product = (MixItem) IGP.itemList.get(j);
            if (product.isEnabled()) {
                ++counter;
            }
            ++j;
        }
        return counter;
    }

    /**
     * Called by finishIgp. Afterwards the bitmap lists are null, so loadSection(-1) must run again
     * before sections 3 and 4.
     */
    public static void releaseResources() {
        IGP.stringOffsets = null;
        IGP.stringTable = null;

        clearBitmapLists();

        IGP.headerBitmap = null;
        IGP.logoBitmap = null;
        IGP.welcomeBitmap = null;
        IGP.mainBitmap = null;
        IGP.footerBitmap = null;
        IGP.screenshotBitmap = null;
        IGP.sideBitmap = null;
        IGP.welcomeLogoBitmap = null;
        IGP.frenchBitmap = null;
        IGP.decorCache = null;
        IGP.mixThread = null;
    }

    /**
     * Each element is set to null before a list is dropped, so any other holder of the same list
     * object sees the images gone as well.
     */
    private static void clearBitmapLists() {
        if (IGP.promoBitmaps != null) {
            int count = IGP.promoBitmaps.size();

            int i = 0;
            while (i < count) {
                IGP.promoBitmaps.set(i, null);
                ++i;
            }

            IGP.promoBitmaps = null;
        }

        if (IGP.itemImages != null) {
            int count = IGP.itemImages.size();
            int j = 0;
            while (j < count) {
                IGP.itemImages.set(j, null);
                ++j;
            }
            IGP.itemImages = null;
        }

        if (IGP.promoBitmapLists != null) {
            int listIndex = 0;
            Iterator iterator = IGP.promoBitmapLists.iterator();

            while (iterator.hasNext()) {
                ArrayList currentList = (ArrayList) iterator.next();

                if (currentList != null) {
                    int listSize = currentList.size();

                    int i = 0;
                    while (i < listSize) {
                        currentList.set(i, null);
                        ++i;
                    }

                    IGP.promoBitmapLists.set(listIndex, null);
                    ++listIndex;
                }
            }
        }
    }

    /**
     * Loads the bundled DejaVu Sans font only when the language is AR, and caches it; other
     * languages get null unless it was loaded earlier. A load failure also gives null.
     */
    public static Typeface getTypeface() {
        if (IGP.appContext != null && IGP.isCurrentLanguage("AR") && IGP.customTypeface == null) {
            try {
                AssetManager assetManager = IGP.appContext.getAssets();
                String fontFileName = "dejavusans.ttf";
                IGP.customTypeface = Typeface.createFromAsset(assetManager, fontFileName);
            } catch (Exception ex) {
                IGP.customTypeface = null;
            }
        }
        return IGP.customTypeface;
    }

    public static boolean hasHoneycomb() {
        // API level 11; getStringValue skips its own Arabic shaping from this level upward.
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * Suffixes feed file names, the "&lg=" parameter and the store URL; mapping "SP_LATAM" to "SP"
     * makes Latin American Spanish share the Spanish codes.
     */
    private static String[] mapLanguageCodes() {
        String[] mappedCodes = new String[IGP.languageCodes.length];

        if (mappedCodes != null) {
            for (int i = 0; i < mappedCodes.length; ++i) {
                if (IGP.languageCodes[i].equalsIgnoreCase("SP_LATAM")) {
                    mappedCodes[i] = "SP";
                } else {
                    mappedCodes[i] = IGP.languageCodes[i];
                }
            }
        }
        return mappedCodes;
    }

    public static String getUserIdentity() {
        return IGP.userIdentity;
    }

    /**
     * Replaces the data-file items with a downloaded mix when its images are cached. The new mix
     * is the temp XML, or the new XML when temp is empty. It falls back when the wrapper is not
     * ready and no old mix exists, or when it is ready but there is no new mix. A fully cached
     * temp mix is copied to the new file and renamed to the old one. Otherwise temp becomes new,
     * and the old mix is used if its images are cached. Either path ends by starting the
     * downloader.
     */
    private static void rebuildMixFromFiles() {
        IgpUtil.createIgpDirectory();
        IGP.mixNames = "";
        IGP.newMixNames = "";

        ArrayList oldMixItems = loadMixItems("IGPOldMix.xml", false);
        ArrayList tempMixItems = loadMixItems("IGPMixTemp.xml", true);

        if (tempMixItems.size() == 0) {
            tempMixItems = loadMixItems("IGPNewMix.xml", true);
        }

        IGP.mixFallback = false;

        boolean wrapperInitialized = IgpUtil.isWrapperReady();
        boolean shouldFallback = false;

        if (!wrapperInitialized && oldMixItems.size() == 0) {
            shouldFallback = true;
        } else if (wrapperInitialized && tempMixItems.size() == 0) {
            shouldFallback = true;
        }

        if (shouldFallback) {
            IGP.mixFallback = true;
            startMixParsing();
            return;
        }

        boolean mixCached = false;

        if (tempMixItems != null && tempMixItems.size() > 0) {
            mixCached = true;

            for (int i = 0; i < tempMixItems.size(); ++i) {
                MixItem product = (MixItem) tempMixItems.get(i);
                // A mix counts as cached only when all three image URLs of every item are on disk;
                // one missing file rejects the whole mix.
                if (!IgpUtil.isFileCached(product.getSecondaryUrl()) ||
                        !IgpUtil.isFileCached(product.getPrimaryUrl()) ||
                        !IgpUtil.isFileCached(product.getTertiaryUrl())) {
                    mixCached = false;
                    break;
                }
            }
        }

        if (mixCached) {
            String mixNamesCopy = IGP.mixNames;
            IgpUtil.copyFile("IGPMixTemp.xml", "IGPNewMix.xml");
            IgpUtil.renameFile("IGPMixTemp.xml", "IGPOldMix.xml");
        } else {
            IgpUtil.renameFile("IGPMixTemp.xml", "IGPNewMix.xml");

            if (oldMixItems != null && oldMixItems.size() > 0) {
                mixCached = true;

                for (int i = 0; i < oldMixItems.size(); ++i) {
                    MixItem product = (MixItem) oldMixItems.get(i);
                    if (!IgpUtil.isFileCached(product.getSecondaryUrl()) ||
                            !IgpUtil.isFileCached(product.getPrimaryUrl()) ||
                            !IgpUtil.isFileCached(product.getTertiaryUrl())) {
                        mixCached = false;
                        break;
                    }
                }
            }

            if (mixCached) {
                String rebuildNames = IGP.newMixNames;
            }
            tempMixItems = oldMixItems;
        }

        if (mixCached) {
            IGP.clearBitmapLists();
            IGP.promoCount = 0;
            IGP.freemiumCount = 0;
            IGP.totalCount = 0;

            IGP.promoBitmaps = new ArrayList();
            IGP.itemImages = new ArrayList();
            IGP.promoBitmapLists = new ArrayList();
            IGP.itemList = new ArrayList();

            // Per item, the primary image becomes the thumbnail, the secondary the main image and
            // the tertiary the only sub-image, keeping the lists aligned with itemList.
            for (int i = 0; i < tempMixItems.size(); ++i) {
                MixItem product = (MixItem) tempMixItems.get(i);

                IGP.itemImages.add(loadCachedBitmap(product.getPrimaryUrl()));
                IGP.promoBitmaps.add(loadCachedBitmap(product.getSecondaryUrl()));

                ArrayList bitmapList = new ArrayList();
                bitmapList.add(loadCachedBitmap(product.getTertiaryUrl()));
                IGP.promoBitmapLists.add(bitmapList);

                if (product.getType() == 0) {
                    IGP.freemiumCount++;
                } else {
                    IGP.promoCount++;
                }
            }

            IGP.promoNames = new String[IGP.promoCount];
            IGP.freemiumNames = new String[IGP.freemiumCount];
            // Sized by the freemium count and filled in order of freemium items in the mix.
            IGP.gameUrls = new String[IGP.freemiumNames.length];

            try {
                IGP.urlTemplateGame = getConfigValue("URL-TEMPLATE-GAME");

                if (!IGP.matchesFlags(IGP.urlTemplateGame, 0x07)) {
                    IGP.igpEnabled = false;
                    return;
                }

                IGP.urlTemplateGame = IGP.urlTemplateGame.trim();
                IGP.templateMode = true;
                IGP.useTrackingParams = true;
            } catch (Exception ex) {
            }

            int promoIndex = 0;
            int freemiumIndex = 0;

            for (int i = 0; i < tempMixItems.size(); ++i) {
                MixItem product = (MixItem) tempMixItems.get(i);
                // Items are re-indexed by their position in the mix, mixing both types, while
                // short codes count within each type from 1.
                product.setIndex(i);

                if (product.getType() == 0) {
                    IGP.gameUrls[freemiumIndex] = product.getGameUrl();
                    product.setShortCode("" + (freemiumIndex + 1));
                    buildFreemiumTrackingUrl(freemiumIndex, product.getName(), 0x07, "IGP-FREEMIUM", IGP.urlTemplateGame, 0, product);
                    IGP.freemiumNames[freemiumIndex] = product.getName();
                    ++freemiumIndex;
                } else {
                    product.setShortCode("" + (promoIndex + 1));
                    buildFreemiumTrackingUrl(promoIndex, product.getName(), 7, "IGP-PROMOS", IGP.urlTemplateGame, 1, product);
                    IGP.promoNames[promoIndex] = product.getName();
                    ++promoIndex;
                }
                IGP.itemList.add(product);
            }

            IGP.totalCount = IGP.promoCount + IGP.freemiumCount;
        } else {
            IGP.mixFallback = true;
        }

        if (!IGP.mixFallback && IGP.promoCount > 0) {
            SMS.setGameUrls(IGP.promoNames);
        }

        IGP.startMixParsing();
    }

    /**
     * Records which mix the game should use next. It picks the display config from the temp, new
     * or old XML in that order, defaulting to "embedded". It saves "default" when there is no
     * usable mix, or the names of whichever mix has all images cached. It saves nothing when the
     * result is empty. It is called by onMixDownloaded and, with IgpConfig.soundEnabled, by
     * finishIgp.
     */
    public static void persistMix() {
        IgpUtil.loadInstalledSolsatraPackages(IGP.appContext);
        IGP.mixNames = "";
        newMixNames = "";

        String displayConfig[] = new String[3];
        displayConfig[0] = "";
        displayConfig[1] = "";
        displayConfig[2] = "";

        ArrayList oldMixItems = loadMixItems("IGPOldMix.xml", false);
        ArrayList tempMixItems = loadMixItems("IGPMixTemp.xml", true);

        if (tempMixItems.size() > 0) {
            String mixXmlContent = MixDownloader.readFile("IGPMixTemp.xml");
            displayConfig = IgpXmlParser.parseDisplayConfig(mixXmlContent);
        }

        if (tempMixItems.size() == 0) {
            tempMixItems = loadMixItems("IGPNewMix.xml", true);

            if (tempMixItems.size() > 0) {
                String mixXmlContent = MixDownloader.readFile("IGPNewMix.xml");
                displayConfig = IgpXmlParser.parseDisplayConfig(mixXmlContent);
            }
        }

        // An empty first field means neither newer file gave a display config, so the old mix is
        // tried.
        if (displayConfig[0].equals("") && oldMixItems.size() > 0) {
            String mixXmlContent = MixDownloader.readFile("IGPOldMix.xml");
            displayConfig = IgpXmlParser.parseDisplayConfig(mixXmlContent);
        }

        if (displayConfig[0].equals("")) {
            displayConfig[0] = "embedded";
            displayConfig[1] = "";
            displayConfig[2] = "";
        }

        IgpUtil.saveDisplayConfig(displayConfig);

        boolean wrapperInitialized = IgpUtil.isWrapperReady();
        boolean shouldUseDefault = false;

        if (!wrapperInitialized && oldMixItems.size() == 0) {
            shouldUseDefault = true;
        } else if (wrapperInitialized && tempMixItems.size() == 0) {
            shouldUseDefault = true;
        }

        if (shouldUseDefault) {
            IgpUtil.saveMixState("default");
            return;
        }

        boolean mixCached = false;
        String mixNamesResult = "";

        if (tempMixItems != null && tempMixItems.size() > 0) {
            mixCached = true;

            for (int i = 0; i < tempMixItems.size(); i++) {
                MixItem product = (MixItem) tempMixItems.get(i);

                if (!IgpUtil.isFileCached(product.getSecondaryUrl()) ||
                        !IgpUtil.isFileCached(product.getPrimaryUrl()) ||
                        !IgpUtil.isFileCached(product.getTertiaryUrl())) {
                    mixCached = false;
                    break;
                }
            }
        }

        if (mixCached) {
            mixNamesResult = IGP.mixNames;
        } else {

            if (oldMixItems != null && oldMixItems.size() > 0) {
                mixCached = true;

                for (int i = 0; i < oldMixItems.size(); i++) {
                    MixItem product = (MixItem) oldMixItems.get(i);

                    if (!IgpUtil.isFileCached(product.getSecondaryUrl()) ||
                            !IgpUtil.isFileCached(product.getPrimaryUrl()) ||
                            !IgpUtil.isFileCached(product.getTertiaryUrl())) {
                        mixCached = false;
                        break;
                    }
                }
            }

            if (mixCached) {
                mixNamesResult = IGP.newMixNames;
            } else {
                mixNamesResult = "";
            }
            tempMixItems = oldMixItems;
        }

        // Only a fallback run with no gathered names, a cached mix and entries that do not all
        // match MixDownloader's check saves "default".
        if (IGP.mixFallback && mixNamesResult.equals("") && mixCached &&
                !MixDownloader.allEntriesMatch(tempMixItems)) {
            mixNamesResult = "default";
        }

        if (!mixNamesResult.equals("")) {
            IgpUtil.saveMixState(mixNamesResult);
        }
    }

    /**
     * Starts at most one downloader: nothing runs while the wrapper is not ready or a fetch or
     * download is in progress.
     */
    private static void startMixParsing() {
        if (!IgpUtil.isWrapperReady() || (MixDownloader.isFetching || MixDownloader.isDownloading)) {
            return;
        }

        new Thread(new MixDownloader()).start();
    }

    /**
     * Reads one 16-bit-length image block at readPos; a failure gives null.
     */
    private static Bitmap decodeBitmap(byte[] buffer) {
        Bitmap result = null;
        try {
            byte[] imageData = IGP.readBlock16(buffer);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        } catch (Exception ex) {
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // promotionRuns is raised only by finishIgp, so on the first run the welcome screen sends
        // the task to the background instead of closing.
        if (javax.microedition.midlet.MidletActivity.promotionRuns == 0 && IGP.welcomeMode) {
            moveToBack();
            return;
        }

        super.onBackPressed();
        finishIgp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes with the static currentActivity, which onCreate sets to this instance.
        ScreenUtils.refresh(currentActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is not shown at all when IgpUtil.isFreemiumEnabled() is true; onPause and
        // onResume apply the same check.
        if (IgpUtil.isFreemiumEnabled()) {
            finish();
            return;
        }

        if (IgpConfig.disableTouch) {
            // Needed so onWindowFocusChanged can capture the decor view's drawing cache into
            // decorCache.
            getWindow().getDecorView().setDrawingCacheEnabled(true);
        }

        currentActivity = this;

        // freemiumLayout selects both the portrait layout and a fixed portrait orientation;
        // otherwise the landscape layout follows the sensor.
        if (IGP.freemiumLayout) {
            setContentView(IgpLayoutIds.portraitLayout);
        } else {
            setContentView(IgpLayoutIds.landscapeLayout);
        }

        if (IGP.freemiumLayout) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Stored before any layout code runs, because the narrow and wide layouts scale their
        // margins by it.
        IGP.density = getResources().getDisplayMetrics().density;
        // Forces the list to be built again on the next focus, once views have real sizes.
        IGP.listInitialized = false;

        IGP.updateRegionFlags();

        buttonPrimary = (Button) findViewById(IgpViewIds.buttonPrimary);
        buttonPrimary.setOnTouchListener(touchListener);

        if (IGP.welcomeMode) {
            buttonPrimary.setVisibility(View.GONE);
        } else {
            buttonPrimary.setVisibility(View.VISIBLE);
        }

        buttonSecondary = (Button) findViewById(IgpViewIds.buttonSecondary);
        buttonSecondary.setOnTouchListener(touchListener);

        imageRemember = (ImageView) findViewById(IgpViewIds.imageRemember);

        imageSide = (ImageView) findViewById(IgpViewIds.imageSide);

        scrollView = (LinearLayout) findViewById(IgpViewIds.scrollView);

        viewPager = (LinearLayout) findViewById(IgpViewIds.viewPager);

        layoutScreenshot = (LinearLayout) findViewById(IgpViewIds.layoutScreenshot);

        layoutDescription = (RelativeLayout) findViewById(IgpViewIds.layoutDescription);

        layoutVersion = (RelativeLayout) findViewById(IgpViewIds.layoutVersion);

        layoutLabel = (LinearLayout) findViewById(IgpViewIds.layoutLabel);

        // Welcome mode uses separate image views for the main and screenshot images, so later code
        // works with whichever pair is found here.
        if (IGP.welcomeMode) {
            scrollView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            layoutScreenshot.setVisibility(View.GONE);

            imageMain = (ImageView) findViewById(IgpViewIds.imageMainWelcome);
            imageScreenshot = (ImageView) findViewById(IgpViewIds.imageScreenshotWelcome);

            imageWelcome = (ImageView) findViewById(IgpViewIds.imageWelcome);
            imageWelcomeLogo = (ImageView) findViewById(IgpViewIds.imageWelcomeLogo);

            scrollView.setOnTouchListener(touchListener);
        } else {
            scrollView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            layoutScreenshot.setVisibility(View.VISIBLE);

            imageMain = (ImageView) findViewById(IgpViewIds.imageMain);
            imageScreenshot = (ImageView) findViewById(IgpViewIds.imageScreenshot);
        }

        imageMain.setOnTouchListener(touchListener);

        layoutMore = (LinearLayout) findViewById(IgpViewIds.layoutMore);

        if (IGP.logoBitmap != null && imageRemember != null) {
            imageRemember.setImageBitmap(IGP.logoBitmap);
        }

        if (IGP.screenshotBitmap != null && imageScreenshot != null) {
            imageScreenshot.setImageBitmap(IGP.screenshotBitmap);

            // When a French banner exists, it replaces the screenshot shown in the same view.
            if (IGP.hasFrenchBanner && IGP.frenchBitmap != null) {
                imageScreenshot.setImageBitmap(IGP.frenchBitmap);
            }
        }

        if (IGP.sideBitmap != null && imageSide != null) {
            imageSide.setImageBitmap(IGP.sideBitmap);
        }

        if (IGP.welcomeBitmap != null && imageWelcome != null) {
            imageWelcome.setImageBitmap(IGP.welcomeBitmap);
        }

        if (IGP.welcomeLogoBitmap != null && imageWelcomeLogo != null) {
            imageWelcomeLogo.setImageBitmap(IGP.welcomeLogoBitmap);
        }

        if (IGP.mainBitmap != null && imageMain != null) {
            imageMain.setImageBitmap(IGP.mainBitmap);
        }

        // Only layouts without the base design are resized in code; the base layout is sized on
        // first focus.
        if (!usesBaseLayout) {
            if (IGP.isLargeScreen()) {
                applyWideLayout();
            } else {
                applyNarrowLayout();
            }
        }

        // layoutReady stays false until the first focus callback, so onKeyUp ignores back presses
        // until then.
        IGP.layoutReady = false;
        IGP.decorCache = null;
        IGP.closing = false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every back key-up is consumed, even when nothing else happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!layoutReady) {
                return true;
            }

            if (javax.microedition.midlet.MidletActivity.promotionRuns == 0 && IGP.welcomeMode) {
                moveToBack();
                return true;
            }

            finishIgp();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Notifier.getInstance() != null) {
            Notifier.getInstance().pause();
        }

        // Closes the screen once isFreemiumEnabled() becomes true while it is paused.
        if (IgpUtil.isFreemiumEnabled()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // In landscape with auto-rotate off, the orientation is locked to the current side:
        // reverse landscape when the display reports 270 degrees, plain landscape otherwise. This
        // is set before super.onResume.
        if (!IGP.freemiumLayout) {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                getWindowManager().getDefaultDisplay().getRotation();

                if (javax.microedition.midlet.MidletActivity.getDisplayRotation() == Surface.ROTATION_270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                // Auto-rotate is enabled - use sensor
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        super.onResume();
        if (Notifier.getInstance() != null) {
            Notifier.getInstance().resume();
        }

        if (IgpUtil.isFreemiumEnabled()) {
            finish();
            return;
        }

        // Restore list adapter
        if (listAdapter != null && listView != null) {
            // Reattaches the adapter built on first focus.
            listView.setAdapter(listAdapter);
        }

        ScreenUtils.refresh(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        int listHeight = 0;

        // Check if item list is empty
        if (IGP.itemList == null || IGP.itemList.size() == 0) {
            finishIgp();
            return;
        }

        // Initialize list on first focus
        if (!IGP.listInitialized) {
            IGP.listInitialized = true;

            listView = (IGPListView) findViewById(IgpViewIds.listView);

            if (IGP.isLargeScreen()) {
                if (IGP.usesBaseLayout) {
                    if (IGP.freemiumLayout) {
                        // Calculate list height
                        LinearLayout.LayoutParams moreParams = (LinearLayout.LayoutParams) layoutMore.getLayoutParams();

                        int totalHeight = 0;

                        if (IGP.welcomeMode) {
                            totalHeight = IGP.screenHeight;
                        } else {
                            totalHeight = IGP.screenHeight - buttonPrimary.getHeight();
                        }

                        // Example: screen 1280 with an 80-pixel button gives a height of 1200, a
                        // row height of 1200 × 70 / 300 = 280 and a list area of 900.
                        listHeight = totalHeight * 70 / 300;

                        listAdapter = new GameListAdapter(
                                this,
                                android.R.layout.simple_list_item_1,
                                IGP.itemList,
                                listView,
                                listHeight
                        );

                        moreParams.height = 75 * totalHeight / 100;

                        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) layoutLabel.getLayoutParams();
                        // Uses the list area's measured height from before the new parameters take
                        // effect.
                        labelParams.height = totalHeight - layoutMore.getHeight();
                    } else {
                        // Make the main image square
                        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageMain.getLayoutParams();
                        // Makes the main image as tall as it is wide.
                        imageParams.height = imageMain.getWidth();

                        if (IGP.welcomeMode) {
                            // Welcome mode splits the screen 65 / 35 between the scroll area and
                            // the pager.
                            scrollView.getLayoutParams().height = 65 * IGP.screenHeight / 100;

                            viewPager.getLayoutParams().height = 35 * IGP.screenHeight / 100;
                        }

                        // The adapter receives a third of the list view's measured height, the
                        // same figure the two branches below pass.
                        listHeight = listView.getHeight() / 3;
                        listAdapter = new GameListAdapter(
                                this,
                                android.R.layout.simple_list_item_1,
                                IGP.itemList,
                                listView,
                                listHeight
                        );
                    }
                } else {
                    // Large screen without the base layout
                    listHeight = listView.getHeight();
                    listAdapter = new GameListAdapter(
                            this,
                            android.R.layout.simple_list_item_1,
                            IGP.itemList,
                            listView,
                            listHeight / 3
                    );
                }
            } else {
                // Small screen layout
                int moreHeight = layoutMore.getLayoutParams().height;
                listHeight = moreHeight;

                listAdapter = new GameListAdapter(
                        this,
                        android.R.layout.simple_list_item_1,
                        IGP.itemList,
                        listView,
                        listHeight / 3
                );
            }

            // Configure list view
            if (listView != null) {
                listView.setDivider(null);

                if (listAdapter != null) {
                    listView.setAdapter(listAdapter);
                }

                // With three rows or fewer, scroll bars are hidden.
                if (IGP.totalCount <= 3) {
                    listView.setScrollbarFadingEnabled(true);
                    listView.setVerticalScrollBarEnabled(false);
                    listView.setHorizontalScrollBarEnabled(false);
                }

                // With more than three rows, the list starts at row 1, offset a sixth of its
                // height from the top, e.g. 100 for a 600-pixel list; the list area's set height
                // is used if the view is not measured yet.
                if (listView.getCount() > 3) {
                    int buffer = listView.getHeight();

                    if (buffer <= 0) {
                        buffer = layoutMore.getLayoutParams().height;
                    }
                    int selection = buffer / 6;
                    listView.setSelectionFromTop(1, selection);
                }
            }
        }

        // Mark layout as ready
        IGP.layoutReady = true;

        // Keep the decor view drawing cache
        if (IgpConfig.disableTouch && IGP.decorCache == null) {
            // Captured only once per screen, since onCreate resets decorCache to null.
            IGP.decorCache = getWindow().getDecorView().getDrawingCache();
        }

        if (hasFocus) {
            ScreenUtils.refresh(this);
        }
    }

    /**
     * Saves the mix before releasing resources, because persistMix reads the mix files and names.
     * IgpConfig.autoStart decides whether the activities close before or after SMS.startGameActivity.
     */
    public void finishIgp() {
        // Runs before releaseResources because persistMix reads the mix names and files.
        if (IgpConfig.soundEnabled) {
            IGP.persistMix();
        }

        // Marks the screen as closing before anything is released.
        IGP.closing = true;

        if (IGP.promoCount > 0 || IgpConfig.soundEnabled) {
            SMS.clearWrapperData2();
        }

        // Clears strings, bitmaps and lists before control returns to the game.
        IGP.releaseResources();
        IGP.igpActive = false;

        // Finish IGP activities
        if (IgpConfig.autoStart) {
            IgpUtil.finishIgpActivities();
        }

        if (IGP.promoCount > 0 || IgpConfig.soundEnabled) {
            SMS.startGameActivity();
        }

        if (!IgpConfig.autoStart) {
            IgpUtil.finishIgpActivities();
        }

        // Increment activity counter
        javax.microedition.midlet.MidletActivity.promotionRuns++;

        // Each run must call setUserIdentity again.
        IGP.userIdentity = null;
    }
}
