/*
 * Shows the tests of one test category and, while that category is paid but not yet bought, a
 * price box whose Buy Now leads to checkout. onCreate reads the category from the intent extras,
 * hands the shared list to the adapter, fills the price box and, when a connection is available,
 * calls getCategoryTests. Its Retrofit callback clears and refills that same list, shows or hides
 * the price box from the reply, and then notifies the adapter. Buy Now passes the category and
 * both prices on to ReviewPriceActivity.
 */
package com.telbetro;

import adapters.PaidTestCategoryAdapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import models.PaidTestModel;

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

/**
 * Tests of a test category (category status "2" paid tests, "3" practice tests), with the price
 * box and Buy Now while the category is paid and not yet bought.
 */
public class PaidTestcategoryActivity extends AppCompatActivity {
    FrameLayout progressBar;
    ListView listView;
    ImageView ivBackArrow;
    TextView tvTitle, tvActualPrice, tvOfferPrice, tvOfferText, tvBuyNow;
    RelativeLayout rlBestOffers;
    /**
     * The adapter is given this list object once, and getCategoryTests clears and refills it in
     * place, so the field must not be pointed at a new list.
     */
    List<PaidTestModel> list = new ArrayList<>();
    PaidTestCategoryAdapter adapter;
    /**
     * These are filled from the intent extras in onCreate. Without extras they keep 0, 0.0 and
     * null, and a null categStatus is then what the adapter receives.
     */
    int categoryId;
    String categoryName, offerText, categImage, categStatus;
    double actualPrice, offerPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_testcategory);

        progressBar = (FrameLayout) findViewById(R.id.progressPTC);
        listView = (ListView) findViewById(R.id.lvPaidTestPTC);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrowPTC);
        tvTitle = (TextView) findViewById(R.id.tvHeaderTitlePTC);
        rlBestOffers = (RelativeLayout) findViewById(R.id.rlBestOfferPTC);
        tvActualPrice = (TextView) findViewById(R.id.tvBestOfferRealPricePTC);
        tvOfferPrice = (TextView) findViewById(R.id.tvBestOfferPricePTC);
        tvOfferText = (TextView) findViewById(R.id.tvBestOfferTextPTC);
        tvBuyNow = (TextView) findViewById(R.id.btnBestOffersPTC);

        // With no extras the header title keeps its layout text, and the request below runs with
        // categoryId 0.
        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getIntExtra("categoryId", 0);
            categoryName = getIntent().getStringExtra("categoryName");
            actualPrice = getIntent().getDoubleExtra("actualPrice", 0.0);
            offerPrice = getIntent().getDoubleExtra("offerPrice", 0.0);
            offerText = getIntent().getStringExtra("offerText");
            categImage = getIntent().getStringExtra("categImage");
            categStatus = getIntent().getStringExtra("categStatus");
            tvTitle.setText(categoryName);
        }

        // The adapter routes a tap by categStatus: "2" opens PaidTestActivity, "3" TestActivity.
        adapter = new PaidTestCategoryAdapter(this, R.layout.items_paid_test_category, list, categStatus);
        listView.setAdapter(adapter);

        // The strike-through marks the actual price as the old price shown beside the offer price.
        // Both prices go through Utils.decimalFormater with an "Rs. " prefix.
        tvActualPrice.setPaintFlags(tvActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvActualPrice.setText("Rs. " + Utils.decimalFormater(actualPrice));
        tvOfferPrice.setText("Rs. " + Utils.decimalFormater(offerPrice));
        // Only a null or exactly empty offer text falls back to "Limited Offer!". A text of only
        // spaces is shown as it is.
        if (offerText != null && !offerText.equalsIgnoreCase("")) {
            tvOfferText.setText(offerText);
        } else {
            tvOfferText.setText("Limited Offer!");
        }

        // Without a connection there is only a toast and no retry, so the list stays empty and the
        // price box keeps its layout visibility.
        if (Utils.isInternetAvailable(this)) {
            getCategoryTests();
        } else {
            Toast.makeText(this, "Please Check Your Internet connection", Toast.LENGTH_SHORT).show();
        }

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // ReviewPriceActivity reads the category as categID/categName.
        tvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaidTestcategoryActivity.this, ReviewPriceActivity.class);
                // CLEAR_TOP means that if a ReviewPriceActivity is already in the task, the
                // activities above it are closed rather than a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("categName", categoryName);
                intent.putExtra("categImage", categImage);
                // The id goes as an int and the prices as doubles, so the receiver must read them
                // with the matching extra types.
                intent.putExtra("categID", categoryId);
                intent.putExtra("actualPrice", actualPrice);
                intent.putExtra("offerPrice", offerPrice);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the category's tests. The reply's first object holds status, category_type, is_paid
     * and a data array of tests (id, test_name, time_limit).
     */
    private void getCategoryTests() {
        progressBar.setVisibility(View.VISIBLE);
        // The auth header is the token type and the access token joined by a space. When neither
        // preference is set it is a single space.
        String headerAuth = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(this, Config.PREF_UID, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callTests = apiInterface.getCategoryTest(headerAuth, categoryId, uid);
        callTests.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("CATEG TEST RESPONSE>>>>", response.body() + "");
                // The list is cleared before parsing, so a reply that fails to parse leaves the
                // list empty rather than stale.
                list.clear();
                try {
                    // A null body becomes the text "null", which throws JSONException. That is
                    // caught below, and the list stays empty.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // A missing status throws, which skips both the price-box update and the list
                    // fill. category_type and is_paid use opt, so missing values give "" and 0,
                    // and the box is hidden.
                    String status = jsonObject.getString("status");
                    String category_type = jsonObject.optString("category_type");
                    int is_paid = jsonObject.optInt("is_paid");
                    // The price box and Buy Now show only for a paid category not yet bought.
                    if (category_type.equalsIgnoreCase("paid") && is_paid != 1) {
                        rlBestOffers.setVisibility(View.VISIBLE);
                    } else {
                        rlBestOffers.setVisibility(View.GONE);
                    }
                    if (status.equalsIgnoreCase("True")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Each test's fields are read with getInt or getString. A test missing one
                        // of them throws and stops the loop, but the tests already added stay in
                        // the list.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject test = data.getJSONObject(i);
                            PaidTestModel model = new PaidTestModel();
                            model.setTestId(test.getInt("id"));
                            model.setTestTitle(test.getString("test_name"));
                            model.setTimeLimit(test.getString("time_limit"));
                            // The category type and is_paid are read once at the top level of the
                            // reply and copied onto every row.
                            model.setCategType(category_type);
                            model.setIs_paid(is_paid);
                            list.add(model);
                        }
                    } else {
                        // The message is read with opt, so a reply without one shows an empty
                        // toast.
                        Toast.makeText(PaidTestcategoryActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs whether or not parsing threw, so once any reply arrives the spinner
                // always hides and the adapter sees the current list.
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("CATEG TEST ERROR>>>>", t.getMessage() + "");
                // On a network failure only the spinner hides. The list and the price box keep
                // whatever state they had before.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
