/*
 * Binds each sport constant to its camel-case string. toString returns that string, and fromValue
 * reverses the mapping through a static map filled once when the class loads. Every string is
 * distinct, so no entry overwrites another.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.HashMap;
import java.util.Map;

public enum SportType
{
	NONE("none"),
	RUN("run"),
	WALK("walk"),
	CYCLE("cycle"),
	GOLF("golf"),
	SOCCER("soccer"),
	AMERICAN_FOOTBALL("americanFootball"),
	TENNIS("tennis"),
	SWIMMING("swimming"),
	SQUASH("squash"),
	BASKETBALL("basketball"),
	WEIGHT_TRAINING("weightTraining"),
	SKIING_BOARDING("skiingBoarding"),
	HIKING("hiking"),
	NORDIC_SKIING("nordicSkiing"),
	STRENGTH_AND_FLEXIBILITY("strengthAndFlexibility"),
	HANDBALL("handball"),
	RUGBY("rugby"),
	HOCKEY("hockey"),
	OTHER("other");
	
	private final String value;
	private static Map<String, SportType> constants = new HashMap<String, SportType>();
	
	static {
	    for (SportType c : values()) {
	        constants.put(c.value, c);
	    }
	}
	
	SportType(String value) {
        this.value = value;
    }
	
	@Override
    public String toString() {
        return this.value;
    }
	
	/**
	 * The lookup is exact and case-sensitive. fromValue("americanFootball") returns
	 * AMERICAN_FOOTBALL, while "AmericanFootball", "american_football" or null each throw
	 * IllegalArgumentException with that value as the message.
	 */
	public static SportType fromValue(String value) {
		SportType constant = constants.get(value);
		if (constant == null) {
	        throw new IllegalArgumentException(value);
	    } else {
	        return constant;
	    }
    }

}
