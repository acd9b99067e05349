/*
 * Charges a credit card through the MerchantServer library. The constructor reads the merchant ID,
 * password and config-file path from properties and loads that config, which must succeed before
 * any transaction. processTransaction builds an order message and a payment message sharing one
 * random order number, sends them together, and copies the merchant receipt into a
 * TransactionResponse. Library and host-lookup failures are logged, and the method then returns
 * null.
 */
package com.galvovio.merchant;

import au.com.camtech.ec.ECException;
import au.com.camtech.ec.eft.CreditCard;
import au.com.camtech.ec.eft.CurrencyAmount;
import au.com.camtech.ec.eft.Docket;
import au.com.camtech.ec.eft.ECIndicator;
import au.com.camtech.ec.eft.MerchantReceipt;
import au.com.camtech.ec.eft.OrderInformation;
import au.com.camtech.ec.eft.OrderInformationInfo;
import au.com.camtech.ec.eft.PaymentInformation;
import au.com.camtech.ec.eft.PaymentInformationInfo;
import au.com.camtech.ec.merchantserver.MerchantServer;

import com.galvovio.merchant.model.PaymentDetails;
import com.galvovio.merchant.model.TransactionResponse;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MerchantManager {
    
    /**
     * Set once by the constructor. A missing property leaves the field null.
     */
    private String merchantID;
    private String merchantPassword;
    private String merchantConfigFile;
    
    
    public MerchantManager(Properties p) throws ECException{
        
        this.merchantID = p.getProperty("merchant-id");
        this.merchantPassword = p.getProperty("merchant-password");
        this.merchantConfigFile = p.getProperty("merchant-config-file");
        
        // An ECException from loading propagates, so a bad config path makes construction fail.
        MerchantServer.load(this.merchantConfigFile);
    }
    
    /**
     * Unpacks PaymentDetails into the explicit overload.
     */
    public TransactionResponse processTransaction(PaymentDetails paymentDetails){
        return processTransaction(paymentDetails.getCurrencyCode(), paymentDetails.getAmount(), paymentDetails.getCcNumber(), paymentDetails.getCcExpMonth(), paymentDetails.getCcExpYear());
    }
    
    public TransactionResponse processTransaction( String currencyCode, int amount, String ccNum, String ccExpMonth, String ccExpYear){
        
        TransactionResponse transResponse = null;

        long amountLong = Long.valueOf(amount);
        // A new order number is generated on every call. It is shared by the order and payment
        // messages so both refer to the same order.
        String orderNumber = this.generateOrderNumber();
        
		     try {
		            
		            CurrencyAmount currency = new CurrencyAmount(currencyCode,amountLong);
		            CreditCard creditCard = new CreditCard(ccNum,ccExpMonth,ccExpYear);
		            OrderInformationInfo orderInformationInfo = new OrderInformationInfo(this.merchantID, orderNumber, new Integer(1), currency);
		            
		            // Sets the cardholder IP to this machine's own address. This lookup is where
		            // UnknownHostException can arise.
		            orderInformationInfo.setCardholderIP(InetAddress.getLocalHost());
		            orderInformationInfo.setECIndicator(new ECIndicator("SSL"));
		            OrderInformation orderInformation = new OrderInformation(this.merchantPassword, orderInformationInfo);
		            
		            PaymentInformationInfo paymentInformationInfo = new PaymentInformationInfo(this.merchantID, orderNumber, new Integer(1), currency,creditCard);
		            PaymentInformation paymentInformation = new PaymentInformation(this.merchantPassword, paymentInformationInfo);
		            
		            // Sends the payment and order messages together and receives the docket
		            // holding the receipt.
		            Docket docket =  MerchantServer.processFinancialMessage(this.merchantID, this.merchantPassword, paymentInformation, orderInformation );
		            MerchantReceipt merchantReceipt = docket.getMerchantReceipt(this.merchantID, this.merchantPassword);
		                        
		            transResponse = new TransactionResponse(merchantReceipt.getSummaryCode(), merchantReceipt.getResponseCode(), merchantReceipt.getResponseText(), merchantReceipt.getRRN(),merchantReceipt.getOrderNumber());
		
		        } catch (ECException ex) {
		            // Both failures are logged with no message and leave transResponse null.
		            // Callers must check the result for null.
		            Logger.getLogger(MerchantManager.class.getName()).log(Level.SEVERE, null, ex);
		        } catch (UnknownHostException ex) {
		            Logger.getLogger(MerchantManager.class.getName()).log(Level.SEVERE, null, ex);
		    }

        return transResponse;
        
    }
    
    /**
     * The length is 16 + |nextInt| % 16, which gives 16 to 31. For each character, a class (digit,
     * lower or upper case) is picked with equal odds, then a character within that class. Example:
     * type 1 followed by a draw of 2 gives 'c'. Uniqueness is not checked.
     */
    private String generateOrderNumber(){
        // Random alphanumeric string of 16 to 31 characters
        Random randomGenerator = new Random();
        int maxLength = 32;
        int minLength = maxLength / 2;

        int numToGenerate = minLength + Math.abs(randomGenerator.nextInt()) % (maxLength - minLength);

        String result = null;
        byte[] resultBytes = new byte[numToGenerate];

        for (int i = 0; i < numToGenerate; i++) {
            int nextChar = 0;
            int typeToGenerate = Math.abs(randomGenerator.nextInt()) % 3;
            switch (typeToGenerate) {
            case 0: //Number
                nextChar = '0' + Math.abs(randomGenerator.nextInt()) % 10;
                break;
            case 1: //Lower case letter
                nextChar = 'a' + Math.abs(randomGenerator.nextInt()) % 26;
                break;
            case 2: //Upper case letter
                nextChar = 'A' + Math.abs(randomGenerator.nextInt()) % 26;
                break;
            default:
                break;
            }
            // Every generated value is an ASCII letter or digit, so the byte cast and the later
            // String decoding keep it unchanged.
            resultBytes[i] = (byte) nextChar;
        }

        result = new String(resultBytes);
        return result;

    }

}
