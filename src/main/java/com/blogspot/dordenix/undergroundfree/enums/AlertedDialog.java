/*
 * Enumerates dialog identifiers, each paired with an Integer code so that a dialog choice can be
 * kept as a number and turned back into a constant. Both lookups scan values() in declaration
 * order and throw IllegalArgumentException when nothing matches.
 */
package com.blogspot.dordenix.undergroundfree.enums;

import java.io.Serializable;

public enum AlertedDialog implements Serializable{
	NONE(0), 
	DLG_CLEAR_ROUTE(1), 
	DLG_FAV_STATION(2),
	DLG_FAV_ROUTE(3),
	DLG_ROUTE_INFO(4),
	DLG_DEL_FAV_CONFIRM(5),
	DLG_ROUTE_INFO2(6),
	DLG_SEL_NEAREST_STAT(7);
	
	private Integer value=null;
	
	AlertedDialog(Integer val) {
	      value = val;
	}
	
	public Integer getValue() {
		return value;
	}
	
	public void setValue(Integer val) {
		this.value = val;
	}
	public String getName(){
		return this.name();
	}

    /**
     * Compares with Integer.equals, so fromValue(4) returns DLG_ROUTE_INFO, while null or an
     * unknown code such as 9 falls through to the throw.
     */
    public static AlertedDialog fromValue(Integer val) {
    	for (AlertedDialog curEnum : AlertedDialog.values()) {
    		if (curEnum.getValue().equals(val)) {
    			return curEnum;
    		}
    	}
    	throw new IllegalArgumentException ("Value '" +val+"' was not found in enum '"+AlertedDialog.class.getName()+"' !");
    }
    
    public static AlertedDialog fromName(String s){
    	for (AlertedDialog curEnum : AlertedDialog.values()) {
    		if (curEnum.getName().equals(s)) {
    			return curEnum;
    		}
    	}
    	throw new IllegalArgumentException ("Enum's ellement with name '" +s+"' was'nt found in enum '"+AlertedDialog.class.getName()+"' !");
    }
}
