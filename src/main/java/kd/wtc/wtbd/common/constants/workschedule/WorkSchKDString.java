/*
 * Returns the localized message about overlapping date ranges, loaded under key WorkSchKDString_0.
 */
package kd.wtc.wtbd.common.constants.workschedule;

import kd.bos.dataentity.resource.ResManager;

/**
 * 工作日程表多语言文本
 */
public class WorkSchKDString {

    private WorkSchKDString() {
    }

    public static String getTimePeriodCrossErrTip() {
        return ResManager.loadKDString("日期范围存在交叉，请修改。", "WorkSchKDString_0", "wtc-wtbd-common");
    }
}
