// Stand-in for com.payumoney.core.entity.PayumoneyError of the PayUmoney Plug-n-Play SDK: the
// error of a payment flow that did not succeed, carrying PayU's reply as text.
package com.payumoney.core.entity;

public class PayumoneyError {
    private final String transactionResponse;

    public PayumoneyError(String transactionResponse) {
        this.transactionResponse = transactionResponse;
    }

    public String getTransactionResponse() {
        return transactionResponse;
    }
}
