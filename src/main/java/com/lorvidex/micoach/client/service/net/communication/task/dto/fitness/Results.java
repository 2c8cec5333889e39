/*
 * Holds the computed outcome of a fitness test: four tetha values, two pace values and two
 * heart-rate values, plus a map for extra named values. Pace and tetha values are doubles while
 * heart rates are integers, and every field is boxed, so each reads null until its setter runs.
 * Nothing checks ranges or relations between the values.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.fitness;

import java.util.HashMap;
import java.util.Map;

public class Results
{

    private Double tetha1;

    private Double tetha2;

    private Double tetha3;

    private Double tetha4;

    private Double paceIas;

    private Double paceMax;

    /**
     * Integer rather than Double, unlike the pace fields, so a fractional heart rate cannot be
     * stored here.
     */
    private Integer heartRateIas;

    private Integer heartRateMax;

    /**
     * Starts empty; the getter hands out this same map, and the setter adds one entry, overwriting
     * a value already stored under that name.
     */
    private Map<java.lang.String, Object> additionalProperties = new HashMap<java.lang.String, Object>();

    public Double getTetha1()
    {
        return this.tetha1;
    }

    public void setTetha1(Double tetha1)
    {
        this.tetha1 = tetha1;
    }

    public Double getTetha2()
    {
        return this.tetha2;
    }

    public void setTetha2(Double tetha2)
    {
        this.tetha2 = tetha2;
    }

    public Double getTetha3()
    {
        return this.tetha3;
    }

    public void setTetha3(Double tetha3)
    {
        this.tetha3 = tetha3;
    }

    public Double getTetha4()
    {
        return this.tetha4;
    }

    public void setTetha4(Double tetha4)
    {
        this.tetha4 = tetha4;
    }

    public Double getPaceIas()
    {
        return this.paceIas;
    }

    public void setPaceIas(Double paceIas)
    {
        this.paceIas = paceIas;
    }

    public Double getPaceMax()
    {
        return this.paceMax;
    }

    public void setPaceMax(Double paceMax)
    {
        this.paceMax = paceMax;
    }

    public Integer getHeartRateIas()
    {
        return this.heartRateIas;
    }

    public void setHeartRateIas(Integer heartRateIas)
    {
        this.heartRateIas = heartRateIas;
    }

    public Integer getHeartRateMax()
    {
        return this.heartRateMax;
    }

    public void setHeartRateMax(Integer heartRateMax)
    {
        this.heartRateMax = heartRateMax;
    }

    public Map<java.lang.String, Object> getAdditionalProperties()
    {
        return this.additionalProperties;
    }

    public void setAdditionalProperties(java.lang.String name, Object value)
    {
        this.additionalProperties.put(name, value);
    }    

}
