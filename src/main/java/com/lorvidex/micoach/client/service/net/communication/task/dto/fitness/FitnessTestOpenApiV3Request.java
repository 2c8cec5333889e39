/*
 * Request body for an OpenAPI v3 call describing one fitness test: name, user comment, date, score
 * and active flag, the computed Results, the raw DataPoints series and a list of IntensityZone
 * bands. It only stores what callers set and checks nothing. Boxed fields such as fitScore and
 * isActive stay null until set, so an unset value can be told apart from zero or false.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.fitness;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FitnessTestOpenApiV3Request extends OpenApiV3Request
{

    private String userComment;

    private Results results;

    private DataPoints dataPoints;

    private String name;

    private Integer fitScore;

    private Boolean isActive;

    /**
     * Starts empty, not null; the getter returns this same list, so adding to it changes the
     * request.
     */
    private List<IntensityZone> intensityZones = new ArrayList<IntensityZone>();

    /**
     * Both setAdditionalProperties overloads act on this map; the one taking a name and value
     * overwrites any earlier value under that name.
     */
    private Map<java.lang.String, Object> additionalProperties = new HashMap<java.lang.String, Object>();

    private Date fitnessDateTime;

    public String getUserComment()
    {
        return this.userComment;
    }

    public void setUserComment(String userComment)
    {
        this.userComment = userComment;
    }

    public Results getResults()
    {
        return this.results;
    }

    public void setResults(Results results)
    {
        this.results = results;
    }

    public DataPoints getDataPoints()
    {
        return this.dataPoints;
    }

    public void setDataPoints(DataPoints dataPoints)
    {
        this.dataPoints = dataPoints;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Integer getFitScore()
    {
        return this.fitScore;
    }

    public void setFitScore(Integer fitScore)
    {
        this.fitScore = fitScore;
    }

    public Boolean getIsActive()
    {
        return this.isActive;
    }

    public void setIsActive(Boolean isActive)
    {
        this.isActive = isActive;
    }

    public List<IntensityZone> getIntensityZones()
    {
        return this.intensityZones;
    }

    public void setIntensityZones(List<IntensityZone> intensityZones)
    {
        this.intensityZones = intensityZones;
    }

    public Map<java.lang.String, Object> getAdditionalProperties()
    {
        return this.additionalProperties;
    }

    public void setAdditionalProperties(java.lang.String name, Object value)
    {
        this.additionalProperties.put(name, value);
    }

    public Date getFitnessDateTime()
    {
        return fitnessDateTime;
    }

    public void setFitnessDateTime(Date fitnessDateTime)
    {
        this.fitnessDateTime = fitnessDateTime;
    }

    /**
     * Replaces the map instead of merging; later single-entry calls write into the map passed
     * here, and throw NullPointerException if it was null.
     */
    public void setAdditionalProperties(Map<java.lang.String, Object> additionalProperties)
    {
        this.additionalProperties = additionalProperties;
    }

}
