/*
 * Holds the signed-in user's profile and token as one scoped object that mirrors a JSON string
 * kept by DefaultPrefManager. The constructor loads that JSON, and every setter and save method
 * writes the whole object back at once, so memory and storage match after each change. Only fields
 * marked @Expose go into or out of the JSON.
 */
package zzw.library.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import javax.inject.Inject;

import zzw.library.data.pref.DefaultPrefManager;

@AppScope
public class User {

    @Expose
    private String userId;
    @Expose
    private String nickName;
    @Expose
    private String phoneNo;
    @Expose
    private String token;
    private String password;
    @Expose
    private String account;
    @Expose
    private String mail;
    @Expose
    private String headImg;
    @Expose
    private String realName;
    @Expose
    private String bankName;
    @Expose
    private String bankNum;
    @Expose
    private int bankId;

    private DefaultPrefManager mPref;
    private Gson mGson;

    @Inject
    User(DefaultPrefManager prefManager) {
        mPref = prefManager;
        // Skipping fields without @Expose also keeps mPref, mGson and password out of the stored
        // JSON.
        mGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        readFromDisk();
    }

    private void readFromDisk() {
        String userString = mPref.getUserJson();
        // An empty string, the preference default when nothing was saved, means no stored user,
        // and resetToDefault clears six fields to empty strings.
        if (TextUtils.isEmpty(userString)) {
            resetToDefault();
        } else {
            // Gson builds a separate User instance, then its exposed fields are copied in one by
            // one; a newly added field must also be copied here or it will not survive a restart.
            User user = mGson.fromJson(userString, User.class);
            this.userId = user.userId;
            this.nickName = user.nickName;
            this.phoneNo = user.phoneNo;
            this.token = user.token;
            this.account = user.account;
            this.mail = user.mail;
            this.headImg = user.headImg;
            this.realName = user.realName;
            this.bankId = user.bankId;
            this.bankName = user.bankName;
            this.bankNum = user.bankNum;
        }
    }

    public void saveUser(String account, String pwd, String userId, String name, String phone, String token, String mail, String headImg) {
        this.userId = userId;
        this.nickName = name;
        this.phoneNo = phone;
        this.password = pwd;
        this.account = account;
        // Stores the token with a "Bearer " prefix, so "abc" becomes "Bearer abc"; setToken stores
        // its argument unchanged.
        this.token = "Bearer " + token;
        this.headImg = headImg;
        this.mail = mail;
        saveToDisk();
    }

    public void saveHeadImg(String headImg) {
        this.headImg = headImg;
        saveToDisk();
    }

    public void saveAccount(String account) {
        this.account = account;
        saveToDisk();
    }

    public void setToken(String token) {
        this.token = token;
        saveToDisk();
    }

    public void savePasssword(String pwd) {
        this.password = pwd;
        saveToDisk();
    }

    /**
     * Logged in only when both token and phone number are non-empty; a null or empty value for
     * either means logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(this.token) && !TextUtils.isEmpty(this.phoneNo);
    }

    private void saveToDisk() {
        // Serializes the whole object each time, overwriting the previous JSON under a single key.
        mPref.setUserJson(mGson.toJson(this));
    }

    /**
     * Reads the "language" key directly, returning an empty string if it was never set.
     */
    public String getLanguage() {
        return mPref.getKeyString("language");
    }

    public void clearUser() {
        resetToDefault();
        saveToDisk();
    }

    /**
     * Clears six fields to empty strings; account, password, realName and the bank fields keep
     * their current values.
     */
    private void resetToDefault() {
        this.userId = "";
        this.nickName = "";
        this.phoneNo = "";
        this.token = "";
        this.mail = "";
        this.headImg = "";
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        saveToDisk();
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        saveToDisk();
    }

    public String getToken() {
        return token;
    }

    public String getMail() {
        return mail;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPassword() {
        return password;
    }

    public String getAccount() {
        return account;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
        saveToDisk();
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
        saveToDisk();
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
        saveToDisk();
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
        saveToDisk();
    }

    public void setUserId(String userId) {
        this.userId = userId;
        saveToDisk();
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
        saveToDisk();
    }
}
