/*
 * Pairs a drawable resource id with a narration description so the two travel together; the id can
 * be replaced later, while only the constructor assigns the description.
 */
package com.lorvidex.micoach.ui.startup.model;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;

public class VoicePack
{
	private int drawableId;
	private NarrationDescription narrationDescription;

	public VoicePack(int drawableId, NarrationDescription narrationDescription)
	{
		this.drawableId = drawableId;
		this.narrationDescription = narrationDescription;
	}

	public int getDrawableId()
	{
		return drawableId;
	}

	public void setDrawableId(int drawableId)
	{
		this.drawableId = drawableId;
	}

	public NarrationDescription getNarrationDescription()
	{
		return narrationDescription;
	}

}
