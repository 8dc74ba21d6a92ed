/*
 * Names five animation speeds, each tied to a lowercase string. fromValue never throws, because
 * unknown or null text falls back to NORMAL, while fromName throws IllegalArgumentException.
 */
package com.blogspot.dordenix.undergroundfree.enums;

import java.io.Serializable;

public enum AnimationSpeed implements Serializable{
	VERY_SLOW("very_slow"), 
	SLOW("slow"), 
	NORMAL("normal"),
	FAST("fast"),
	VERY_FAST("very_fast");
	
	private String value=null;
	
	AnimationSpeed(String val) {
	      value = val;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String val) {
		this.value = val;
	}
	public String getName(){
		return this.name();
	}

    public static AnimationSpeed fromValue(String val) {
    	for (AnimationSpeed curEnum : AnimationSpeed.values()) {
    		if (curEnum.getValue().equals(val)) {
    			return curEnum;
    		}
    	}
    	// Reached for any string that no constant carries, such as "medium" or null, so callers
    	// always get a usable speed.
    	return AnimationSpeed.valueOf("NORMAL");
    }
    
    public static AnimationSpeed fromName(String s){
    	for (AnimationSpeed curEnum : AnimationSpeed.values()) {
    		if (curEnum.getName().equals(s)) {
    			return curEnum;
    		}
    	}
    	throw new IllegalArgumentException ("Enum's ellement with name '" +s+"' was'nt found in enum '"+AnimationSpeed.class.getName()+"' !");
    }
}
