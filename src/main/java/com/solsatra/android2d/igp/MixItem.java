/*
 * Holds one product entry of the mix. It carries a type, name and index, a short code for price
 * lookup, three image URLs, text fields, a state, and a list of extra strings. GameListAdapter
 * uses the index to pick bitmaps from IGP.itemImages and IGP.promoBitmaps, and the short code and
 * name to look up the SMS price. MixDownloader downloads the three URLs and counts items whose
 * state is 0, and ItemClickListener sends the name, state and index in its tracking event. Both
 * constructors set all string fields they touch to non-null values.
 */
package com.solsatra.android2d.igp;

import java.util.ArrayList;

public class MixItem
{
  private int type = 0;
  private String name = "";
  private int index = 0;
  private String label = "";
  private boolean enabled = false;
  private String shortCode = "";
  private String primaryUrl = "";
  private String secondaryUrl = "";
  private String tertiaryUrl = "";
  private String text = "";
  private String caption = "";
  private boolean visible = true;
  private int state = 0;
  /**
   * Both constructors create this list, so addExtra and getExtra never see it null.
   */
  private ArrayList extras;
  private boolean ready = false;
  private String url = "";
  private String igpCode = "";
  private String gameUrl = "";

  /**
   * label, caption, url, igpCode and gameUrl are not set here; they keep their "" initializers.
   */
  public MixItem()
  {
    this.type = 0;
    this.name = "";
    this.index = 0;
    this.shortCode = "";
    this.primaryUrl = "";
    this.secondaryUrl = "";
    this.tertiaryUrl = "";
    this.text = "";
    this.enabled = false;
    this.visible = true;
    this.state = 0;
    this.extras = new ArrayList();
    this.ready = false;
  }

  /**
   * The name and short code are stored as passed, so they can be null. The URLs and text start
   * empty.
   */
  public MixItem(String name, int index, int type, String shortCode)
  {
    this.type = type;
    this.name = name;
    this.index = index;
    this.shortCode = shortCode;
    this.primaryUrl = "";
    this.secondaryUrl = "";
    this.tertiaryUrl = "";
    this.text = "";
    this.enabled = false;
    this.visible = true;
    this.state = 0;
    this.extras = new ArrayList();
    this.ready = false;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public void setShortCode(String shortCode)
  {
    this.shortCode = shortCode;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public void setPrimaryUrl(String primaryUrl)
  {
    this.primaryUrl = primaryUrl;
  }

  public void setSecondaryUrl(String secondaryUrl)
  {
    this.secondaryUrl = secondaryUrl;
  }

  public void setTertiaryUrl(String tertiaryUrl)
  {
    this.tertiaryUrl = tertiaryUrl;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public void setCaption(String caption)
  {
    this.caption = caption;
  }

  public void addExtra(String extra)
  {
    this.extras.add(extra);
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  /**
   * Out-of-range positions at or above the size return ""; a negative position reaches
   * ArrayList.get, which throws.
   */
  public String getExtra(int position)
  {
    return position < this.extras.size() ? (String)this.extras.get(position) : "";
  }

  public String getShortCode()
  {
    return this.shortCode;
  }

  public int getType()
  {
    return this.type;
  }

  public String getName()
  {
    return this.name;
  }

  public int getIndex()
  {
    return this.index;
  }

  public String getLabel()
  {
    return this.label;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public String getPrimaryUrl()
  {
    return this.primaryUrl;
  }

  public String getSecondaryUrl()
  {
    return this.secondaryUrl;
  }

  public String getTertiaryUrl()
  {
    return this.tertiaryUrl;
  }

  public String getText()
  {
    return this.text;
  }

  public String getCaption()
  {
    return this.caption;
  }

  public int getState()
  {
    return this.state;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setIgpCode(String igpCode)
  {
    this.igpCode = igpCode;
  }

  public String getIgpCode()
  {
    return this.igpCode;
  }

  public String getGameUrl()
  {
    return this.gameUrl;
  }

  /**
   * Returns the item's own list, so changes made by the caller show up in getExtra.
   */
  public ArrayList getExtras()
  {
    return this.extras;
  }
}
