/*
 * Keeps one user's profile: login phone and password, personal data, hometown and preferred work
 * place, salary range and head photo. Every field starts from a default, and setData overwrites
 * all of them from another instance, which lets one long-lived object be refreshed in place. Apart
 * from setData the members are plain accessors without checks.
 */
package net.cyrano.value;

import android.graphics.Bitmap;

public class UserValue {
    /**
     * Shared initial text for the seven choice fields below; a field still equal to it has kept
     * its default.
     */
    public static final String defaultStringValue = "尚未选择";
    /**
     * Starts at -1, which getId returns until setId or setData replaces it.
     */
    private long id = -1;// 用户id
    /**
     * Starts true, so a new profile reads as male until setMale or setData says otherwise.
     */
    private boolean isMale = true;
    private String realName = "", password = "", phoneNumber = "",
            education = defaultStringValue, yearOfWork = defaultStringValue,
            jobIntention = defaultStringValue,
            hometownProvince = defaultStringValue,
            hometownCity = defaultStringValue,
            expectedProvince = defaultStringValue,
            expectedCity = defaultStringValue;
    /**
     * Default birth date is year 1990, month 1, day 1, and the default salary range is 3000 to
     * 5000; no setter checks the date or that the minimum stays at most the maximum.
     */
    private int birthDayForYear = 1990, birthDayForMonth = 1,
            birthDayForDay = 1, expectedMonthlyMinSalary = 3000,
            expectedMonthlyMaxSalary = 5000;// 期望工资
    private String headPhotoURL = "";// 头像网络路径
    /**
     * Null by default; setData copies this reference, so both objects then share one Bitmap.
     */
    private Bitmap headPhoto = null;// 头像图片
    private CharSequence inviteCode = "";// 邀请码

    /**
     * Keeps every default above, with empty phone and password.
     */
    public UserValue() {

    }

    /**
     * 初始数据
     */
    public UserValue(String phoneNumber, String password) {
        // Note the argument order, phone first and password second; all other fields keep their
        // defaults.
        this.password = password;
        this.phoneNumber = phoneNumber;
    }

    /**
     * 完完全全复制一个新的数据给这个类
     *
     * @param userValue 复制的数据
     */
    public void setData(UserValue userValue) {
        // A null argument throws NullPointerException here, before any field changes. Strings are
        // copied by reference, which is harmless since they are immutable.
        id = userValue.getId();
        isMale = userValue.isMale();
        realName = userValue.getRealName();
        password = userValue.getPassword();
        phoneNumber = userValue.getPhoneNumber();
        education = userValue.getEducation();
        yearOfWork = userValue.getYearOfWork();
        jobIntention = userValue.getJobIntention();
        hometownProvince = userValue.getHometownProvince();
        hometownCity = userValue.getHometownCity();
        expectedProvince = userValue.getExpectedProvince();
        expectedCity = userValue.getExpectedCity();
        birthDayForDay = userValue.getBirthDayForDay();
        birthDayForMonth = userValue.getBirthDayForMonth();
        birthDayForYear = userValue.getBirthDayForYear();
        expectedMonthlyMinSalary = userValue.getExpectedMonthlyMinSalary();
        expectedMonthlyMaxSalary = userValue.getExpectedMonthlyMaxSalary();
        headPhotoURL = userValue.getHeadPhotoURL();
        realName = userValue.getRealName();
        // The invite code is copied as the same CharSequence object, so a mutable one would be
        // shared by both instances.
        inviteCode = userValue.getInviteCode();
        headPhoto = userValue.getHeadPhoto();
    }

    public boolean isMale() {
        return isMale;
    }

    /**
     * Named setMale to pair with isMale; it and setData are the only ways to change the flag.
     */
    public void setMale(boolean isMale) {
        this.isMale = isMale;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getBirthDayForYear() {
        return birthDayForYear;
    }

    public void setBirthDayForYear(int birthDayForYear) {
        this.birthDayForYear = birthDayForYear;
    }

    public int getBirthDayForMonth() {
        return birthDayForMonth;
    }

    public void setBirthDayForMonth(int birthDayForMonth) {
        this.birthDayForMonth = birthDayForMonth;
    }

    public int getBirthDayForDay() {
        return birthDayForDay;
    }

    public void setBirthDayForDay(int birthDayForDay) {
        this.birthDayForDay = birthDayForDay;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getYearOfWork() {
        return yearOfWork;
    }

    public void setYearOfWork(String yearOfWork) {
        this.yearOfWork = yearOfWork;
    }

    public String getJobIntention() {
        return jobIntention;
    }

    public void setJobIntention(String jobIntention) {
        this.jobIntention = jobIntention;
    }

    public String getHometownProvince() {
        return hometownProvince;
    }

    public void setHometownProvince(String hometownProvince) {
        this.hometownProvince = hometownProvince;
    }

    public String getHometownCity() {
        return hometownCity;
    }

    public void setHometownCity(String hometownCity) {
        this.hometownCity = hometownCity;
    }

    public String getExpectedProvince() {
        return expectedProvince;
    }

    public void setExpectedProvince(String expectedProvince) {
        this.expectedProvince = expectedProvince;
    }

    public String getExpectedCity() {
        return expectedCity;
    }

    public void setExpectedCity(String expectedCity) {
        this.expectedCity = expectedCity;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stored exactly as passed; setData and the two-argument constructor are the other ways it is
     * set.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getExpectedMonthlyMinSalary() {
        return expectedMonthlyMinSalary;
    }

    public void setExpectedMonthlyMinSalary(int expectedMonthlyMinSalary) {
        this.expectedMonthlyMinSalary = expectedMonthlyMinSalary;
    }

    public int getExpectedMonthlyMaxSalary() {
        return expectedMonthlyMaxSalary;
    }

    public void setExpectedMonthlyMaxSalary(int expectedMonthlyMaxSalary) {
        this.expectedMonthlyMaxSalary = expectedMonthlyMaxSalary;
    }

    public String getHeadPhotoURL() {
        return headPhotoURL;
    }

    public void setHeadPhotoURL(String headPhotoURL) {
        this.headPhotoURL = headPhotoURL;
    }

    /**
     * Null until a Bitmap is set, either here or through setData.
     */
    public Bitmap getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(Bitmap headPhoto) {
        this.headPhoto = headPhoto;
    }

    public CharSequence getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(CharSequence inviteCode) {
        this.inviteCode = inviteCode;
    }
}
