/*
 * Holds one operator entry's country name, codes, SMS number and currency as plain strings set one
 * by one; two entries count as equal when their country codes match ignoring case.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class Country {

	private String countryName = null;
	private String operatorCode = null;
	private String countryCode = null;
	private String smsNumber = null;
	private String currency = null;
	

	public void setOperatorCode (String operatorCode)
	{
		this.operatorCode = operatorCode;
	}
	
	public void setCountryCode (String countryCode)
	{
		this.countryCode = countryCode;
	}
	
	public void setSmsNumber (String smsNumber)
	{
		this.smsNumber = smsNumber;
	}
	
	public void setCurrency (String currency)
	{
		this.currency = currency;
	}
	
	/**
	 * An entry with a null country code equals nothing, not even itself; the other fields play no
	 * part.
	 */
	@Override
	public boolean equals(Object o) {
		if (o!= null && countryCode != null && o instanceof Country) {
			return this.countryCode.equalsIgnoreCase(((Country)o).getCountryCode());
		}
		return false;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getOperatorCode() {
		return operatorCode;
	}


	public String getCountryCode() {
		return countryCode;
	}


	public String getCurrency() {
		return currency;
	}

	public void setCountryName (String countryName)
	{
		this.countryName = countryName;
	}
	
}
