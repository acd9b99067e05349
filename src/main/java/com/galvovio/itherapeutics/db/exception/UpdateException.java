package com.galvovio.itherapeutics.db.exception;

/**
 * Checked exception for a failed update, with the same four constructors as the other exceptions
 * here.
 */
public class UpdateException extends Exception {
	
	/**
	 * Keep this value fixed, because changing it stops earlier serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 3493153793107624819L;
	
	/**
	 * Creates a new instance of <code>UpdateException</code> without detail message.
	 */
	public UpdateException() {
	}
	
	/**
	 * Constructs an instance of <code>UpdateException</code>
	 *	with the specified detail message.
	 *@param msg the detail message.
	 */
	public UpdateException(String msg) {
		super(msg);
	}
	
	/**
	 * Constructs an instance of <code>UpdateException</code>
	 *	with the cause.
	 *@param cause The cause of exception.
	 */
	public UpdateException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructs an instance of <code>UpdateException</code>
	 *	with the specified detail message and cause.
	 *@param message the detail message.
	 *@param cause The cause of exception.
	 */
	public UpdateException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
