/*
 * Returns localized shift validation messages through ResManager.loadKDString, each under its own
 * resource key in the PROJECT project. mustFillTip passes the field's display name as the {0}
 * argument.
 */
package kd.wtc.wtbd.common.constants.shift;

import kd.bos.dataentity.resource.ResManager;

/**
 * 班次多语言文本
 */
public class ShiftKDString {

    private static final String PROJECT = "wtc-wtbd-common";

    private ShiftKDString() {
    }

    /**
     * @param fieldDisplayName 必填字段的显示名称
     */
    public static String mustFillTip(String fieldDisplayName) {
        return ResManager.loadKDString("请填写“{0}”。", "ShiftKDString_0", PROJECT, fieldDisplayName);
    }

    public static String shiftInOtStartBeforeShiftStartTip() {
        return ResManager.loadKDString("班内加班开始时间不能早于班次开始时间。", "ShiftKDString_1", PROJECT);
    }

    public static String shiftInOtStartBeforeLastRestTip() {
        return ResManager.loadKDString("班内加班开始时间不能早于最后一段休息的结束时间。", "ShiftKDString_2", PROJECT);
    }

    public static String shiftInOtStartAfterShiftEndTip() {
        return ResManager.loadKDString("班内加班开始时间必须早于加班结束时间。", "ShiftKDString_3", PROJECT);
    }
}
