/*
 * Gathers string constants, most of which equal their own field name so they can serve as lookup
 * keys, along with fixed numeric defaults and codes. It also holds non-final static fields (ints,
 * a double, a boolean, strings and two bean references) that act as process-wide shared state any
 * class can read or reassign. CampusDaoUtils reads the school, campus and schoolId keys from
 * preferences. When its table is empty, it falls back to the default campus and school ids defined
 * here.
 */
package zzw.library.constant;

import zzw.library.bean.DynamicBean;
import zzw.library.bean.UserInfoBean;

public class VariableName {

    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String DEVICE_NAME = "DEVICE_NAME";
    public static final String DEVICE_VERSION = "DEVICE_VERSION";
    public static final String DATA = "DATA";
    public static final String DATA_TWO = "DATA_TWO";
    public static final String DATA_THREE = "DATA_THREE";
    public static final String DATA_FOUR = "DATA_FOUR";
    public static final String DATA_FIVE = "DATA_FIVE";
    public static final String MAC = "MAC";
    public static final String TOKEN = "TOKEN";

    public static final String TYPE = "TYPE";
    public static final String FIRST_LAUNCHER = "FIRST_LAUNCHER";
    public static final String userId = "userId";
    public static final String userName = "userName";
    public static final String name = "name";
    public static final String gender = "gender";
    public static final String avatar = "avatar";
    public static final String signature = "signature";

    public static final String lastNotificationId = "lastNotificationId";

    public static final String isUserIsValid = "isUserIsValid";

    public static final String isLoginUsePhoneCode = "isLoginUsePhoneCode";

    public static final String authStatus = "authStatus";

    public static final String isGroup = "isGroup";
    /**
     * The stored value carries a suffix the field name lacks, so code must use this constant
     * rather than retyping the name as a literal.
     */
    public static final String isGotKeyboardHeight = "isGotKeyboardHeight_2";

    /**
     * Not final: a plain static int shared by every reader, which stays 0 until some code assigns
     * it.
     */
    public static int targetUserId = 0;


    //记录未读消息的总数
    public static int badgeCount = 0;

    public static final String studentNumber = "studentNumber";

    public static final String campus = "campus";

    public static final String school = "school";

    public static final String campusId = "campusId";
    public static final String schoolId = "schoolId";
    /**
     * These three ids, in this order, are what CampusDaoUtils.getId returns when the campus table
     * has no rows.
     */
    public static final int default_campusId = 79;
    public static final int default_campusId2 = 74;
    public static final int default_campusId3 = 80;

    /**
     * Passed as the default to PreferenceUtils.getInt for the schoolId key in
     * CampusDaoUtils.getSchoolId when the campus table is null or empty.
     */
    public static final int defulat_schooldId = 3;

    public static boolean DEBUG = false;
    public static DynamicBean dynamicBean;

    public static double price = 0;

    public static UserInfoBean userInfoBean;

    public static String nowUserId = "";

    public static final String TITLE = "TITLE";

    public static final String nickName = "nickName";

    public static final String CL_SERVICE_UUID = "0000FFE0-0000-1000-8000-00805F9B34FB";
    public static final String CL_TAG_READ_UUID = "0000FFE1-0000-1000-8000-00805F9B34FB";
    public static final String CL_TAG_WRITE_UUID = "0000FFE2-0000-1000-8000-00805F9B34FB";

    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";


    public static final int DECIMAL_NUMBER = 4;

    public static final int MIN = 25;

    /**
     * Four consecutive ints from 10086 to 10089; keep any new code distinct from these so callers
     * can still tell them apart.
     */
    public static final int REQUEST_CODE_ONE = 10086;
    public static final int REQUEST_CODE_TWO = 10087;
    public static final int REQUEST_CODE_THREE = 10088;
    public static final int SCROLL_BOTTOM = 10089;


    public static final String top = "top";
}
