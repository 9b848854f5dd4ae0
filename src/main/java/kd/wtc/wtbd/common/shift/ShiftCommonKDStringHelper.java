/*
 * Static source of localized shift validation messages. Each method passes its default text, a
 * resource key and the project name to ResManager.loadKDString, which resolves the text for the
 * current language by that key. Methods taking an argument hand it over as the value for the {0}
 * placeholder, so one key serves any organization name or count.
 */
package kd.wtc.wtbd.common.shift;

import kd.bos.dataentity.resource.ResManager;

/**
 * 班次多语言文本
 */
public class ShiftCommonKDStringHelper {

    /**
     * Project name sent with every key; keys run ShiftCommonKDStringHelper_0 upward with one
     * suffix per message, so a new message takes the next unused suffix rather than reusing one.
     */
    private static final String PROJECT = "wtc-wtbd-common";

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private ShiftCommonKDStringHelper() {
    }

    /**
     * @param orgName 组织名称
     */
    public static String notHaveRight(String orgName) {
        // orgName fills {0}, so an organization named Sales yields the no-permission text with
        // Sales between the quotes.
        return ResManager.loadKDString("没有组织“{0}”的权限。", "ShiftCommonKDStringHelper_0", PROJECT, orgName);
    }

    public static String genShiftTimeNotMatchShiftTime() {
        return ResManager.loadKDString("班次明细与班次时间不一致，请重新生成班次明细。", "ShiftCommonKDStringHelper_1", PROJECT);
    }

    public static String shiftCutPointNotInShiftTime() {
        return ResManager.loadKDString("班次分割点必须在班次时间内。", "ShiftCommonKDStringHelper_2", PROJECT);
    }

    public static String shiftSegmentNotMatchCardRule() {
        return ResManager.loadKDString("班次的工作段数与取卡规则的段数不一致。", "ShiftCommonKDStringHelper_3", PROJECT);
    }

    public static String shiftCardNumNotMatchCardRule() {
        return ResManager.loadKDString("班次的打卡设置与取卡规则不一致。", "ShiftCommonKDStringHelper_4", PROJECT);
    }

    public static String shiftEffectTimeCannotLargeStandardShiftTime() {
        return ResManager.loadKDString("有效工时不能大于班次的标准工时。", "ShiftCommonKDStringHelper_5", PROJECT);
    }

    public static String effectDateFormatError() {
        return ResManager.loadKDString("班次生效日期为空或格式不正确。", "ShiftCommonKDStringHelper_6", PROJECT);
    }

    public static String cardRuleEffectDateMustLessThanShift() {
        return ResManager.loadKDString("取卡规则的生效日期不能晚于班次的生效日期。", "ShiftCommonKDStringHelper_7", PROJECT);
    }

    public static String cardRuleNotMatchShiftOffTime() {
        return ResManager.loadKDString("取卡规则的休息设置与班次不一致。", "ShiftCommonKDStringHelper_8", PROJECT);
    }

    /**
     * These two messages cover the reference days that ShiftEntry.validate leaves to its caller,
     * as it checks only start, end and their order.
     */
    public static String startDayRefNotBeEmpty() {
        return ResManager.loadKDString("开始参考日不能为空。", "ShiftCommonKDStringHelper_9", PROJECT);
    }

    public static String endDayRefNotBeEmpty() {
        return ResManager.loadKDString("结束参考日不能为空。", "ShiftCommonKDStringHelper_10", PROJECT);
    }

    public static String restTimeNotBeEmpty() {
        return ResManager.loadKDString("休息时段不能为空。", "ShiftCommonKDStringHelper_11", PROJECT);
    }

    /**
     * ShiftEntry.hasRepeat is this package's overlap test; under it, segments that only touch, end
     * to start, do not overlap.
     */
    public static String restTimeCanNotOverlap() {
        return ResManager.loadKDString("休息时段不能重叠。", "ShiftCommonKDStringHelper_12", PROJECT);
    }

    /**
     * 打卡说明中次日时间的标记
     */
    public static String tomorrow() {
        // Returns a bare word with no closing punctuation, unlike the sentences around it, so it
        // can be joined with a clock time.
        return ResManager.loadKDString("次日", "ShiftCommonKDStringHelper_13", PROJECT);
    }

    /**
     * @param num 打卡点上限
     */
    public static String maxCardPointNum(int num) {
        // num is an int shown in {0}; with 4 the message caps the punch points at 4.
        return ResManager.loadKDString("最多只能设置{0}个打卡点。", "ShiftCommonKDStringHelper_14", PROJECT, num);
    }

    /**
     * @param num 休息时段数
     */
    public static String restSegmentCanNotMoreThan(int num) {
        // Segment limits for rest, shift and work time are passed in by callers; no count is fixed
        // in this class.
        return ResManager.loadKDString("休息时段不能超过{0}段。", "ShiftCommonKDStringHelper_15", PROJECT, num);
    }

    /**
     * @param num 班次时段数
     */
    public static String shiftSegmentMustLessThan(int num) {
        return ResManager.loadKDString("班次时段不能超过{0}段。", "ShiftCommonKDStringHelper_16", PROJECT, num);
    }

    /**
     * @param num 工作时段数
     */
    public static String workSegmentCanNotMoreThan(int num) {
        return ResManager.loadKDString("工作时段不能超过{0}段。", "ShiftCommonKDStringHelper_17", PROJECT, num);
    }

    /**
     * Unlike the limit messages, this one takes no argument: the lower bound of one work segment
     * is part of the text.
     */
    public static String workSegmentMustMoreThanZero() {
        return ResManager.loadKDString("请至少设置一段工作时段。", "ShiftCommonKDStringHelper_18", PROJECT);
    }

    public static String firstRestTimeCanNotEarlyThanFirstWorkTime() {
        return ResManager.loadKDString("休息开始时间必须晚于上班时间。", "ShiftCommonKDStringHelper_19", PROJECT);
    }

    public static String lastRestTimeCanNotLateThanLastWorkTime() {
        return ResManager.loadKDString("休息结束时间必须早于下班时间。", "ShiftCommonKDStringHelper_20", PROJECT);
    }

    public static String workStartTimeNotBeEmpty() {
        return ResManager.loadKDString("工作时段的开始时间不能为空。", "ShiftCommonKDStringHelper_21", PROJECT);
    }

    public static String workEndTimeNotBeEmpty() {
        return ResManager.loadKDString("工作时段的结束时间不能为空。", "ShiftCommonKDStringHelper_22", PROJECT);
    }

    public static String workTimeStartNotLateThanWorkTimeEnd() {
        return ResManager.loadKDString("工作时段的开始时间必须早于结束时间。", "ShiftCommonKDStringHelper_23", PROJECT);
    }

    public static String workTimeStartNotLessShiftStartTime() {
        return ResManager.loadKDString("工作时段的开始时间不能早于上班时间。", "ShiftCommonKDStringHelper_24", PROJECT);
    }

    public static String workTimeEndNotLargeThanShiftEndTime() {
        return ResManager.loadKDString("工作时段的结束时间不能晚于下班时间。", "ShiftCommonKDStringHelper_25", PROJECT);
    }

    public static String workTimeCanNotOverlap() {
        return ResManager.loadKDString("工作时段不能重叠。", "ShiftCommonKDStringHelper_26", PROJECT);
    }
}
