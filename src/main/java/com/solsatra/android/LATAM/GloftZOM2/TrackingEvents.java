/*
 * Builds AnalyticsEvent objects for menu, session, screen-transition, stage and price events and
 * passes each one through dispatchEvent to the TrackingManager singleton as an event id plus
 * string fields. The event and category ids are fixed numbers set in static fields. Screen
 * tracking keeps the last tracked layout in previousScreen and maps layouts to tracking screen ids
 * through pairs in ParamNames.layoutResourceIds, so onScreenChanged must see every layout change
 * for its transitions to be correct. Other methods register an anonymous name through Notifier and
 * flush or shut down the tracker.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import com.solsatra.android2d.core.Notifier;
import com.solsatra.android.wrapper.WrapperUtils;

public class TrackingEvents
{
	static public int localeEventId;
	static public int stageEventId;
	static public int screenTransitionEventId;
	static public int sessionEventId;
	static public int purchaseEventId;
	static public int priceEventId;
	static public int menuEventId;
	
	static public String ownerId = "0";
	static public int gameCode = 193703;
	static public int promoPercentage = 0;
	static public int extraValue = 0;

	/**
	 * Layout id of the last tracked screen; -1 until the first one is seen.
	 */
	static public int previousScreen = -1;
	
	static
	{
		localeEventId = 51806;
		stageEventId = 205737;
		screenTransitionEventId = 51909;
		sessionEventId = 187101;
		purchaseEventId = 204320;
		priceEventId = 234667;
		menuEventId = 51917;
	}

	static public void sendMenuEvent(boolean isShowing)
	{
		AnalyticsEvent event = new AnalyticsEvent();
		event.eventId = menuEventId;
		event.pnType = 216501;

		dispatchEvent(event);
	}

	/**
	 * Does nothing when there is no TrackingManager or the event has no fields; errors, including
	 * UnsatisfiedLinkError from a missing native library, are printed rather than thrown.
	 */
	static public void dispatchEvent(AnalyticsEvent event)
	{
		String strEvent = " Add tracking event " + event.eventId;
		
		try
		{
			if (TrackingManager.getInstance() != null)
			{
				String[] fields = event.getFields();
				
				if (fields != null)
				{
					int i = 0;
					for (i=0; i<fields.length; i++)
					{
						strEvent = " params[" + i + "] = " + fields[i];
					}
					
					TrackingManager.getInstance().trackStringEvent(event.eventId, fields);
					
				}
			}
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static public void sendSessionEvent(int age, int gender)
	{
		AnalyticsEvent event = new AnalyticsEvent(); 
		event.eventId = sessionEventId;
		event.age = age < 13 ? 0:age; // ages below 13 are reported as 0

		// Genders 0, 1 and 2 become fixed category codes; any other value, e.g. 5, is sent
		// unchanged.
		switch (gender)
		{
			case 0:
				gender = 214607;
				break;
				
			case 1:
				gender = 212301;
				break;
				
			case 2:
				gender = 212302;
				break;
		}

		event.gender = gender; 
		
		dispatchEvent(event);
	}
	
	static public void sendScreenTransition(int screen_from, int screen_to)
	{
		AnalyticsEvent event = new AnalyticsEvent();
		event.eventId = screenTransitionEventId;
		event.screenFrom = screen_from;
		event.screenTo = screen_to;

		dispatchEvent(event);
	}

	static public void sendStageEvent(int levelNumber)
	{
		AnalyticsEvent event = new AnalyticsEvent();
		event.eventId = stageEventId;
		event.trialsNumber = levelNumber;

		dispatchEvent(event);
	}
	
	static public void onScreenChanged(int next_Layout)
	{
		int screen_to = TrackingEvents.getScreenId(next_Layout);
		// Both ids are computed before the override below, so the override only affects the next
		// call.
		int screen_form = TrackingEvents.getScreenId(previousScreen);
		
		// The 111111 value survives only if layout_input_code is not a tracked layout, because
		// updatePreviousScreen runs afterwards.
		if(SmsModel.fullVersion && next_Layout == R.layout.layout_input_code && previousScreen == R.layout.layout_note_recovery)
		{
			previousScreen = 111111;
		}

		String strEvent = "isCheckingVistedScreen: screen_to = " + screen_to + " screen_form " + screen_form;

		// A transition is sent only when the screen changes and the target is one of these ids;
		// 216528 counts only while SMS.igpShowing is set.
		if(screen_to != screen_form && 
				(screen_to == 205774 || screen_to == 205775 || screen_to == 205777 || screen_to == 205776 || 
						screen_to == 209745 || screen_to == 241225 || (SMS.igpShowing && screen_to == 216528)))
		{
			// -1 means the layout is not in ParamNames.layoutResourceIds; the exception is built only so
			// it is logged with its stack trace.
			if(screen_form != -1 && screen_to != -1)
				sendScreenTransition(screen_form,screen_to);
			else
			{
				try {
					throw new Exception("SMSGLOT3 ERROR SCREEN INVALID: m_PrevisousScreen " + previousScreen + " nextLayout " + next_Layout + " screen_form " + screen_form + " screen_to " + screen_to);
				} catch (Exception e) {
					AppUtils.e(e);
				}
			}
			
		}

		// Runs whether or not an event was sent, so previousScreen always follows the latest
		// tracked layout.
		updatePreviousScreen(next_Layout);
		
		
	}
	
	static public void updatePreviousScreen(int layout)
	{
		if(isTrackedScreen(layout))
		{
			previousScreen = layout;
		}
	}
	
	// ParamNames.layoutResourceIds holds pairs of layout id and tracking screen id
	static public boolean isTrackedScreen(int next_Layout)
	{
		for (int i = 0; i < ParamNames.layoutResourceIds.length; i+=2)
		{
			if(ParamNames.layoutResourceIds[i] == next_Layout)
				return true;
		}
		return false;
	}

	/**
	 * Returns the value just after the matching layout id, e.g. the pair {L, 205774} gives 205774
	 * for L; an unknown layout gives -1.
	 */
	static public int getScreenId(int next_Layout)
	{
		for (int i = 0; i < ParamNames.layoutResourceIds.length; i+=2)
		{
			if(ParamNames.layoutResourceIds[i] == next_Layout)
				return ParamNames.layoutResourceIds[i+1];
		}
		return -1;
	}
	
	public static void logAnonymousName()
	{
    	String parameters = SmsModel.carrierIconName;

    	String strEvent = " SMSModel.getClientID() " + SmsModel.getGameIdentifier();
    	
    	strEvent = " Federation.CreateAnonymousName() SMSGLOT3 = " + parameters;    	
    	
    	// The name passed is "anonymous:" followed by the carrier icon name, together with the
    	// game id, the IGP code and the client id.
    	Notifier.create(SmsModel.getGameIdentifier(), SmsModel.getIgpCode(), "anonymous:" + parameters, ClientIdAccessor.getClientId() );
	}

	static public void sendPriceEvent()
	{
		AnalyticsEvent event = new AnalyticsEvent();
		event.eventId = localeEventId;
		event.countryCode = WrapperUtils.getCountry();
		event.currencyCode = SmsModel.getProfileField(16);
		event.iapAction = purchaseEventId;
		event.pricePaid = SmsModel.getPriceValue();
		event.storeCertificate = ownerId;
		event.transactionId = SmsModel.defaultPin;
		event.packName = SmsModel.getPackageName();
		event.originalContentId = event.packName;
		event.contentId = event.packName;

		// When the demo is unlocked, the content id becomes the package name with "-1" appended.
		if(UnlockState.isDemoUnlocked())
		{
			event.contentId += "-1";
		}
		
		event.purchaseLocation = gameCode;

		// Without the promo, promoPercentage keeps whatever value an earlier call left in it.
		if(SmsModel.useTnbPromo)
		{
		    String m_Price = SmsModel.profileManager.getStandardProfile().getProperty(10);
			String m_Price_Promo = SmsModel.profileManager.getPromoProfile().getProperty(10);
			String formattedPricePromoStandard = m_Price.replace(",", ".");
			String formattedPricePromo = m_Price_Promo.replace(",", ".");							
			AppUtils.e(" formattedPriceStandard = " + formattedPricePromoStandard + "  formattedPricePromo " + formattedPricePromo);
			if(formattedPricePromo != null )
			{
				float p1 =  Float.parseFloat(formattedPricePromoStandard);					
				float p2 =  Float.parseFloat(formattedPricePromo);
				
				// Discount relative to the standard price, e.g. "4,99" and "2,99" become 4.99 and
				// 2.99, and 100 - 299/4.99 = 40.08 truncates to 40.
				promoPercentage = (int)(100 - (p2*100 / p1));					
			}
			
		    AppUtils.e(" m_Price_Promo_Percentage = " + promoPercentage);
		}

		event.pricePromoPercentage = promoPercentage;
		event.quantityPromoPercentage = extraValue;

		dispatchEvent(event);
	}
	
	static public void sendTrialPriceEvent()
	{
		AnalyticsEvent event = new AnalyticsEvent();
		event.eventId = localeEventId;
		event.countryCode = WrapperUtils.getCountry();
		event.currencyCode = SmsModel.getProfileField(16);
		event.iapAction = priceEventId;

		String priceValueChecked = "0.00";
		
		try
		{
			// Comma decimals are normalised, so "1,99" is sent as 1.99; on a NumberFormatException
			// pricePaid keeps the value AnalyticsEvent starts with.
			priceValueChecked = SmsModel.useTnbPromo ? SmsModel.profileManager.getCurrentProfile().getProperty(10) : SmsModel.getProfileField(10);
		    event.pricePaid = Float.valueOf(priceValueChecked.replaceAll(",", ".").trim());
		}
		catch( NumberFormatException e ) 
		{
			priceValueChecked = "NumberFormatException: " + e.getMessage();
		}
		
		event.storeCertificate = ownerId;
		event.transactionId = SmsModel.defaultPin;
		event.packName = SmsModel.getIgpClassName();
		event.contentId = event.packName;
		event.originalContentId = event.packName;
		event.purchaseLocation = 216526;
		event.pricePromoPercentage = 0;
		event.quantityPromoPercentage = 0;
		event.promotedGame = SMS.gameCodeCopy;

		dispatchEvent(event);
	}

	/**
	 * Both tracker calls are skipped when no TrackingManager instance exists.
	 */
	static public void flushTracker()
	{
		if (TrackingManager.getInstance() != null)
		{
			TrackingManager.getInstance().flush();
		}
	}

	static public void stopTracker()
	{
		if (TrackingManager.getInstance() != null)
		{
			TrackingManager.getInstance().onDestroy();
		}
	}
}
