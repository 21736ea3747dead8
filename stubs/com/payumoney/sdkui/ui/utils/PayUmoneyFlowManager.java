// Stand-in for com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager of the PayUmoney Plug-n-Play SDK.
// The real flow opens PayU's payment screens, which talk to PayU's servers; neither can be had
// here, and billing is not rebuilt. This flow takes no payment: it answers unpaid. It builds PayU's
// reply from the payment's own parameters and hands it back as the real flow does, to the calling
// activity's onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data), posted to the main looper
// (under Robolectric it runs when the test idles the main looper). data holds the
// TransactionResponse under INTENT_EXTRA_TRANSACTION_RESPONSE.
//
// Test seam: `paid`. Only code among the tests may set it to true, so that the flow answers with a
// successful transaction; no main code sets it. Default false (unpaid).
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    // Set to true only by code among the tests. Default: unpaid.
    public static boolean paid = false;

    private static int lastPayuMoneyId;

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, final Activity activity,
                                          int style, boolean overrideResultScreen) {
        HashMap<String, String> params = paymentParam.getParams();
        boolean success = paid;

        Map<String, Object> result = new HashMap<>();
        result.put("status", success ? "success" : "failure");
        result.put("txnid", params.get("txnid"));
        result.put("udf1", params.get("udf1"));
        // No card is taken here, so there is no mode, card number or card type to report.
        result.put("mode", "");
        result.put("cardnum", "");
        result.put("card_type", "");
        result.put("payuMoneyId", success ? String.valueOf(nextPayuMoneyId()) : "");
        result.put("error_Message", success ? "" : "Payment not made");
        Map<String, Object> reply = new HashMap<>();
        reply.put("result", new JSONObject(result));
        String payuResponse = new JSONObject(reply).toString();

        final Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(success
                ? TransactionResponse.TransactionStatus.SUCCESSFUL
                : TransactionResponse.TransactionStatus.FAILED, payuResponse));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, data);
            }
        });
    }

    private static synchronized int nextPayuMoneyId() {
        return ++lastPayuMoneyId;
    }

    // Activity.onActivityResult is protected; the system calls it when a started activity returns.
    // Here no activity is started, so the result is handed to it directly.
    private static void deliverResult(Activity activity, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
