/*
 * Serializable result of checking attendance-file work schedules: a success flag, false by
 * default, and a message list that stays null until setMessages is called.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.io.Serializable;
import java.util.List;

/**
 * 人员档案工作日程表校验结果
 */
public class AttFileWorkSchCheckRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private List<String> messages;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
}
