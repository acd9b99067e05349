/*
 * Stand-in for Camtech's e-commerce library (au.com.camtech.ec), which no registry serves: only the classes and
 * members com.galvovio.merchant.MerchantManager calls. It is a billing service: every payment is declined unless
 * the merchant config file MerchantServer.load read says approve=yes.
 */
package au.com.camtech.ec.eft;

public class PaymentInformation {

	String merchantPassword;
	PaymentInformationInfo info;

	public PaymentInformation(String merchantPassword, PaymentInformationInfo info) {
		this.merchantPassword = merchantPassword;
		this.info = info;
	}
}
