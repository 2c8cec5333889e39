/*
 * Ties each gender constant to a lowercase string. toString returns that string, and fromValue
 * maps it back through a static map built once when the enum loads. An unknown or null string
 * throws IllegalArgumentException.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.HashMap;
import java.util.Map;

public enum Gender
{
	MALE("male"),
	FEMALE("female");
	
	private final String value;
	private static Map<String, Gender> constants = new HashMap<String, Gender>();
 
	static {
	    for (Gender c : values()) {
	        constants.put(c.value, c);
	    }
	}
	
	Gender(String value) {
        this.value = value;
    }
	
	@Override
    public String toString() {
        return this.value;
    }
	
	public static Gender fromValue(String value) {
		Gender constant = constants.get(value);
		if (constant == null) {
	        throw new IllegalArgumentException(value);
	    } else {
	        return constant;
	    }
    }
}
