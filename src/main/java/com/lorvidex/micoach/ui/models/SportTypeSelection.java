/*
 * Pairs a SportType with a label. A spinner that displays toString shows the name, while the code
 * that reads the selection calls getSportType. Both fields are final and set once.
 */
package com.lorvidex.micoach.ui.models;

import com.lorvidex.micoach.client.service.net.communication.task.dto.SportType;

import java.io.Serializable;

/**
 * A sport in the sign-up's sport list: the sport and its shown name. Serializable, as the list's
 * spinner keeps its items in its saved state.
 */
public class SportTypeSelection implements Serializable
{
    /**
     * Keeping this value fixed lets items saved in the spinner's state be restored.
     */
    private static final long serialVersionUID = 2215640153474046826L;

    private final SportType sportType;

    private final String name;

    /**
     * Creates the item.
     *
     * @param sportType the sport
     * @param name the shown name
     */
    public SportTypeSelection(SportType sportType, String name)
    {
        this.sportType = sportType;
        this.name = name;
    }

    /**
     * @return the sport
     */
    public SportType getSportType()
    {
        return sportType;
    }

    /**
     * The list shows this text.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
