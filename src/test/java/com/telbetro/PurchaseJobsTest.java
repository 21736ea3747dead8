/*
 * Robolectric tests for buying paid test category 2 with coupon SAVE10 and for the purchase list.
 * orderWithCoupon walks the category, review and confirm screens and returns the intent meant for
 * PayUActivity. The tests build that activity with the static PayUmoneyFlowManager.paid flag
 * choosing the payment answer, then read the outcome back from the server through purchases,
 * isPaid and enrolled, which unwrap the reply's first element with reply. An invoice's status is 1
 * before payment and 2 after it.
 */
package com.telbetro;

import static com.telbetro.LearningJobsTest.await;
import static com.telbetro.LearningJobsTest.next;
import static com.telbetro.LearningJobsTest.row;
import static com.telbetro.LearningJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20 and 21 of JOBS.md: buying a test category and the purchases list. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    /**
     * Finishes pending backend work after each test.
     */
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

    /**
     * paid is static, so it is reset after each test to keep a paid answer from one test carrying
     * into the next.
     */
    @After
    public void unpaid() {
        PayUmoneyFlowManager.paid = false;
    }

    /**
     * With paid false the payment answer fails: the error toast shows, Home opens with from
     * "order", the invoice stays at status 1 for the discounted 179.1, and category 2 stays
     * unpaid.
     */
    @Test
    public void job20_couponOrderAndUnpaidPaymentAnswer() throws Exception {
        PayUActivity payU = Robolectric.buildActivity(PayUActivity.class, orderWithCoupon()).setup().get();
        await(() -> "Something Went Wrong, Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("order", next(payU, HomeActivity.class).getStringExtra("from"));
        JSONObject invoice = purchases().getJSONObject(0);
        assertEquals(1, invoice.getInt("status"));
        assertEquals(179.1, invoice.getDouble("amount"), 0.001);
        assertEquals(0, isPaid(2));
    }

    @Test
    public void job20_paidPaymentAnswerEnrollsAndPaysInvoice() throws Exception {
        // The flag is set after the order screens and before PayUActivity is built, so only the
        // payment step sees it.
        Intent order = orderWithCoupon();
        PayUmoneyFlowManager.paid = true;
        PayUActivity payU = Robolectric.buildActivity(PayUActivity.class, order).setup().get();
        await(() -> "Payment successful".equals(ShadowToast.getTextOfLatestToast()));
        next(payU, HomeActivity.class);
        // After a paid answer the invoice moves to status 2, category 2 reports is_paid 1 and the
        // category appears among the enrolled ones; the invoice and enrollment are awaited rather
        // than read at once.
        await(() -> purchases().getJSONObject(0).getInt("status") == 2);
        assertEquals(1, isPaid(2));
        await(() -> enrolled().contains("Mock Test Series"));
    }

    @Test
    public void job21_myPurchasesListOpensTheOrder() throws Exception {
        orderWithCoupon();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView nav = home.findViewById(R.id.lvNavItems);
        // Drawer row 2 opens My Purchased Category; the clicked view is passed as null.
        nav.performItemClick(null, 2, 2); // "My Purchased Category"
        MyPurchasedCategoryActivity list = Robolectric.buildActivity(MyPurchasedCategoryActivity.class,
                next(home, MyPurchasedCategoryActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvMPC);
        await(() -> rv.getAdapter().getItemCount() == 1 && row(rv, 0) != null);
        int invoiceId = purchases().getJSONObject(0).getInt("id");
        // The row shows the invoice id created by orderWithCoupon, as read back from the server.
        assertEquals("" + invoiceId, text(row(rv, 0), R.id.tvInvoceID));
        row(rv, 0).findViewById(R.id.llPurchasedList).performClick();
        MyPurchasedHistoryActivity order = Robolectric.buildActivity(MyPurchasedHistoryActivity.class,
                next(list, MyPurchasedHistoryActivity.class)).setup().get();
        await(() -> text(order, R.id.tvOrderIDMPH2).equals("" + invoiceId));
        assertEquals("Mock Test Series", text(order, R.id.tvTitleMPH));
        assertEquals("179.1 Rs.", text(order, R.id.tvPaymentMPH2));
    }

    /** Buy Now on the paid test category, coupon SAVE10, Pay Now, Yes: the intent for PayU. */
    Intent orderWithCoupon() {
        // Extras as the category screen reads them: price 299 before the offer and 199 after it.
        PaidTestcategoryActivity cat = Robolectric.buildActivity(PaidTestcategoryActivity.class, new Intent(ctx, PaidTestcategoryActivity.class)
                .putExtra("categoryId", 2).putExtra("categoryName", "Mock Test Series").putExtra("actualPrice", 299.0)
                .putExtra("offerPrice", 199.0).putExtra("offerText", "33% off").putExtra("categImage", "mock.png")
                .putExtra("categStatus", "2")).setup().get();
        cat.findViewById(R.id.btnBestOffersPTC).performClick();
        ReviewPriceActivity review = Robolectric.buildActivity(ReviewPriceActivity.class, next(cat, ReviewPriceActivity.class)).setup().get();
        assertEquals("199 Rs.", text(review, R.id.tvTotalRP));
        review.findViewById(R.id.tvACRP).performClick();
        ((EditText) review.findViewById(R.id.etCC)).setText("SAVE10");
        review.findViewById(R.id.ivCorrect).performClick();
        // SAVE10 takes 10 percent off the 199 offer price: 199 × 0.10 = 19.9, and 199 − 19.9 =
        // 179.1.
        await(() -> text(review, R.id.tvTotalRP).equals("179.1 Rs."));
        review.findViewById(R.id.btnPayNowRP).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPaid).performClick();
        // A one-element array lets the lambda store the started intent, because a local variable
        // captured by a lambda cannot be reassigned.
        Intent[] payU = new Intent[1];
        await(() -> (payU[0] = shadowOf(review).getNextStartedActivity()) != null);
        assertEquals(PayUActivity.class.getName(), payU[0].getComponent().getClassName());
        return payU[0];
    }

    /**
     * The "data" array of the purchase reply; index 0 is the only invoice these tests create.
     */
    JSONArray purchases() throws Exception {
        return reply(TestBackend.api().getAllPurchased(TestBackend.token(ctx), uid).execute().body()).getJSONArray("data");
    }

    int isPaid(int categoryId) throws Exception {
        return reply(TestBackend.api().getCategoryTest(TestBackend.token(ctx), categoryId, uid).execute().body()).getInt("is_paid");
    }

    String enrolled() throws Exception {
        return reply(TestBackend.api().getCategoryEnrolled(TestBackend.token(ctx), uid).execute().body()).toString();
    }

    /**
     * Replies are a JSON array whose first element holds status and data; the array is parsed from
     * body's toString.
     */
    static JSONObject reply(Object body) throws Exception {
        return new JSONArray(body.toString()).getJSONObject(0);
    }
}
