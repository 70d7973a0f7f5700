/*
 * Plain holder for a device's name, item list, enabled flag, description and priority; only name
 * and items have setters, so the other fields keep their defaults of false, empty and 0.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.ArrayList;

public class DeviceInfo {
	private String name = null;
	private ArrayList items = new ArrayList();
	private boolean enabled = false;
	private String description = "";
	private int priority = 0;

	public void setItems (ArrayList items){
		this.items = items;
	}

	public String getName() {
		return name;
	}


	public boolean isEnabled() {
		return enabled;
	}

	public String getDescription() {
		return description;
	}

	public int getPriority() {
		return priority;
	}

	 public void setName(String deviceName)
	    {
	     this.name = deviceName;
	    }

}
