/*
 * Declares every backend call as a Retrofit method. Each annotation joins a service prefix from
 * Config with an action name to form a path relative to the base URL, and each method returns an
 * unexecuted Call whose raw JSON the caller parses itself. Most methods take the Authorization
 * header as their first argument, but the login, sign-up, OTP, password-reset and qualification
 * calls send none. Several methods share one endpoint and differ only in the form fields they
 * post, so the choice of method decides which fields reach the server.
 */
package utils;

import com.google.gson.JsonElement;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * An implementation comes from ApiClient.getClient().create(ApiInterface.class); paths such as
 * usersService/editUser have no leading slash, so they resolve under the base URL's own path,
 * which needs its trailing slash.
 */
public interface ApiInterface {


    /**
     * Sends a multipart form: the file Part carries its own form name and filename, each
     * RequestBody becomes a part named by its annotation, and a null file or RequestBody is left
     * out; the caller must wrap every text value in a RequestBody.
     */
    @Multipart
    @POST(Config.END_USER + "/editUser")
    Call<JsonElement> editUser(@Header("Authorization") String token,
                               @Part MultipartBody.Part file,
                               @Part("id") RequestBody id,
                               @Part("username") RequestBody username,
                               @Part("email") RequestBody email,
                               @Part("first_name") RequestBody first_name,
                               @Part("last_name") RequestBody last_name,
                               @Part("gender") RequestBody gender,
                               @Part("qualification_id") RequestBody qualification_id,
                               @Part("address") RequestBody address,
                               @Part("latlong") RequestBody latlong,
                               @Part("status") RequestBody status
    );


    @FormUrlEncoded
    @POST(Config.END_USER + "/getAnalysis")
    Call<JsonElement> getAnalysis(@Header("Authorization") String token,
                                  @Field("user_id") String user_id);

    /**
     * The int argument named id is posted as parentCategoryId.
     */
    @FormUrlEncoded
    @POST(Config.END_CATEGORY + "/fetchChildCategory")
    Call<JsonElement> fetchChildCategory(@Header("Authorization") String token,
                                         @Field("parentCategoryId") int id);

    /**
     * A GET with no query and no body, so only the token is sent; the method name differs from the
     * fetchAllParentCategory path it calls.
     */
    @GET(Config.END_CATEGORY + "/fetchAllParentCategory")
    Call<JsonElement> fetchByParentCategory(
            @Header("Authorization") String token);

    /**
     * The argument is named category_id in Java but is posted as the field id; fetchCourse below
     * does the same against the course service.
     */
    @FormUrlEncoded
    @POST(Config.END_CATEGORY + "/fetchCategory")
    Call<JsonElement> fetchCategory(@Header("Authorization") String token,
                                    @Field("id") int category_id,
                                    @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST(Config.END_COURSE + "/fetchCourse")
    Call<JsonElement> fetchCourse(@Header("Authorization") String token,
                                  @Field("id") int category_id,
                                  @Field("user_id") String user_id);

    /**
     * Posts category_id under the course service and, unlike fetchCourse, sends no user_id.
     */
    @FormUrlEncoded
    @POST(Config.END_COURSE + "/fetchCourseByCategoryId")
    Call<JsonElement> fetchAllCourse(@Header("Authorization") String token,
                                     @Field("category_id") int category_id);

    /**
     * Posts both course_id and user_id; user_id is a String here, as it is in every other call.
     */
    @FormUrlEncoded
    @POST(Config.END_CHAPTER + "/fetchChapterByCourseId")
    Call<JsonElement> fetchChapterByCourseId(@Header("Authorization") String token,
                                             @Field("course_id") int course_id,
                                             @Field("user_id") String user_id);

    /**
     * The next five methods post to the same fetchMaterialByChapterId action; this one sends only
     * chapter_id, with no material_type.
     */
    @FormUrlEncoded
    @POST(Config.END_MATERIAL + "/fetchMaterialByChapterId")
    Call<JsonElement> fetchAll(@Header("Authorization") String token,
                               @Field("chapter_id") int chapter_id);

    /**
     * Adds material_type to the chapter id; the number passed selects the material kind and is not
     * checked here.
     */
    @FormUrlEncoded
    @POST(Config.END_MATERIAL + "/fetchMaterialByChapterId")
    Call<JsonElement> fetchVideos(@Header("Authorization") String token,
                                  @Field("chapter_id") int chapter_id,
                                  @Field("material_type") int material_type);

    /**
     * Also sends a link field; a null alink leaves link out, which makes the request identical to
     * fetchVideos called with the same numbers.
     */
    @FormUrlEncoded
    @POST(Config.END_MATERIAL + "/fetchMaterialByChapterId")
    Call<JsonElement> fetchDocs(@Header("Authorization") String token,
                                @Field("chapter_id") int chapter_id,
                                @Field("material_type") int material_type,
                                @Field("link") String alink);

    /**
     * Adds is_highlight_note beside material_type; because it is an int, it is always posted, even
     * as 0.
     */
    @FormUrlEncoded
    @POST(Config.END_MATERIAL + "/fetchMaterialByChapterId")
    Call<JsonElement> fetchHighlights(@Header("Authorization") String token,
                                      @Field("chapter_id") int chapter_id,
                                      @Field("material_type") int material_type,
                                      @Field("is_highlight_note") int is_highlight_note);

    /**
     * Sends the same fields as fetchVideos; the two methods differ only in their Java names.
     */
    @FormUrlEncoded
    @POST(Config.END_MATERIAL + "/fetchMaterialByChapterId")
    Call<JsonElement> fetchDocsAndHighlights(@Header("Authorization") String token,
                                             @Field("chapter_id") int chapter_id,
                                             @Field("material_type") int material_type);


    /**
     * Three methods post to fetchEnrollCategory: this one and getCategEnrolledTimeLine send only
     * user_id, so their requests are identical, and getSavedCateg adds is_favourite.
     */
    @FormUrlEncoded
    @POST(Config.END_CATEGORY + "/fetchEnrollCategory")
    Call<JsonElement> getCategoryEnrolled(@Header("Authorization") String token,
                                          @Field("user_id") String user_id);


    @FormUrlEncoded
    @POST(Config.END_USER + "/userSavedContentCount")
    Call<JsonElement> getUserSavedContent(@Header("Authorization") String token,
                                          @Field("user_id") String user_id);


    /**
     * Paged: page_no and per_page_count are posted as given, with no range check, so page_no 2
     * with per_page_count 10 goes out as page_no=2&per_page_count=10.
     */
    @FormUrlEncoded
    @POST(Config.END_CATEGORY + "/fetchNewCategory")
    Call<JsonElement> getNewCategory(@Header("Authorization") String token,
                                     @Field("user_id") String user_id,
                                     @Field("page_no") int page_no,
                                     @Field("per_page_count") int per_page_count);


    /**
     * Same action as getCategoryEnrolled with is_favourite added; because it is an int, it is
     * always sent.
     */
    @FormUrlEncoded
    @POST(Config.END_CATEGORY + "/fetchEnrollCategory")
    Call<JsonElement> getSavedCateg(@Header("Authorization") String token,
                                    @Field("user_id") String user_id,
                                    @Field("is_favourite") int is_favourite);


    @FormUrlEncoded
    @POST(Config.END_CATEGORY + "/fetchEnrollCategory")
    Call<JsonElement> getCategEnrolledTimeLine(@Header("Authorization") String token,
                                               @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST(Config.END_CATEGORY + "/fetchUserRatedCategory")
    Call<JsonElement> getRatedCateg(@Header("Authorization") String token,
                                    @Field("user_id") String user_id);


    /**
     * Posted under the category service but keyed by course_id rather than a category id;
     * addCategEnrolled below takes the same pair of fields.
     */
    @FormUrlEncoded
    @POST(Config.END_CATEGORY + "/setFavouriteEnrollCategory")
    Call<JsonElement> addCategSave(@Header("Authorization") String token,
                                   @Field("user_id") String user_id,
                                   @Field("course_id") int course_id);

    @FormUrlEncoded
    @POST(Config.END_CATEGORY + "/enrollCategory")
    Call<JsonElement> addCategEnrolled(@Header("Authorization") String token,
                                       @Field("user_id") String user_id,
                                       @Field("course_id") int course_id);

    /**
     * star goes as a String while status is an int; a null description or star is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST(Config.END_RATING + "/addRating")
    Call<JsonElement> addRating(@Header("Authorization") String token,
                                @Field("course_id") int course_id,
                                @Field("user_id") String user_id,
                                @Field("star") String star,
                                @Field("description") String description,
                                @Field("status") int status

    );

    /**
     * Lists feeds by page only; no user_id is sent.
     */
    @FormUrlEncoded
    @POST(Config.END_FEED + "/fetchAllFeed")
    Call<JsonElement> fetchAllFeed(@Header("Authorization") String token,
                                   @Field("page_no") int page_no,
                                   @Field("per_page_count") int per_page_count);

    /**
     * Despite its fetch name, this posts user_id and title to the addFeed action.
     */
    @FormUrlEncoded
    @POST(Config.END_FEED + "/addFeed")
    Call<JsonElement> fetchFeedAskQue(@Header("Authorization") String token,
                                      @Field("user_id") String user_id,
                                      @Field("title") String title);

    /**
     * Every field here is a String, status included, unlike the int status in addRating.
     */
    @FormUrlEncoded
    @POST(Config.END_FEED_BACK + "/addFeedback")
    Call<JsonElement> addFeedBack(@Header("Authorization") String token,
                                  @Field("user_id") String user_id,
                                  @Field("email_id") String email_id,
                                  @Field("feedback") String feedback,
                                  @Field("status") String status
    );


    /**
     * Posts a comment for feed_id; feed_comment_report and status are Strings and are dropped from
     * the form when null.
     */
    @FormUrlEncoded
    @POST(Config.END_FEED + "/addFeedComment")
    Call<JsonElement> addAnswer(@Header("Authorization") String token,
                                @Field("user_id") String user_id,
                                @Field("feed_id") int feed_id,
                                @Field("feed_comment") String feed_comment,
                                @Field("feed_comment_report") String feed_comment_report,
                                @Field("status") String status);


    /**
     * getFeedReport and getFeedCommentReport both post to setFeedReport, one with feed_id and the
     * other with feed_comment_id, and only that field name differs between them.
     */
    @FormUrlEncoded
    @POST(Config.END_FEED + "/setFeedReport")
    Call<JsonElement> getFeedReport(@Header("Authorization") String token,
                                    @Field("feed_id") int feed_id);


    /**
     * Posts the feed id with user_id and the paging fields to fetchFeed.
     */
    @FormUrlEncoded
    @POST(Config.END_FEED + "/fetchFeed")
    Call<JsonElement> fetchSingleQue(@Header("Authorization") String token,
                                     @Field("id") int id,
                                     @Field("user_id") String user_id,
                                     @Field("page_no") int page_no,
                                     @Field("per_page_count") int per_page_count
    );

    /**
     * Uses the same paging fields as fetchAllFeed, scoped by user_id.
     */
    @FormUrlEncoded
    @POST(Config.END_FEED + "/fetchFeedByUserId")
    Call<JsonElement> getUserFeeds(@Header("Authorization") String token,
                                   @Field("user_id") String user_id,
                                   @Field("page_no") int page_no,
                                   @Field("per_page_count") int per_page_count

    );

    @FormUrlEncoded
    @POST(Config.END_FEED + "/setFeedReport")
    Call<JsonElement> getFeedCommentReport(@Header("Authorization") String token,
                                           @Field("feed_comment_id") int feed_comment_id);

    /**
     * feed_id and feed_comment_id are both ints, so both are always posted, and the caller must
     * pass some value even for the one it does not mean.
     */
    @FormUrlEncoded
    @POST(Config.END_FEED + "/setFeedLikes")
    Call<JsonElement> getLikes(@Header("Authorization") String token,
                               @Field("user_id") String user_id,
                               @Field("feed_id") int feed_id,
                               @Field("feed_comment_id") int feed_comment_id);

    /**
     * Posts fifteen order fields. Doubles are sent in their string form, so an amount of 499 goes
     * out as amount=499.0. The six ints (category_id, course_id, payment_for, status,
     * discount_percentage and coupon_code_id) are always present, while null Strings such as
     * transaction_id are left out.
     */
    @FormUrlEncoded
    @POST(Config.END_INVOICE + "/addOrder")
    Call<JsonElement> addOrder(@Header("Authorization") String token,
                               @Field("user_id") String user_id,
                               @Field("category_id") int category_id,
                               @Field("course_id") int course_id,
                               @Field("payment_for") int payment_for,
                               @Field("actual_price") double actual_price,
                               @Field("offer_price") double offer_price,
                               @Field("amount") double amount,
                               @Field("transaction_id") String transaction_id,
                               @Field("transaction_type") String transaction_type,
                               @Field("card_number") String card_number,
                               @Field("card_type") String card_type,
                               @Field("status") int status,
                               @Field("discount_percentage") int discount_percentage,
                               @Field("discount_amount") double discount_amount,
                               @Field("coupon_code_id") int coupon_code_id

    );

    @FormUrlEncoded
    @POST(Config.END_INVOICE + "/fetchInvoiceByReferenceId")
    Call<JsonElement> getAllPurchased(@Header("Authorization") String token,
                                      @Field("user_id") String user_id);


    /**
     * getAllTests and getCategoryTest share fetchTestByReferenceId: one sends chapter_id and the
     * other category_id, each together with user_id.
     */
    @FormUrlEncoded
    @POST(Config.END_TEST + "/fetchTestByReferenceId")
    Call<JsonElement> getAllTests(@Header("Authorization") String token,
                                  @Field("chapter_id") int chapter_id,
                                  @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST(Config.END_TEST + "/fetchTestByReferenceId")
    Call<JsonElement> getCategoryTest(@Header("Authorization") String token,
                                      @Field("category_id") int category_id,
                                      @Field("user_id") String user_id);


    /**
     * Not form-encoded: the caller supplies the whole body as a RequestBody, the fixed headers
     * declare JSON for the request and ask for JSON back, and the Authorization header is added
     * beside them.
     */
    @Headers({"Content-Type:application/json",
            "Accept:application/json"})
    @POST(Config.END_RESULT + "/addResult")
    Call<JsonElement> addResult(@Header("Authorization") String token,
                                @Body RequestBody body);

    @FormUrlEncoded
    @POST(Config.END_RESULT + "/fetchResult")
    Call<JsonElement> getSolutions(@Header("Authorization") String token,
                                   @Field("id") int id);

    /**
     * Fetches questions for one test_id; no user_id is sent.
     */
    @FormUrlEncoded
    @POST(Config.END_QUESTION + "/fetchQuestionByReferenceId")
    Call<JsonElement> fetchAllQuestion(@Header("Authorization") String token,
                                       @Field("test_id") int test_id);


    @FormUrlEncoded
    @POST(Config.END_RESULT + "/fetchResultByReferenceId")
    Call<JsonElement> getAllResults(@Header("Authorization") String token,
                                    @Field("user_id") String user_id,
                                    @Field("page_no") int page_no,
                                    @Field("per_page_count") int per_page_count
    );

    @FormUrlEncoded
    @POST(Config.END_RESULT + "/fetchScoreCard")
    Call<JsonElement> getScoreCard(@Header("Authorization") String token,
                                   @Field("result_id") int result_id,
                                   @Field("user_id") String user_id);

    /**
     * Posts to paymentInvoice with invoice_id as a String, while getSinglePurchased sends
     * invoice_id as an int; status is a String here too.
     */
    @FormUrlEncoded
    @POST(Config.END_INVOICE + "/paymentInvoice")
    Call<JsonElement> fetchOrderInvoice(@Header("Authorization") String token,
                                        @Field("invoice_id") String invoice_id,
                                        @Field("transaction_id") String transaction_id,
                                        @Field("transaction_type") String transaction_type,
                                        @Field("card_number") String card_number,
                                        @Field("card_type") String card_type,
                                        @Field("status") String status);

    @FormUrlEncoded
    @POST(Config.END_INVOICE + "/fetchInvoice")
    Call<JsonElement> getSinglePurchased(@Header("Authorization") String token,
                                         @Field("invoice_id") int invoice_id);

    /**
     * Job listing is paged like the feed calls, without a user_id.
     */
    @FormUrlEncoded
    @POST(Config.END_JOB + "/fetchAllJob")
    Call<JsonElement> fetchAllJob(@Header("Authorization") String token,
                                  @Field("page_no") int page_no,
                                  @Field("per_page_count") int per_page_count
    );

    @FormUrlEncoded
    @POST(Config.END_JOB + "/fetchJob")
    Call<JsonElement> getJob(@Header("Authorization") String token,
                             @Field("id") int id,
                             @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST(Config.END_JOB + "/bookmarkJob")
    Call<JsonElement> getJobBookMark(@Header("Authorization") String token,
                                     @Field("user_id") String user_id,
                                     @Field("job_id") int job_id);

    @FormUrlEncoded
    @POST(Config.END_JOB + "/fetchBookmarkJob")
    Call<JsonElement> getSavedJobs(@Header("Authorization") String token,
                                   @Field("user_id") String user_id,
                                   @Field("page_no") int page_no,
                                   @Field("per_page_count") int per_page_count);

    /**
     * The search calls post the raw text; a null job_title or course_name leaves the field out, so
     * the body is empty.
     */
    @FormUrlEncoded
    @POST(Config.END_JOB + "/searchJob")
    Call<JsonElement> getSearchJob(@Header("Authorization") String token,
                                   @Field("job_title") String job_title);


    @FormUrlEncoded
    @POST(Config.END_COURSE + "/searchCourse")
    Call<JsonElement> getSearchCourse(@Header("Authorization") String token,
                                      @Field("course_name") String course_name);

    /**
     * A GET with no Authorization header, so it can be called before any token exists.
     */
    @GET(Config.END_QUALIFY + "/fetchAllQualification")
    Call<JsonElement> getQualifications();

    /**
     * Sits under the job service prefix even though it lists current affairs; its paging fields
     * work as elsewhere.
     */
    @FormUrlEncoded
    @POST(Config.END_JOB + "/fetchAllCurrentAffairs")
    Call<JsonElement> getCurrentAffairs(@Header("Authorization") String token,
                                        @Field("page_no") int page_no,
                                        @Field("per_page_count") int per_page_count
    );

    /**
     * Sends no Authorization header; the credentials, login_type, grant_type and the client id and
     * secret all go in the form, and any of them left null is omitted.
     */
    @FormUrlEncoded
    @POST(Config.END_USER + "/login")
    Call<JsonElement> loginUser(@Field("username") String username,
                                @Field("password") String password,
                                @Field("email") String email,
                                @Field("login_type") String login_type,
                                @Field("grant_type") String grant_type,
                                @Field("client_secret") String client_secret,
                                @Field("client_id") String client_id
    );

    @FormUrlEncoded
    @POST(Config.END_RESULT + "/fetchLeaderBoard")
    Call<JsonElement> getLeaderBoard(@Header("Authorization") String token,
                                     @Field("test_id") int test_id
    );

    /**
     * Sign-up also needs no token; qualification_id and status are Strings here, not ints, and
     * every argument left null is dropped from the form.
     */
    @FormUrlEncoded
    @POST(Config.END_USER + "/addUser")
    Call<JsonElement> signupUser(@Field("username") String username,
                                 @Field("password") String password,
                                 @Field("first_name") String first_name,
                                 @Field("last_name") String last_name,
                                 @Field("gender") String gender,
                                 @Field("qualification_id") String qualification_id,
                                 @Field("address") String address,
                                 @Field("latlong") String latlong,
                                 @Field("status") String status,
                                 @Field("email") String email,
                                 @Field("login_type") String login_type
    );

    /**
     * Posts only the otp; no username or token goes with it.
     */
    @FormUrlEncoded
    @POST(Config.END_USER + "/verifyOtp")
    Call<JsonElement> fetchOTP(@Field("otp") String otp
    );

    /**
     * Posts the new password twice without a token, and nothing in this interface compares the two
     * values.
     */
    @FormUrlEncoded
    @POST(Config.END_USER + "/setForgotPassword")
    Call<JsonElement> setForgotPassword(@Field("username") String username,
                                        @Field("password") String password,
                                        @Field("confirm_password") String confirm_password
    );

    /**
     * Unlike setForgotPassword, this sends the token and the old password along with the new one
     * and its confirmation.
     */
    @FormUrlEncoded
    @POST(Config.END_USER + "/changePassword")
    Call<JsonElement> changePassword(@Header("Authorization") String token,
                                     @Field("user_id") String user_id,
                                     @Field("old_password") String old_password,
                                     @Field("new_password") String new_password,
                                     @Field("confirm_password") String confirm_password
    );

    /**
     * resendOTP and forgotPassword each post just username, with no token.
     */
    @FormUrlEncoded
    @POST(Config.END_USER + "/reSendOtp")
    Call<JsonElement> resendOTP(@Field("username") String username);

    /**
     * Posts the code text as entered; a null coupon_code leaves the body empty.
     */
    @FormUrlEncoded
    @POST(Config.END_INVOICE + "/fetchCouponCode")
    Call<JsonElement> getCouponCode(@Header("Authorization") String token,
                                    @Field("coupon_code") String coupon_code
    );

    @FormUrlEncoded
    @POST(Config.END_USER + "/forgotPassword")
    Call<JsonElement> forgotPassword(@Field("username") String username);

}
