/*
 * Stand-in for Camtech's e-commerce library (au.com.camtech.ec), which no registry serves: only the classes and
 * members com.galvovio.merchant.MerchantManager calls. It is a billing service: every payment is declined unless
 * the merchant config file MerchantServer.load read says approve=yes.
 */
package au.com.camtech.ec;

public class ECException extends Exception {

	private static final long serialVersionUID = 1L;

	public ECException(String message, Throwable cause) {
		super(message, cause);
	}
}
