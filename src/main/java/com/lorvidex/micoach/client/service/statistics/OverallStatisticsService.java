/*
 * Derives lifetime workout totals from the stored news messages. getLifetimeAchievementsString
 * picks the first message that holds at least two ellipsis characters. parseLifetimeTotalsData
 * splits that message on the ellipsis and fills the four string fields that the getters return.
 * The fields start empty and keep their previous values whenever parsing does not succeed, so
 * parseLifetimeTotalsData must run before they are read.
 */
package com.lorvidex.micoach.client.service.statistics;

import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.NewsMessageService;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverallStatisticsService implements StatisticsService 
{
	@Inject
    private NewsMessageService newsMessageService;

	private Logger logger = LoggerFactory.getLogger(getClass()); 
	private static final int kExpectedNumberOfLifetimeStringComponents = 4;
     
    private String lifetimeTotals = "";
    private String distanceTotal = "";
    private String timeTotal = "";
    private String caloriesTotal = "";
    
    public OverallStatisticsService()
    {
    	
    }

    public void parseLifetimeTotalsData() 
    {
        String lifetimeString = getLifetimeAchievementsString();
        
        String[] lifetimeStrings = lifetimeString.split("\u2026");

        // Only a message that splits into exactly four pieces is used; String.split drops trailing
        // empty pieces, so a message ending in an ellipsis yields one piece fewer. Calories and
        // time are taken from the second and third pieces even when the distance split below
        // fails.
        if (lifetimeStrings.length == kExpectedNumberOfLifetimeStringComponents)
        {
        	String lifetimeAndDistanceStr = lifetimeStrings[0];
        	String caloriesStr = lifetimeStrings[1];
        	String timeStr = lifetimeStrings[2];
        	
        	caloriesTotal = caloriesStr;
        	timeTotal = timeStr;
        	
        	int indexOfFirstNumber = findFirstNumberInString(lifetimeAndDistanceStr);
        	// The first piece is cut at its first digit: for "Total 42 km" the digit is at index
        	// 6, giving "Total " and "42 km". A digit at index 0 or 1, or no digit at all (-1),
        	// leaves both fields unchanged.
        	if (indexOfFirstNumber >= 2)
        	{
        		lifetimeTotals = lifetimeAndDistanceStr.substring(0, indexOfFirstNumber);
        		distanceTotal = lifetimeAndDistanceStr.substring(indexOfFirstNumber);
        	}         	
        }
    }

    private int findFirstNumberInString(String s)
    {
		int firstNumberLocation = -1;
		if (s != null)
		{
			for (int i = 0; i < s.length(); ++i)
			{
				Character c = s.charAt(i); 
				if (Character.isDigit(c.charValue()) == true)
				{
					// we found our first number. 
					firstNumberLocation = i;
					break;
				}
			}
		}
		
		return firstNumberLocation;
	}

	private String getLifetimeAchievementsString() 
    {
    	String lifetimeString = "";
    	try
    	{
	        List<NewsMessage> news = newsMessageService.listEntities();
	        
	        for (int i = 0, len = news.size(); i < len; i++) 
	        {
	            NewsMessage currentNews = news.get(i);
	            String message = currentNews.getMessage();
	            
	            // search for all Unicode "..." ellipsis (in String: \u2026) - we expect at least 2 of those
	            int firstEllipsisLocation = message.indexOf('\u2026'); 
	            
	            // Rejects messages that have no ellipsis (-1) or that start with one (index 0).
	            // The second search starts after the first ellipsis, so any hit there is positive
	            // and only -1 rejects.
	            if (firstEllipsisLocation <= 0)
	            {
	            	continue; // we need an ellipsis to continue further, move to the next message
	            }
	            else if (message.indexOf('\u2026', firstEllipsisLocation + 1) <= 0)
	            {
	            	continue; // we need at least 2 ellipsis - one for total numbers of workouts/km, one for each type of progression  	            	
	            }
	            else
	            {
	            	return message; 
	            }
            }
    	}
    	catch(DataAccessException e)
    	{
    		logger.debug("Can not get news messages", e);
    	}
        
        // Reached when no message qualifies or the lookup fails. The empty string returned here
        // splits into one piece, so it fails the four-piece check.
        return lifetimeString;
    }
	
    public String getLifetimeTotals()
    {
    	return lifetimeTotals;
    }
    
    public String getDistanceTotal()
    {
    	return distanceTotal;
    }
    
    public String getCaloriesTotal()
    {
    	return caloriesTotal;
    }
    
    public String getTimeTotal()
    {
    	return timeTotal;
    }	
}
