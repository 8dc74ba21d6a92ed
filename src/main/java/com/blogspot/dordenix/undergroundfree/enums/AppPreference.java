/*
 * Lists application setting names, each constant carrying a lowercase string value. fromValue maps
 * that string back to its constant and fromName maps the constant name. Both search values() in
 * declaration order and throw IllegalArgumentException when no constant matches.
 */
package com.blogspot.dordenix.undergroundfree.enums;

import java.io.Serializable;

public enum AppPreference implements Serializable{
	SET_SEL_COUNTRY("set_sel_country"), 
	SET_SEL_CITY("set_sel_city"), 
	SET_FULL_SCREEN("set_full_screen"),
	SET_LAST_ZOOM("set_last_zoom"),
	SET_LAST_X("set_last_x"),
	SET_LAST_Y("set_last_y"),
	SET_WALK_TIME("set_walk_time"),
	SET_MZ_ANI_SPEED("set_mz_ani_speed"),
	SET_AUTO_ROUTING("set_auto_routing"), 
	SET_DISABLE_SPLASH("set_disable_splash"),
	SET_WHAT_IS_NEW_VERSION("set_what_is_new_version"),
	SET_DISABLE_ZOOM_BTNS("set_disable_zoom_btns"),
	SET_FORCE_RUSSIAN("set_force_russian");
	
	private String value=null;
	
	AppPreference(String val) {
	      value = val;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Replaces the string on the one shared constant, so fromValue then finds it by the new text
	 * and no longer by the old one.
	 */
	public void setValue(String val) {
		this.value = val;
	}
	public String getName(){
		return this.name();
	}

    public static AppPreference fromValue(String val) {
    	for (AppPreference curEnum : AppPreference.values()) {
    		if (curEnum.getValue().equals(val)) {
    			return curEnum;
    		}
    	}
    	throw new IllegalArgumentException ("Value '" +val+"' was not found in enum '"+AppPreference.class.getName()+"' !");
    }
    
    public static AppPreference fromName(String s){
    	for (AppPreference curEnum : AppPreference.values()) {
    		if (curEnum.getName().equals(s)) {
    			return curEnum;
    		}
    	}
    	throw new IllegalArgumentException ("Enum's ellement with name '" +s+"' was'nt found in enum '"+AppPreference.class.getName()+"' !");
    }
}
