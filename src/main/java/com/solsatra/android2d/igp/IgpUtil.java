package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.solsatra.android.LATAM.GloftZOM2.SMS;
import com.solsatra.android.wrapper.WrapperUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Esta clase proporciona todas las funciones utiles para realizar las diferentes tareas en la aplicación.
 */
public class IgpUtil
{
    /**
     * Mobile country codes kept as three-digit strings so they compare directly with the prefix of
     * a network operator string.
     */
    public static String[] mobileCountryCodes             = { "750", "702", "704", "706", "708", "710", "712", "714", "372", "716", "334", "368",
    "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746", "748", "362" };

    private static boolean                enabled                     = false;

    private static boolean                interstitialShown           = false;

    private static boolean                overlayDisabled             = false;

    private static boolean                blankShown                  = false;

    private static boolean                welcomeShown                = false;

    private static int                    retryCount                  = 0;

    public static long                    lastCheckTime               = 0;

    private static int                    downloadState               = 0;
    private static Thread                 workerThread                = null;
    private static boolean                paused                      = false;
    private static boolean                ready                       = false;

    /** The installed Solsatra packages. */
    private static ArrayList              installedPackages;

    /** Name of the buy game preferences. */
    public static String                  buyGamePrefsKey             = "PREFERENCES_BUY_GAME";

    /**
     * Rename a file in the device's external storage.
     * 
     * @param fileName
     *            The name of the file to rename.
     * @param newFileName
     *            The new name of the file.
     */
    public static void renameFile(String fileName, String newFileName)
    {
        File folderObj = new File(getExternalDirPath() + "/" + fileName);
        File fileObj = new File(getExternalDirPath() + "/" + newFileName);
        if (folderObj.exists())
        {
            if (fileObj.exists())
            {
                // The existing target is deleted first, as renameTo may fail when the destination
                // exists.
                fileObj.delete();
            }
            folderObj.renameTo(fileObj);
        }
    }

    /**
     * Copy a file in the device's external storage.
     * 
     * @param source
     *            The name of the file to be copied.
     * @param target
     *            The name of the new file.
     */
    public static void copyFile(String source, String target)
    {
        File sourceFile = new File(getExternalDirPath() + "/" + source);
        File targetFile = new File(getExternalDirPath() + "/" + target);
        if (sourceFile.exists())
        {
            if (targetFile.exists())
            {
                targetFile.delete();
            }
            try
            {
                InputStream in = new FileInputStream(sourceFile);
                OutputStream out = new FileOutputStream(targetFile);
                byte[] buf = new byte[1024];
                int len;
                // A read of 0 bytes ends the copy as well as end of stream.
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns the bitmap unchanged; context and defaultDensity are not read.
     */
    public static Bitmap prepareBitmap(Context context, Bitmap originalBitmap, int defaultDensity)
    {
        return originalBitmap;
    }

    /**
     * Open in browser.
     * 
     * @param url
     *            the url
     */
    public static void openUrlInBrowser(final Activity activity, String url)
    {
        Intent intent = buildBrowserIntent(activity.getBaseContext(), url);
        try
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            // Retried without a fixed component, so any app handling ACTION_VIEW can open the URL
            // when the preferred browser fails to start.
            try // force open in browser
            {
                Intent _intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(_intent);
            }
            catch (Exception ex)
            {
            }
        }
        // Runs whether or not a browser was started.
        if (IgpConfig.forceUpdate)
        {
            finishAllAndNotify();
        }
    }

    /**
     * get true if any of product package is installed or the product's IGP code is accepted by SMS.
     */
    public static boolean hasInstalledProduct(MixItem prod)
    {
        if (prod != null)
        {
            for (int i = 0, size = prod.getExtras().size(); i < size; i++)
            {
                // The SMS check does not depend on i, so a legal IGP code returns true on the
                // first pass; a product with no package names never reaches it and returns false.
                if (isPackageInstalled(prod.getExtra(i)) || SMS.isLegalIGP(prod.getIgpCode()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the overlay disabled.
     * 
     * @param disabled
     *            the new overlay disabled
     */
    public static void setOverlayDisabled(boolean disabled)
    {
        overlayDisabled = disabled;
    }

    /**
     * get true if any of product package is installed .
     */
    public static boolean isAnyProductInstalled(MixItem prod)
    {

        if (prod != null)
        {
            for (int i = 0, size = prod.getExtras().size(); i < size; i++)
            {
                if (isPackageInstalled(prod.getExtra(i)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Remove accents from the string and returns as result.
     * 
     * @param text
     *            the text
     * @return plain text
     */
    public static String removeAccents(String text)
    {
        // Null and empty input are returned as given.
        if (text == null || "".equals(text))
        {
            return text;
        }
        char[] chars = text.toCharArray();
        char[] newchars = new char[chars.length];
        for (int i = 0; i < newchars.length; i++)
        {
            // Each char maps to one char, so the result has the same length as the input.
            newchars[i] = toPlainChar(chars[i]);
        }
        return new String(newchars);
    }

    /**
     * Checks if is file cached.
     * 
     * @param data
     *            the data
     */
    public static boolean isFileCached(String data)
    {
        try
        {
            // Only the part after the last slash names the cached file; text with no slash is used
            // whole.
            String fileName = data.substring(data.lastIndexOf("/") + 1);
            File img = new File(getExternalDirPath() + "/" + IGP.igpCode + "/" + fileName);
            return img.exists();
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * Checks if is package installed. A package found in installedPackages is installed.
     * 
     * @param packageToFind
     *            the package to find
     * @return true, if is package installed
     */
    private static boolean isPackageInstalled(String packageToFind)
    {
        if (installedPackages != null)
        {
            for (int i = 0, size = installedPackages.size(); i < size; i++)
            {
                // installedPackages holds only names starting with com.solsatra.android, so any
                // other package is reported as not installed; before loadInstalledSolsatraPackages
                // runs the list is null and every lookup is false.
                if (installedPackages.get(i).equals(packageToFind))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * save the new mix state.
     * 
     * @param mixState
     *            the mix state
     */
    public static void saveMixState(String mixState)
    {
        if (WrapperUtils.getActivity() != null)
        {
            SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
            SharedPreferences.Editor editor = mixPreferences.edit();
            editor.putString("IGP_MIX_STATE_NEW", mixState);
            String oldMixState = mixPreferences.getString("IGP_MIX_STATE_OLD", "");
            // IGP_MIX_STATE_OLD is seeded only on the first save of "default", so updateMixState
            // later sees no change for that state.
            if (oldMixState.equals("") && mixState.equals("default"))
            {
                editor.putString("IGP_MIX_STATE_OLD", "default");
            }
            // Clearing the flag here makes updateMixState the only place that sets it to true.
            editor.putBoolean("IGP_MIX_STATE", false);
            editor.commit();
        }
    }

    /**
     * Determine whether a package is enabled or disabled.
     * 
     * @param context
     *            Context
     * @param packageName
     *            Id of package to check
     * @return true, if the package is installed and enabled
     */
    public static boolean isPackageEnabled(Context context, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        boolean enabled = false;
        try
        {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // An installed but disabled package counts as not enabled.
            enabled = info.enabled;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // app is not installed
        }
        return enabled;
    }

    /**
     * Builds the browser intent.
     * 
     * @param context
     *            the context
     * @param url
     *            the url
     * @return the intent
     */
    public static Intent buildBrowserIntent(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // prefer a known browser when one is installed and enabled
        if (isPackageEnabled(context, "com.android.chrome"))
        {
            // Browsers are tried in this order; if none is enabled the intent has no component and
            // the system chooses a handler.
            intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.google.android.apps.chrome.Main"));
        }
        else if (isPackageEnabled(context, "com.chrome.beta"))
        {
            intent.setComponent(ComponentName.unflattenFromString("com.chrome.beta/com.google.android.apps.chrome.Main"));
        }
        else if (isPackageEnabled(context, "org.mozilla.firefox"))
        {
            intent.setComponent(ComponentName.unflattenFromString("org.mozilla.firefox/org.mozilla.firefox.App"));
        }
        else if (isPackageEnabled(context, "org.mozilla.firefox_beta"))
        {
            intent.setComponent(ComponentName.unflattenFromString("org.mozilla.firefox_beta/org.mozilla.firefox_beta.App"));
        }
        else if (isPackageEnabled(context, "com.opera.browser"))
        {
            intent.setComponent(ComponentName.unflattenFromString("com.opera.browser/com.opera.Opera"));
        }
        return intent;
    }

    /**
     * Reads the content from InputStream as String.
     * 
     * @param stream
     *            InputStream
     * @return String
     * @throws IOException
     */
    public static String readStreamAsString(InputStream stream) throws IOException
    {
        StringBuffer sb;
        if (stream != null)
        {
            sb = new StringBuffer("");
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                int n;
                // Reads in 16K chunks; the stream is closed even when reading throws.
                char[] buffer = new char[16 * 1024];
                while ((n = reader.read(buffer)) != -1)
                {
                    sb.append(new String(buffer, 0, n));
                }
            }
            finally
            {
                stream.close();
            }
        }
        else
        {
            sb = new StringBuffer("");
        }
        return sb.toString();
    }

    /**
     * Checks if is wifi connected.
     * 
     * @param context
     *            the context
     * @return true, if Wi-Fi is enabled and connected
     */
    public static boolean isWifiConnected(Context context)
    {
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean isConnected = conMgr != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        // wifiMgr is not checked for null, unlike conMgr.
        return wifiMgr.isWifiEnabled() && isConnected;
    }

    /**
     * To plain char.
     * 
     * @param ch
     *            the ch
     * @return the char
     */
    public static char toPlainChar(char ch)
    {
        // Only upper-case letters listed here are mapped; lower-case and other accented letters
        // are returned unchanged.
        switch (ch)
        {
            case 'À':
            case 'Â':
            case 'Ä':
                ch = 'A';
                break;

            case 'È':
            case 'É':
            case 'Ê':
            case 'Ë':
                ch = 'E';
                break;

            case 'Î':
            case 'Ï':
                ch = 'I';
                break;

            case 'Ô':
                ch = 'O';
                break;

            case 'Ù':
            case 'Û':
            case 'Ü':
                ch = 'U';
                break;

            case 'Ÿ':
                ch = 'Y';
                break;
        }
        return ch;
    }

    /**
     * Load a list containing the names of the installed packages that start with com.solsatra.android.
     * 
     * @param context
     *            the context
     */
    public static void loadInstalledSolsatraPackages(Context context)
    {
        if (context == null)
        {
            return;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null)
        {
            return;
        }
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        if (packages == null)
        {
            return;
        }
        int size = packages.size();
        // The list is replaced only after the PackageManager and package list are known to be
        // non-null, so an early return keeps the previous list.
        installedPackages = new ArrayList();
        for (int i = 0; i < size; i++)
        {
            try
            {
                String packageName = packages.get(i).packageName;
                if (packageName.startsWith("com.solsatra.android"))
                {
                    installedPackages.add(packageName);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * save the display values to compare them with the display values from the new update.
     * 
     * @param displayConfig
     *            display config
     */
    public static void saveDisplayConfig(String[] displayConfig)
    {
        if (WrapperUtils.getActivity() != null)
        {
            SharedPreferences preferences = WrapperUtils.getActivity().getPreferences(0);
            SharedPreferences.Editor editor = preferences.edit();
            String welcomeDisplay = preferences.getString("IGP_MIX_WELCOME_DISPLAY", "");
            String interstitialDisplay = preferences.getString("IGP_MIX_ADS_INTERSTITIAL_DISPLAY", "");
            String blankDisplay = preferences.getString("IGP_MIX_BLANK_DISPLAY", "");
            // A restart is flagged only when the interstitial count, new or stored, is a positive
            // number and at least one of the three display values differs from the stored one. A
            // non-numeric interstitial value makes parseInt throw.
            if (((!displayConfig[1].equals("") && Integer.parseInt(displayConfig[1]) > 0) || (!interstitialDisplay.equals("") && Integer.parseInt(interstitialDisplay) > 0))
                    && (!welcomeDisplay.equals(displayConfig[0]) || !interstitialDisplay.equals(displayConfig[1]) || !blankDisplay.equals(displayConfig[2])))
            {
                editor.putBoolean("IGP_MIX_RESTART_DISPLAY", true);
            }
            // Values are stored on every call, so the next call compares against this config;
            // displayConfig must hold at least three entries.
            editor.putString("IGP_MIX_WELCOME_DISPLAY", displayConfig[0]);
            editor.putString("IGP_MIX_ADS_INTERSTITIAL_DISPLAY", displayConfig[1]);
            editor.putString("IGP_MIX_BLANK_DISPLAY", displayConfig[2]);
            editor.commit();
        }
    }

    /**
     * Forward the call to the wrapper.
     * 
     * @return the wrapper's answer.
     */
    public static boolean isWrapperReady()
    {
        return WrapperUtils.isInitialized();
    }

    /**
     * Gets the Mix marketing site.
     * 
     * @return String marketing site
     */
    public static String getMarketingSite()
    {
        SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
        String marketingSite = mixPreferences.getString("IGP_MARKETING_SITE", "");
        return marketingSite;
    }

    /**
     * Checks whether the new Mix state differs from the old one and stores the result.
     * 
     * @return boolean True if Mix state has changed.
     */
    public static boolean updateMixState()
    {
        boolean result = false;
        SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
        String mixStateNew = mixPreferences.getString("IGP_MIX_STATE_NEW", "");
        String mixStateOld = mixPreferences.getString("IGP_MIX_STATE_OLD", "");
        // An empty new state never counts as a change, even when the old state is set.
        if (!mixStateNew.equals(mixStateOld) && !mixStateNew.equals(""))
        {
            result = true;
        }
        SharedPreferences.Editor editor = mixPreferences.edit();
        editor.putBoolean("IGP_MIX_STATE", result);
        editor.commit();
        return result;
    }

    /**
     * Finishes all IGP activities.
     */
    public static void finishIgpActivities()
    {
        if (IGPScreenshot.currentActivity != null)
        {
            IGPScreenshot.currentActivity.finish();
        }
        if (IGP.currentActivity != null)
        {
            IGP.currentActivity.finish();
        }
        if (IGPLoading.currentActivity != null)
        {
            IGPLoading.currentActivity.finish();
        }
        if (IGPDownloadFreemium.activeInstance != null)
        {
            IGPDownloadFreemium.activeInstance.finish();
        }
    }

    /**
     * Finishes all IGP activities and notifies the wrapper.
     */
    public static void finishAllAndNotify()
    {
        IgpUtil.finishIgpActivities();
        SMS.resumeWrapper();
    }

    /**
     * No operation.
     */
    public static void noOp()
    {
    }

    /**
     * Determines if freemium is enabled and the game is not ready yet.
     * 
     * @return
     */
    public static boolean isFreemiumEnabled()
    {
        return IgpConfig.freemiumEnabled && !SMS.isGameReady();
    }

    /**
     * Generates a random 4 digit code that does not start with 0.
     * 
     * @return
     */
    public static String generateRandomCode()
    {
        String code = "";
        Random random = new Random();
        int nextInt = 0;
        for (int i = 0; i < 4; ++i)
        {
            // nextInt(9) yields 0 to 8, so the digit 9 never appears; for example a code could be
            // "5082" but never "5092".
            nextInt = random.nextInt(9);
            // Only the first digit is redrawn on zero, giving a four-character code that never
            // starts with 0.
            while (i == 0 && nextInt == 0)
            {
                nextInt = random.nextInt(9);
            }
            // Appending an int to a String adds its decimal digit, so four loops always give
            // exactly four characters.
            code += nextInt;
        }
        return code;
    }

    /**
     * Read serial key from the raw resources, falling back to the default key.
     * 
     * @return
     */
    public static String readSerialKey()
    {
        String serial = IgpConfig.defaultSerialKey;
        try
        {
            int resId = WrapperUtils.getContext().getResources().getIdentifier("serialkey", "raw", WrapperUtils.getContext().getPackageName());
            InputStream inputStream = WrapperUtils.getContext().getResources().openRawResource(resId);
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // Only the first line is read; an empty resource gives null, which falls back to the
            // default key below.
            serial = bufReader.readLine();
            inputStream.close();
            bufReader.close();
        }
        catch (Exception e)
        {
            // keep the default key
        }
        return serial != null ? serial : IgpConfig.defaultSerialKey;
    }

    public static void createIgpDirectory()
    {
        File file = new File(getExternalDirPath() + "/" + IGP.igpCode);
        if (!file.exists())
        {
            file.mkdirs();
        }
    }

    public static String getExternalDirPath()
    {
        // getExternalFilesDir can return null when external storage is unavailable, which throws
        // here.
        return WrapperUtils.getContext().getExternalFilesDir(null).getAbsolutePath();
    }

    public static void createIgpDirectoryCopy()
    {
        File file = new File(getExternalStoragePath() + "/" + IGP.igpCode);
        if (!file.exists())
        {
            file.mkdirs();
        }
    }

    public static String getExternalStoragePath()
    {
        File root = WrapperUtils.getContext().getExternalFilesDir(null);
        return root.getAbsolutePath();
    }

    public static void commitMixState()
    {
        SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
        String mixStateNew = mixPreferences.getString("IGP_MIX_STATE_NEW", "");
        SharedPreferences.Editor editor = mixPreferences.edit();
        // Copying the new state into the old one makes the next updateMixState return false until
        // a different state is saved.
        editor.putString("IGP_MIX_STATE_OLD", mixStateNew);
        editor.putBoolean("IGP_MIX_STATE", false);
        editor.commit();
    }

    public static int getWelcomeDisplayCount()
    {
        // -1 means no count applies: empty, "embedded", zero, negative, or missing value.
        int welcomeDisplayCount = -1;
        SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
        String mixwelcomeEventCount = mixPreferences.getString("IGP_MIX_WELCOME_DISPLAY", "");
        if (mixwelcomeEventCount == null)
        {
            return welcomeDisplayCount;
        }
        if (!mixwelcomeEventCount.equals("") && mixwelcomeEventCount.compareTo("embedded") != 0)
        {
            // "disabled" maps to 0, separate from the -1 of an absent setting.
            if (mixwelcomeEventCount.compareTo("disabled") == 0)
            {
                welcomeDisplayCount = 0;
            }
            else
            {
                // Any other non-numeric text makes parseInt throw NumberFormatException.
                int welcomeDisplayEventCount = Integer.parseInt(mixwelcomeEventCount);
                if (welcomeDisplayEventCount > 0)
                {
                    welcomeDisplayCount = welcomeDisplayEventCount;
                }
            }
        }
        return welcomeDisplayCount;
    }

    public static int getInterstitialDisplayCount()
    {
        int interstitialDisplayCount = -1;
        SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
        String mixinterstitialEventCount = mixPreferences.getString("IGP_MIX_ADS_INTERSTITIAL_DISPLAY", "");
        if (mixinterstitialEventCount != null && !mixinterstitialEventCount.equals(""))
        {
            // Non-numeric text throws here; zero or negative leaves -1.
            int interstitialDisplayEventCount = Integer.parseInt(mixinterstitialEventCount);
            if (interstitialDisplayEventCount > 0)
            {
                interstitialDisplayCount = interstitialDisplayEventCount;
            }
        }
        return interstitialDisplayCount;
    }

    public static int getBlankDisplayCount()
    {
        int blankDisplayCount = -1;
        SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
        String mixblankEventCount = mixPreferences.getString("IGP_MIX_BLANK_DISPLAY", "");
        if (mixblankEventCount != null && !mixblankEventCount.equals(""))
        {
            int blankDisplayEventCount = Integer.parseInt(mixblankEventCount);
            // Unlike welcome and interstitial, zero is accepted here, so only an empty or negative
            // value gives -1.
            if (blankDisplayEventCount >= 0)
            {
                blankDisplayCount = blankDisplayEventCount;
            }
        }
        return blankDisplayCount;
    }

    public static boolean isRestartDisplayPending()
    {
        SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
        return mixPreferences.getBoolean("IGP_MIX_RESTART_DISPLAY", false);
    }

    public static void clearRestartDisplay()
    {
        SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
        SharedPreferences.Editor editor = mixPreferences.edit();
        editor.putBoolean("IGP_MIX_RESTART_DISPLAY", false);
        editor.commit();
    }

    public static int getFirstTimesWelcomeDisplay()
    {
        SharedPreferences mixPreferences = WrapperUtils.getActivity().getPreferences(0);
        int n = mixPreferences.getInt("USE_IGP_PHD_FIRST_TIMES_WELCOME_DISPLAY", 0);
        // A stored zero or negative value falls back to 3.
        return n > 0 ? n : 3;
    }

}
