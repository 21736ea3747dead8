/*
 * Shows the price of a category being bought, lets the user apply a coupon, and on confirmation
 * creates an order on the server before opening the payment screen. Category name, image and both
 * prices arrive as intent extras in onCreate, and the click handlers switch between the coupon
 * link, the coupon entry row and the applied-coupon rows. getCoupon and addOrder both send an
 * authorization header built from stored preferences. They share the fields price,
 * offer_percentage, coupon_code_id and amount: a successful coupon lookup fills them, either clear
 * button resets them, and addOrder sends them with the order.
 */
package com.telbetro;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;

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
import utils.Utils;

public class ReviewPriceActivity extends AppCompatActivity {

    ImageView ivBack, ivRight, ivWrong, ivCateg, ivWrongCC;
    TextView tvApplyCoupon, tvCategName, tvActualPrc, tvOfferPrc, tvSubTotal, tvCouponCode, tvCouponDis;
    LinearLayout llApplyCoupon, llCouponDis1, llCouponDis2, llCouponAmnt;
    EditText etCouponCode;
    Button btnPayNow;
    View viewCA;
    /**
     * Category id from the intent, 0 when the extra is missing; it is sent with the order.
     */
    int categID;
    String categName, categImage;
    /**
     * amount is the total to pay, either offerPrice or offerPrice minus price once a coupon is
     * applied; price is the coupon discount in rupees and starts at 0.0, while actualPrice,
     * offerPrice and amount stay null unless the intent carries extras.
     */
    Double actualPrice, offerPrice, amount, price = 0.0;
    FrameLayout progressBar;

    /**
     * Percentage and server id of the applied coupon; 0 means no coupon, and both go unchanged
     * into addOrder.
     */
    int offer_percentage = 0;
    int coupon_code_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_price);

        ivBack = findViewById(R.id.ivBackRP);
        ivRight = findViewById(R.id.ivCorrect);
        ivWrong = findViewById(R.id.ivWrong);
        btnPayNow = findViewById(R.id.btnPayNowRP);
        llApplyCoupon = findViewById(R.id.llRPA4);
        llCouponDis1 = findViewById(R.id.llRPA5);
        llCouponDis2 = findViewById(R.id.llRPA3);
        llCouponAmnt = findViewById(R.id.llRPA6);
        viewCA = findViewById(R.id.viewRP6);
        tvApplyCoupon = findViewById(R.id.tvACRP);
        tvCategName = findViewById(R.id.tvCategRP);
        ivCateg = findViewById(R.id.ivCategRP);
        tvActualPrc = findViewById(R.id.tvMRPRP);
        tvOfferPrc = findViewById(R.id.tvOMRPRP);
        tvSubTotal = findViewById(R.id.tvTotalRP);
        progressBar = findViewById(R.id.progressRP);
        ivWrongCC = findViewById(R.id.ivWrongCC);
        etCouponCode = findViewById(R.id.etCC);
        tvCouponCode = findViewById(R.id.tvCC1RP);
        tvCouponDis = findViewById(R.id.tvCDRP);

        // Extras are read only when the intent has a bundle; otherwise the price and name views
        // keep what the layout gives them.
        if (getIntent().getExtras() != null) {
            categName = getIntent().getStringExtra("categName");
            categImage = getIntent().getStringExtra("categImage");
            categID = getIntent().getIntExtra("categID", 0);
            // A missing price extra reads as 0.0.
            actualPrice = getIntent().getDoubleExtra("actualPrice", 0.0);
            offerPrice = getIntent().getDoubleExtra("offerPrice", 0.0);

            Log.e("categ ID >>>>>>>", categID + "");

            tvCategName.setText(categName);
            tvOfferPrc.setText(Utils.decimalFormater(offerPrice) + " Rs.");
            tvActualPrc.setText(Utils.decimalFormater(actualPrice) + " Rs.");
            tvSubTotal.setText(Utils.decimalFormater(offerPrice) + " Rs.");
            // With no coupon the payable amount is the offer price.
            amount = offerPrice;

            // Spaces in the image file name are percent-encoded so the name forms a valid URL
            // path; the placeholder is shown while the image loads.
            Glide.with(this).load("http://admin.courses.example/category/" + categImage.replace(" ", "%20")).apply(new RequestOptions().placeholder(R.mipmap.no_image)).into(ivCateg);
        }

        // OR-ing keeps the existing paint flags and only adds the underline.
        tvApplyCoupon.setPaintFlags(tvApplyCoupon.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the coupon entry row and hides the link and the applied-coupon rows; no
                // price or coupon field changes here.
                llApplyCoupon.setVisibility(View.GONE);
                llCouponDis1.setVisibility(View.VISIBLE);
                llCouponDis2.setVisibility(View.GONE);
                llCouponAmnt.setVisibility(View.GONE);
                viewCA.setVisibility(View.GONE);
            }
        });

        ivWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels coupon entry and restores the no-coupon state: the link returns, the
                // total goes back to the offer price, and discount, coupon id, percentage and
                // amount are cleared so addOrder sends no discount.
                llApplyCoupon.setVisibility(View.VISIBLE);
                llCouponDis1.setVisibility(View.GONE);
                llCouponDis2.setVisibility(View.GONE);
                llCouponAmnt.setVisibility(View.GONE);
                viewCA.setVisibility(View.GONE);

                tvSubTotal.setText(Utils.decimalFormater(offerPrice) + " Rs.");
                etCouponCode.setText("");
                price = 0.0;
                coupon_code_id = 0;
                offer_percentage = 0;
                amount = offerPrice;
            }
        });


        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first, then that the code is not empty; only then is
                // getCoupon called, and the text is not trimmed, so a code of only spaces is still
                // sent.
                if (Utils.isInternetAvailable(ReviewPriceActivity.this)) {
                    if (etCouponCode.getText().toString().isEmpty()) {
                        Toast.makeText(ReviewPriceActivity.this, "Please Enter Your Coupon Code", Toast.LENGTH_SHORT).show();
                    } else {
                        getCoupon();
                    }
                } else {
                    Toast.makeText(ReviewPriceActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ivWrongCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes an applied coupon with the same reset as ivWrong, so the two handlers
                // must be kept in step.
                llApplyCoupon.setVisibility(View.VISIBLE);
                llCouponDis1.setVisibility(View.GONE);
                llCouponDis2.setVisibility(View.GONE);
                llCouponAmnt.setVisibility(View.GONE);
                viewCA.setVisibility(View.GONE);

                tvSubTotal.setText(Utils.decimalFormater(offerPrice) + " Rs.");
                etCouponCode.setText("");
                price = 0.0;
                coupon_code_id = 0;
                offer_percentage = 0;
                amount = offerPrice;
            }
        });

        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pay Now only asks for confirmation; the order is created from the Yes button.
                if (Utils.isInternetAvailable(ReviewPriceActivity.this)) {

                    final Dialog dialog = new Dialog(ReviewPriceActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Touches outside the dialog do not close it, so it closes only through No,
                    // the close icon or back.
                    dialog.setCanceledOnTouchOutside(false);
                    // A transparent window background leaves only the layout's own background
                    // visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_paid_yes_no);
                    Button btnYes = dialog.findViewById(R.id.btnYesPaid);
                    Button btnNo = dialog.findViewById(R.id.btnNoPaid);
                    ImageView ivClose = dialog.findViewById(R.id.ivClosePaid);

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Connectivity is checked again because it can change while the dialog
                            // is open; when offline the dialog stays open, and since addOrder's
                            // request is asynchronous the dialog is dismissed straight away.
                            if (Utils.isInternetAvailable(ReviewPriceActivity.this)) {
                                addOrder();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(ReviewPriceActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                } else {

                    Toast.makeText(ReviewPriceActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the entered code to the server and, when it is accepted, applies its percentage to the
     * offer price and shows the applied-coupon rows; the progress overlay stays up until the
     * response or failure arrives.
     */
    private void getCoupon() {

        progressBar.setVisibility(View.VISIBLE);

        // The header is the stored token type and access token joined by one space; a missing
        // preference gives an empty part.
        final String authHeader = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") + " "
                + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callAddOrder = apiInterface.getCouponCode(authHeader, etCouponCode.getText().toString());
        callAddOrder.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("Coupon RESPONSE>>>>>>>>", String.valueOf(response.body()));
                try {
                    // The body must be a JSON array whose first object holds status, message,
                    // coupon_code_id and data; any other body, including a null body that becomes
                    // the text "null", throws JSONException, which is caught below and leaves the
                    // coupon fields unchanged.
                    JSONArray array = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = array.optJSONObject(0);
                    // Status is compared to "True" ignoring case; any other value, or a missing
                    // one that optString gives as "", takes the else branch.
                    if (count.optString("status").equalsIgnoreCase("True")) {

                        String message = count.optString("message");
                        // Kept in the field so addOrder can send it; optInt gives 0 when the key
                        // is missing.
                        coupon_code_id = count.optInt("coupon_code_id");
                        Toast.makeText(ReviewPriceActivity.this, message, Toast.LENGTH_SHORT).show();

                        JSONObject data = count.optJSONObject("data");
                        String coupon_code = data.optString("coupon_code");
                        JSONObject offer_detail = data.optJSONObject("offer_detail");
                        offer_detail.optInt("id");
                        offer_percentage = offer_detail.optInt("offer_percentage");

                        // Switches to the applied-coupon layout with the code, discount row and
                        // divider visible.
                        llApplyCoupon.setVisibility(View.GONE);
                        llCouponDis1.setVisibility(View.GONE);
                        llCouponDis2.setVisibility(View.VISIBLE);
                        llCouponAmnt.setVisibility(View.VISIBLE);
                        viewCA.setVisibility(View.VISIBLE);

                        // Discount is the coupon's percentage of the offer price
                        price = (offerPrice * offer_percentage) / 100.0;

                        tvCouponCode.setText(coupon_code);
                        tvCouponDis.setText("- " + Utils.decimalFormater(price) + " Rs.");
                        // Example: offerPrice 500.0 with offer_percentage 20 gives price 100.0 and
                        // a total of 400.0, which becomes the amount sent with the order.
                        Double totalPrice = (offerPrice - price);
                        tvSubTotal.setText(Utils.decimalFormater(totalPrice) + " Rs.");
                        amount = totalPrice;

                    } else {
                        String message = count.optString("message");
                        // For a rejected code the amount goes back to the offer price and the
                        // layout is left as it is.
                        amount = offerPrice;
                        Toast.makeText(ReviewPriceActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The overlay is hidden after both branches and also after a parse error caught
                // above.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure is only logged; the coupon fields and layout keep their state.
                Log.e("Cpn ERROR RESPONSE>>>>>", t.getMessage() + "");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates the order on the server from the current prices and coupon fields, then on success
     * opens the payment screen with the order data the server returns.
     */
    private void addOrder() {

        Log.e("COUP CODE>>>>>>>>>>", coupon_code_id + "");
        Log.e("DIS PER>>>>>>>>>>", offer_percentage + "");
        Log.e("DIS AMNT>>>>>>>>>>", price + "");

        progressBar.setVisibility(View.VISIBLE);

        final String authHeader = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") + " "
                + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(this, Config.PREF_UID, "");
        // The transaction id is the user id followed directly by the current time in milliseconds,
        // so uid "42" at 1234 ms gives "421234".
        String txnId = Pref.getStringValue(this, Config.PREF_UID, "") + System.currentTimeMillis();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // price, offer_percentage and coupon_code_id are 0 here unless a coupon lookup has
        // succeeded since the last reset.
        Call<JsonElement> callAddOrder = apiInterface.addOrder(authHeader, uid, categID, 0, 1,
                actualPrice, offerPrice, amount, txnId, "online",
                "", "", 1,
                offer_percentage, price, coupon_code_id);
        callAddOrder.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d("ADD ORDER RESPONSE>>>>", String.valueOf(response.body()));
                try {
                    // The response has the same array-with-one-object format as the coupon lookup.
                    JSONArray array = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = array.optJSONObject(0);
                    if (count.optString("status").equalsIgnoreCase("True")) {

                        count.optString("message");
                        JSONObject data = count.optJSONObject("data");
                        String invoiceID = data.optString("id");
                        // These locals shadow the fields of the same names, so the payment screen
                        // receives the server's values, not the ones shown on this screen.
                        int categID = data.optInt("category_id");
                        int courseID = data.optInt("course_id");
                        int paymentFor = data.optInt("payment_for");
                        double actualPrice = data.optDouble("actual_price");
                        double offerPrice = data.optDouble("offer_price");
                        double amount = data.optDouble("amount");
                        String transactionId = data.optString("transaction_id");
                        String transactionType = data.optString("transaction_type");
                        String cardNumber = data.optString("card_number");
                        String cardType = data.optString("card_type");
                        String createdDate = data.optString("createdDate");

                        Intent intent = new Intent(ReviewPriceActivity.this, PayUActivity.class);
                        intent.putExtra("invoiceID", invoiceID);
                        intent.putExtra("categID", categID);
                        intent.putExtra("courseID", courseID);
                        intent.putExtra("paymentFor", paymentFor);
                        intent.putExtra("actualPrice", actualPrice);
                        intent.putExtra("offerPrice", offerPrice);
                        intent.putExtra("amount", amount);
                        intent.putExtra("transactionId", transactionId);
                        intent.putExtra("transactionType", transactionType);
                        intent.putExtra("cardNumber", cardNumber);
                        intent.putExtra("cardType", cardType);
                        intent.putExtra("createdDate", createdDate);
                        // CLEAR_TOP finishes any activities above an existing payment screen in
                        // the task before it is shown.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The overlay is hidden in every case; when the status is not "True" nothing else
                // happens.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure is only logged and the screen stays as it is.
                Log.d("ADD ORDER ERROR>>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
