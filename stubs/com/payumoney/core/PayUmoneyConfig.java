// Stand-in for com.payumoney.core.PayUmoneyConfig of the PayUmoney Plug-n-Play SDK, whose payment
// screens talk to PayU's servers, which are not here. There is no payment screen to show the title.
package com.payumoney.core;

public class PayUmoneyConfig {
    private static PayUmoneyConfig instance;

    private PayUmoneyConfig() {
    }

    public static synchronized PayUmoneyConfig getInstance() {
        if (instance == null) {
            instance = new PayUmoneyConfig();
        }
        return instance;
    }

    public void setPayUmoneyActivityTitle(String title) {
    }
}
