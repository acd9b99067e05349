package com.galvovio.itherapeutics.db.exception;

/**
 * Checked exception that does not extend AddException, so a catch of AddException lets this one
 * through.
 */
public class AlreadyExistsException extends Exception {

	/**
	 * Keep this value fixed, because changing it stops earlier serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 3493153793107624819L;

	/**
	 * Creates a new instance of <code>AlreadyExistsException</code> without detail message.
	 */
	public AlreadyExistsException() {
	}

	/**
	 * Constructs an instance of <code>AlreadyExistsException</code>
	 *	with the specified detail message.
	 *@param msg the detail message.
	 */
	public AlreadyExistsException(String msg) {
		super(msg);
	}

	/**
	 * Constructs an instance of <code>AlreadyExistsException</code>
	 *	with the cause.
	 *@param cause The cause of exception.
	 */
	public AlreadyExistsException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs an instance of <code>AlreadyExistsException</code>
	 *	with the specified detail message and cause.
	 *@param message the detail message.
	 *@param cause The cause of exception.
	 */
	public AlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
