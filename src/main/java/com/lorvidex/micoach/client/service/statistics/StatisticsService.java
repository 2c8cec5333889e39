/*
 * Contract for parsing lifetime workout totals and exposing them as display strings.
 */
package com.lorvidex.micoach.client.service.statistics;

public interface StatisticsService 
{
	 public void parseLifetimeTotalsData();
	 
	 public String getLifetimeTotals();
	 
	 public String getDistanceTotal();
	 
	 public String getCaloriesTotal();
	 
	 public String getTimeTotal();
}
