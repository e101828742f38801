/*
 * Stand-in for the Paytm payment SDK (PaytmMerchant): the merchant's checksum addresses, never
 * contacted.
 */
package com.paytm.pgsdk;

public class PaytmMerchant {
    private final String checksumGenerationURL;
    private final String checksumVerificationURL;

    public PaytmMerchant(String checksumGenerationURL, String checksumVerificationURL) {
        this.checksumGenerationURL = checksumGenerationURL;
        this.checksumVerificationURL = checksumVerificationURL;
    }
}
