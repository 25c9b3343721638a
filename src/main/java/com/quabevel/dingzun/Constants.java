package com.quabevel.dingzun;

public class Constants {
    /**
     * The one setting for where the server is: a JVM system property such as
     * -Ddingzun.server=http://127.0.0.1:18080/ points the three addresses below at that host;
     * without it they keep their literals.
     */
    private static final String SERVER_SETTING = System.getProperty("dingzun.server");

    /**
     * Relative paths in the api interfaces, such as "articles/", resolve under api/ only because
     * of this trailing slash.
     */
    public static final String BASE_URL = SERVER_SETTING == null ? "https://api.app.example/api/" : SERVER_SETTING + "api/";

    public static final String SERVER = SERVER_SETTING == null ? "https://api.app.example/" : SERVER_SETTING;

    public static final String INDEX_URL = SERVER_SETTING == null ? "http://203.0.113.10/app/index.html" : SERVER_SETTING + "app/index.html";

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_FAILURE = -1;

    public static final int CODE_UNAUTHORISED = -401;

    public static final String AUTHORISATION = "Authorization";

    public static final String MALE = "m";

    public static final String FEMALE = "f";

    /**
     * Page size. CategoryApi.getRecommendedVideos passes its own per_page instead.
     */
    public static final int DEFAULT_PER_PAGE = 20;

    /**
     * Preference key for the user JSON that App reads and writes.
     */
    public static final String USER = "user";

    public static final String BANNER_TYPE_URL = "url";

    public static final String BANNER_TYPE_VIDEO = "video";

    public static final String BANNER_TYPE_CATEGORY = "category";

    /**
     * Preference key for the category list JSON that VideoFragment keeps.
     */
    public static final String CATEGORY = "category";

    public static final String HAS_ANSWER_QUESTION = "has_answer_question";

    public static final int TYPE_FOR_EXPERT = 1;

    public static final int TYPE_FOR_PAINTER = 2;

    public static final String HISTORY = "history";

    public static final String CHANNEL_ALIPAY = "alipay";

    public static final String CHANNEL_WX = "wx";

}
