/*
 * Stand-in for Camtech's e-commerce library (au.com.camtech.ec), which no registry serves: only the classes and
 * members com.galvovio.merchant.MerchantManager calls. It is a billing service: every payment is declined unless
 * the merchant config file MerchantServer.load read says approve=yes.
 */
package au.com.camtech.ec.eft;

public class PaymentInformationInfo {

	String merchantID;
	String orderNumber;
	Integer transactionNumber;
	CurrencyAmount amount;
	CreditCard creditCard;

	public PaymentInformationInfo(String merchantID, String orderNumber, Integer transactionNumber, CurrencyAmount amount, CreditCard creditCard) {
		this.merchantID = merchantID;
		this.orderNumber = orderNumber;
		this.transactionNumber = transactionNumber;
		this.amount = amount;
		this.creditCard = creditCard;
	}
}
