/*
 * Stand-in for Camtech's e-commerce library (au.com.camtech.ec), which no registry serves: only the classes and
 * members com.galvovio.merchant.MerchantManager calls. It is a billing service: every payment is declined unless
 * the merchant config file MerchantServer.load read says approve=yes.
 */
package au.com.camtech.ec.merchantserver;

import au.com.camtech.ec.ECException;
import au.com.camtech.ec.eft.Docket;
import au.com.camtech.ec.eft.OrderInformation;
import au.com.camtech.ec.eft.PaymentInformation;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class MerchantServer {

	static Properties config = new Properties();

	/** Reads the merchant config file (a properties file). */
	public static void load(String configFile) throws ECException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(configFile)) {
			p.load(in);
		} catch (IOException e) {
			throw new ECException("Cannot read merchant config file " + configFile, e);
		}
		config = p;
	}

	/** Declines every payment, unless the config file loaded says approve=yes. */
	public static Docket processFinancialMessage(String merchantID, String merchantPassword, PaymentInformation payment, OrderInformation order) throws ECException {
		return new Docket(payment, "yes".equals(config.getProperty("approve")));
	}
}
