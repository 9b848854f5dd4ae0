/*
 * Stand-in for the attendance base module's AttFileScheduleConfig: which assignment of an attendance
 * file to read; WS is its work-schedule assignment, held under the reference "ws".
 */
package kd.wtc.wtbs.common.enums;

public enum AttFileScheduleConfig {
    WS("ws");

    private final String field;

    AttFileScheduleConfig(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
