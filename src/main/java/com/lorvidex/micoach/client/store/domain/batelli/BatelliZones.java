package com.lorvidex.micoach.client.store.domain.batelli;

/**
 * Zone bounds for the watch, one set in beats per minute and one in pace units. Every field
 * defaults to 0 until set, and nothing here checks that the bounds are ordered.
 */
public class BatelliZones {

    /**
     * Upper bound of the red zone in beats per minute.
     */
    private int redTopBpm;

    private int yellowTopBpm;

    private int greenTopBpm;

    private int blueTopBpm;

    /**
     * Lower bound of the blue zone; it is the only zone with a stored minimum.
     */
    private int blueMinBpm;

    /**
     * Pace bounds follow the same red, yellow, green, blue layout as the heart rate bounds.
     */
    private int redTopPace;

    private int yellowTopPace;

    private int greenTopPace;

    private int blueTopPace;

    /**
     * Lower bound of the blue pace zone, matching blueMinBpm.
     */
    private int blueMinPace;

    /**
     * @return the redTopBpm
     */
    public int getRedTopBpm() {
        return redTopBpm;
    }

    /**
     * @param redTopBpm
     *            the redTopBpm to set
     */
    public void setRedTopBpm(int redTopBpm) {
        this.redTopBpm = redTopBpm;
    }

    /**
     * @return the yellowTopBpm
     */
    public int getYellowTopBpm() {
        return yellowTopBpm;
    }

    /**
     * @param yellowTopBpm
     *            the yellowTopBpm to set
     */
    public void setYellowTopBpm(int yellowTopBpm) {
        this.yellowTopBpm = yellowTopBpm;
    }

    /**
     * @return the greenTopBpm
     */
    public int getGreenTopBpm() {
        return greenTopBpm;
    }

    /**
     * @param greenTopBpm
     *            the greenTopBpm to set
     */
    public void setGreenTopBpm(int greenTopBpm) {
        this.greenTopBpm = greenTopBpm;
    }

    /**
     * @return the blueTopBpm
     */
    public int getBlueTopBpm() {
        return blueTopBpm;
    }

    /**
     * @param blueTopBpm
     *            the blueTopBpm to set
     */
    public void setBlueTopBpm(int blueTopBpm) {
        this.blueTopBpm = blueTopBpm;
    }

    /**
     * @return the blueMinBpm
     */
    public int getBlueMinBpm() {
        return blueMinBpm;
    }

    /**
     * @param blueMinBpm
     *            the blueMinBpm to set
     */
    public void setBlueMinBpm(int blueMinBpm) {
        this.blueMinBpm = blueMinBpm;
    }

    /**
     * @return the redTopPace
     */
    public int getRedTopPace() {
        return redTopPace;
    }

    /**
     * @param redTopPace
     *            the redTopPace to set
     */
    public void setRedTopPace(int redTopPace) {
        this.redTopPace = redTopPace;
    }

    /**
     * @return the yellowTopPace
     */
    public int getYellowTopPace() {
        return yellowTopPace;
    }

    /**
     * @param yellowTopPace
     *            the yellowTopPace to set
     */
    public void setYellowTopPace(int yellowTopPace) {
        this.yellowTopPace = yellowTopPace;
    }

    /**
     * @return the greenTopPace
     */
    public int getGreenTopPace() {
        return greenTopPace;
    }

    /**
     * @param greenTopPace
     *            the greenTopPace to set
     */
    public void setGreenTopPace(int greenTopPace) {
        this.greenTopPace = greenTopPace;
    }

    /**
     * @return the blueTopPace
     */
    public int getBlueTopPace() {
        return blueTopPace;
    }

    /**
     * @param blueTopPace
     *            the blueTopPace to set
     */
    public void setBlueTopPace(int blueTopPace) {
        this.blueTopPace = blueTopPace;
    }

    /**
     * @return the blueMinPace
     */
    public int getBlueMinPace() {
        return blueMinPace;
    }

    /**
     * @param blueMinPace
     *            the blueMinPace to set
     */
    public void setBlueMinPace(int blueMinPace) {
        this.blueMinPace = blueMinPace;
    }

}
