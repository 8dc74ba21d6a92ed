/*
 * Lists attribute names, pairing each constant with the exact spelling of its string, which keeps
 * hyphenated and camel-case forms such as "ext-map-pic" and "linkedTo". The two lookups walk
 * values() in declaration order and throw IllegalArgumentException for text that no constant
 * holds.
 */
package com.blogspot.dordenix.undergroundfree.enums;

import java.io.Serializable;

public enum Attr implements Serializable{
	ID("id"), //1
	NAME("name"), //2
	ICON("icon"), //3
	EXT_MAP_PIC("ext-map-pic"), //4
	EXT_PACKAGE_NAME("ext-package-name"), //5
	LINKED_TO("linkedTo"), //6
	TRANSIT_TIME_SECONDS("transitTimeSeconds"), // 7
	LONGITUDE("longitude"), //8
	LATITUDE("latitude"), //9
	RADIUS_METRES("radiusMetres"), //10
	X("x"), //11
	Y("y"), //12
	EXT_MAP_DATA("ext-map-data"), //13
	POSITION("position"), //14
	TO_LINE("toLine"), //15
	URL("url");
	
	private String value=null;
	
	Attr(String val) {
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
     * Matching is case-sensitive through String.equals, so "linkedto" does not find LINKED_TO. A
     * null argument matches nothing and reaches the throw.
     */
    public static Attr fromValue(String val) {
    	for (Attr curEnum : Attr.values()) {
    		if (curEnum.getValue().equals(val)) {
    			return curEnum;
    		}
    	}
    	throw new IllegalArgumentException ("Value '" +val+"' was not found in enum '"+Attr.class.getName()+"' !");
    }
    
    public static Attr fromName(String s){
    	for (Attr curEnum : Attr.values()) {
    		if (curEnum.getName().equals(s)) {
    			return curEnum;
    		}
    	}
    	throw new IllegalArgumentException ("Enum's ellement with name '" +s+"' was'nt found in enum '"+Attr.class.getName()+"' !");
    }
}
