/*
 * Enumerates touch gesture states with Integer codes 0 to 5. Codes or constant names are converted
 * back to constants by scanning values() in declaration order.
 */
package com.blogspot.dordenix.undergroundfree.enums;

import java.io.Serializable;

public enum TouchState implements Serializable{
	NONE(0), 
	DRAG(1), 
	ZOOM(2),
	DOUBLE_TAP(3),
	LONG_TOUCH(4), 
	CLICK(5);
	
	private Integer value=null;
	
	TouchState(Integer val) {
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

    public static TouchState fromValue(Integer val) {
    	for (TouchState curEnum : TouchState.values()) {
    		if (curEnum.getValue().equals(val)) {
    			return curEnum;
    		}
    	}
    	// A null code finds no match, and val.toString() here then throws NullPointerException
    	// instead of the IllegalArgumentException built on this line.
    	throw new IllegalArgumentException ("Value '" +val.toString()+"' was not found in enum '"+TouchState.class.getName()+"' !");
    }
    
    public static TouchState fromName(String s){
    	for (TouchState curEnum : TouchState.values()) {
    		if (curEnum.getName().equals(s)) {
    			return curEnum;
    		}
    	}
    	throw new IllegalArgumentException ("Enum's ellement with name '" +s+"' was'nt found in enum '"+TouchState.class.getName()+"' !");
    }
}
