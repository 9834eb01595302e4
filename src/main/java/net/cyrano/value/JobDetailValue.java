/*
 * Carries the full detail of one job posting: lists of introduction texts and images, salary and
 * headcount figures, company contact data, and the job's map position. Most members are plain
 * accessors; the one with logic is setLongitudeAndLatitude, which stores the position and, using
 * the shared static GPS fields in Assist, turns the straight-line distance to that point into
 * display text read back through getDistance. The object is Serializable, so it can be written out
 * whole.
 */
package net.cyrano.value;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;

import net.cyrano.util.Assist;

public class JobDetailValue implements Serializable {

    /**
     * Fixed stream identifier; reading a serialized copy back needs a class with the same value
     * and compatible fields.
     */
    private static final long serialVersionUID = 1L;

    // 职位及公司简介
    private ArrayList<String> entryOfList, imgUrl, jobIntroduceTitleOfList,
            jobIntroduceDetailofList, factoryIntroduceTitleOfList,
            factoryIntroduceDetailOfList;
    // 工作薪资的信息
    private long jobId, businessCode;
    /**
     * All four counts start at 0, and nothing checks that minSalary is at most maxSalary.
     */
    private int entryNum, recruitNum, minSalary, maxSalary;
    /**
     * These strings are null until their setters run.
     */
    private String businessName, workExp, workWeal, detailAddress, linkPhone,
            businessCity, jobType;
    // 地理位置
    private double longitude, latitude;
    // 距离
    private String distance = "暂无GPS信息";
    // 学历要求、面试日期
    private CharSequence eduRequire, interviewDate;

    /**
     * Each list getter returns the stored list itself, null until set, so edits by the caller
     * change this object.
     */
    public ArrayList<String> getEntryOfList() {
        return entryOfList;
    }

    public void setEntryOfList(ArrayList<String> entryOfList) {
        this.entryOfList = entryOfList;
    }

    public int getEntryNum() {
        return entryNum;
    }

    public void setEntryNum(int entryNum) {
        this.entryNum = entryNum;
    }

    public ArrayList<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(ArrayList<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public ArrayList<String> getJobIntroduceTitleOfList() {
        return jobIntroduceTitleOfList;
    }

    public void setJobIntroduceTitleOfList(
            ArrayList<String> jobIntroduceTitleOfList) {
        this.jobIntroduceTitleOfList = jobIntroduceTitleOfList;
    }

    public ArrayList<String> getJobIntroduceDetailofList() {
        return jobIntroduceDetailofList;
    }

    public void setJobIntroduceDetailofList(
            ArrayList<String> jobIntroduceDetailofList) {
        this.jobIntroduceDetailofList = jobIntroduceDetailofList;
    }

    public ArrayList<String> getFactoryIntroduceTitleOfList() {
        return factoryIntroduceTitleOfList;
    }

    public void setFactoryIntroduceTitleOfList(
            ArrayList<String> factoryIntroduceTitleOfList) {
        this.factoryIntroduceTitleOfList = factoryIntroduceTitleOfList;
    }

    public ArrayList<String> getFactoryIntroduceDetailOfList() {
        return factoryIntroduceDetailOfList;
    }

    public void setFactoryIntroduceDetailOfList(
            ArrayList<String> factoryIntroduceDetailOfList) {
        this.factoryIntroduceDetailOfList = factoryIntroduceDetailOfList;
    }

    public int getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(int recruitNum) {
        this.recruitNum = recruitNum;
    }

    public int getMinSalary() {
        return minSalary;
    }

    public void setMinSalary(int minSalary) {
        this.minSalary = minSalary;
    }

    public int getMaxSalary() {
        return maxSalary;
    }

    public void setMaxSalary(int maxSalary) {
        this.maxSalary = maxSalary;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getWorkExp() {
        return workExp;
    }

    public void setWorkExp(String workExp) {
        this.workExp = workExp;
    }

    public String getWorkWeal() {
        return workWeal;
    }

    public void setWorkWeal(String workWeal) {
        this.workWeal = workWeal;
    }

    public long getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(long businessCode) {
        this.businessCode = businessCode;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    /**
     * Does nothing when either argument is exactly 0.0, so a missing position keeps the earlier
     * coordinates and distance text; otherwise it stores both and rebuilds the distance text.
     */
    public void setLongitudeAndLatitude(double longitude, double latitude) {
        if (longitude != 0.0 && latitude != 0.0) {
            this.longitude = longitude;
            this.latitude = latitude;
            // 岗位到我距离
            try {
                NumberFormat format = NumberFormat.getNumberInstance();
                // The device position also counts as unknown when either Assist value is 0.0; then
                // the job coordinates are still stored, but the text becomes the no-distance
                // placeholder rather than the initial no-GPS one.
                if (format != null && Assist.GPS_Latitude != 0.0
                        && Assist.GPS_Longitude != 0.0) {
                    // 设置保存位数
                    format.setMaximumFractionDigits(1);
                    // DistanceUtil gives metres, divided here by 1000; for 2345.6 m the formatter
                    // prints 2.3, with locale-dependent decimal and grouping separators, wrapped
                    // by the two Chinese labels.
                    distance = "距离 "
                            + format.format(DistanceUtil
                            .getDistance(new LatLng(
                                    Assist.GPS_Latitude,
                                    Assist.GPS_Longitude),
                                    new LatLng(latitude, longitude)) / 1000)
                            + "公里";
                } else {
                    distance = "暂无距离信息";
                }
            } catch (Exception e) {
                // Any failure in the distance lookup or formatting falls back to the same
                // placeholder, so the text is never left half built.
                e.printStackTrace();
                distance = "暂无距离信息";
            }
        }
    }

    /**
     * Returns display text, not a number; it keeps its initial placeholder until
     * setLongitudeAndLatitude runs with two nonzero coordinates.
     */
    public String getDistance() {
        return distance;
    }

    /**
     * Both coordinates read 0.0 until setLongitudeAndLatitude stores a nonzero pair.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setBusinessCity(String businessCity) {
        this.businessCity = businessCity;
    }

    public String getBusinessCity() {
        return businessCity;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /**
     * Serializing this object works only if the CharSequence values held here are serializable,
     * such as String.
     */
    public CharSequence getEduRequire() {
        return eduRequire;
    }

    public void setEduRequire(CharSequence eduRequire) {
        this.eduRequire = eduRequire;
    }

    public CharSequence getInterviewDate() {
        return interviewDate;
    }

    public void setInterviewDate(CharSequence interviewDate) {
        this.interviewDate = interviewDate;
    }
}
