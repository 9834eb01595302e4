/*
 * Mutable holder for a job application: a company code, a job id, a contact phone and a flag, each
 * with a plain getter and setter that store any value unchecked.
 */
package net.cyrano.value;

public class ApplicationValue {
    private long businessCode;// 公司id
    private boolean isBaoSong;// 是否交报送费
    private long jobId;// 职位id
    /**
     * Null until set, while the other three fields start at 0 or false.
     */
    private String linkPhone;// 联系电话

    public long getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(long businessCode) {
        this.businessCode = businessCode;
    }

    public boolean isBaoSong() {
        return isBaoSong;
    }

    public void setIsBaoSong(boolean isBaoSong) {
        this.isBaoSong = isBaoSong;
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
}
