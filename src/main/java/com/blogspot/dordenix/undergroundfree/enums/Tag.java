/*
 * Lists element names, each constant carrying the exact lowercase string it matches. Unlike the
 * other enums here, fromValue reports unmatched text with the checked VersionTooOldException, so
 * each caller must catch or declare it. fromName keeps the unchecked IllegalArgumentException.
 */
package com.blogspot.dordenix.undergroundfree.enums;

import com.blogspot.dordenix.undergroundfree.exception.VersionTooOldException;

import java.io.Serializable;

public enum Tag implements Serializable{
	COUNTRIES("countries"), //1
	COUNTRY("country"), //2
	CITY("city"), // 3
	SUBWAY("subway"), //4
	LINE("line"), //5
	STATION("station"), //6
	LINKED_TO_STATION("linked-to-station"), //7
	GPS("gps"), //8
	MAP("map"), //9
	TRANSITION_TO_STATION("transition-to-station"), //10
	EXIT("exit"), //11
	TRANSIT("transit"), //12
	OTHERS("others"), //13
	MAP_OBJECT("map-object"), //14
	PROPERTY("property"); //15
	
	private String value=null;
	
	Tag(String val) {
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

    /**
     * Scans the constants in declaration order with a case-sensitive equals. For example,
     * "map-object" yields MAP_OBJECT, while any unlisted name such as "route" throws.
     */
    public static Tag fromValue(String val) throws VersionTooOldException {
    	for (Tag curEnum : Tag.values()) {
    		if (curEnum.getValue().equals(val)) {
    			return curEnum;
    		}
    	}
    	throw new VersionTooOldException ("Value '" +val+"' was not found in enum '"+Tag.class.getName()+"' !");
    }
    
    public static Tag fromName(String s){
    	for (Tag curEnum : Tag.values()) {
    		if (curEnum.getName().equals(s)) {
    			return curEnum;
    		}
    	}
    	throw new IllegalArgumentException ("Enum's ellement with name '" +s+"' was'nt found in enum '"+Tag.class.getName()+"' !");
    }
}
