/*
 * Shared constants, mostly intent extra keys and values and activity request codes. Classes reach
 * them unqualified by implementing this interface, as ClassifyGridAdapter does.
 */
package com.peldebex.mobile.dishes.contants;

public interface Constants {

    //-----内部应用常量
    int CACHE_DATA_TIME = 5;//默认缓存数据时间

    //------应用常量
    String APP_NAME = "CarlorFul";

    String GARAGE_KEY = "garage_key";
    String GARAGE_ADD = "add";
    String GARAGE_DEL = "del";
    String DETAILS_TITLE = "detailsTitle";
    String DETAILS_ID = "detailsId";
    String DETAILS_PRICE = "price";
    String DETAILS_IMGURL = "imgUrl";
    String DETAILS_DESIGN = "design";
    String DETAILS_SUBTITLE = "subtitle";

    String FILE_DATA_DIR = "data";
    String FILE_LOG_DIR = "log";

    String QUAN_REGISTER_SIGN = "state";
    //--------------URI VALUES-------

    String INTENT_KEY_TYPE = "type";
    String INTENT_KEY_TITLE = "title";
    String INTENT_KEY_URI = "uri";

    String INTENT_TYPE_WEB = "web";
    int ADDRESS_REQUEST_CODE = 7;

    /**
     * The request codes 1 to 7 are all distinct, so a result handler can tell which request a
     * result answers.
     */
    int BRAND_COLOR_REQUEST_CODE = 5;
    int BRAND_MODEL_REQUEST_CODE = 6;
    int BRAND_REQUEST_CODE = 4;
    int GARAGE_REQUEST_CODE = 1;
    int STORE_REQUEST_CODE = 2;
    int TIME_REQUEST_CODE = 3;

    /**
     * ClassifyGridAdapter stores DISES_CLASSIFY_CODE under this extra key; DISES_SCENE_CODE is the
     * other value defined for it.
     */
    String DISES_LIST_CODE = "dises_list_code";

    int DISES_SCENE_CODE = 8;
    int DISES_CLASSIFY_CODE = 9;
}
