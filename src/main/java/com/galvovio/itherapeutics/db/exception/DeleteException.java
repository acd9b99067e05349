package com.galvovio.itherapeutics.db.exception;

public class DeleteException extends Exception {
	
	private static final long serialVersionUID = -6360287412265709185L;
	
	/**
	 * Creates a new instance of <code>DeleteException</code> without detail message.
	 */
	public DeleteException() {
	}
	
	/**
	 * Constructs an instance of <code>DeleteException</code>
	 *	with the specified detail message.
	 *@param msg the detail message.
	 */
	public DeleteException(String msg) {
		super(msg);
	}
	 
	/**
	 * Constructs an instance of <code>DeleteException</code>
	 *	with the cause.
	 *@param cause The cause of exception.
	 */
	public DeleteException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructs an instance of <code>DeleteException</code>
	 *	with the specified detail message and cause.
	 *@param message the detail message.
	 *@param cause The cause of exception.
	 */
	public DeleteException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
