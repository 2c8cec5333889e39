/*
 * Describes one intensity band: a Zone colour with lower and upper pace limits as doubles and
 * lower and upper heart-rate limits in bpm as integers, plus a map for extra named values. The
 * nested Zone enum pairs each constant with a text form; fromValue turns that text back into a
 * constant through a table filled once when the enum loads, and parseMiCoachZoneId maps integer
 * ids to colours.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.fitness;

import java.util.HashMap;
import java.util.Map;

public class IntensityZone
{

    private Zone zone;

    private Double lowerPaceBoundary;

    private Double upperPaceBoundary;

    private Integer lowerBpmBoundary;

    private Integer upperBpmBoundary;

    private Map<java.lang.String, Object> additionalProperties = new HashMap<java.lang.String, Object>();

    public Zone getZone()
    {
        return this.zone;
    }

    public void setZone(Zone zone)
    {
        this.zone = zone;
    }

    public Double getLowerPaceBoundary()
    {
        return this.lowerPaceBoundary;
    }

    public void setLowerPaceBoundary(Double lowerPaceBoundary)
    {
        this.lowerPaceBoundary = lowerPaceBoundary;
    }

    public Double getUpperPaceBoundary()
    {
        return this.upperPaceBoundary;
    }

    public void setUpperPaceBoundary(Double upperPaceBoundary)
    {
        this.upperPaceBoundary = upperPaceBoundary;
    }

    public Integer getLowerBpmBoundary()
    {
        return this.lowerBpmBoundary;
    }

    public void setLowerBpmBoundary(Integer lowerBpmBoundary)
    {
        this.lowerBpmBoundary = lowerBpmBoundary;
    }

    public Integer getUpperBpmBoundary()
    {
        return this.upperBpmBoundary;
    }

    public void setUpperBpmBoundary(Integer upperBpmBoundary)
    {
        this.upperBpmBoundary = upperBpmBoundary;
    }

    public Map<java.lang.String, Object> getAdditionalProperties()
    {
        return this.additionalProperties;
    }

    public void setAdditionalProperties(java.lang.String name, Object value)
    {
        this.additionalProperties.put(name, value);
    }

    public enum Zone
    {

        NONE("none"), BLUE("blue"), GREEN("green"), YELLOW("yellow"), RED("red"), PINK("pink"), BELOW_ZONES(
                "belowZones"), ABOVE_ZONES("aboveZones");

        private final java.lang.String value;

        /**
         * Filled by the static block below; every text form differs, so no entry overwrites
         * another.
         */
        private final static Map<java.lang.String, Zone> CONSTANTS = new HashMap<java.lang.String, Zone>();

        static
        {
            for (Zone c: values())
            {
                CONSTANTS.put(c.value, c);
            }
        }

        private Zone(java.lang.String value)
        {
            this.value = value;
        }

        @Override
        public java.lang.String toString()
        {
            // Returns the text form, not the constant name: BELOW_ZONES prints as belowZones,
            // which fromValue accepts back unchanged.
            return this.value;
        }

        public static Zone fromValue(java.lang.String value)
        {
            // Exact, case-sensitive lookup: green gives GREEN, while Green or null find nothing
            // and throw IllegalArgumentException with the given value as message.
            Zone constant = CONSTANTS.get(value);
            if (constant == null)
            {
                throw new IllegalArgumentException(value);
            }
            else
            {
                return constant;
            }
        }
        
        public static Zone parseMiCoachZoneId(int colorId)
        {
            Zone result;
            // Only 1 to 4 give a colour, e.g. 3 gives YELLOW; 0, 5 and any other id return null.
            // NONE, PINK, BELOW_ZONES and ABOVE_ZONES never come from here.
            switch (colorId)
            {
            case 1:
                result = BLUE;
                break;
            case 2:
                result = GREEN;
                break;
            case 3:
                result = YELLOW;
                break;
            case 4:
                result = RED;
                break;
            default:
                result = null;
                break;
            }
            return result;
        }

    }

}
