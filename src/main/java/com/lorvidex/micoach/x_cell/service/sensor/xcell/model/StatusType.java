package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

/**
 * The StatusType interprets the status byte sent from the X-Cell device.
 * 
 */
public enum StatusType
{

	/**
	 * Protocol codes 0 to 3 each carry more than one meaning, depending on the command they
	 * answer. 255 is the local fallback value for codes that have no match.
	 */
	UNKNOWN(255), SUCCESS_OR_ACCEPT(0), FAILURE_OR_REJECT_OR_XCELL_STATE_SUCCESS(1), BATTERY_LOW_OR_NO_SUCH_SEGMENT_OR_XCELL_STATE_FAILURE(
			2), XCELL_STATE_INVALID(3);

	private int status;

	/**
	 * Ctor.
	 * 
	 * @param status
	 *            status type as int value according to protocol
	 */
	StatusType(int status)
	{
		this.status = status;
	}

	/**
	 * @return the status type as int
	 */
	public int status()
	{
		return this.status;
	}

	/**
	 * Create status type.
	 * 
	 * @param status
	 *            status code.
	 * @return type matching for status code.
	 */
	public static StatusType createStatusType(int status)
	{
		// Any code without a match, including a negative one, yields UNKNOWN.
		StatusType result = UNKNOWN;

		// The first match wins, and the codes are unique, so at most one constant can match.
		for (StatusType statusType : StatusType.values())
		{
			if (statusType.status == status)
			{
				result = statusType;
				break;
			}
		}

		return result;
	}

}
