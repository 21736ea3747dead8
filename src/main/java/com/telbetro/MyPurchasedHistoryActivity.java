/*
 * Shows the details of one purchase. onCreate reads the invoice id from the launching intent and,
 * when online, getSingleCourse requests that purchase and fills the views from the first element
 * of the response's data array. The callback formats the order date, maps the numeric status to a
 * label, shows or hides the coupon rows based on the discount amount, prints the prices, and loads
 * either the category or the course image depending on course_id. Every step writes to fields
 * bound in onCreate, so they must be found before the request is made.
 */
package com.telbetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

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

public class MyPurchasedHistoryActivity extends AppCompatActivity {

    ImageView ivBack,ivCC;
    TextView tvTitle,tvOrderID,tvOrderStatus,tvOrderDate,tvRating,tvTotalPay,tvCategMrp,tvCategOfferPrc,tvCouponCode,tvCouponDis;
    LinearLayout llCouponCode,llCouponDis;
    FrameLayout progressBar;

    /**
     * Id of the purchase to show; stays 0 when the intent carries no extras or lacks the
     * "invoiceID" key.
     */
    int invoiceID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchased_history);

        progressBar = (FrameLayout) findViewById(R.id.frame_MPH);
        tvTitle = (TextView)findViewById(R.id.tvTitleMPH);
        tvOrderID = (TextView)findViewById(R.id.tvOrderIDMPH2);
        tvOrderStatus = (TextView)findViewById(R.id.tvOrderStatusMPH2);
        tvOrderDate = (TextView)findViewById(R.id.tvOrderDateMPH2);
        tvRating = (TextView)findViewById(R.id.tvRatingMPH);
        ivBack = (ImageView)findViewById(R.id.ivBackMPH);
        ivCC = (ImageView) findViewById(R.id.ivCCMPH);

        tvTotalPay = (TextView)findViewById(R.id.tvPaymentMPH2);
        tvCategMrp = (TextView)findViewById(R.id.tvMRPMPH2);
        tvCategOfferPrc = (TextView)findViewById(R.id.tvOPMPH2);
        tvCouponCode = (TextView)findViewById(R.id.tvCCMPH2);
        tvCouponDis = (TextView)findViewById(R.id.tvCDMPH2);
        llCouponCode = (LinearLayout)findViewById(R.id.llMPHCC);
        llCouponDis = (LinearLayout)findViewById(R.id.llMPHCD);

        if(getIntent().getExtras() != null){
            // getIntExtra falls back to 0 when the key is missing, so a request is still sent, for
            // invoice 0.
            invoiceID = getIntent().getIntExtra("invoiceID",0);
        }

        if(Utils.isInternetAvailable(MyPurchasedHistoryActivity.this)){
            getSingleCourse(invoiceID);
        }else{
            Toast.makeText(MyPurchasedHistoryActivity.this,"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void getSingleCourse(int invoiceID) {
        progressBar.setVisibility(View.VISIBLE);
        // Same header format as the list screens: token type, one space, access token.
        String token = Pref.getStringValue(MyPurchasedHistoryActivity.this, Config.PREF_TOKEN_TYPE,"")+" "+Pref.getStringValue(MyPurchasedHistoryActivity.this,Config.PREF_ACCESS_TOKEN,"");
        Pref.getStringValue(MyPurchasedHistoryActivity.this,Config.PREF_UID,"");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callSinglePurchased = apiInterface.getSinglePurchased(token,invoiceID);
        callSinglePurchased.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("MPH RESPONSE>>>>>",""+String.valueOf(response.body()) );
                try {
                    // A body that is not a JSON array ends in a caught JSONException, and no views
                    // are filled.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    if(jsonObject.optString("status").equalsIgnoreCase("True")){
                        JSONArray jsonArray1 = jsonObject.optJSONArray("data");
                        // Only the first data element is read; any further elements are ignored.
                        JSONObject objectData = jsonArray1.optJSONObject(0);

                        int id = objectData.optInt("id");

                        int statusCheck = objectData.optInt("status");
                        objectData.optInt("category_id");
                        int course_idCheck = objectData.optInt("course_id");
                        String createdDate = objectData.optString("createdDate");
                        String category_name = objectData.optString("category_name");
                        String course_name = objectData.optString("course_name");
                        String category_image = objectData.optString("category_image");
                        String course_image = objectData.optString("course_image");
                        String average_rating = objectData.optString("average_rating");
                        double offer_price = objectData.optDouble("offer_price");
                        double actual_price = objectData.optDouble("actual_price");
                        double discount_amount = objectData.optDouble("discount_amount");
                        objectData.optInt("coupon_code_id");
                        double amount = objectData.optDouble("amount");
                        // Read with optInt, so a fractional value from the server is truncated
                        // toward zero.
                        int discount_percentage = objectData.optInt("discount_percentage");

                        // The timestamp's date part is re-printed as day-month-year; a value that
                        // does not match this pattern throws ParseException, which leaves the date
                        // view with its layout text.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                        try {
                            Date date = simpleDateFormat.parse(createdDate);
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                            String finalDate = format.format(date);
                            tvOrderDate.setText(finalDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Status 1 shows "Decline" and 2 shows "Paid"; any other value, including
                        // 0 for a missing key, leaves the view unchanged.
                        if(statusCheck == 1){
                            tvOrderStatus.setText("Decline");
                        }else if(statusCheck == 2){
                            tvOrderStatus.setText("Paid");
                        }
                        // This is an exact comparison: only a discount of exactly zero hides both
                        // coupon rows. A missing key gives NaN from optDouble, which never equals
                        // zero, so in that case the rows are shown.
                        if(discount_amount == 0.00){

                            llCouponDis.setVisibility(View.GONE);
                            llCouponCode.setVisibility(View.GONE);
                        }else {
                            llCouponDis.setVisibility(View.VISIBLE);
                            tvCouponDis.setText(discount_amount+" Rs.");

                            llCouponCode.setVisibility(View.VISIBLE);
                            // This first text on the coupon-code row is replaced further down by
                            // the actual code when coupon_code_detail is present.
                            tvCouponCode.setText(discount_percentage+" Rs.");

                        }
                        tvTotalPay.setText(Utils.decimalFormater(amount) +" Rs.");
                        tvCategMrp.setText(Utils.decimalFormater(actual_price) +" Rs.");
                        tvCategOfferPrc.setText(Utils.decimalFormater(offer_price)+" Rs.");
                        // Concatenating with "" turns the int into a string; setText given a bare
                        // int would treat it as a resource id.
                        tvOrderID.setText(""+id);

                        // A course id of 0 means the purchase was for a whole category
                        if(course_idCheck == 0){
                            tvTitle.setText(category_name);
                            // The image path is the category folder plus the file name with spaces
                            // encoded, e.g. "my pic.png" becomes "my%20pic.png"; the no_image
                            // placeholder shows while the image loads.
                            Glide.with(MyPurchasedHistoryActivity.this)
                                    .load("http://admin.courses.example/category/"+category_image.replace(" ","%20"))
                                    .apply(new RequestOptions().placeholder(R.mipmap.no_image))
                                    .into(ivCC);
                        }else{
                            tvTitle.setText(course_name);
                            // Same path rule as above, but under the course folder.
                            Glide.with(MyPurchasedHistoryActivity.this)
                                    .load("http://admin.courses.example/course/"+ course_image.replace(" ","%20"))
                                    .apply(new RequestOptions().placeholder(R.mipmap.no_image))
                                    .into(ivCC);

                        }
                        // average_rating is shown exactly as the server's string.
                        tvRating.setText(average_rating);
                        try{
                            // When coupon_code_detail is absent, couponObj is null and the next
                            // line throws NullPointerException. The broad catch keeps the rest of
                            // the screen filled, and the coupon row keeps its earlier text.
                            JSONObject couponObj = objectData.optJSONObject("coupon_code_detail");
                            String coupon_code = couponObj.optString("coupon_code");

                            // The row is overwritten only when it is visible, that is, when a
                            // nonzero discount was applied.
                            if(discount_amount != 0.00){
                                tvCouponCode.setText(coupon_code+"");
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hidden on every path through onResponse, including a false status, where no
                // fields are filled.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("MPH RESPONSE>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
