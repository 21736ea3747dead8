/*
 * Robolectric tests for the coupon and payment rules of ReviewPriceActivity and for the paid or
 * declined status in the purchase list. The first test drives one review screen through an empty
 * code, no network, an unknown code, a valid code and its removal. It checks totals and toasts at
 * each step, then the amount handed to the payment screen. The second test places two orders
 * through the API, marks one paid and reads the list rows.
 */
package com.telbetro;

import static com.telbetro.LearningJobsTest.await;
import static com.telbetro.LearningJobsTest.row;
import static com.telbetro.LearningJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rules under the purchase jobs: coupon checks and discount on the review screen, status of each purchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {
    @After
    public void settle() {
        TestBackend.settle();
    }

    Context ctx;
    String uid;

    @Before
    public void signIn() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        uid = String.valueOf(TestBackend.signInNewUser(ctx).getInt("id"));
    }

    @Test
    public void couponNeedsNetworkAndACodeRefusesAnInvalidOneShowsTheDiscountAndIsRemovable() {
        // Built directly with category 2's prices, 299 before the offer and 199 after it.
        ReviewPriceActivity r = Robolectric.buildActivity(ReviewPriceActivity.class, new Intent(ctx, ReviewPriceActivity.class)
                .putExtra("categName", "Mock Test Series").putExtra("categImage", "mock.png").putExtra("categID", 2)
                .putExtra("actualPrice", 299.0).putExtra("offerPrice", 199.0)).setup().get();
        r.findViewById(R.id.tvACRP).performClick();
        EditText code = r.findViewById(R.id.etCC);
        // An empty code field is refused with a toast.
        r.findViewById(R.id.ivCorrect).performClick();
        assertEquals("Please Enter Your Coupon Code", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be put back; setting it to null makes the screen
        // see the device as offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        code.setText("SAVE10");
        r.findViewById(R.id.ivCorrect).performClick();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // While offline, Pay Now opens no confirm dialog.
        r.findViewById(R.id.btnPayNowRP).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(online);

        code.setText("NOPE");
        r.findViewById(R.id.ivCorrect).performClick();
        // An unknown code leaves the total at 199 and keeps the discount row llRPA6 hidden.
        await(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("199 Rs.", text(r, R.id.tvTotalRP));
        assertEquals(View.GONE, r.findViewById(R.id.llRPA6).getVisibility());

        code.setText("SAVE10");
        r.findViewById(R.id.ivCorrect).performClick();
        await(() -> text(r, R.id.tvTotalRP).equals("179.1 Rs."));
        assertEquals("SAVE10", text(r, R.id.tvCC1RP));
        // The discount line shows 10 percent of 199 as "- 19.9 Rs.", and the total is 199 − 19.9 =
        // 179.1.
        assertEquals("- 19.9 Rs.", text(r, R.id.tvCDRP));

        // Removing the coupon puts the total back to 199, and the order then goes to payment for
        // 199.0, not 179.1.
        r.findViewById(R.id.ivWrongCC).performClick(); // remove the coupon
        assertEquals("199 Rs.", text(r, R.id.tvTotalRP));
        r.findViewById(R.id.btnPayNowRP).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPaid).performClick();
        Intent payU = LearningJobsTest.awaitNext(r, PayUActivity.class);
        assertEquals(199.0, payU.getDoubleExtra("amount", 0), 0); // ordered without the coupon
    }

    @Test
    public void purchasesShowDeclineForAnUnpaidOrderAndPaidForAPaidOne() throws Exception {
        // The order for category 2 is left unpaid; the order for category 5 is then paid by
        // sending its invoice with status "2".
        order(2);
        String paid = new JSONArray(order(5)).getJSONObject(0).getJSONObject("data").getString("id");
        TestBackend.api().fetchOrderInvoice(TestBackend.token(ctx), paid, "p" + uid, "online", "", "", "2").execute();
        MyPurchasedCategoryActivity a = Robolectric.buildActivity(MyPurchasedCategoryActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvMPC);
        await(() -> rv.getAdapter().getItemCount() == 2 && row(rv, 1) != null);
        // The later order is in row 0, shown as Paid with amount 499; the unpaid one below it
        // shows Decline with 199.
        assertEquals(paid + " Paid 499", text(row(rv, 0), R.id.tvInvoceID) + " " + text(row(rv, 0), R.id.tvStatus) + " " + text(row(rv, 0), R.id.tvAmt));
        assertEquals("Decline 199", text(row(rv, 1), R.id.tvStatus) + " " + text(row(rv, 1), R.id.tvAmt));
        // The date reads as two digits, two digits and a four-digit year, joined by hyphens.
        assertTrue(text(row(rv, 1), R.id.tvDate).matches("\\d\\d-\\d\\d-\\d{4}"));
    }

    /**
     * Places an order through the API for the given category, with "t" plus the user id as its
     * reference, and returns the raw reply text.
     */
    String order(int categoryId) throws Exception {
        return TestBackend.api().addOrder(TestBackend.token(ctx), uid, categoryId, 0, 1, 0, 0, 0, "t" + uid, "online", "", "", 1, 0, 0, 0)
                .execute().body().toString();
    }
}
