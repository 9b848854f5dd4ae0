/*
 * Serializable request bean for one schedule assignment of an attendance file: the schedule id,
 * its date range and a latest flag. The example builds a list of these per file and passes them to
 * the coverage check. latest starts as FALSE, but setLatest accepts null, and getLatest then
 * returns null.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.io.Serializable;
import java.util.Date;

/**
 * 人员档案工作日程表校验请求：一段任职使用的工作日程表
 */
public class AttFileWorkSchCheckReq implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long scheduleId;

    private Date startDate;

    private Date endDate;

    /**
     * 是否最新（持续性）任职，是则不校验结束日期
     */
    private Boolean latest = Boolean.FALSE;

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Boolean getLatest() {
        return latest;
    }

    public void setLatest(Boolean latest) {
        this.latest = latest;
    }
}
