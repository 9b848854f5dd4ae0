/*
 * Serializable request for one attendance file's schedule entries: the file BOID, a query type and
 * a start and end date, all set through plain setters and printed together by toString.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.io.Serializable;
import java.util.Date;

/**
 * 人员档案班次查询请求
 */
public class AttFileWorkSchEntryReq implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 考勤档案BOID
     */
    private Long attFileBoid;

    /**
     * 查询类型：DIMISSION 取最后一段排班，其他取第一段
     */
    private String queryType;

    /**
     * Nothing here checks that startDate precedes endDate or that either is set; any of the four
     * fields may be null.
     */
    private Date startDate;

    private Date endDate;

    public Long getAttFileBoid() {
        return attFileBoid;
    }

    public void setAttFileBoid(Long attFileBoid) {
        this.attFileBoid = attFileBoid;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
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

    @Override
    public String toString() {
        // Dates print through Date.toString, so they show in the JVM's default time zone.
        return "AttFileWorkSchEntryReq{attFileBoid=" + attFileBoid + ", queryType=" + queryType + ", startDate="
            + startDate + ", endDate=" + endDate + '}';
    }
}
