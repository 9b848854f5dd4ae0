/*
 * Pairs each segment type's outworktype code with a fixed id; ShiftEntry's row constructor picks
 * the constant whose getType equals the row's code.
 */
package kd.wtc.wtbd.common.shift;

/**
 * 班次时段类型：编码写入班次行的 outworktype，id 为该类型在 wtbd_shiftperiod 中的预置记录
 */
public enum ShiftTypeEnum {

    /** 班次 */
    SHIFT("A", 1L),
    /** 班次时段（班次时间中的普通时段） */
    INTERVAL("C", 2L),
    /** 休息时段 */
    REST("B", 3L),
    /** 工作时段 */
    WORK("D", 4L),
    /** 班内加班时段 */
    OUTWORK("E", 5L);

    private final String type;

    private final Long id;

    ShiftTypeEnum(String type, Long id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public Long getId() {
        return id;
    }
}
