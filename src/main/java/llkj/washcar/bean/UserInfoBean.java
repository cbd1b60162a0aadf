/*
 * Keeps the user's profile both in memory and in the private preferences file "ownconfigure", so
 * values outlive the process. The constructor opens that file and one editor; each setter updates
 * its field, writes the same value under its key and commits at once, while getters only read the
 * field. getAccess reloads every field from the file. setAccess copies the keys found in a Bundle
 * into the file, marks the user logged in and then calls getAccess. The login type is kept apart,
 * in the "login" file, behind two static methods.
 */
package llkj.washcar.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import llkj.utils.LogUtil;

/**
 * The only constructor takes a Context, because every setter needs the editor that init creates.
 */
public class UserInfoBean {

	private String city;
	private String birth;
	private String barcode;
	private String dwcityId;

	private String uid = "";
	private String img;
	private String content;
	private String timestr;
	private String scroe;
	/**
	 * access_token starts as "123" and userInfoId as "1", but getAccess overwrites both with ""
	 * when their keys are absent, so these defaults show only on an instance that has not been
	 * loaded.
	 */
	private String access_token = "123";
	private String userlogo = "";
	private String mobile = "";
	private String userName = "";
	private String nickname = "";
	private String email = "";
	private String deviceId = "";
	private String indentity_card = "";
	private String gender = "";
	private String age = "";
	private String constellation = "";
	private String address = "";
	private String hobby = "";
	private String iphone;
	private String userBean;
	private String image;
	private boolean isused = false;
	private String userfocus;
	private String userInfoId = "1";
	private String orderType;
	private String remind;
	private String searchList;
	private String sex;
	private boolean isLogin = false;
	private String password;
	/**
	 * getAccess and clearUserInfo read through sp, while setters write through editor; both must
	 * point at the same file for saved values to read back.
	 */
	private SharedPreferences sp;
	/**
	 * init sets this one editor for all setters, so replacing it with setEditor redirects every
	 * later write.
	 */
	private SharedPreferences.Editor editor;
	private String registtime;// 注册时间
	private String sign;// 个性签名

	public String getUserBean() {
		return userBean;
	}

	public void setUserBean(String userBean) {
		this.userBean = userBean;
		// commit() writes synchronously and returns a success flag that every setter ignores, so
		// the field is set even if the file write does not succeed.
		editor.putString("userBean", userBean);
		editor.commit();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
		editor.putString("image", image);
		editor.commit();
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
		editor.putString("remind", remind);
		editor.commit();
	}

	public String getSearchList() {
		return searchList;
	}

	public void setSearchList(String searchList) {
		this.searchList = searchList;
		editor.putString("searchList", searchList);
		editor.commit();
	}

	/**
	 * iphone is its own key, apart from mobile (written by setMobile) and phoneNumber (read into
	 * mobile by getAccess); writing one leaves the others as they were.
	 */
	public void setIphone(String iphone) {
		this.iphone = iphone;
		editor.putString("iphone", iphone);
		editor.commit();
	}

	public String getIphone() {
		return iphone;
	}

	public void setSex(String sex) {
		this.sex = sex;
		editor.putString("sex", sex);
		editor.commit();
	}

	public String getSex() {
		return sex;
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public void setSp(SharedPreferences sp) {
		this.sp = sp;
	}

	public SharedPreferences.Editor getEditor() {
		return editor;
	}

	public void setEditor(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	/**
	 * Reads from the separate "login" file, so clearUserInfo does not reset it; returns "" when no
	 * type has been saved.
	 */
	public static String getLoginType(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getString("loginType", "");
	}

	/**
	 * 设置用户登录类型
	 * 
	 * @param mContext
	 * @param loginType
	 */
	public static void setLoginType(Context mContext, String loginType) {
		// Opens its own editor on the "login" file, so it needs no instance and does not touch the
		// shared one.
		SharedPreferences sp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("loginType", loginType);
		editor.commit();
	}

	public String getUserfocus() {
		return userfocus;
	}

	public void setUserfocus(String userfocus) {
		this.userfocus = userfocus;
		editor.putString("userfocus", userfocus);
		editor.commit();
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
		editor.putString("access_token", access_token);
		editor.commit();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		editor.putString("password", password);
		editor.commit();
	}

	public String getTimestr() {
		return timestr;
	}

	public void setTimestr(String timestr) {
		this.timestr = timestr;
		editor.putString("timestr", timestr);
		editor.commit();
	}

	public String getorderType() {
		return orderType;
	}

	public void setorderType(String orderType) {
		this.orderType = orderType;
		editor.putString("orderType", orderType);
		editor.commit();
	}

	public String getScroe() {
		return scroe;
	}

	public void setScroe(String scroe) {
		this.scroe = scroe;
		editor.putString("scroe", scroe);
		editor.commit();
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
		editor.putString("img", img);
		editor.commit();
	}

	public String getRegisttime() {
		return registtime;
	}

	public void setRegisttime(String registtime) {
		this.registtime = registtime;
		editor.putString("registtime", registtime);
		editor.commit();
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
		editor.putString("sign", sign);
		editor.commit();
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
		editor.putString("city", city);
		editor.commit();
	}

	public String getDwcityId() {
		return dwcityId;
	}

	public void setDwcityId(String dwcityId) {
		this.dwcityId = dwcityId;
		editor.putString("dwcityId", dwcityId);
		editor.commit();
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
		editor.putString("birth", birth);
		editor.commit();
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
		editor.putString("barcode", barcode);
		editor.commit();
	}

	/**
	 * Wipes every key in "ownconfigure", isLogin included, but leaves the in-memory fields and the
	 * "login" file as they were; call getAccess afterwards to reset the fields to their empty
	 * defaults. mContext is not used.
	 */
	public void clearUserInfo(Context mContext) {

		// A new editor taken from sp, so the shared editor stays usable for later setters.
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Fields are not read from the file here; getAccess must be called to load them.
	 */
	public UserInfoBean(Context mContext) {
		init(mContext);
	}

	public void init(Context mContext) {
		// MODE_PRIVATE keeps the file readable only by this app.
		sp = mContext.getSharedPreferences("ownconfigure", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
		editor.putString("uid", uid);
		editor.commit();
	}

	public String getUserInfoId() {
		return userInfoId;
	}

	public void setUserInfoId(String infoId) {
		this.userInfoId = infoId;
		editor.putString("userInfoId", infoId);
		editor.commit();
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
		editor.putString("nickname", nickname);
		editor.commit();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
		editor.putString("email", email);
		editor.commit();
	}

	public String getIndentity_card() {
		return indentity_card;
	}

	public void setIndentity_card(String indentity_card) {
		this.indentity_card = indentity_card;
		editor.putString("indentity_card", indentity_card);
		editor.commit();
	}

	/**
	 * 是否登录
	 * 
	 * @param flag
	 */
	public void setLogin(boolean flag) {
		// The key equals KeyBean.ISLOGIN, which getAccess reads and setAccess always sets to true.
		this.isLogin = flag;
		editor.putBoolean("isLogin", flag);
		editor.commit();
	}

	public boolean isLogin() {
		return isLogin;
	}

	public String getToken() {
		return access_token;
	}

	/**
	 * Uses the same key and field as setAccess_token, so the two setters overwrite each other and
	 * getToken and getAccess_token return the same value.
	 */
	public void setToken(String token) {
		this.access_token = token;
		editor.putString("access_token", token);
		editor.commit();
	}

	public String getUserlogo() {
		return userlogo;
	}

	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
		editor.putString("userlogo", userlogo);
		editor.commit();
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
		editor.putString("mobile", mobile);
		editor.commit();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String user_name) {
		this.userName = user_name;
		editor.putString("user_name", user_name);
		editor.commit();
	}

	/**
	 * Maps the stored code "1" to 男 and "2" to 女 and keeps the mapped text in the field, so later
	 * calls return it directly; any other value, "" and null included, comes back unchanged.
	 * Example: gender "2" becomes 女 in the field and is returned.
	 */
	public String getGender() {

		// Calling equals on the literal keeps a null gender from throwing.
		if ("1".equals(this.gender)) {
			this.gender = "男";
		} else if ("2".equals(this.gender)) {
			this.gender = "女";
		}
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
		// Stored under "sex", the key setSex also uses, so the later of the two calls wins in the
		// file; getAccess loads that one value into both gender and sex.
		editor.putString("sex", gender);
		editor.commit();
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
		editor.putString("age", age);
		editor.commit();
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
		editor.putString("constellation", constellation);
		editor.commit();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
		editor.putString("address", address);
		editor.commit();
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
		editor.putString("hobby", hobby);
		editor.commit();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		editor.putString("content", content);
		editor.commit();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		editor.putString("deviceId", deviceId);
		editor.commit();
	}

	/**
	 * Backed by the isused key, which setAccess always sets to true.
	 */
	public boolean Isused() {
		return isused;
	}

	public void setIsused(boolean isused) {
		this.isused = isused;
		editor.putBoolean("isused", isused);
		editor.commit();
	}

	// 从本地配置中读取用户信息，缺省为空
	public void getAccess() {
		// Every key here must match the key its setter writes; KeyBean values equal the literals
		// used there, for example SCROE is "scroe" in both.
		this.img = sp.getString(KeyBean.IMG, "");
		this.userInfoId = sp.getString("userInfoId", "");
		this.scroe = sp.getString(KeyBean.SCROE, "");
		// A missing token now loads as "", replacing the "123" default.
		this.access_token = sp.getString(KeyBean.ACCESS_TOKEN, "");
		this.userlogo = sp.getString(KeyBean.USERLOGO, "");
		this.isLogin = sp.getBoolean(KeyBean.ISLOGIN, false);
		this.isused = sp.getBoolean(KeyBean.ISUSED, false);
		// mobile is loaded from the phoneNumber key, the one setAccess fills from a bundle, not
		// from the mobile key that setMobile writes.
		this.mobile = sp.getString(KeyBean.PHONENUMBER, "");
		this.userName = sp.getString(KeyBean.USER_NAME, "");
		this.indentity_card = sp.getString(KeyBean.INDENTITY_CARD, "");
		this.email = sp.getString(KeyBean.EMAIL, "");
		this.nickname = sp.getString(KeyBean.NICKNAME, "");
		// gender and sex, further down, both come from the one "sex" key; a code of "1" or "2" is
		// turned into text later by getGender.
		this.gender = sp.getString(KeyBean.SEX, "");
		this.age = sp.getString(KeyBean.AGE, "");
		this.birth = sp.getString(KeyBean.BIRTH, "");
		this.city = sp.getString(KeyBean.CITY, "");
		this.constellation = sp.getString(KeyBean.CONSTELLATION, "");
		this.address = sp.getString(KeyBean.ADDRESS, "");
		this.hobby = sp.getString(KeyBean.HOBBY, "");
		this.deviceId = sp.getString(KeyBean.DEVICEID, "");
		this.image = sp.getString("image", "");
		this.iphone = sp.getString("iphone", "");
		this.userBean = sp.getString("userBean", "");
		this.remind = sp.getString("remind", "");
		this.sex = sp.getString("sex", "");
		this.dwcityId = sp.getString("dwcityId", "");
		this.searchList = sp.getString("searchList", "");
		this.password = sp.getString("password", "");
		this.sign = sp.getString("sign", "");
		this.barcode = sp.getString("barcode", "");
		this.uid = sp.getString("uid", "");
		this.userfocus = sp.getString("userfocus", "");
		this.timestr = sp.getString("timestr", "");
		this.orderType = sp.getString("orderType", "");
		this.registtime = sp.getString("registtime", "");
		this.content = sp.getString("content", "");
	}

	/**
	 * Only keys present in b are copied, so absent ones keep their stored values; every value is
	 * read as a string except one read of SEX as an int.
	 */
	public void setAccess(Bundle b) {
		// Logs a fixed message at error level on each call.
		LogUtil.e("走心");
		if (b.containsKey("searchList"))
			editor.putString("searchList", b.getString("searchList"));
		if (b.containsKey("remind"))
			editor.putString("remind", b.getString("remind"));
		// SEX is written three times: here, then as an int, then again as a string; the editor
		// keeps the last put for each key before commit.
		if (b.containsKey(KeyBean.SEX))
			editor.putString(KeyBean.SEX, b.getString(KeyBean.SEX));
		if (b.containsKey("dwcityId"))
			editor.putString("dwcityId", b.getString("dwcityId"));
		if (b.containsKey("userBean"))
			editor.putString("userBean", b.getString("userBean"));
		if (b.containsKey("image"))
			editor.putString("image", b.getString("image"));
		if (b.containsKey("iphone"))
			editor.putString("iphone", b.getString("iphone"));
		if (b.containsKey("userInfoId"))
			editor.putString("userInfoId", b.getString("userInfoId"));
		if (b.containsKey(KeyBean.ACCESS_TOKEN))
			editor.putString(KeyBean.ACCESS_TOKEN, b.getString(KeyBean.ACCESS_TOKEN));
		if (b.containsKey(KeyBean.SCROE))
			editor.putString(KeyBean.SCROE, b.getString(KeyBean.SCROE));
		if (b.containsKey(KeyBean.CITY))
			editor.putString(KeyBean.CITY, b.getString(KeyBean.CITY));
		if (b.containsKey(KeyBean.BIRTH))
			editor.putString(KeyBean.BIRTH, b.getString(KeyBean.BIRTH));
		if (b.containsKey(KeyBean.IMG))
			editor.putString(KeyBean.IMG, b.getString(KeyBean.IMG));
		if (b.containsKey(KeyBean.INDENTITY_CARD))
			editor.putString(KeyBean.INDENTITY_CARD, b.getString(KeyBean.INDENTITY_CARD));
		if (b.containsKey(KeyBean.PHONENUMBER))
			editor.putString(KeyBean.PHONENUMBER, b.getString(KeyBean.PHONENUMBER));
		// Bundle.getInt on a string value returns 0, so a bundle holding sex "1" puts "1", then 0
		// here, then "1" again at the later SEX line, and "1" is what gets stored.
		if (b.containsKey(KeyBean.SEX))
			editor.putInt(KeyBean.SEX, b.getInt(KeyBean.SEX));// 性别
		if (b.containsKey(KeyBean.USER_NAME))
			editor.putString(KeyBean.USER_NAME, b.getString(KeyBean.USER_NAME));
		if (b.containsKey(KeyBean.USERLOGO))
			editor.putString(KeyBean.USERLOGO, b.getString(KeyBean.USERLOGO));
		if (b.containsKey(KeyBean.NICKNAME))
			editor.putString(KeyBean.NICKNAME, b.getString(KeyBean.NICKNAME));
		if (b.containsKey(KeyBean.SEX))
			editor.putString(KeyBean.SEX, b.getString(KeyBean.SEX));
		if (b.containsKey(KeyBean.AGE))
			editor.putString(KeyBean.AGE, b.getString(KeyBean.AGE));
		if (b.containsKey(KeyBean.CONSTELLATION))
			editor.putString(KeyBean.CONSTELLATION, b.getString(KeyBean.CONSTELLATION));
		if (b.containsKey(KeyBean.ADDRESS))
			editor.putString(KeyBean.ADDRESS, b.getString(KeyBean.ADDRESS));
		if (b.containsKey(KeyBean.HOBBY))
			editor.putString(KeyBean.HOBBY, b.getString(KeyBean.HOBBY));
		// These are set whether or not the bundle held any keys, so every call marks the user as
		// logged in and used.
		editor.putBoolean(KeyBean.ISLOGIN, true);
		editor.putBoolean(KeyBean.ISUSED, true);
		// One commit for all the puts, so the bundle's values reach the file together.
		editor.commit();
		// Reloads every field from the file, so the fields match what was just written, including
		// the ones the bundle did not touch.
		getAccess();
	}

}
