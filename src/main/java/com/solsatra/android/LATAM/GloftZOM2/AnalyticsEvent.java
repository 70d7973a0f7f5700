/*
 * Holds the values of one tracking event and turns them into a positional array of strings for
 * sending. getFields picks a layout by comparing eventId with the ids in TrackingEvents. For
 * purchase, screen-transition and menu events, a name list in ParamNames sets the order and length
 * when it is present. Otherwise a fixed order is used that varies with IgpConfig.soundEnabled and
 * SMS flags. Numbers are sent as text tagged with an INT: or FLOAT: prefix. The screen-transition
 * values also read shared static state from SMS, so the result depends on when getFields is
 * called.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import com.solsatra.android2d.igp.IgpConfig;

class AnalyticsEvent 
{
    /**
     * Selects the layout in getFields; a value that matches none of the TrackingEvents ids makes
     * getFields return null.
     */
    public int eventId;
    public String countryCode;
    public String currencyCode;
    public int iapAction;
    public int purchaseLocation;
    public float pricePaid;
    public int pricePromoPercentage;
    public int quantityPromoPercentage;
    public String storeCertificate;
    public String packName;
    public String transactionId;
    public int trialsNumber;
    public int screenFrom;
    public int screenTo;
    public int age;
    public int gender;
    public String promotedGame;
    public int launchType;
    public String contentId;
    public String originalContentId;
    public int pnType;
    
    /**
     * Text fields start empty and promotedGame starts as N/A, so the fixed layouts never send null
     * for them; storeCertificate and transactionId are left null.
     */
    public AnalyticsEvent()
    {
        countryCode = "";
        currencyCode = "";
        packName = "";
        contentId = "";
        originalContentId = "";
        promotedGame = "N/A";
    }
    
    /**
     * Returns a new array on each call, or null when eventId matches no handled id. Entries are
     * plain text or type-tagged text built by string concatenation, so for a pricePaid of 1.99f
     * the entry is FLOAT:1.99.
     */
    public String[] getFields()
    {
        String[] tempValues = null;
        if(eventId == TrackingEvents.localeEventId)
        {
        	if(ParamNames.unsetStringsFirst == null)
            {
        		// The 11-value layout differs from the 10-value one only by promotedGame at index
        		// 6, which shifts every later field one place to the right.
        		if(IgpConfig.soundEnabled == true)
                {
        			tempValues = new String[11];
        			tempValues[0] = countryCode;
        	        tempValues[1] = currencyCode;
        	        tempValues[2] = "INT:"+iapAction;
        	        tempValues[3] = packName; 
        	        
        	        tempValues[4] = "FLOAT:"+pricePaid;
    	            tempValues[5] = "INT:"+pricePromoPercentage;
    	            tempValues[6] = promotedGame;
    	            tempValues[7] = "INT:"+purchaseLocation;
    	            tempValues[8] = "INT:"+quantityPromoPercentage;
    	            // Concatenating with an empty string turns a null certificate into the text
    	            // null rather than a null entry, while transactionId at the last index is
    	            // stored as it is.
    	            tempValues[9] = storeCertificate+"";
    	            tempValues[10] = transactionId;
                }
                else
                {
                	tempValues = new String[10];
                	tempValues[0] = countryCode;
        	        tempValues[1] = currencyCode;
        	        tempValues[2] = "INT:"+iapAction;
        	        tempValues[3] = packName; 
                	
                	tempValues[4] = "FLOAT:"+pricePaid;
    	            tempValues[5] = "INT:"+pricePromoPercentage;
    	            tempValues[6] = "INT:"+purchaseLocation;
    	            tempValues[7] = "INT:"+quantityPromoPercentage;
    	            tempValues[8] = storeCertificate+"";
    	            tempValues[9] = transactionId;
                }
        	}
            else
            {
            	// The array has one slot per configured name, in the same order, and names are
            	// matched ignoring case; for example the list COUNTRY_CODE, PRICE_PAID gives
            	// countryCode and then FLOAT: followed by pricePaid.
            	tempValues = new String[ParamNames.unsetStringsFirst.length];
            	
            	for(int i=0; i<ParamNames.unsetStringsFirst.length; i++)
            	{
            		if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("COUNTRY_CODE"))
            		{
            			tempValues[i] = countryCode;
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("CURRENCY_CODE"))
            		{
            			tempValues[i] = currencyCode;
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("IAP_ACTION"))
            		{
            			tempValues[i] = "INT:"+iapAction;
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("PACK_NAME"))
            		{
            			tempValues[i] = packName; 
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("original_content_id"))
            		{
            			tempValues[i] = originalContentId; 
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("content_id"))
            		{
            			tempValues[i] = contentId; 
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("PRICE_PAID"))
            		{
            			tempValues[i] = "FLOAT:"+pricePaid;
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("PRICE_PROMO_PERCENTAGE"))
            		{
            			tempValues[i] = "INT:"+pricePromoPercentage;
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("PURCHASE_LOCATION"))
            		{
            			tempValues[i] = "INT:"+purchaseLocation;
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("QUANTITY_PROMO_PERCENTAGE"))
            		{
            			tempValues[i] = "INT:"+quantityPromoPercentage;
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("STORE_CERTIFICATE"))
            		{
            			tempValues[i] = storeCertificate+"";
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("TRANSACTION_ID"))
            		{
            			tempValues[i] = transactionId+"";
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("OFFLINE_PROFILE"))
            		{
            			// offlineProfile reads the profile type from Start at the moment the
            			// fields are built.
            			tempValues[i] = offlineProfile()+"";
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("promoted_game"))
            		{
            			tempValues[i] = promotedGame+"";
            		}
            		else if(ParamNames.unsetStringsFirst[i].equalsIgnoreCase("IGP_CODE"))
            		{
            			tempValues[i] = SmsModel.getIgpCode()+"";
            		}
            		else
            		{
            			// A name that matches no known field is copied into the output unchanged,
            			// so a fixed value can be placed in the list directly.
            			tempValues[i] = ParamNames.unsetStringsFirst[i];
            		}
            	}
            }
        }
        else if(eventId == TrackingEvents.stageEventId)
        {
            tempValues = new String[1];
            tempValues[0] = "INT:"+trialsNumber;
        }
        else if(eventId == TrackingEvents.screenTransitionEventId)
        {
        	if(ParamNames.unsetStringsSecond == null)
        	{
        		// With both flags false, only the two screen ids are sent; if either flag is set,
        		// the layout depends on SMS.igpShowing.
        		if(IgpConfig.soundEnabled == false && SMS.igp25Flag == false)
        		{
	        		tempValues = new String[2];
	                tempValues[0] = "INT:"+screenFrom;
	                tempValues[1] = "INT:"+screenTo;
	        	}
        		else
        		{
        			if(SMS.igpShowing)
        			{
        				// When igp25Flag is set but soundEnabled is false, the 4-value layout is
        				// used, with the platform and game code placed before the screen ids.
        				if(IgpConfig.soundEnabled == false)
        				{
	                		tempValues = new String[4];
		                    tempValues[0] = SMS.digpPlatform;            
		                    tempValues[1] = SMS.gameCodeCopy;
		                    tempValues[2] = "INT:"+screenFrom;
		                    tempValues[3] = "INT:"+screenTo;
	                	}
	                	else
	                	{	                		
	                		tempValues = new String[7];
		                    tempValues[0] = "INT:"+SMS.igpParamA;
		                    tempValues[1] = SMS.digpPlatform;            
		                    tempValues[2] = SMS.gameCodeCopy;
		                    tempValues[3] = "INT:"+SMS.igpParamB;
		                    tempValues[4] = SMS.wrapperId;
		                    tempValues[5] = "INT:"+screenFrom;
		                    tempValues[6] = "INT:"+screenTo;
	                	}
        			}
        			else
        			{
        				// No promotion is showing, so the same layouts are filled with N/A and
        				// INT:0 placeholders, which keeps screenFrom and screenTo in the same
        				// positions.
        				if(IgpConfig.soundEnabled == true)
        				{
        					tempValues = new String[7];
        		        	tempValues[0] = "INT:0";
        		            tempValues[1] = "N/A";            
        		            tempValues[2] = "N/A";
        		            tempValues[3] = "INT:0";
        		            tempValues[4] = "INT:0";
        		            tempValues[5] = "INT:"+screenFrom;
        		            tempValues[6] = "INT:"+screenTo;
        				}
        				else
        				{
        					tempValues = new String[4];
	            			tempValues[0] = "N/A";            
			                tempValues[1] = "N/A"; 
	            			tempValues[2] = "INT:"+screenFrom;
			                tempValues[3] = "INT:"+screenTo;
        				}
        			}
        		}
        	}
        	else
        	{
        		tempValues = new String[ParamNames.unsetStringsSecond.length];
        		for(int i=0; i<ParamNames.unsetStringsSecond.length; i++)
            	{
        			if(ParamNames.unsetStringsSecond[i].equalsIgnoreCase("feed_type"))
            		{
        				tempValues[i] = "INT:"+SMS.igpParamA;
            		}
            		else if(ParamNames.unsetStringsSecond[i].equalsIgnoreCase("igp_type"))
            		{
            			// A null platform or game code is replaced by N/A, so these entries are
            			// never null.
            			if(SMS.digpPlatform != null)
            				tempValues[i] = SMS.digpPlatform;  
            			else
            				tempValues[i] = "N/A";
            		}
            		else if(ParamNames.unsetStringsSecond[i].equalsIgnoreCase("promoted_game"))
            		{
            			if(SMS.gameCodeCopy != null)
            				tempValues[i] = SMS.gameCodeCopy;  
            			else
            				tempValues[i] = "N/A";
            		}
            		else if(ParamNames.unsetStringsSecond[i].equalsIgnoreCase("promoted_list"))
            		{
            			tempValues[i] = "INT:"+SMS.igpParamB;
            		}
            		else if(ParamNames.unsetStringsSecond[i].equalsIgnoreCase("promoted_position"))
            		{
            			tempValues[i] = "INT:"+SMS.wrapperId;
            		}
            		else if(ParamNames.unsetStringsSecond[i].equalsIgnoreCase("screen_from"))
            		{
            			tempValues[i] = "INT:"+screenFrom;
            		}
            		else if(ParamNames.unsetStringsSecond[i].equalsIgnoreCase("screen_to"))
            		{
            			tempValues[i] = "INT:"+screenTo;
            		}
            		else
            		{	
            			// As in the purchase branch, unknown names pass through unchanged.
            			tempValues[i] = ParamNames.unsetStringsSecond[i];
            		}
            	}
        	}
        }
        else if(eventId == TrackingEvents.sessionEventId)
        {
            tempValues = new String[2];
            tempValues[0] = "INT:"+age;
            tempValues[1] = "INT:"+gender;
        }
        else if(eventId == TrackingEvents.menuEventId)
        {
        	if(ParamNames.unsetStringsThird == null)
        	{
	        	tempValues = new String[1];
	            tempValues[0] = "INT:"+pnType;
        	}
        	else
        	{
        		tempValues = new String[ParamNames.unsetStringsThird.length];
        		
        		for(int i=0; i<ParamNames.unsetStringsThird.length; i++)
            	{
            		// Only pn_type is filled here; any other name in the list gets no value
            		// assigned and its slot keeps the default null.
            		if(ParamNames.unsetStringsThird[i].equalsIgnoreCase("pn_type"))
            		{
            			tempValues[i] = "INT:"+pnType;
            		}
            	}
        	}
        }
        
        return tempValues;
    }
    
    /**
     * Maps the profile type text 0, 1 or 2 from Start to a fixed id and returns -1 for anything
     * else; Start.getProfileType is called again for each comparison.
     */
    int offlineProfile()
    {
        int profile=-1;
        if(Start.getProfileType().equalsIgnoreCase("0"))
        {
            profile=218642;
        }
        else if(Start.getProfileType().equalsIgnoreCase("1"))
        {
            profile=218643;
        }
        else if(Start.getProfileType().equalsIgnoreCase("2"))
        {
            profile=218644;
        }
        return profile;
    }
    
    /**
     * Debug text of the fields in label:value form separated by semicolons; contentId and
     * originalContentId are not included.
     */
    public String toString()
    {
        return "EventID:"+eventId+"; "+
        		"CountryCode:"+countryCode+"; "+
        		"CurrencyCode:"+currencyCode+"; "+
        		"IAP_Action:"+iapAction+"; "+
        		"Price_paid:"+pricePaid+"; "+
        		"Store_Certificate:"+storeCertificate+"; "+
        		"Transaction_id:"+transactionId+"; "+
        		"Pack_name:"+packName+"; "+
        		"Purchase_location:"+purchaseLocation+"; "+
        		"Price_Promo_Percentage:"+pricePromoPercentage+"; "+
        		"Quantity_Promo_Percentage:"+quantityPromoPercentage+"; "+
        		"Trials_number:"+trialsNumber+"; "+
        		"Screen_from:"+screenFrom+"; "+
        		"Screen_to:"+screenTo+"; "+
        		"Age:"+age+"; "+
        		"Gender:"+gender+"; "+
        		"Promoted_game:"+promotedGame+"; "+
        		"launch_type:"+launchType+"; "+
        		"pn_type:"+pnType+"; ";
    }
}
