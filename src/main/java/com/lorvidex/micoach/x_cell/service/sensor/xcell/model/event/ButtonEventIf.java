/*
 * Marks button events as timed events, adding no methods of its own.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface ButtonEventIf extends TimedEventIf
{

}
