// Stand-in for com.payumoney.core.PayUmoneyConfig of the PayUmoney Plug-n-Play SDK, whose payment
// screens talk to PayU's servers, which are not here. It holds the title the payment screen
// would show.
package com.payumoney.core;

public class PayUmoneyConfig {
    private static PayUmoneyConfig instance;

    private String payUmoneyActivityTitle;

    private PayUmoneyConfig() {
    }

    public static synchronized PayUmoneyConfig getInstance() {
        if (instance == null) {
            instance = new PayUmoneyConfig();
        }
        return instance;
    }

    public void setPayUmoneyActivityTitle(String title) {
        payUmoneyActivityTitle = title;
    }
}
