/*
 * Top-level categories by which plan objectives are grouped and looked up.
 */
package com.lorvidex.micoach.planchooser;

public enum PlanObjectiveType {
    RUNNING, 
    FITNESS,
    SPORTS
}
