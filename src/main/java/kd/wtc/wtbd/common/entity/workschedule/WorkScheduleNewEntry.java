/*
 * One day of a work schedule: its date plus the ids of its date type and date property, kept in
 * plain fields with getters and setters.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.io.Serializable;
import java.util.Date;

/**
 * 工作日程表的一天
 */
public class WorkScheduleNewEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date workDate;

    /**
     * Both ids are primitive longs, so an entry never given them reads 0, not null.
     */
    private long dateTypeId;

    private long datePropertyId;

    public Date getWorkDate() {
        return workDate;
    }

    public void setWorkDate(Date workDate) {
        this.workDate = workDate;
    }

    public long getDateTypeId() {
        return dateTypeId;
    }

    public void setDateTypeId(long dateTypeId) {
        this.dateTypeId = dateTypeId;
    }

    public long getDatePropertyId() {
        return datePropertyId;
    }

    public void setDatePropertyId(long datePropertyId) {
        this.datePropertyId = datePropertyId;
    }
}
