/*
 * Plain holder for one reservation entry, with every value, the count included, kept as a string;
 * all fields are public, and only the count has a setter.
 */
package com.tellenix.translation;

public class ReservationDetails {
	public String 	featureName;
	public String 	featureVersion;
	public String 	deviceId;
	public String 	deviceIdType;
	public String 	count;
	public String 	state;

	public ReservationDetails(String name, String ver, String id, String type, String res_count, String res_state) {
		featureName = name;
		featureVersion = ver;
		deviceId = id;
		deviceIdType = type;
		count = res_count;
		state = res_state;
	}
	
	public void setCount(String count) {
		this.count = count;
	}
}
