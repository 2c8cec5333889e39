/*
 * Checked exception with an optional message and cause, where each constructor passes its
 * arguments straight to the matching Exception constructor.
 */
package com.lorvidex.micoach.fitness.exceptions;

public class InvalidFitnessResultException extends Exception
{
	public InvalidFitnessResultException()
	{
		super();
	}

	public InvalidFitnessResultException( String message, Throwable cause )
	{
		super( message, cause );
	}

	public InvalidFitnessResultException( String message )
	{
		super( message );
	}

	public InvalidFitnessResultException( Throwable cause )
	{
		super( cause );
	}
}
