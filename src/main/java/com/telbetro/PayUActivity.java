/*
 * Takes an order handed over in intent extras, pays for it through the PayUmoney SDK, and reports
 * a successful payment to the backend. Control runs from onCreate to payment, which builds the
 * payment params, signs them with a SHA-512 hash computed on the device, and launches the SDK
 * flow. The SDK returns to onActivityResult, which passes a successful gateway response to
 * getPayData. getPayData then fires two independent Retrofit calls: getCategEnrolled, which reads
 * the categID field, and updateInvoice, which shows the progress frame and moves to HomeActivity
 * when the server accepts. The invoice ID goes out as udf1 and is read back from the gateway
 * result.
 */
package com.telbetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;

public class PayUActivity extends AppCompatActivity {
    /**
     * Overlay shown while the invoice update request runs and hidden again in both of its
     * callbacks.
     */
    FrameLayout progress;
    /**
     * Holds the built params only after the merchant hash has been set on them.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
    String invoiceID, productName, transactionId, transactionType, cardNumber, cardType, createdDate;
    double amount, actualPrice, offerPrice;
    int categID, courseID, paymentFor;
    /**
     * The success and failure URLs passed to the builder as surl and furl.
     */
    String sUrl = "https://www.payumoney.com/mobileapp/payumoney/success.php";
    String fUrl = "https://www.payumoney.com/mobileapp/payumoney/failure.php";
    /**
     * Passed to the builder as its debug/production switch.
     */
    boolean isDebug = false;
    String key = "YOUR_MERCHANT_KEY";
    String merchantId = "YOUR_MERCHANT_ID";
    /**
     * Used only inside the locally built hash string; it is never set on the builder itself.
     */
    String salt = "YOUR_MERCHANT_SALT";

    /**
     * Returns the SHA-512 digest of str as lowercase hex, so the result is always 128 characters
     * (64 bytes times 2). If SHA-512 is unavailable, the exception is caught and an empty string
     * is returned.
     */
    public static String hashCal(String str) {
        // Uses the platform default charset, so any non-ASCII characters in the fields affect the
        // hash according to that charset.
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff"
                // rather than a sign-extended int.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                // A single-digit value such as 0x0A gives "a" and is padded to "0a", so every byte
                // takes exactly two characters.
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException nsae) {
        }
        return hexString.toString();
    }

    /**
     * Reads the order from the extras and starts payment at once, with no user action. If the
     * intent has no extras, nothing happens and the activity shows only its layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_u);
        progress = (FrameLayout) findViewById(R.id.frame_payu);

        if (getIntent().getExtras() != null) {
            invoiceID = getIntent().getStringExtra("invoiceID");
            categID = getIntent().getIntExtra("categID", 0);
            courseID = getIntent().getIntExtra("courseID", 0);
            paymentFor = getIntent().getIntExtra("paymentFor", 0);
            actualPrice = getIntent().getDoubleExtra("actualPrice", 0);
            offerPrice = getIntent().getDoubleExtra("offerPrice", 0);
            amount = getIntent().getDoubleExtra("amount", 0);
            transactionId = getIntent().getStringExtra("transactionId");
            transactionType = getIntent().getStringExtra("transactionType");
            cardNumber = getIntent().getStringExtra("cardNumber");
            cardType = getIntent().getStringExtra("cardType");
            createdDate = getIntent().getStringExtra("createdDate");

            Log.d("id>>>>>>>>>>", invoiceID);
            Log.d("amount>>>>>>>>>>", "" + amount);
            Log.d("transactionId>>>>>>>>>>", transactionId);
            Log.d("transactionType>>>>>>>", transactionType);
            Log.d("paymentFor>>>>>>>", "" + paymentFor);
            // The fixed product name, which is both sent to the builder and included in the hash
            // as productInfo.
            productName = "TelbeTro";
            payment(invoiceID, categID, courseID, paymentFor, actualPrice, offerPrice, amount, transactionId, transactionType, cardNumber, cardType, createdDate, productName);

        }
    }

    /**
     * Several parameters, such as categID, courseID and the prices, are not used here. The builder
     * receives the amount, transaction ID, the user's phone, first name and email from Pref (each
     * defaulting to ""), the URLs, the invoice ID as udf1, and the merchant key and ID.
     */
    private void payment(String invoiceID, int categID, int courseID, int paymentFor, double actualPrice, double offerPrice, double amount, String transactionId, String transactionType,
                         String cardNumber, String cardType, String createdDate, String productName) {
        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();
        payUmoneyConfig.setPayUmoneyActivityTitle("Pigso Learning");
        // String.valueOf on a double always keeps a decimal part, so 499 becomes "499.0". The hash
        // later reads this same string back from the params, so the two stay consistent.
        String amt = String.valueOf(amount);
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        builder.setAmount(amt)                          // Payment amount
                .setTxnId(transactionId)                    // Transaction ID
                .setPhone(Pref.getStringValue(this, Config.PREF_USERNAME, ""))                       // User Phone number
                .setProductName(productName)           // Product Name or description
                .setFirstName(Pref.getStringValue(this, Config.PREF_FNAME, ""))                         // User First name
                .setEmail(Pref.getStringValue(this, Config.PREF_EMAIL, ""))                                  // User Email ID
                .setsUrl(sUrl)                    // Success URL (surl)
                .setfUrl(fUrl)                     //Failure URL (furl)
                .setUdf1(invoiceID)
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(isDebug)                              // Integration environment - true (Debug)/ false(Production)
                .setKey(key)                        // Merchant key
                .setMerchantId(merchantId);
        try {
            // The hash must be set after build and before startPayUMoneyFlow. Any exception thrown
            // here is only printed, so the payment flow never opens and the activity stays on
            // screen.
            mPaymentParams = builder.build();
            mPaymentParams = calculateServerSideHashAndInitiatePayment1(mPaymentParams);
            PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, this, R.style.AppTheme_default, true);
        } catch (Exception e) {
            // some exception occurred
            e.printStackTrace();
        }
    }

    // Computes the merchant hash locally from the built payment params
    private PayUmoneySdkInitializer.PaymentParam calculateServerSideHashAndInitiatePayment1(final PayUmoneySdkInitializer.PaymentParam paymentParam) {

        // Builds the hash from the values the builder actually stored, so the signed values match
        // what is sent.
        HashMap<String, String> params = paymentParam.getParams();

        // If a key is missing, get returns null and string concatenation writes the text "null"
        // into the hash sequence.
        String merchantKey = (String) params.get("key");
        String txnId = params.get("txnid");
        String amount = params.get("amount");
        String productName = params.get("productInfo");
        String firstName = params.get("firstName");
        String email = params.get("email");
        String udf1 = params.get("udf1");
        String udf2 = params.get("udf2");
        String udf3 = params.get("udf3");
        String udf4 = params.get("udf4");
        String udf5 = params.get("udf5");

        String hashString = "";

        // The sequence is key|txnid|amount|productInfo|firstName|email|udf1 to udf5, then the
        // fixed run of empty separators, then the salt. Changing any field, its order or the
        // number of pipes gives a different hash.
        hashString = merchantKey + "|" + txnId + "|" + amount + "|" + productName + "|"
                + firstName + "|" + email + "|" + udf1 + "|" + udf2 + "|" + udf3 + "|" + udf4 + "|" + udf5 + "||||||" + salt;

        String hash = hashCal(hashString);
        paymentParam.setMerchantHash(hash);
        return paymentParam;
    }

    /**
     * Always returns 1.0, whatever the order amount is.
     */
    private double getAmount() {
        Double amount = 1.0;
        return amount;
    }

    /**
     * A null data intent, for example when the flow is cancelled without a result, sends the user
     * to HomeActivity with from=order and finishes. The block further down needs data to be
     * non-null, so nothing else runs in that case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //navigate to Home screen
        Log.e("MainActivity", "request code " + requestCode + " resultcode " + resultCode);
        if (data != null) {
            Log.e("data not nll", data.getData() + "");
        } else {
            Log.e("data ", "nulli");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("from", "order");

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        // Only a payment request that comes back RESULT_OK with data is examined; other
        // combinations are only logged.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            //To get Error Code and latest Log in case of PayU failure.

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {

                // Any status other than SUCCESSFUL counts as a failure: the user is sent home with
                // a toast and the backend is not contacted.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction;
                    Log.e("Success TR: ", "successtrnsaction ");
                    String resutObjStr = transactionResponse.getPayuResponse();
                    getPayData(resutObjStr);

                } else {
                    //Failure Transaction;
                    Log.e("Fail TR: ", "Fail trnsaction ");
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("from", "order");

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    Toast.makeText(this, "Something Went Wrong, Please try again later", Toast.LENGTH_LONG).show();

                }
            } else if (resultModel != null && resultModel.getError() != null) {
                // In this branch the activity only logs the error; it neither navigates away nor
                // finishes.
                Log.d("ER", "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d("MN ERR", "Both objects are null!");
            }
        }
    }

    /**
     * Parses the raw gateway response string and looks inside its nested "result" object.
     * optString returns "" for missing keys, so a missing status simply fails the success check.
     */
    private void getPayData(String payResults) {
        JSONObject resutObj;

        try {
            resutObj = new JSONObject(payResults);
            resutObj = resutObj.optJSONObject("result");
            String status = resutObj.optString("status");
            String mode = resutObj.optString("mode");
            String payuMoneyId = resutObj.optString("payuMoneyId");
            String txnid = resutObj.optString("txnid");
            String error_Message = resutObj.optString("error_Message");
            String cardnum = resutObj.optString("cardnum");
            String card_type = resutObj.optString("card_type");
            String invID = resutObj.optString("udf1");
            // The check ignores case. On success, both backend calls are started back to back
            // without waiting for each other, so either may finish first; only updateInvoice
            // navigates away.
            if (status.equalsIgnoreCase("success")) {
                getCategEnrolled();
                updateInvoice(mode, payuMoneyId, cardnum, invID);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the invoice ID, the gateway payment ID, the card number and the mode, together with
     * the fixed values "online" and "2", to the invoice endpoint.
     */
    private void updateInvoice(String mode, String payuMoneyId, String cardnum, String invID) {
        progress.setVisibility(View.VISIBLE);
        // The authorization value is the token type and the access token joined by a space. Both
        // default to "", so an empty store yields a single space.
        String auth = Pref.getStringValue(PayUActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(PayUActivity.this, Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(PayUActivity.this, Config.PREF_UID, "");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callInvoiceId = apiService.fetchOrderInvoice(auth, invID, payuMoneyId,
                "online", cardnum, mode, "2");
        callInvoiceId.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("II RESPONSE>>>>>>>", "" + response.body());
                try {
                    // The body is turned back into text and parsed as a JSON array, and only the
                    // first element is checked. A body that is not an array ends in the
                    // JSONException handler.
                    JSONArray getArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = getArray.optJSONObject(0);
                    String status = count.optString("status");
                    // Only a "True" status (any case) shows the server message and clears back to
                    // HomeActivity. Otherwise the user stays on this screen.
                    if (status.equalsIgnoreCase("True")) {
                        String message = count.optString("message");
                        Toast.makeText(PayUActivity.this, message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PayUActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the overlay is hidden whether parsing succeeded or
                // failed.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("II ERROR RESPONSE>>>>>>", "" + t.getMessage());
                progress.setVisibility(View.GONE);
            }
        });


    }


    //api call for add/get enrolledCategory
    private void getCategEnrolled() {
        // Unlike updateInvoice, the token type defaults to "Bearer" here.
        String auth = Pref.getStringValue(PayUActivity.this, Config.PREF_TOKEN_TYPE, "Bearer") + " " + Pref.getStringValue(PayUActivity.this, Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(PayUActivity.this, Config.PREF_UID, "");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // Sends the user ID and the categID field taken from the launching intent.
        Call<JsonElement> callCourseEnrolled = apiService.addCategEnrolled(auth, uid, categID);
        callCourseEnrolled.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("EC RESPONSE>>>>", "" + response.body());
                try {
                    JSONArray getArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = getArray.optJSONObject(0);
                    String status = count.optString("status");
                    String msg = count.optString("message");
                    if (status.equalsIgnoreCase("True")) {
                        JSONObject data = count.optJSONObject("data");
                        String statusCheck = data.optString("status");
                        int isFav = data.optInt("is_favourite");
                        // When the server reports success but data.status is not "1", the same
                        // request is sent again. This repeats until data.status is "1", the
                        // top-level status is not True, parsing fails or the call fails.
                        if (!statusCheck.equalsIgnoreCase("1")) {
                            getCategEnrolled();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("EC ERROR RESPONSE>>>>", "" + t.getMessage());

            }
        });
    }
}
