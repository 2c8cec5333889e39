/*
 * Defines the contract for one session's results, following one pattern for each event type: get
 * all, get by index, add one and replace the list. It also covers the game hustle and quickness
 * values, a single location event, and the start and stop markers. The unmodified-cuts accessors
 * are not part of this contract, so callers that hold only this type cannot reach them.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarker;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.BatteryEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.ButtonEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.CutEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.ErrorEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.HeartEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.IntervalHustle;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.JumpEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.LocationEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.OrientationEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.SprintEvent;

import java.util.List;

/**
 * Builds on SessionInfoIf.
 */
public interface SessionDataIf extends SessionInfoIf {

    public abstract List<JumpEvent> getJumps();

    /**
     * In SessionData, an out-of-range index returns null.
     */
    public abstract JumpEvent getJump(int argJump);

    public abstract void addJump(JumpEvent argJump);

    /**
     * In SessionData, set methods store the given list itself and ignore null.
     */
    public abstract void setJumps(List<JumpEvent> jumps);

    /**
     * In SessionData, list getters return shallow copies, so changing the result does not change
     * the session.
     */
    public abstract List<CutEvent> getCuts();

    public abstract CutEvent getCut(int argCut);

    public abstract void addCut(CutEvent argCut);

    public abstract void setCuts(List<CutEvent> cuts);

    public abstract List<SprintEvent> getSprints();

    /**
     * In SessionData, an out-of-range index returns a new default SprintEvent rather than null.
     */
    public abstract SprintEvent getSprint(int argSprint);

    public abstract void addSprint(SprintEvent argSprint);

    public abstract void setSprints(List<SprintEvent> sprints);

    /**
     * 
     * @return the List<ButtonEvent>
     */
    public abstract List<ButtonEvent> getButtons();

    public abstract ButtonEvent getButton(int butNmb);

    public abstract void addButton(ButtonEvent butEvent);

    public abstract void setButtons(List<ButtonEvent> buttons);

    public abstract List<HeartEvent> getHearts();

    public abstract HeartEvent getHeart(int heartNmb);

    public abstract void addHeart(HeartEvent hEvent);

    public abstract void setHearts(List<HeartEvent> heart);

    public abstract List<IntervalHustle> getIntervalHustles();

    /**
     * In SessionData, an out-of-range index returns null.
     */
    public abstract IntervalHustle getIntervalHustle(int intervalNmb);

    public abstract void addIntervalHustle(IntervalHustle intervalHustle);

    public abstract void setIntervalHustles(List<IntervalHustle> intervalHustles);

    /**
     * These values are stored as given, not computed from the events.
     */
    public abstract double getGameHustle();

    public abstract void setGameHustle(double gameHustle);

    public abstract double getGameQuickness();

    public abstract void setGameQuickness(double gameQuickness);

    public abstract List<BatteryEvent> getBatteries();

    public abstract BatteryEvent getBattery(int bttNumber);

    public abstract void addBattery(BatteryEvent battEvent);

    public abstract void setBatteries(List<BatteryEvent> batteries);

    /**
     * The session holds one location event rather than a list.
     */
    public abstract LocationEvent getLocation();

    public abstract void setLocation(LocationEvent location);

    public abstract List<OrientationEvent> getOrientations();

    public abstract OrientationEvent getOrientation(int ornNumber);

    public abstract void addOrientation(OrientationEvent orEvent);

    public abstract void setOrientations(List<OrientationEvent> orientations);

    public abstract List<ErrorEvent> getErrors();

    public abstract ErrorEvent getError(int errorNumber);

    public abstract void addError(ErrorEvent errorEvent);

    public abstract void setErrors(List<ErrorEvent> errors);

    public abstract SessionMarker getStart();

    public abstract SessionMarker getStop();

    /**
     * In SessionData, a null marker is ignored, so a set start or stop cannot be cleared.
     */
    public abstract void setStart(SessionMarker start);

    public abstract void setStop(SessionMarker stop);
}
