/*
 * Stand-in for the Paytm payment SDK (PaytmPGService). Billing is not rebuilt: a transaction answers
 * unpaid (onTransactionFailure). Only a test's own call to setPaidForTest makes it answer paid.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

public class PaytmPGService {
    private static boolean paidForTest;
    private PaytmOrder order;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmMerchant merchant, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
        if (paidForTest) {
            response.putString("STATUS", "TXN_SUCCESS");
            callback.onTransactionSuccess(response);
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            callback.onTransactionFailure("Payment was not made", response);
        }
    }
}
