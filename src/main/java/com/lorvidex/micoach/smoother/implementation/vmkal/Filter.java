package com.lorvidex.micoach.smoother.implementation.vmkal;

/**
 * One stage of the GPS smoothing pipe. Each stage looks at the new entry and the entry accepted
 * before it, fills in what it computes, and says whether the entry passes on.
 */
public interface Filter {

    /**
     * Forgets all state, so the next entry is treated as the first.
     */
    void reset();

    /**
     * Processes one entry.
     * 
     * @param entry
     *            the new entry
     * @param lastEntry
     *            the entry accepted before it, or {@link VmKalSmoother#EMPTY} before the first
     * @return true if the entry passes on to the next stage
     */
    boolean process(PipeEntry entry, PipeEntry lastEntry);
}
