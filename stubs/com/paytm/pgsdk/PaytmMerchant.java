/*
 * Stand-in for the Paytm payment SDK (PaytmMerchant): the merchant's checksum addresses, never
 * contacted.
 */
package com.paytm.pgsdk;

public class PaytmMerchant {
    public PaytmMerchant(String checksumGenerationURL, String checksumVerificationURL) {
    }
}
