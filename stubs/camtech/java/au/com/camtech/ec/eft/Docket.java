/*
 * Stand-in for Camtech's e-commerce library (au.com.camtech.ec), which no registry serves: only the classes and
 * members com.galvovio.merchant.MerchantManager calls. It is a billing service: every payment is declined unless
 * the merchant config file MerchantServer.load read says approve=yes.
 */
package au.com.camtech.ec.eft;

public class Docket {

	MerchantReceipt merchantReceipt;

	/** The gateway's answer to a payment: approved (summary code 0) or declined (summary code 1). */
	public Docket(PaymentInformation payment, boolean approved) {
		String rrn = String.format("%012d", System.currentTimeMillis() % 1000000000000L);
		if (approved) {
			merchantReceipt = new MerchantReceipt(0, "00", "Approved", rrn, payment.info.orderNumber);
		} else {
			merchantReceipt = new MerchantReceipt(1, "05", "Declined", rrn, payment.info.orderNumber);
		}
	}

	public MerchantReceipt getMerchantReceipt(String merchantID, String merchantPassword) {
		return merchantReceipt;
	}
}
