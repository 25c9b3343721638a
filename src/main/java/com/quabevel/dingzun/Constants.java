package com.quabevel.dingzun;

public class Constants {
    /**
     * Relative paths in the api interfaces, such as "articles/", resolve under api/ only because
     * of this trailing slash.
     */
    public static final String BASE_URL = "https://api.app.example/api/";

    public static final String SERVER = "https://api.app.example/";

    public static final String INDEX_URL = "http://203.0.113.10/app/index.html";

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
     * Same value as BANNER_TYPE_CATEGORY.
     */
    public static final String CATEGORY = "category";

    public static final String HAS_ANSWER_QUESTION = "has_answer_question";

    public static final int TYPE_FOR_EXPERT = 1;

    public static final int TYPE_FOR_PAINTER = 2;

    public static final String HISTORY = "history";

    public static final String CHANNEL_ALIPAY = "alipay";

    public static final String CHANNEL_WX = "wx";

}
