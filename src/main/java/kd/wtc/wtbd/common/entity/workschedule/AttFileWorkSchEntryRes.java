/*
 * Serializable outcome of a per-file schedule query: a success flag, a message, shift infos and
 * one entry per day. The setters return this, so a success can be built in one chain such as new
 * AttFileWorkSchEntryRes().setSuccess(true).setShiftInfos(s), while message has no setter and is
 * filled only by fail.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 人员档案班次查询结果
 */
public class AttFileWorkSchEntryRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String message;

    /**
     * 班次信息（id、name、number）
     */
    private List<DynamicObject> shiftInfos;

    /**
     * 每天的日程
     */
    private List<WorkScheduleNewEntry> workScheduleNewEntries;

    /**
     * 失败结果
     *
     * @param message 失败原因
     */
    public static AttFileWorkSchEntryRes fail(String message) {
        // A failure leaves both lists null, so callers read them only after checking isSuccess.
        AttFileWorkSchEntryRes res = new AttFileWorkSchEntryRes().setSuccess(false);
        res.message = message;
        return res;
    }

    public boolean isSuccess() {
        return success;
    }

    public AttFileWorkSchEntryRes setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public List<DynamicObject> getShiftInfos() {
        return shiftInfos;
    }

    public AttFileWorkSchEntryRes setShiftInfos(List<DynamicObject> shiftInfos) {
        this.shiftInfos = shiftInfos;
        return this;
    }

    public List<WorkScheduleNewEntry> getWorkScheduleNewEntries() {
        return workScheduleNewEntries;
    }

    public AttFileWorkSchEntryRes setWorkScheduleNewEntries(List<WorkScheduleNewEntry> workScheduleNewEntries) {
        this.workScheduleNewEntries = workScheduleNewEntries;
        return this;
    }
}
