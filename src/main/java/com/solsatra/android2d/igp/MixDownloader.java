/*
 * Fetches the product mix XML and caches the image files it lists. run first requests the mix from
 * the server and writes it to IGPMixTemp.xml. needsDownload then loads the old, temp or new mix
 * into static lists, and downloadMixFiles fetches every listed URL, falling back to the old mix's
 * URLs on a failure. The public isDownloading and isFetching flags report progress, and
 * IGP.onMixDownloaded is called after each download pass. Files live under
 * IgpUtil.getExternalDirPath(), with downloads in an igpCode subfolder.
 */
package com.solsatra.android2d.igp;

import android.os.Process;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MixDownloader
  implements Runnable
{
  public static boolean isDownloading = false;
  public static boolean isFetching = false;
  /**
   * Filled by needsDownload and read by downloadMixFiles, so needsDownload must run first.
   */
  private static ArrayList mixList;
  private static ArrayList oldMixList;

  public MixDownloader()
  {
    isDownloading = false;
    isFetching = false;
  }

  /**
   * Null content writes nothing. Any I/O error is dropped silently, which can leave no file
   * behind, because the old file is deleted first.
   */
  private static void writeFile(String fileName, String content)
  {
    if (content != null)
    {
      try
      {
        File file = new File(IgpUtil.getExternalDirPath() + "/" + fileName);
        if (file.exists())
          file.delete();
        FileOutputStream outputStream = new FileOutputStream(file);
        byte[] bytes = content.getBytes();
        int length = content.getBytes("UTF-8").length;
        outputStream.write(bytes, 0, length);
        outputStream.flush();
        outputStream.close();
      }
      catch (Exception exception)
      {
      }
    }
  }

  public static ArrayList parseMixXml(String xml)
  {
    return IgpXmlParser.parseProducts(xml);
  }

  /**
   * Returns null when the file is missing or reading fails. Otherwise it reads the size given by
   * available() in one call and decodes it as UTF-8.
   */
  public static String readFile(String fileName)
  {
    String result;
    try
    {
      File file = new File(IgpUtil.getExternalDirPath() + "/" + fileName);
      if (!file.exists())
        result = null;
      else {
        FileInputStream inputStream = new FileInputStream(file);
        int available = inputStream.available();
        byte[] buffer = new byte[available];
        inputStream.read(buffer, 0, available);
        result = new String(buffer, "UTF-8");
        try
        {
          inputStream.close();
        }
        catch (Exception closeException)
        {
        }
      }
    }
    catch (Exception exception)
    {
      result = null;
    }
    return result;
  }

  public static ArrayList loadMixFile(String fileName)
  {
    return parseMixXml(readFile(fileName));
  }

  public static String[] parseStringArray(String text)
  {
    return IgpXmlParser.splitValues(text);
  }

  /**
   * True only when the number of state-0 items equals the combined length of promoNames and
   * freemiumNames, and every state-0 item's name appears in at least one of those arrays.
   */
  public static boolean allEntriesMatch(ArrayList items)
  {
    boolean result = false;
    if ((items != null) && ((IGP.promoNames != null) || (IGP.freemiumNames != null)))
    {
      int expected = 0;
      if (IGP.promoNames != null)
        expected = expected + IGP.promoNames.length;
      if (IGP.freemiumNames != null)
        expected += IGP.freemiumNames.length;
      int count = 0;
      for (int m = 0; m < items.size(); m++)
      {
        MixItem item = (MixItem)items.get(m);
        if ((item != null) && (item.getState() == 0))
          count++;
      }
      if (count == expected)
      {
        for (int n = 0; n < items.size(); n++)
        {
          MixItem item = (MixItem)items.get(n);
          if ((item == null) || (item.getState() != 0))
            continue;
          int promoIndex = 0;
          while ((IGP.promoNames != null) && (promoIndex < IGP.promoNames.length))
          {
            if (item.getName().equals(IGP.promoNames[promoIndex]))
              break;
            promoIndex++;
          }
          int freemiumIndex = 0;
          while ((IGP.freemiumNames != null) && (freemiumIndex < IGP.freemiumNames.length))
          {
            if (item.getName().equals(IGP.freemiumNames[freemiumIndex]))
              break;
            freemiumIndex++;
          }
          // An index equal to its array's length means not found. With promo [a,b], freemium [c]
          // and count 3: item a gives 0+1, item c gives 2+0, and an unknown name gives 2+1=3,
          // which fails.
          if (promoIndex + freemiumIndex >= count)
            return result;
        }
        result = true;
      }
    }
    return result;
  }

  /**
   * Returns true when the file already exists and overwrite is false, or after a download without
   * an exception; it returns false on any exception.
   */
  private static synchronized boolean downloadFile(String url, boolean overwrite)
  {
    // The name keeps its leading slash, so the path carries a doubled separator.
    String fileName = url.substring(url.lastIndexOf("/"));
    boolean success = true;
    try
    {
      File existingFile = new File(IgpUtil.getExternalDirPath() + "/" + IGP.igpCode + "/" + fileName);
      if (existingFile.exists())
      {
        if (!overwrite)
          return success;
        existingFile.delete();
      }
      URLConnection connection = new URL(url).openConnection();
      connection.setRequestProperty("Connection", "keep-alive");
      InputStream inputStream = connection.getInputStream();
      FileOutputStream outputStream = new FileOutputStream(IgpUtil.getExternalDirPath() + "/" + IGP.igpCode + "/" + fileName);
      BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
      byte[] buffer = new byte[16384];
      long total = 0L;
      int read;
      // Copies in 16 KB chunks until read reports end of stream with -1.
      do
      {
        read = bufferedStream.read(buffer, 0, buffer.length);
        total += read;
        if (read > 0)
          outputStream.write(buffer, 0, read);
      }
      while (read >= 0);
      outputStream.flush();
      outputStream.close();
      // an empty download leaves no file behind
      if (total <= 0L)
      {
        File emptyFile = new File(IgpUtil.getExternalDirPath() + "/" + IGP.igpCode + "/" + fileName);
        if (emptyFile.exists())
          emptyFile.delete();
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      success = false;
    }
    return success;
  }

  /**
   * Returns false only when a mix list loads with items and all three URLs of every item are
   * cached; an empty list or any uncached URL means true.
   */
  private static boolean needsDownload()
  {
    boolean result = false;
    oldMixList = loadMixFile("IGPOldMix.xml");
    mixList = loadMixFile("IGPMixTemp.xml");
    // An empty temp mix falls back to the new mix file.
    if (mixList.size() == 0)
      mixList = loadMixFile("IGPNewMix.xml");
    if ((mixList != null) && (mixList.size() > 0))
    {
      for (int i = 0; i < mixList.size(); i++)
      {
        MixItem item = (MixItem)mixList.get(i);
        if ((!IgpUtil.isFileCached(item.getPrimaryUrl())) || (!IgpUtil.isFileCached(item.getSecondaryUrl())) || (!IgpUtil.isFileCached(item.getTertiaryUrl())))
          return true;
      }
      return result;
    }
    return true;
  }

  private static void downloadMixFiles()
  {
    isDownloading = true;
    try
    {
      // The background priority keeps downloads behind the game's own threads.
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      ArrayList urls = new ArrayList();
      for (int k = 0; k < mixList.size(); k++)
      {
        urls.add(((MixItem)mixList.get(k)).getPrimaryUrl());
        urls.add(((MixItem)mixList.get(k)).getSecondaryUrl());
        urls.add(((MixItem)mixList.get(k)).getTertiaryUrl());
      }
      ArrayList oldUrls = new ArrayList();
      for (int k = 0; k < oldMixList.size(); k++)
      {
        oldUrls.add(((MixItem)oldMixList.get(k)).getPrimaryUrl());
        oldUrls.add(((MixItem)oldMixList.get(k)).getSecondaryUrl());
        oldUrls.add(((MixItem)oldMixList.get(k)).getTertiaryUrl());
      }
      int count = urls.size();
      int i;
      // Downloads stop at the first failure, which leaves i below count.
      for (i = 0; (i < count) && (downloadFile((String)urls.get(i), false)); i++)
      {
      }
      // when the new mix fails part way, fall back to the old mix files
      if (i < count)
      {
        int oldCount = oldUrls.size();
        for (int j = 0; (j < oldCount) && (downloadFile((String)oldUrls.get(j), false)); j++)
        {
        }
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      isDownloading = false;
    }
    // Runs whether or not the downloads succeeded.
    IGP.onMixDownloaded();
    isDownloading = false;
  }

  private static void fetchMixTemp()
  {
    isFetching = true;
    // The request path is the mix base URL followed by the igpCode and the default screen size.
    String url = IgpConfig.mixBaseUrl + IGP.igpCode + "/" + IGP.defaultScreenSize;
    String response;
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      connection.setRequestMethod("GET");
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty("Charset", "UTF-8");
      connection.setRequestProperty("Content-Type", "application/xml");
      connection.setRequestProperty("User-Agent", IGP.defaultText);
      connection.setRequestProperty("Accept-Language", IGP.userTag);
      // Any status other than 200 is handled like a network failure: the response becomes the
      // empty string.
      if (connection.getResponseCode() != 200)
        throw new Exception();
      response = IgpUtil.readStreamAsString(connection.getInputStream());
      writeFile("IGPMixTemp.xml", response);
    }
    catch (Exception exception)
    {
      response = "";
      isFetching = false;
    }
    // When the response parses to no products, IGPMixTemp.xml is renamed to IGPNewMix.xml.
    if (parseMixXml(response).size() == 0)
      IgpUtil.renameFile("IGPMixTemp.xml", "IGPNewMix.xml");
    isFetching = false;
  }

  /**
   * The download pass starts only if no other pass is already running.
   */
  @Override
  public void run()
  {
    fetchMixTemp();
    if ((needsDownload()) && (!isDownloading))
      downloadMixFiles();
  }
}
