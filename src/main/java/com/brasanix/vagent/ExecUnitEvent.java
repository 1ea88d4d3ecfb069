package com.brasanix.vagent;

import java.util.EventObject;

/**
 * ExecUnitEvent.
 * <p>
 * <i>Invariant :</i>
 * <pre>
 *   None
 * </pre>
 * </p>
 * <br>
 */
public class ExecUnitEvent extends EventObject {

	//
	//	MEMBERS
	//

	private final Throwable ceException;

	//
	//  CONSTRUCTOR
	//

	/**
	 * Constructor. Creates an execution unit event with the specified source
	 * ExecUnit and {@code Throwable} object.
	 */
	public ExecUnitEvent( IExecUnit poSource, Throwable peProblem )
	{
		// EventObject rejects a null source with IllegalArgumentException; the throwable is kept
		// as given, possibly null.
		super( poSource );
		ceException = peProblem;
	}

	//
	//  GETTERS / SETTERS
	//

	public Throwable getThrowable() { return ceException; }

}
