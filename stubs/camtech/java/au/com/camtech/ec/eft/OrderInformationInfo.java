/*
 * Stand-in for Camtech's e-commerce library (au.com.camtech.ec), which no registry serves: only the classes and
 * members com.galvovio.merchant.MerchantManager calls. It is a billing service: every payment is declined unless
 * the merchant config file MerchantServer.load read says approve=yes.
 */
package au.com.camtech.ec.eft;

import java.net.InetAddress;

public class OrderInformationInfo {

	String merchantID;
	String orderNumber;
	Integer transactionNumber;
	CurrencyAmount amount;
	InetAddress cardholderIP;
	ECIndicator ecIndicator;

	public OrderInformationInfo(String merchantID, String orderNumber, Integer transactionNumber, CurrencyAmount amount) {
		this.merchantID = merchantID;
		this.orderNumber = orderNumber;
		this.transactionNumber = transactionNumber;
		this.amount = amount;
	}

	public void setCardholderIP(InetAddress cardholderIP) {
		this.cardholderIP = cardholderIP;
	}

	public void setECIndicator(ECIndicator ecIndicator) {
		this.ecIndicator = ecIndicator;
	}
}
