/*
 * Validates a shift's header, rest periods, work periods and in-shift overtime. It rebuilds the
 * ordered list of ShiftEntry segments from them and writes those segments into the entryentity
 * rows, along with shift period ids and punch-pair ids. It also derives the totals alldayhour,
 * allday, workingsections and cardsnum. dealGenShiftOperation is the main path: it prunes empty
 * rest rows, validates, calls generatorShiftEntry and clears entryentity, then runs fullPunchCard,
 * genShift, genDefaultRule and changeDefaultVal in that order. saveValidate rebuilds the segments
 * again and checks them against the stored rows and the clock rule. All working state lives in the
 * passed DynamicObject and the ShiftEntry list.
 */
package kd.wtc.wtbd.business.shift;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.common.constants.shift.ShiftConstants;
import kd.wtc.wtbd.common.constants.shift.ShiftKDString;
import kd.wtc.wtbd.common.shift.Punch;
import kd.wtc.wtbd.common.shift.ShiftCommonKDStringHelper;
import kd.wtc.wtbd.common.shift.ShiftEntry;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * 班次界面通用的方法
 */
public class ShiftCommonServiceHelper {
    /**
     * Query helper bound to the wtbd_punchcardpair entity. Only getPunchList uses it, to read the
     * ordered punch-pair records.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("wtbd_punchcardpair");

    public static Tuple<Boolean, String> dealGenShiftOperation(IFormView view, DynamicObject shiftDyn,
        Map<ShiftTypeEnum, List<DynamicObject>> workShiftPeriodMap,
        List<Punch> punches) {
        // 删除空的班次休息 班次工作项
        deleteEmptyEntryRow(view, shiftDyn);
        // 进行设置校验
        Tuple<Boolean, String> flag = validateShift(shiftDyn);
        // A failed validation returns before entryentity is cleared, so the existing rows stay as
        // they were.
        if (!flag.getKey()) {return flag;}
        // 重写排序
        LinkedList<ShiftEntry> sortShift = generatorShiftEntry(shiftDyn);
        // 组装班次行
        shiftDyn.getDynamicObjectCollection("entryentity").clear();
        // 打卡说明
        Tuple<Boolean, String> fullPunchCardTuple = fullPunchCard(view, sortShift, shiftDyn, punches, true);
        // Because entryentity was just cleared, the row-writing step inside fullPunchCard does
        // nothing here. What matters is that buildPunchLabel stores punch-pair ids on the
        // ShiftEntry objects, which genShift then copies into the new rows.
        if (!fullPunchCardTuple.getKey()) {return new Tuple<>(false, fullPunchCardTuple.getValue());}
        // genShift must run before changeDefaultVal, which reads the newly added entryentity rows.
        // genDefaultRule must also run before changeDefaultVal, because allday is divided by the
        // alldayhour it writes.
        Tuple<Boolean, String> genShiftTup = genShift(sortShift, shiftDyn, workShiftPeriodMap);
        if (!genShiftTup.getKey()) {return new Tuple<>(false, genShiftTup.getValue());}
        genDefaultRule(sortShift, shiftDyn);
        changeDefaultVal(shiftDyn);
        return new Tuple<>(true, null);
    }

    /**
     * Runs only when createorg is set. It asks for the user's permitted orgs for wtbd_shift in the
     * wtp app. With permission, the createorg id becomes both org and useorg; without it, a
     * failure message naming the org is returned. When createorg is missing, the shift passes
     * unchanged.
     */
    public static Tuple<Boolean, String> importBeforeSaveInit(DynamicObject shiftDyn) {
        DynamicObject dy = shiftDyn.getDynamicObject("createorg");
        if (dy != null) {
            HasPermOrgResult allPermOrgs = WTCBizDataPermissionServiceImpl.getInstance()
                    .getAllPermOrgs(AppMetadataCache.getAppInfo("wtp").getId(),
                            "wtbd_shift");
            long id = dy.getLong("id");
            if (allPermOrgs.hasAllOrgPerm() || allPermOrgs.getHasPermOrgs().contains(id)) {
                shiftDyn.set("org", id);
                shiftDyn.set("useorg", id);
            } else {
                String msg = ShiftCommonKDStringHelper.notHaveRight(dy.getString("name"));
                return new Tuple<>(false, msg);
            }
        }
        return new Tuple<>(true, null);
    }

    /**
     * Caps alldayhour at ShiftConstants.HOUROFDAY. It accepts either a BigDecimal or a string that
     * StringUtils.isNumeric accepts; any other value, such as null, is left untouched.
     */
    public static void setAllDayHour(DynamicObject shiftDyn) {
        Object numberObj = shiftDyn.get("alldayhour");
        if (numberObj instanceof BigDecimal) {
            BigDecimal allDayHour = (BigDecimal)numberObj;
            shiftDyn.set("alldayhour",
                allDayHour.compareTo(ShiftConstants.HOUROFDAY) > 0 ? ShiftConstants.HOUROFDAY : allDayHour);
        } else if (numberObj instanceof String && StringUtils.isNumeric((String)numberObj)) {
            BigDecimal allDayHour = new BigDecimal((String)numberObj);
            shiftDyn.set("alldayhour",
                allDayHour.compareTo(ShiftConstants.HOUROFDAY) > 0 ? ShiftConstants.HOUROFDAY : allDayHour);
        }
    }

    /**
     * 保存校验
     **/
    public static String saveValidate(DynamicObject shiftDyn) {
        // Checks run in this order: clock rule dates and off type first, then the off-no-time
        // shortcut, then the full segment consistency check. The first non-empty message is
        // returned, and null means the shift is valid.
        String cardRule = checkCardRule(shiftDyn);
        if (WTCStringUtils.isNotEmpty(cardRule)) {
            return cardRule;
        }
        // When isoff and offnonplan are both "1", the three entry collections are cleared instead
        // of checked, so the save proceeds with no segment rows.
        if (isOffNoTime(shiftDyn)) {
            clearEntry(shiftDyn);
            return null;
        }
        return doSaveValidate(shiftDyn);
    }

    /**
     * 修复打卡设定中打卡点与考勤卡的关系
     */
    public static void doFixPunchCard(DynamicObject shiftDyn){
        // Sets the isworktimestart and isworktimeend flags on the stored entryentity rows from the
        // clock rule entries, then recounts cardsnum. Without a clock rule, nothing changes.
        DynamicObject clockRule = shiftDyn.getDynamicObject("clockrule");
        if(clockRule == null){
            return;
        }
        DynamicObjectCollection cardRuleEntries = clockRule.getDynamicObjectCollection("wtbd_tcardruleentry");
        List<ShiftEntry> shiftEntries = shiftDyn.getDynamicObjectCollection("entryentity")
                .stream().map(dy -> new ShiftEntry(null, dy, ShiftTypeEnum.SHIFT))
                .collect(Collectors.toList());
        // Row indexes are split into runs bounded by rows whose ShiftEntry type is REST: a REST
        // row at index i closes the run [begin, i-1] and the next run starts at i+1; an empty run
        // is not recorded. Example: types SHIFT, REST, REST, SHIFT, SHIFT give the runs [0,0] and
        // [3,4].
        int cardSum = 0;
        List<int[]> mergeList = new ArrayList<>(cardRuleEntries.size());
        int begin = 0;
        for (int i = 0; i < shiftEntries.size(); i++) {
            if (shiftEntries.get(i).getTypeEnum() == ShiftTypeEnum.REST) {
                if (i > begin) {
                    mergeList.add(new int[] {begin, i - 1});
                }
                begin = i + 1;
            }
        }
        // The final run closes at the last row, so with no REST rows the whole list is one run
        // [0, size-1].
        if (begin < shiftEntries.size()) {
            mergeList.add(new int[] {begin,shiftEntries.size() - 1});
        }
        Iterator<int[]> iterator = mergeList.iterator();
        // Clock rule entries are paired with runs by position, and entries beyond the number of
        // runs are skipped. A non-empty stakecardrule flags the first row of its run and a
        // non-empty etakecardrule flags the last row. Flags are only ever set to true here, never
        // cleared.
        for (DynamicObject cardRuleEntry : cardRuleEntries) {
            if(iterator.hasNext()) {
                int[] arr = iterator.next();
                if(HRStringUtils.isNotEmpty(cardRuleEntry.getString("stakecardrule"))){
                    shiftDyn.getDynamicObjectCollection("entryentity").get(arr[0]).set("isworktimestart",Boolean.TRUE);
                }
                if(HRStringUtils.isNotEmpty(cardRuleEntry.getString("etakecardrule"))){
                    shiftDyn.getDynamicObjectCollection("entryentity").get(arr[1]).set("isworktimeend",Boolean.TRUE);
                    // cardsnum grows by 2 for each entry that has an end-card rule; an entry with
                    // only a start rule adds nothing.
                    cardSum = cardSum + 2 ;
                }
            }
        }
        shiftDyn.set("cardsnum",cardSum);
    }

    /**
     * Rebuilds the segments from the current header, rest and work data and requires them to match
     * the stored entryentity rows one for one by ShiftEntry.isEqual. A count difference and a row
     * difference give the same message. The rebuild also writes workingsections and, for shift
     * types other than "C", clears workentry, so this check changes shiftDyn as well.
     */
    private static String doSaveValidate(DynamicObject shiftDyn) {
        // 1.重复生成正确班次
        LinkedList<ShiftEntry> sortShift = generatorShiftEntry(shiftDyn);
        // 2.已生成的班次行
        List<ShiftEntry> genShift = shiftDyn.getDynamicObjectCollection("entryentity")
                .stream().map(dy -> new ShiftEntry(null, dy, ShiftTypeEnum.SHIFT))
                .collect(Collectors.toList());
        String msg = ShiftCommonKDStringHelper.genShiftTimeNotMatchShiftTime();
        if (genShift.size() != sortShift.size()) {
            return msg;
        }
        for (int i = 0; i < sortShift.size(); i++) {
            if (!sortShift.get(i).isEqual(genShift.get(i))) {
                return msg;
            }
        }
        // Built from the shift header; its reference start and end bound the cut point below.
        ShiftEntry shift = new ShiftEntry(shiftDyn);
        // 打卡规则校验
        Tuple<Boolean, String> ruleValidate = clockRuleValidate(shift, shiftDyn);
        if (!ruleValidate.getKey()) {
            return ruleValidate.getValue();
        }
        // The cut point is adjusted by its reference day through getAdjustSecond, and the raw
        // seconds are used when no reference day parses. It must lie strictly inside the shift: a
        // value equal to the shift start or end is rejected.
        RefDateType dateType = RefDateType.from(shiftDyn.getString("refmiddlepoint"));
        int middlePoint = shiftDyn.getInt("middlepoint");
        if (dateType != null) {
            middlePoint = dateType.getAdjustSecond(middlePoint);
        }
        if (middlePoint <= shift.getRefShiftStart()
            || middlePoint >= shift.getRefShiftEnd()) {
            return ShiftCommonKDStringHelper.shiftCutPointNotInShiftTime();
        }
        return null;
    }

    /**
     * Checks only apply when a clock rule is attached. The merged runs from getMergeList must
     * match the rule entries in count, and position by position in whether a start card and an end
     * card are required. Finally, the header's hours minus all rest hours must be at least
     * effectivetime.
     */
    public static Tuple<Boolean, String> clockRuleValidate(ShiftEntry shift, DynamicObject shiftDyn) {
        // a.打卡规则计算
        List<ShiftEntry> mergeList = getMergeList(shiftDyn);
        DynamicObject clockRule = shiftDyn.getDynamicObject("clockrule");
        if (clockRule != null) {
            DynamicObjectCollection cardRuleEntries = clockRule.getDynamicObjectCollection("wtbd_tcardruleentry");
            // The count is compared first, and validateCard relies on this because it indexes both
            // lists with the same i.
            if (cardRuleEntries.size() != mergeList.size()) {
                return new Tuple<>(false, ShiftCommonKDStringHelper.shiftSegmentNotMatchCardRule());
            }
            if (validateCard(mergeList, cardRuleEntries)) {
                return new Tuple<>(false, ShiftCommonKDStringHelper.shiftCardNumNotMatchCardRule());
            }
            // Example: if the shift yields 9 hours and a single rest yields 1, the net 8 fails
            // against an effectivetime of 8.5 and passes against 8.
            BigDecimal effectiveTime = shiftDyn.getBigDecimal("effectivetime");
            BigDecimal restTime = shiftDyn.getDynamicObjectCollection("restentry").stream()
                    .map(dy -> new ShiftEntry(null, dy.getDynamicObject("resttimeid"), ShiftTypeEnum.REST)
                        .getWorkTimeHour()).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
            if (shift.getWorkTimeHour().subtract(restTime).compareTo(effectiveTime) < 0) {
                return new Tuple<>(false, ShiftCommonKDStringHelper.shiftEffectTimeCannotLargeStandardShiftTime());
            }
        }
        return new Tuple<>(true, null);
    }

    /**
     * Runs only when a clock rule exists. The shift's bsed must be present and must not be earlier
     * than the rule's firstbsed. offnonplan must also differ from the code derived from the rule's
     * isoff flag (true gives "0", false gives "1"); if they are equal, the mismatch message is
     * returned.
     */
    public static String checkCardRule(DynamicObject shiftDyn) {
        // 当打卡规则存在时校验生效日期
        DynamicObject clockRule = shiftDyn.getDynamicObject("clockrule");
        if (clockRule != null) {
            // after() is strict, so a rule that takes effect on the same instant as the shift
            // passes.
            Date date = clockRule.getDate("firstbsed");
            Date bSed = shiftDyn.getDate("bsed");
            if (bSed == null) {
                return ShiftCommonKDStringHelper.effectDateFormatError();
            } else if (date.after(bSed)) {
                return ShiftCommonKDStringHelper.cardRuleEffectDateMustLessThanShift();
            }
            String isOff = clockRule.getBoolean("isoff") ? "0" : "1";
            if (shiftDyn.getString("offnonplan").equals(isOff)) {
                return ShiftCommonKDStringHelper.cardRuleNotMatchShiftOffTime();
            }
        }
        return null;
    }

    /**
     * Each check returns its message on the first failure, in this order: header reference days
     * and ShiftEntry.validate; rests inside the shift, non-empty and not overlapping; work periods
     * for shift type "C"; then the overtime fields when isinot is set. On success the key is true
     * and the value is null.
     */
    public static Tuple<Boolean, String> validateShift(DynamicObject shiftDyn) {
        String errorMsg = "";
        //1.基本信息校验 参照start
        ShiftEntry shift = new ShiftEntry(shiftDyn);
        if (Objects.isNull(shift.getReferenceStartDay())) {
            errorMsg = ShiftCommonKDStringHelper.startDayRefNotBeEmpty();
            return new Tuple<>(false, errorMsg);
        }
        if (Objects.isNull(shift.getReferenceEndDay())) {
            errorMsg = ShiftCommonKDStringHelper.endDayRefNotBeEmpty();
            return new Tuple<>(false, errorMsg);
        }
        errorMsg = shift.validate();
        if (HRStringUtils.isNotEmpty(errorMsg)) {
            return new Tuple<>(false, errorMsg);
        }
        //2.休息时段校验
        List<ShiftEntry> restShift = shiftDyn.getDynamicObjectCollection("restentry").stream()
            .map(dy -> new ShiftEntry(null, dy.getDynamicObject("resttimeid"), ShiftTypeEnum.REST))
            .collect(Collectors.toList());
        errorMsg = validateRest(restShift, shift);
        if (HRStringUtils.isNotEmpty(errorMsg)) {
            return new Tuple<>(false, errorMsg);
        }
        if (restShift.stream().anyMatch(ShiftEntry::isEmpty)) {
            return new Tuple<>(false, ShiftCommonKDStringHelper.restTimeNotBeEmpty());
        }
        if (ShiftEntry.hasRepeat(restShift)) {
            return new Tuple<>(false, ShiftCommonKDStringHelper.restTimeCanNotOverlap());
        }
        // Work periods are validated only for shifttype "C"; for other types generatorShiftEntry
        // discards workentry.
        String type = shiftDyn.getString("shifttype");
        if ("C".equals(type)) {
            List<ShiftEntry> workEntry = shiftDyn.getDynamicObjectCollection("workentry").stream()
                .map(dy -> new ShiftEntry(null, dy, ShiftTypeEnum.WORK))
                .collect(Collectors.toList());
            errorMsg = validateWorkShift(workEntry, shift);
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                return new Tuple<>(false, errorMsg);
            }
        }
        // 加班字段
        boolean isInOt = shiftDyn.getBoolean("isinot");
        // Without in-shift overtime, the overtime fields are neither checked nor defaulted.
        if (!isInOt) {
            return new Tuple<>(true, null);
        }
        String inOtStartDay = shiftDyn.getString("refinotstartday");
        int inOtStart = shiftDyn.getInt("inotstart");
        // A missing start reference day or a negative start time counts as unfilled, since
        // clearFieldValues stores -1 as its unset marker. The message uses the field's display
        // name in the current locale.
        if (WTCStringUtils.isEmpty(inOtStartDay)) {
            String localeValue = shiftDyn.getDataEntityType().getProperties().get("refinotstartday")
                .getDisplayName().getLocaleValue();
            return new Tuple<>(false, ShiftKDString.mustFillTip(localeValue));
        }
        if (inOtStart < 0) {
            String localeValue = shiftDyn.getDataEntityType().getProperties().get("inotstart")
                .getDisplayName().getLocaleValue();
            return new Tuple<>(false, ShiftKDString.mustFillTip(localeValue));
        }
        int shiftStartSecond = shift.getRefShiftStart();
        // 加班开始不能早于班次开始，也不能早于最后一段休息结束
        RefDateType startRefDayType = RefDateType.from(inOtStartDay);
        // Overtime start is converted to reference-adjusted seconds. An unparseable reference day
        // gives 0, which fails whenever the shift start is above 0.
        int inOtStartSecond = Objects.isNull(startRefDayType) ? 0 : startRefDayType.getAdjustSecond(inOtStart);
        if (inOtStartSecond < shiftStartSecond) {
            return new Tuple<>(false, ShiftKDString.shiftInOtStartBeforeShiftStartTip());
        }
        // Sorting this local list by start makes its last element the latest-starting rest, and
        // overtime may not begin before that rest ends.
        restShift.sort(Comparator.comparingInt(ShiftEntry::getRefShiftStart));
        if (!restShift.isEmpty() && restShift.get(restShift.size() - 1).getRefShiftEnd() > inOtStartSecond) {
            return new Tuple<>(false, ShiftKDString.shiftInOtStartBeforeLastRestTip());
        }
        String refOtEndDay = shiftDyn.getString("refinotendday");
        int inOtEnd = shiftDyn.getInt("inotend");
        // A missing end reference day or a negative end time defaults the overtime end to the
        // shift end. The default is written back to shiftDyn, so this validation also updates form
        // data.
        if (WTCStringUtils.isEmpty(refOtEndDay) || inOtEnd < 0) {
            // 未填写加班结束时默认取班次结束
            refOtEndDay = shiftDyn.getString("referenceendday");
            inOtEnd = shiftDyn.getInt("shiftend");
            shiftDyn.set("refinotendday", refOtEndDay);
            shiftDyn.set("inotend", inOtEnd);
        }
        // 判断加班开始时间早于加班结束时间
        RefDateType endRefDayType = RefDateType.from(refOtEndDay);
        int inOtEndSecond = Objects.isNull(endRefDayType) ? 0 : endRefDayType.getAdjustSecond(inOtEnd);
        // Equal start and end seconds are rejected, so the overtime span must be positive.
        if (inOtStartSecond >= inOtEndSecond) {
            return new Tuple<>(false, ShiftKDString.shiftInOtStartAfterShiftEndTip());
        }
        return new Tuple<>(true, null);
    }



    /**
     * Collapses the stored entryentity rows, skipping rows of type "B", into runs of back-to-back
     * segments. A new run starts whenever a row's reference start differs from the previous row's
     * reference end. Example: 9:00-12:00, 12:00-13:00 and 14:00-18:00 become 9:00-13:00 and
     * 14:00-18:00. Each run keeps the start flags of its first row and the end flags of its last
     * row.
     */
    private static List<ShiftEntry> getMergeList(DynamicObject shiftDyn) {
        List<ShiftEntry> entryEntity = shiftDyn.getDynamicObjectCollection("entryentity").stream()
            .map(obj -> new ShiftEntry(null, obj, ShiftTypeEnum.SHIFT))
            .filter(shift -> !ShiftTypeEnum.REST.getType().equals(shift.getType())).collect(Collectors.toList());
        List<ShiftEntry> mergeList = new ArrayList<>();
        ShiftEntry begin = null;
        ShiftEntry end = null;
        for (ShiftEntry shift : entryEntity) {
            if (end == null) {
                end = shift;
                begin = shift;
                continue;
            }
            if (end.getRefShiftEnd() != shift.getRefShiftStart()) {
                mergeShift(shiftDyn, begin, end, mergeList);
                begin = shift;
            }
            end = shift;
        }
        // Flushes the last open run. With no rows, begin and end stay null, mergeShift adds
        // nothing, and the result is empty.
        mergeShift(shiftDyn, begin, end, mergeList);
        return mergeList;
    }

    /**
     * Returns true on the first position where the rule's start or end card requirement differs
     * from the merged segment's, so true means invalid. Both lists must be the same size.
     */
    private static boolean validateCard(List<ShiftEntry> entryEntity, DynamicObjectCollection cardRuleEntries) {
        for (int i = 0; i < entryEntity.size(); i++) {
            ShiftEntry shift = entryEntity.get(i);
            DynamicObject cardRuleEntry = cardRuleEntries.get(i);
            if (HRStringUtils.isNotEmpty(cardRuleEntry.getString("stakecardrule")) != shift.isWorkCard()
                || HRStringUtils.isNotEmpty(cardRuleEntry.getString("etakecardrule")) != shift.isOffWorkCard()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from a ShiftEntry built on the shift header, then takes the start time, check and
     * work-card flags from begin, and the end time, check and off-work-card flags from end.
     */
    private static void mergeShift(DynamicObject shiftDyn, ShiftEntry begin, ShiftEntry end,
        List<ShiftEntry> mergeList) {
        if (Objects.isNull(begin) || Objects.isNull(end)) {return;}
        ShiftEntry merged = new ShiftEntry(shiftDyn);
        merged.setShiftStartAndCheck(begin.getShiftStart())
            .setStartCheck(begin.isStartCheck())
            .setWorkCard(begin.isWorkCard())
            .setShiftEndAndCheck(end.getShiftEnd()).setEndCheck(end.isEndCheck())
            .setOffWorkCard(end.isOffWorkCard());
        mergeList.add(merged);
    }




    /**
     * Walks only the segments that need a start or end card and pairs them with punch points in
     * list order. Each point covers two card times: the first is followed by '~' and the second by
     * '，'. A point is removed once an off-work card uses it, and each used segment receives the id
     * of the point it drew. Returns "error" when a new pair is needed but no point is left.
     */
    public static String buildPunchLabel(List<ShiftEntry> sortShift, List<Punch> punches) {
        if (sortShift.isEmpty()) {
            return "";
        }
        // Works on a copy, so removing used points never shortens the caller's list.
        List<Punch> buildPunches = new ArrayList<>(punches);
        List<ShiftEntry> hasCardShift = sortShift.stream().filter(shift -> shift.isWorkCard() || shift.isOffWorkCard())
            .collect(Collectors.toList());
        StringBuilder builder = new StringBuilder();
        boolean isWholePunch = true;
        if (!hasCardShift.isEmpty()) {
            for (ShiftEntry shift : hasCardShift) {
                // isWholePunch is true at the start of a pair; only then is a point name printed
                // and the supply of points checked.
                if (isWholePunch) {
                    if (buildPunches.isEmpty()) {
                        return "error";
                    }
                    builder.append(buildPunches.get(0).getName());
                    builder.append(':').append(' ');
                }
                if (shift.isWorkCard()) {
                    // A start card reads the current point without removing it, so the matching
                    // end card can use the same point.
                    Punch punch = buildPunches.get(0);
                    shift.setPunchCardPairId(punch.getId());
                    // Times on the next reference day get a tomorrow marker in front of them.
                    if (shift.getReferenceStartDay() == RefDateType.NEXTDAY) {
                        builder.append(' ').append(ShiftCommonKDStringHelper.tomorrow()).append(' ');
                    }
                    String date = WTCDateUtils.secondToTime(shift.getShiftStart(), "h:m");
                    builder.append(date);
                    if (isWholePunch) {
                        builder.append('~');
                        isWholePunch = false;
                    } else {
                        builder.append('，');
                        isWholePunch = true;
                    }
                }
                if (shift.isOffWorkCard()) {
                    // 使用下班卡后 删除首个打卡点
                    Punch punch = buildPunches.get(0);
                    buildPunches.remove(0);
                    shift.setPunchCardPairId(punch.getId());
                    if (shift.getReferenceEndDay() == RefDateType.NEXTDAY) {
                        builder.append(' ').append(ShiftCommonKDStringHelper.tomorrow()).append(' ');
                    }
                    String date = WTCDateUtils.secondToTime(shift.getShiftEnd(), "h:m");
                    builder.append(date);
                    if (isWholePunch) {
                        builder.append('~');
                        isWholePunch = false;
                    } else {
                        builder.append('，');
                        isWholePunch = true;
                    }
                }
            }
            // Removes the trailing separator, either '~' or '，', left after the last card time.
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    /**
     * 打卡序列
     **/
    public static List<Punch> getPunchList() {
        // No filter is applied, so every punch-card pair is returned. The index order decides
        // which point buildPunchLabel assigns first.
        String selectProperties = "id,number,name";
        DynamicObject[] objects = SERVICE_HELPER.query(selectProperties, null, "index asc");
        return Arrays.stream(objects)
            .map(dy -> new Punch().setId(dy.getLong("id")).setName(dy.getString("name"))
                .setNumber(dy.getString("number")))
            .collect(Collectors.toList());
    }

    /**
     * 生成班次行的值
     **/
    public static Tuple<Boolean, String> genShift(List<ShiftEntry> sortShift, DynamicObject shiftDyn,
        Map<ShiftTypeEnum, List<DynamicObject>> workShiftPeriodMap) {
        // 1.生成多行的班次时段，并判断班次时段数量是否足够
        Tuple<Boolean, String> fullShift = fullShift(sortShift, workShiftPeriodMap);
        if (!fullShift.getKey()) {
            return fullShift;
        }
        // 2.填充班次行
        DynamicObjectCollection dynColl = shiftDyn.getDynamicObjectCollection("entryentity");
        for (int i = 0; i < sortShift.size(); i++) {
            DynamicObject entryDyn = dynColl.addNew();
            ShiftEntry shift = sortShift.get(i);
            entryDyn.set("shiftperiod", shift.getShiftPeriod());
            entryDyn.set("outworktype", shift.getType());
            entryDyn.set("refstartday", shift.getReferenceStartDay().code);
            entryDyn.set("shiftstartdate", shift.getShiftStart());
            // Sets the segment's start and end check flags from its neighbours in sortShift before
            // the row is written.
            fillCheckFlag(i, sortShift, shift);
            entryDyn.set("isworktimestart", shift.isWorkCard());
            entryDyn.set("isworktimeend", shift.isOffWorkCard());
            entryDyn.set("refendday", shift.getReferenceEndDay().code);
            entryDyn.set("shiftenddate", shift.getShiftEnd());
            entryDyn.set("worktime", shift.getWorkTimeHour());
            entryDyn.set("punchcardpairid", shift.getPunchCardPairId());
        }
        // cardsnum counts 2 for each segment with an off-work card, as doFixPunchCard does.
        shiftDyn.set("cardsnum", (int) sortShift.stream().filter(ShiftEntry::isOffWorkCard).count() * 2);
        return new Tuple<>(true, "");
    }

    public static Tuple<Boolean, String> fullPunchCard(IFormView view, List<ShiftEntry> sortShift,
        DynamicObject shiftDyn, List<Punch> punches, boolean isFullCard) {
        // 生成打卡说明
        int size = punches.size();
        // Building the label also assigns punch-pair ids to the segments, so this call has effects
        // even when no view is given.
        String punchLabelStr = buildPunchLabel(sortShift, punches);
        if ("error".equals(punchLabelStr)) {
            // Each punch point covers two card times, so the reported limit is twice the point
            // count; for example, 3 points give 6.
            return new Tuple<>(false, ShiftCommonKDStringHelper.maxCardPointNum(size * 2));
        } else if (isFullCard && view != null) {
            Label label = view.getControl("punchcard");
            label.setText(punchLabelStr);
            fullPunchCardEntry(shiftDyn, sortShift);
        }
        return new Tuple<>(true, "");
    }

    /**
     * Copies punch-pair ids by position onto the existing rows. It does nothing unless the row
     * count equals the segment count and is non-zero.
     */
    private static void fullPunchCardEntry(DynamicObject shiftDyn, List<ShiftEntry> sortShift) {
        DynamicObjectCollection shifts = shiftDyn.getDynamicObjectCollection("entryentity");
        if (shifts.size() != sortShift.size()) {
            return;
        }
        if (shifts.isEmpty()) {
            return;
        }
        for (int i = 0; i < sortShift.size(); i++) {
            ShiftEntry shift = sortShift.get(i);
            shiftDyn.getDynamicObjectCollection("entryentity").get(i).set("punchcardpairid",
                shift.getPunchCardPairId());
        }
    }

    /**
     * Assigns each segment a shift period id from workShiftPeriodMap, per type and in order: the
     * n-th segment of a type takes the n-th period of that type. The lists are copied, so the
     * caller's map is not consumed. When a type runs out, a message quoting that type's period
     * count is returned; types other than REST, INTERVAL and WORK get an empty message.
     */
    public static Tuple<Boolean, String> fullShift(List<ShiftEntry> sortShift,
        Map<ShiftTypeEnum, List<DynamicObject>> workShiftPeriodMap) {
        // 1.生成多行的班次时段工作时段
        List<ShiftTypeEnum> typeEnums = sortShift.stream().map(ShiftEntry::getTypeEnum)
            .distinct().collect(Collectors.toList());
        // 按类型准备可用的时段
        Map<ShiftTypeEnum, List<DynamicObject>> typeMap = new EnumMap<>(ShiftTypeEnum.class);
        Map<ShiftTypeEnum, Integer> typeSizeMap = new EnumMap<>(ShiftTypeEnum.class);
        for (ShiftTypeEnum typeEnum : typeEnums) {
            List<DynamicObject> workShiftPeriod =
                new ArrayList<>(workShiftPeriodMap.getOrDefault(typeEnum, Collections.emptyList()));
            typeSizeMap.put(typeEnum, workShiftPeriod.size());
            typeMap.put(typeEnum, workShiftPeriod);
        }
        // 生成多段休息/班次/工作时段行
        for (int i = 0; i < sortShift.size(); i++) {
            ShiftEntry shift = sortShift.get(i);
            // typeMap has an entry for every type in sortShift, because typeEnums was taken from
            // the same list, so this lookup is never null.
            List<DynamicObject> shiftPeriods = typeMap.get(shift.getTypeEnum());
            if (!shiftPeriods.isEmpty()) {
                DynamicObject shiftPeriod = shiftPeriods.remove(0);
                shift.setShiftPeriod(WTCDynamicObjectUtils.getBaseDataId(shiftPeriod, "id"));
                // The index records the segment's position in the whole list, not within its type.
                shift.setIndex(i);
            } else {
                String msg = "";
                switch (shift.getTypeEnum()) {
                    case REST:
                        msg = ShiftCommonKDStringHelper.restSegmentCanNotMoreThan(typeSizeMap.get(shift.getTypeEnum()));
                        break;
                    case INTERVAL:
                        msg = ShiftCommonKDStringHelper.shiftSegmentMustLessThan(
                            typeSizeMap.get(shift.getTypeEnum()));
                        break;
                    case WORK:
                        msg = ShiftCommonKDStringHelper.workSegmentCanNotMoreThan(
                            typeSizeMap.get(shift.getTypeEnum()));
                        break;
                    default:
                        break;
                }
                return new Tuple<>(false, msg);
            }
        }
        return new Tuple<>(true, null);
    }

    /**
     * 填充打卡的标志 休息时段 标注需要打卡
     **/
    public static void fillCheckFlag(int index, List<ShiftEntry> sortShift, ShiftEntry shift) {
        if (index != 0) {
            if (isNeedLock(sortShift, shift, index - 1)) {
                shift.setStartCheck(true);
            }
        }
        if (index != sortShift.size() - 1) {
            if (isNeedLock(sortShift, shift, index + 1)) {
                shift.setEndCheck(true);
            }
        }
        shift.setLockShiftPeriod(false);
    }

    /**
     * Compares type codes rather than enum values: true only when the neighbour at index is REST
     * and the given segment is not.
     */
    public static boolean isNeedLock(List<ShiftEntry> sortShift, ShiftEntry shift, int index) {
        return ShiftTypeEnum.REST.getType().equals(sortShift.get(index).getType())
            && !ShiftTypeEnum.REST.getType().equals(shift.getType());
    }

    /**
     * 生成班次的默认规则 生成班次
     */
    public static void genDefaultRule(List<ShiftEntry> sortShift, DynamicObject shiftDyn) {
        // Sums the seconds of every non-REST segment and divides by 3600, rounding up at the scale
        // of the alldayhour field, then caps the result at HOUROFDAY. Example: 9:00-12:00 plus
        // 13:00-18:10 is 29400 seconds, which is 8.1666..., so a scale of 2 gives 8.17.
        BigDecimal hourSeconds = new BigDecimal(3600);
        List<ShiftEntry> workEntry = sortShift.stream()
            .filter(shift -> !HRStringUtils.equals(shift.getType(),
                ShiftTypeEnum.REST.getType())).collect(Collectors.toList());
        int workSeconds = 0;
        for (ShiftEntry workShift : workEntry) {
            workSeconds += workShift.getTime();
        }
        BigDecimal total = new BigDecimal(workSeconds).divide(hourSeconds, getScale("alldayhour"),
            RoundingMode.UP);
        shiftDyn.set("alldayhour", total.compareTo(ShiftConstants.HOUROFDAY) > 0 ? ShiftConstants.HOUROFDAY : total);
    }

    /**
     * 填充班次行 需要更改标准工时，换算工时
     **/
    public static void changeDefaultVal(DynamicObject shiftDyn) {
        // Sets allday to the hours of the non-REST entryentity rows divided by alldayhour, rounded
        // HALF_UP at the allday field's scale. Example: rows totalling 8 hours give 1 with
        // alldayhour 8, and 0.8 with alldayhour 10.
        BigDecimal total = new BigDecimal(0);
        DynamicObjectCollection entryEntity = shiftDyn.getDynamicObjectCollection("entryentity");
        List<DynamicObject> workEntry = entryEntity.stream().filter(object -> {
            String outWorkType = object.getString("outworktype");
            return !HRStringUtils.equals(outWorkType, ShiftTypeEnum.REST.getType());
        }).collect(Collectors.toList());
        for (DynamicObject object : workEntry) {
            ShiftEntry workShift = new ShiftEntry(null, object, ShiftTypeEnum.SHIFT);
            total = total.add(workShift.getWorkTimeHour());
        }
        BigDecimal val = shiftDyn.getBigDecimal("alldayhour");
        boolean nonTimeSeq = isOffNoTime(shiftDyn);
        // Skipped for off-no-time shifts and when alldayhour is zero, leaving allday at its
        // previous value.
        if (!nonTimeSeq) {
            if (val.compareTo(BigDecimal.ZERO) != 0) {
                shiftDyn.set("allday", total.divide(val, getScale("allday"), RoundingMode.HALF_UP));
            }
        }
    }

    /**
     * 是否为休息且无时序的班次，此时不需要保存校验值
     **/
    public static boolean isOffNoTime(DynamicObject shiftDyn) {
        // True only when both fields hold the string "1"; null or any other value gives false.
        String isOff = shiftDyn.getString("isoff");
        String offNonPlan = shiftDyn.getString("offnonplan");
        return "1".equals(isOff) && "1".equals(offNonPlan);
    }

    /**
     * Reads the decimal scale of a wtbd_shift field from entity metadata so that rounding matches
     * storage. Falls back to 6 when the entity or a decimal property is not found.
     */
    private static int getScale(String key) {
        MainEntityType shiftDyDataType = EntityMetadataCache.getDataEntityType("wtbd_shift");
        if (shiftDyDataType != null) {
            DynamicProperty property = shiftDyDataType.getProperty(key);
            if (property instanceof DecimalProp) {
                return ((DecimalProp)property).getScale();
            }
        }
        return 6;
    }

    /**
     * 时段设置改变，清空数据
     **/
    public static void clearFieldValues(DynamicObject shiftDyn) {
        // Resets the time settings to their unset markers: a single space for reference days, -1
        // for times, and 0 or null for counts and the cut point. It also empties all three entry
        // collections. Later checks treat negative overtime times as unfilled.
        shiftDyn.set("referencestartday", " ");
        shiftDyn.set("shiftstart", -1);
        shiftDyn.set("referenceendday", " ");
        shiftDyn.set("shiftend", -1);
        shiftDyn.set("effectivetime", 0);
        shiftDyn.set("workingsections", 0);
        shiftDyn.set("cardsnum", 0);
        shiftDyn.getDynamicObjectCollection("entryentity").clear();
        shiftDyn.set("middlepoint", 0);
        shiftDyn.set("refmiddlepoint", null);
        shiftDyn.getDynamicObjectCollection("restentry").clear();
        shiftDyn.getDynamicObjectCollection("workentry").clear();
        shiftDyn.set("isinot", Boolean.FALSE);
        shiftDyn.set("refinotstartday", null);
        shiftDyn.set("refinotendday", null);
        shiftDyn.set("inotstart", -1);
        shiftDyn.set("inotend", -1);
    }

    /**
     * 删除多余的行
     **/
    public static void deleteEmptyEntryRow(IFormView view, DynamicObject shiftDyn) {
        // Removes rest rows with no rest time selected. The view refresh is skipped when no form
        // view is passed.
        DynamicObjectCollection entryEntity = shiftDyn.getDynamicObjectCollection("restentry");
        entryEntity.removeIf(dynamicObject -> Objects.isNull(dynamicObject.getDynamicObject("resttimeid")));
        if (view != null) {
            view.updateView("restentry");
        }
    }

    /**
     * Empties the segment, rest and work collections together, used for shifts that keep no time
     * segments.
     */
    public static void clearEntry(DynamicObject shiftDyn) {
        shiftDyn.getDynamicObjectCollection("entryentity").clear();
        shiftDyn.getDynamicObjectCollection("restentry").clear();
        shiftDyn.getDynamicObjectCollection("workentry").clear();
    }

    /**
     * Builds the ordered timeline: non-empty rests, plus, for shifttype "C", work periods with the
     * rests cut out, plus optional in-shift overtime. getSortShift then fills uncovered stretches
     * with copies of the header. Along the way it writes workingsections, clears workentry for
     * other shift types, and marks which segments need start and end cards.
     */
    public static LinkedList<ShiftEntry> generatorShiftEntry(DynamicObject shiftDyn) {
        // 1.获取配置的班次时间
        ShiftEntry shift = new ShiftEntry(shiftDyn);
        // 2.获取休息时段
        List<ShiftEntry> restShift = shiftDyn.getDynamicObjectCollection("restentry").stream()
            .map(dy -> new ShiftEntry(null, dy.getDynamicObject("resttimeid"), ShiftTypeEnum.REST))
            .filter(shiftEntry -> !shiftEntry.isEmpty()).collect(Collectors.toList());
        List<ShiftEntry> workShift;
        if ("C".equals(shiftDyn.getString("shifttype"))) {
            workShift = shiftDyn.getDynamicObjectCollection("workentry").stream()
                .map(dy -> new ShiftEntry(null, dy, ShiftTypeEnum.WORK))
                .filter(shiftEntry -> !shiftEntry.isEmpty()).collect(Collectors.toList());
            // 3.按休息区间拆分工作时间
            mergeRestAndWork(restShift, workShift);
        } else {
            shiftDyn.getDynamicObjectCollection("workentry").clear();
            workShift = new ArrayList<>();
        }
        // Rests join the same list so that getSortShift can place them in time order.
        workShift.addAll(restShift);
        // 4.班次拆分
        boolean isInShiftOt = shiftDyn.getBoolean("isinot");
        if (isInShiftOt) {
            ShiftEntry shiftEntry = new ShiftEntry();
            shiftEntry.setReferenceStartDay(RefDateType.from(shiftDyn.getString("refinotstartday")));
            shiftEntry.setReferenceEndDay(RefDateType.from(shiftDyn.getString("refinotendday")));
            shiftEntry.setShiftStartAndCheck(shiftDyn.getInt("inotstart"));
            shiftEntry.setShiftEndAndCheck(shiftDyn.getInt("inotend"));
            shiftEntry.setType(ShiftTypeEnum.OUTWORK);
            List<ShiftEntry> subEntryList = Lists.newArrayList(shiftEntry);
            // Here the overtime entry acts as the cutter. Work or rest segments it fully contains
            // are dropped, and others are replaced by whatever getSplitShift returns. The overtime
            // segment itself is then added, so it takes the place of what it covers.
            mergeRestAndWork(subEntryList, workShift);
            workShift.add(shiftEntry);
        }
        // 构建有序班次
        LinkedList<ShiftEntry> sortShift = new LinkedList<>();
        // The cursor in getSortShift starts at the header start; the reference day of each filler
        // is derived from its start seconds.
        getSortShift(shift, workShift, sortShift);
        // 统计工作段数
        initShiftTable(sortShift, shiftDyn);
        // 默认打卡
        if (!sortShift.isEmpty()) {
            // With a clock rule, segments are grouped into runs between REST segments, and empty
            // runs are skipped. Example: six segments with REST at 0 and 3 give runs [1,2] and
            // [4,5]. Each rule entry flags the first segment of its run for a start card and the
            // last for an end card.
            DynamicObject clockRule = shiftDyn.getDynamicObject("clockrule");
            if (clockRule != null) {
                DynamicObjectCollection cardRuleEntries = clockRule.getDynamicObjectCollection(
                    "wtbd_tcardruleentry");
                // sort shift 拆分，以休息行为界拆分为若干段
                List<int[]> validSegments = new ArrayList<>();
                int segBegin = 0;
                for (int i = 0; i < sortShift.size(); i++) {
                    if (sortShift.get(i).getTypeEnum() == ShiftTypeEnum.REST) {
                        if (segBegin <= i - 1) {
                            validSegments.add(new int[]{segBegin, i - 1});
                        }
                        segBegin = i + 1;
                    }
                }
                if (segBegin <= sortShift.size() - 1) {
                    validSegments.add(new int[]{segBegin, sortShift.size() - 1});
                }
                if (validSegments.size() == cardRuleEntries.size()) {
                    Iterator<int[]> segIterator = validSegments.iterator();
                    for (DynamicObject cardRuleEntry : cardRuleEntries) {
                        if (segIterator.hasNext()) {
                            int[] range = segIterator.next();
                            if (HRStringUtils.isNotEmpty(cardRuleEntry.getString("stakecardrule"))) {
                                sortShift.get(range[0]).setWorkCard(true);
                            }
                            if (HRStringUtils.isNotEmpty(cardRuleEntry.getString("etakecardrule"))) {
                                sortShift.get(range[1]).setOffWorkCard(true);
                            }
                        }
                    }
                } else {
                    // When the run count differs from the rule entry count, only the first and
                    // last segments get cards, as when no rule exists.
                    sortShift.getFirst().setWorkCard(true);
                    sortShift.getLast().setOffWorkCard(true);
                }
            } else {
                // 默认首尾打卡
                sortShift.getFirst().setWorkCard(true);
                sortShift.getLast().setOffWorkCard(true);
            }
        }
        return sortShift;
    }

    /**
     * An empty list fails. Otherwise dealWorkDoOperation returns the value "donothing" on success,
     * which is turned into an empty string here.
     */
    public static String validateWorkShift(List<ShiftEntry> workEntry, ShiftEntry shift) {
        if (workEntry.isEmpty()) {
            return ShiftCommonKDStringHelper.workSegmentMustMoreThanZero();
        }
        String msg = dealWorkDoOperation(shift, workEntry);
        if (!"donothing".equals(msg)) {
            return msg;
        }
        return "";
    }

    /**
     * Each rest must start strictly after the shift start and end strictly before the shift end,
     * compared in reference-adjusted seconds. The first rest that breaks this decides the message.
     */
    public static String validateRest(List<ShiftEntry> restShift, ShiftEntry shift) {
        for (ShiftEntry rest : restShift) {
            // 休息开始时间必须晚于班次开始时间
            if (rest.getRefShiftStart() <= shift.getRefShiftStart()) {
                return ShiftCommonKDStringHelper.firstRestTimeCanNotEarlyThanFirstWorkTime();
                // 休息结束时间必须早于班次结束时间
            } else if (rest.getRefShiftEnd() >= shift.getRefShiftEnd()) {
                return ShiftCommonKDStringHelper.lastRestTimeCanNotLateThanLastWorkTime();
            }
        }
        return "";
    }

    /**
     * For each work period: if it is empty, report which start, end or reference day is missing
     * (-1 marks an unset time). Then check start against end with checkTimeDuration, then
     * containment in the shift, where touching the shift bounds is allowed. Overlap across all
     * periods is checked last, and "donothing" means every check passed.
     */
    public static String dealWorkDoOperation(ShiftEntry shift, List<ShiftEntry> workList) {
        for (ShiftEntry work : workList) {
            if (work.isEmpty()) {
                // An empty period whose four fields are all present falls through to the remaining
                // checks.
                if (work.getShiftStart() == -1) {return ShiftCommonKDStringHelper.workStartTimeNotBeEmpty();}
                if (work.getShiftEnd() == -1) {return ShiftCommonKDStringHelper.workEndTimeNotBeEmpty();}
                if (work.getReferenceStartDay() == null) {return ShiftCommonKDStringHelper.startDayRefNotBeEmpty();}
                if (work.getReferenceEndDay() == null) {return ShiftCommonKDStringHelper.endDayRefNotBeEmpty();}
            }
            if (work.checkTimeDuration()) {
                return ShiftCommonKDStringHelper.workTimeStartNotLateThanWorkTimeEnd();
            }
            if (shift.getRefShiftStart() > work.getRefShiftStart()) {
                return ShiftCommonKDStringHelper.workTimeStartNotLessShiftStartTime();
            }
            if (shift.getRefShiftEnd() < work.getRefShiftEnd()) {
                return ShiftCommonKDStringHelper.workTimeEndNotLargeThanShiftEndTime();
            }
        }
        if (ShiftEntry.hasRepeat(workList)) {
            return ShiftCommonKDStringHelper.workTimeCanNotOverlap();
        }
        return "donothing";
    }

    /**
     * Changes workShifts in place. For each rest, a work segment the rest fully contains is
     * removed, and a segment for which getSplitShift returns pieces is replaced by those pieces,
     * appended at the end. i-- keeps the index on the element that moved into the removed slot.
     * Appended pieces are visited later in the same pass and can be split again by the same rest.
     */
    public static void mergeRestAndWork(List<ShiftEntry> restShifts, List<ShiftEntry> workShifts) {
        for (ShiftEntry restShift : restShifts) {
            for (int i = 0; i < workShifts.size(); i++) {
                ShiftEntry workShift = workShifts.get(i);
                if (restShift.contain(workShift)) {
                    workShifts.remove(i);
                    i--;
                } else {
                    List<ShiftEntry> splitShift = workShift.getSplitShift(restShift);
                    if (!splitShift.isEmpty()) {
                        workShifts.addAll(splitShift);
                        workShifts.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * 生成有序班次
     **/
    public static void getSortShift(ShiftEntry shift, List<ShiftEntry> workShift, List<ShiftEntry> sortShift) {
        // Sorts workShift in place by reference start and walks it with a cursor. Any gap before
        // the next segment, or after the last one up to the shift end, is filled with a clone of
        // the header. Example: shift 9:00-18:00 with rest 12:00-13:00 gives 9:00-12:00, the rest,
        // then 13:00-18:00. No gap is added when a segment starts at or before the cursor.
        workShift.sort(Comparator.comparingInt(ShiftEntry::getRefShiftStart));
        int startTime = shift.getRefShiftStart();
        for (ShiftEntry cul : workShift) {
            if (startTime < cul.getRefShiftStart()) {
                ShiftEntry copy = shift.clone();
                // The filler's start reference day is derived from the cursor seconds, and its end
                // reference day is taken from the next segment's start day.
                copy.setShiftStartAndCheck(startTime).setReferenceStartDay(RefDateType.fromBySeconds(startTime))
                    .setShiftEndAndCheck(cul.getShiftStart())
                    .setReferenceEndDay(cul.getReferenceStartDay());
                sortShift.add(copy);
            }
            sortShift.add(cul);
            startTime = cul.getRefShiftEnd();
        }
        if (startTime < shift.getRefShiftEnd()) {
            ShiftEntry copy = shift.clone();
            copy.setShiftStartAndCheck(startTime).setReferenceStartDay(RefDateType.fromBySeconds(startTime))
                .setShiftEndAndCheck(shift.getShiftEnd())
                .setReferenceEndDay(shift.getReferenceEndDay());
            sortShift.add(copy);
        }
    }

    /**
     * Counts the runs of consecutive non-REST segments and stores the count as workingsections.
     * Example: WORK, REST, WORK, WORK, REST gives 2; an empty list gives 0.
     */
    public static void initShiftTable(List<ShiftEntry> sortShift, DynamicObject shiftDyn) {
        int count = 0;
        boolean isShift = false;
        for (int i = 0; i < sortShift.size(); i++) {
            ShiftTypeEnum typeEnum = sortShift.get(i).getTypeEnum();
            if (i == 0 && ShiftTypeEnum.REST != typeEnum) {
                isShift = true;
                count++;
            } else if (!isShift && ShiftTypeEnum.REST != typeEnum) {
                isShift = true;
                count++;
            } else if (ShiftTypeEnum.REST == typeEnum) {
                isShift = false;
            }
        }
        shiftDyn.set("workingsections", count);
    }

}
