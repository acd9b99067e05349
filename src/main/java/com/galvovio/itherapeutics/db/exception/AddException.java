package com.galvovio.itherapeutics.db.exception;

/**
 * Checked exception for a failed add. It is not a parent of AlreadyExistsException, so catching
 * this one does not catch that.
 */
public class AddException extends Exception {
	
	/**
	 * Keep this value fixed, because changing it stops earlier serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 3493153793107624819L;
	
	/**
	 * Creates a new instance of <code>AddException</code> without detail message.
	 */
	public AddException() {
	}
	
	/**
	 * Constructs an instance of <code>AddException</code>
	 *	with the specified detail message.
	 *@param msg the detail message.
	 */
	public AddException(String msg) {
		super(msg);
	}
	 
	/**
	 * Constructs an instance of <code>AddException</code>
	 *	with the cause.
	 *@param cause The cause of exception.
	 */
	public AddException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructs an instance of <code>AddException</code>
	 *	with the specified detail message and cause.
	 *@param message the detail message.
	 *@param cause The cause of exception.
	 */
	public AddException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
