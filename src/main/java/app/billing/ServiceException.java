package app.billing;

/*
 * ServiceException — Exception carrying a numeric error code for service calls.
 */
public class ServiceException extends Exception {

	/**
	 * Stays 0 unless the two-argument constructor supplies a code.
	 */
	public int errorCode = 0;
	
	public ServiceException(String inString) {
		super(inString);
	}
	
	public ServiceException(String inString, int inCode) {
		super(inString);
		errorCode  = inCode;
	}

}
