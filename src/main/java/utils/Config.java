/*
 * Gathers the app's shared constants: preference key names, the service path prefixes used by
 * ApiInterface, server URLs, notification keys and ids, a link-matching pattern and permission
 * names. It also holds three static lists that live for the whole process and are shared by any
 * code that reads or fills them.
 */
package utils;

import java.util.ArrayList;
import java.util.List;

import models.CategoryModel;
import models.CourseModel;

public class Config {
    public static final String TOKEN = "token";
    /**
     * These keys are not final; a value stored under one key is found again only if the same
     * string is used to read it.
     */
    public static String PREF_UID = "uid";
    public static String PREF_TOKEN_TYPE = "token_type";
    public static String PREF_ACCESS_TOKEN = "access_token";
    public static String PREF_REFRESH_TOKEN = "refresh_token";
    public static String PREF_USERNAME = "username";
    public static String PREF_FNAME = "fname";
    public static String PREF_LNAME = "lname";
    public static String PREF_EMAIL = "email";
    public static String PREF_ADDRESS = "address";
    public static String PREF_ROLID = "rollid";
    public static String PREF_EXPIRETIME = "expired_in";
    public static String PREF_LOGINTIME = "login_time";
    public static String PREF_LOGIN_TYPE = "login_type";
    public static String PREF_PHOTO = "photo";
    public static String PREF_GENDER = "gender";
    public static String PREF_QUAL = "qualification";


    /**
     * The lists start empty and nothing here clears them, so their contents stay until some code
     * removes them, and every reader sees the same lists.
     */
    public static List<CategoryModel> categoryList = new ArrayList<>();
    public static List<CourseModel> courseAllList = new ArrayList<>();
    public static List<CourseModel> courseList = new ArrayList<>();

    /*End Point*/
    public static final String END_USER = "usersService";
    /**
     * The END_ prefixes feed ApiInterface annotations, which accept only compile-time constants,
     * so they must stay static final String literals; ApiInterface adds the slash before each
     * action name.
     */
    public static final String END_CATEGORY = "categoryService";
    public static final String END_COURSE = "courseService";
    public static final String END_CHAPTER = "chapterService";
    public static final String END_MATERIAL = "materialService";
    public static final String END_FEED = "feedService";
    public static final String END_FEED_BACK = "feedbackService";
    public static final String END_RATING = "ratingService";
    public static final String END_INVOICE = "invoiceService";
    public static final String END_TEST = "testService";
    public static final String END_RESULT = "resultService";
    /**
     * These two page values are Strings, while the paged ApiInterface calls take int arguments.
     */
    public static final String END_RESULT_PAGE_NO = "1";
    public static final String END_RESULT_PAGE_SIZE = "2";
    public static final String END_QUESTION = "questionService";
    public static final String END_JOB = "jobService";
    public static final String END_QUALIFY = "qualificationService";


    /*Pref*/
    public static final String PREFNAME = "pigso_pref";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    /**
     * Retrofit requires the trailing "/" on a base URL. The system property telbetro.baseUrl points
     * the app at another backend, such as the stand-in on this machine.
     */
    public static final String BASE_URL = System.getProperty("telbetro.baseUrl", "https://admin.eduportal.example/");
    /**
     * The store page that the update check reads; the system property telbetro.storeUrl replaces it.
     */
    public static final String STORE_URL = System.getProperty("telbetro.storeUrl", "https://play.google.com/store/apps/details?id=");
    /**
     * These four URLs are literals that ignore the telbetro.baseUrl property, so overriding the
     * base URL leaves image and material links on the fixed host.
     */
    public static final String IMAGE_URL_PROFILE = "https://admin.eduportal.example/profileImages/";
    public static final String IMAGE_URL_CATEGORY = "https://admin.eduportal.example/category/";
    public static final String IMAGE_URL_COURSE = "https://admin.eduportal.example/course/";
    public static final String DOC_MATERIAL = "https://admin.eduportal.example/material/";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String NOTIFICATION_COUNT = "count";
    public static final String NOTIFICATION_COUNT_LIST = "countList";
    public static final String NOTIFICATION_SOUND = "sound";
    public static final String NOTIFICATION_VIBRATE = "vibrate";
    /**
     * The lookbehind needs watch?v=, /videos/ or embed/ just before the match, which then runs up
     * to the first #, & or ?; in watch?v=abc12&t=5 it matches abc12.
     */
    public static final String PATTERN_UTUBE = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";

    public static final String PERMISSION_LOCATION = "location";
    public static final String PERMISSION_STORAGE = "storage";
}
