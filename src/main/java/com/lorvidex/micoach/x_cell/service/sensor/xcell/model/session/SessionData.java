/*
 * Collects the results of one session: start and stop markers, summary numbers such as duration
 * and hustle, one location event, and a list for each other event type. Every list starts empty,
 * add methods ignore null, and list setters ignore null, so no list is ever null. Setters store
 * the caller's list itself, while getters return shallow copies. Index getters return null for
 * jumps, cuts and interval hustles, but a new default event for every other type when the index is
 * out of range.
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

import java.util.ArrayList;
import java.util.List;

public class SessionData implements SessionDataIf {
    // general
    private SessionMarker start;
    /**
     * Start and stop are null until their setters are called with a non-null marker.
     */
    private SessionMarker stop;
    private int sessionDurationInSeconds;
    /**
     * Stored on its own and set through setIntervalHustleCount; it is not derived from the
     * intervalHustles list.
     */
    private int intervalHustleCount;
    private double gameHustle;
    private double gameQuickness;
    // Events
    /** Battery events. */
    private List<BatteryEvent> batteries = new ArrayList<BatteryEvent>();
    /** Button events. */
    private List<ButtonEvent> buttons = new ArrayList<ButtonEvent>();
    /** Cut events. */
    private List<CutEvent> cuts = new ArrayList<CutEvent>();
    /** Unmodified cut events. */
    private List<CutEvent> unmodifiedCuts = new ArrayList<CutEvent>();
    /** Error events. */
    private List<ErrorEvent> errors = new ArrayList<ErrorEvent>();
    /** Heart events. */
    private List<HeartEvent> hearts = new ArrayList<HeartEvent>();
    /** Jump events. */
    private List<JumpEvent> jumps = new ArrayList<JumpEvent>();
    /** Location event. */
    private LocationEvent location = new LocationEvent();
    /** Orientation events. */
    private List<OrientationEvent> orientations = new ArrayList<OrientationEvent>();
    /** Sprint events. */
    private List<SprintEvent> sprints = new ArrayList<SprintEvent>();
    /**Interval hustle events*/
    private List<IntervalHustle> intervalHustles = new ArrayList<IntervalHustle>();

    /**
     * {@inheritDoc}
     */
    @Override
    public int getJumpCount() {
        // Counts here and below come from list sizes, so they track every add or set.
        return this.jumps.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCutCount() {
        return this.cuts.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSprintCount() {
        return this.sprints.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getButtonCount() {
        return this.buttons.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeartCount() {
        return this.hearts.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIntervalHustleCount() {
        return this.intervalHustleCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSessionDurationInSeconds() {
        return this.sessionDurationInSeconds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SessionMarker getStart() {
        return this.start;
    }

    /**
     * @param sessionStart
     *            the start session marker
     */
    public void setStart(SessionMarker sessionStart) {
        // A null argument is ignored, so once a start is set it cannot be cleared.
        if (sessionStart != null) {
            this.start = sessionStart;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SessionMarker getStop() {
        return this.stop;
    }

    /**
     * @param sessionStop
     *            the stop session marker
     */
    public void setStop(SessionMarker sessionStop) {
        if (sessionStop != null) {
            this.stop = sessionStop;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<JumpEvent> getJumps() {
        // Shallow copy: adding to or removing from the result does not affect the session, but the
        // events are shared.
        return new ArrayList<JumpEvent>(this.jumps);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public JumpEvent getJump(int jumpNumber) {
        // Stays null if jumpNumber is negative or past the end of the list.
        JumpEvent reqJump = null;

        if ((jumpNumber >= 0) && (jumpNumber < this.jumps.size())) {
            reqJump = this.jumps.get(jumpNumber);
        }

        return reqJump;
    } 

    /**
     * {@inheritDoc}
     */
    @Override
    public void addJump(JumpEvent jump) {
        if (jump != null) {
            this.jumps.add(jump);
        }
    }

    /**
     * @param jumps the jumps to set
     */
    public void setJumps(List<JumpEvent> jumps) {
        if (jumps != null) {
            // Keeps the caller's list itself, so the caller's later changes show up here; null
            // keeps the current list.
            this.jumps = jumps;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<CutEvent> getCuts() {
        return new ArrayList<CutEvent>(this.cuts);
    }

    /**
     * @return a copy of the unmodified cuts
     */
    public List<CutEvent> getUnmodifiedCuts() {
        // The unmodified cuts are kept apart from cuts; getCut, addCut and getCutCount use only
        // the cuts list.
        return new ArrayList<CutEvent>(this.unmodifiedCuts);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CutEvent getCut(int cutNumber) {
        CutEvent reqCut = null;

        if ((cutNumber >= 0) && (cutNumber < this.cuts.size())) {
            reqCut = this.cuts.get(cutNumber);
        }

        return reqCut;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addCut(CutEvent cut) {
        if (cut != null) {
            this.cuts.add(cut);
        }
    }

    /**
     * @param cuts
     *            the cuts to set
     */
    public void setCuts(List<CutEvent> cuts) {
        if (cuts != null) {
            this.cuts = cuts;
        }
    }

    /**
     * @param unmodifiedCuts
     *            the unmodified cuts to set
     */
    public void setUnmodifiedCuts(List<CutEvent> unmodifiedCuts) {
        if (unmodifiedCuts != null) {
            this.unmodifiedCuts = unmodifiedCuts;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<SprintEvent> getSprints() {
        return new ArrayList<SprintEvent>(this.sprints);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SprintEvent getSprint(int sprintNumber) {
        // Unlike getJump and getCut, an out-of-range index returns a new default SprintEvent, not
        // null.
        SprintEvent reqSprint = new SprintEvent();

        if ((sprintNumber >= 0) && (sprintNumber < this.sprints.size())) {
            reqSprint = this.sprints.get(sprintNumber);
        }

        return reqSprint;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSprint(SprintEvent sprint) {
        if (sprint != null) {
            this.sprints.add(sprint);
        }
    }

    /**
     * @param sprints
     *            the sprints to set
     */
    public void setSprints(List<SprintEvent> sprints) {
        if (sprints != null) {
            this.sprints = sprints;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ButtonEvent> getButtons() {
        return new ArrayList<ButtonEvent>(this.buttons);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ButtonEvent getButton(int buttonNumber) {
        // An out-of-range index returns a new default ButtonEvent.
        ButtonEvent reqButton = new ButtonEvent();

        if ((buttonNumber >= 0) && (buttonNumber < this.buttons.size())) {
            reqButton = this.buttons.get(buttonNumber);
        }

        return reqButton;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addButton(ButtonEvent button) {
        if (button != null) {
            this.buttons.add(button);
        }
    }

    /**
     * @param buttons
     *            the buttons to set
     */
    public void setButtons(List<ButtonEvent> buttons) {
        if (buttons != null) {
            this.buttons = buttons;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<HeartEvent> getHearts() {
        return new ArrayList<HeartEvent>(this.hearts);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public List<IntervalHustle> getIntervalHustles() {
        return new ArrayList<IntervalHustle>(this.intervalHustles);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public IntervalHustle getIntervalHustle(int intervalNumber) {
        // Returns null when out of range, like jumps and cuts.
        IntervalHustle reqIntervalHustle = null;

        if ((intervalNumber >= 0) && (intervalNumber < this.intervalHustles.size())) {
            reqIntervalHustle = this.intervalHustles.get(intervalNumber);
        }

        return reqIntervalHustle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addIntervalHustle(IntervalHustle intervalHustle) {
        // Adding here does not change intervalHustleCount.
        if (intervalHustle != null) {
            this.intervalHustles.add(intervalHustle);
        }
    }

    /**
     * @param intervalHustles
     *            the intervalHustles to set
     */
    public void setIntervalHustles(List<IntervalHustle> intervalHustles) {
        if (intervalHustles != null) {
            this.intervalHustles = intervalHustles;
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public HeartEvent getHeart(int heartNumber) {
        // An out-of-range index returns a new default HeartEvent.
        HeartEvent reqHeart = new HeartEvent();

        if ((heartNumber >= 0) && (heartNumber < this.hearts.size())) {
            reqHeart = this.hearts.get(heartNumber);
        }

        return reqHeart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addHeart(HeartEvent heart) {
        if (heart != null) {
            this.hearts.add(heart);
        }
    }

    /**
     * @param hearts
     *            the hearts to set
     */
    public void setHearts(List<HeartEvent> hearts) {
        if (hearts != null) {
            this.hearts = hearts;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getGameHustle() {
        return gameHustle;
    }

    /**
     * @param gameHustle
     *            the gameHustle to set
     */
    public void setGameHustle(double gameHustle) {
        this.gameHustle = gameHustle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getGameQuickness() {
        return gameQuickness;
    }

    /**
     * @param gameQuickness
     *            the gameQuickness to set
     */
    public void setGameQuickness(double gameQuickness) {
        this.gameQuickness = gameQuickness;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIntervalHustleCount(int intervalHustleCount) {
        // Set apart from the list; for example, adding three interval hustles still leaves the
        // count at 0 until this is called.
        this.intervalHustleCount = intervalHustleCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSessionDurationInSeconds(int sessionDurationInSeconds) {
        // Stored as given; not computed from the start and stop markers.
        this.sessionDurationInSeconds = sessionDurationInSeconds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<BatteryEvent> getBatteries() {
        return new ArrayList<BatteryEvent>(this.batteries);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BatteryEvent getBattery(int bttNmb) {
        // An out-of-range index returns a new default BatteryEvent.
        BatteryEvent reqBattery = new BatteryEvent();

        if ((bttNmb >= 0) && (bttNmb < this.batteries.size())) {
            reqBattery = this.batteries.get(bttNmb);
        }

        return reqBattery;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addBattery(BatteryEvent battery) {
        if (battery != null) {
            this.batteries.add(battery);
        }
    }

    /**
     * @param batteries
     *            the batteries to set
     */
    public void setBatteries(List<BatteryEvent> batteries) {
        if (batteries != null) {
            this.batteries = batteries;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocationEvent getLocation() {
        // Returns the stored object itself, not a copy, so changes to it change this session.
        return this.location;
    }

    /**
     * @param location
     *            the location to set
     */
    public void setLocation(LocationEvent location) {
        // Null keeps the current location, which starts as a default LocationEvent.
        if (location != null) {
            this.location = location;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<OrientationEvent> getOrientations() {
        return new ArrayList<OrientationEvent>(this.orientations);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OrientationEvent getOrientation(int orNumber) {
        // An out-of-range index returns a new default OrientationEvent.
        OrientationEvent reqOrientation = new OrientationEvent();

        if ((orNumber >= 0) && (orNumber < this.orientations.size())) {
            reqOrientation = this.orientations.get(orNumber);
        }

        return reqOrientation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addOrientation(OrientationEvent orientation) {
        if (orientation != null) {
            this.orientations.add(orientation);
        }
    }

    /**
     * @param orientations
     *            the orientations to set
     */
    public void setOrientations(List<OrientationEvent> orientations) {
        if (orientations != null) {
            this.orientations = orientations;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ErrorEvent> getErrors() {
        return new ArrayList<ErrorEvent>(this.errors);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ErrorEvent getError(int errNumber) {
        // An out-of-range index returns a new default ErrorEvent.
        ErrorEvent reqError = new ErrorEvent();

        if ((errNumber >= 0) && (errNumber < this.errors.size())) {
            reqError = this.errors.get(errNumber);
        }

        return reqError;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addError(ErrorEvent error) {
        if (error != null) {
            this.errors.add(error);
        }
    }

    /**
     * @param errors
     *            the errors to set
     */
    public void setErrors(List<ErrorEvent> errors) {
        if (errors != null) {
            this.errors = errors;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getErrorCount() {
        return this.errors.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLocationCount() {
        // Always 1, because the session holds exactly one location object, even while it is still
        // the default.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBatteryCount() {
        return this.batteries.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOrientationCount() {
        return this.orientations.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("SessionData{");
        // Both start and stop must be set before this is called, since toString is called on each.
        sb.append("start=").append(start.toString());
        sb.append(",stop=").append(stop.toString());
        sb.append(",sessionDurationInSeconds=").append(sessionDurationInSeconds);
        sb.append(",intervalHustleCount=").append(intervalHustleCount);
        sb.append(",gameHustle=").append(gameHustle);
        sb.append(",gameQuickness=").append(gameQuickness);
        
        // Each list is written through listToString in a fixed order, with the location last.
        sb.append(",").append(listToString("batteries", batteries));
        sb.append(",").append(listToString("buttons", buttons));
        sb.append(",").append(listToString("cuts", cuts));
        sb.append(",").append(listToString("unmodifiedCuts", unmodifiedCuts));
        sb.append(",").append(listToString("errors", errors));
        sb.append(",").append(listToString("hearts", hearts));
        sb.append(",").append(listToString("jumps", jumps));
        sb.append(",").append(listToString("orientations", orientations));
        sb.append(",").append(listToString("sprints", sprints));
        sb.append(",").append(listToString("intervalHustles", intervalHustles));
        // The location text follows the word location directly, with no equals sign.
        sb.append(",location").append(location.toString());
        
        sb.append("}");
        return sb.toString();
    }

    /**
     * Represents list object as string, e.g. listToString("batteries", this.batteries).
     */
    public String listToString(String listName, List<? extends Object> listToBeConverted) {
        // Builds the list name, then the elements joined by commas in brackets; for example, two
        // elements a and b under the name cuts give cuts=[a,b], and an empty list gives cuts=[].
        StringBuilder sb = new StringBuilder();
        
        sb.append(listName).append("=[");
        
        for (int i = 0; i < listToBeConverted.size(); i++) {
            // The comma goes before every element except the first, so there is no trailing comma.
            if (i > 0) {
                sb.append(",");
            }
            
            sb.append(listToBeConverted.get(i).toString());
        }

        sb.append("]");
        
        return sb.toString();
    }
}
