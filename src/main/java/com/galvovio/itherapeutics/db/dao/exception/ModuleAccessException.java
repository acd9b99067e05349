package com.galvovio.itherapeutics.db.dao.exception;

/**
 * Checked exception, so every caller of a throwing method has to catch it or declare it.
 */
public class ModuleAccessException extends Exception {
	
	private static final long serialVersionUID = -3620179859967136766L;
	
	/** Creates a new instance of ModuleAccessException */
	public ModuleAccessException() {
 
	}
	
	/** Creates a new instance of ModuleAccessException */
	public ModuleAccessException(String message) {
		super(message);
	}
	
	/** Creates a new instance of ModuleAccessException */
	public ModuleAccessException(Throwable cause) {
		super(cause);
	}
	
	public ModuleAccessException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
