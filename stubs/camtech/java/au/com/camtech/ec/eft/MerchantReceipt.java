/*
 * Stand-in for Camtech's e-commerce library (au.com.camtech.ec), which no registry serves: only the classes and
 * members com.galvovio.merchant.MerchantManager calls. It is a billing service: every payment is declined unless
 * the merchant config file MerchantServer.load read says approve=yes.
 */
package au.com.camtech.ec.eft;

public class MerchantReceipt {

	int summaryCode;
	String responseCode;
	String responseText;
	String rrn;
	String orderNumber;

	MerchantReceipt(int summaryCode, String responseCode, String responseText, String rrn, String orderNumber) {
		this.summaryCode = summaryCode;
		this.responseCode = responseCode;
		this.responseText = responseText;
		this.rrn = rrn;
		this.orderNumber = orderNumber;
	}

	public int getSummaryCode() {
		return summaryCode;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseText() {
		return responseText;
	}

	public String getRRN() {
		return rrn;
	}

	public String getOrderNumber() {
		return orderNumber;
	}
}
