/*
 * Models one shift segment as a start and end second within a day, each with a reference day.
 * Segments come from a shift header, from a shift row whose outworktype picks the type, or from
 * chained setters. Overlap, containment, duration and splitting all compare seconds after each
 * reference day's getAdjustSecond, so times and reference days belong together, and isEmpty flags
 * a segment missing any of them; getSplitShift trims clones to the parts outside a cutter.
 */
package kd.wtc.wtbd.common.shift;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.model.shift.RefDateType;

/**
 * 班次时段：开始、结束为当天的秒数（-1 为未设置），各带参考日
 */
public class ShiftEntry implements Cloneable {

    private static final int DAY_SECONDS = 24 * 3600;

    /**
     * Kept as INTERVAL by the no-argument and header constructors, which never set a type.
     */
    private ShiftTypeEnum typeEnum = ShiftTypeEnum.INTERVAL;

    private RefDateType referenceStartDay;

    private int shiftStart = -1;

    private RefDateType referenceEndDay;

    private int shiftEnd = -1;

    /**
     * 上班卡、下班卡
     */
    private boolean workCard;

    private boolean offWorkCard;

    /**
     * 开始、结束是否紧邻休息时段
     */
    private boolean startCheck;

    private boolean endCheck;

    private boolean lockShiftPeriod;

    private long punchCardPairId;

    private long shiftPeriod;

    private int index;

    public ShiftEntry() {
    }

    /**
     * 班次表头的班次时间
     *
     * @param shiftDyn 班次
     */
    public ShiftEntry(DynamicObject shiftDyn) {
        // Header times are read straight with getInt, while the row constructor maps a null time
        // to -1.
        referenceStartDay = RefDateType.from(shiftDyn.getString("referencestartday"));
        shiftStart = shiftDyn.getInt("shiftstart");
        referenceEndDay = RefDateType.from(shiftDyn.getString("referenceendday"));
        shiftEnd = shiftDyn.getInt("shiftend");
    }

    /**
     * 班次行、休息时段、工作时段的时间；类型取行的 outworktype，没有时取传入的类型
     *
     * @param owner 不使用（调用处均为 null）
     * @param row 时段数据，为空时时段为空
     * @param type 默认类型
     */
    public ShiftEntry(DynamicObject owner, DynamicObject row, ShiftTypeEnum type) {
        // Set before the null check, so a null row still gives a segment of the given type with
        // every time unset.
        typeEnum = type;
        if (row == null) {
            return;
        }
        // The loop has no break, but the five codes are distinct, so at most one matches; with no
        // match or a null outworktype the passed type stays.
        for (ShiftTypeEnum value : ShiftTypeEnum.values()) {
            if (value.getType().equals(row.getString("outworktype"))) {
                typeEnum = value;
            }
        }
        referenceStartDay = RefDateType.from(row.getString("refstartday"));
        shiftStart = row.get("shiftstartdate") == null ? -1 : row.getInt("shiftstartdate");
        referenceEndDay = RefDateType.from(row.getString("refendday"));
        shiftEnd = row.get("shiftenddate") == null ? -1 : row.getInt("shiftenddate");
        workCard = row.getBoolean("isworktimestart");
        offWorkCard = row.getBoolean("isworktimeend");
        punchCardPairId = row.getLong("punchcardpairid");
        shiftPeriod = row.getLong("shiftperiod");
    }

    /**
     * 两段以上有重叠（首尾相接不算）
     */
    public static boolean hasRepeat(List<ShiftEntry> entries) {
        // Each pair i<j is tested once and the first overlap returns; an empty or one-element list
        // gives false.
        for (int i = 0; i < entries.size(); i++) {
            for (int j = i + 1; j < entries.size(); j++) {
                if (entries.get(i).overlap(entries.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean overlap(ShiftEntry other) {
        // Strict on both sides: 8:00-12:00 against 12:00-13:00 compares 43200 < 43200, which is
        // false, so touching segments do not overlap.
        return getRefShiftStart() < other.getRefShiftEnd() && other.getRefShiftStart() < getRefShiftEnd();
    }

    /**
     * 按参考日调整后的开始秒数，无参考日时为原秒数
     */
    public int getRefShiftStart() {
        return referenceStartDay == null ? shiftStart : referenceStartDay.getAdjustSecond(shiftStart);
    }

    public int getRefShiftEnd() {
        return referenceEndDay == null ? shiftEnd : referenceEndDay.getAdjustSecond(shiftEnd);
    }

    /**
     * 时长（秒）
     */
    public int getTime() {
        // Start 9:00 (32400) and end 18:00 (64800) give 32400; the result is zero or negative when
        // start is not before end.
        return getRefShiftEnd() - getRefShiftStart();
    }

    /**
     * 时长（小时，两位小数）
     */
    public BigDecimal getWorkTimeHour() {
        // 32400 seconds give 9.00 and 5400 give 1.50, rounded half up at two decimals.
        return new BigDecimal(getTime()).divide(new BigDecimal(3600), 2, RoundingMode.HALF_UP);
    }

    /**
     * 开始、结束时间或参考日未设置
     */
    public boolean isEmpty() {
        return shiftStart == -1 || shiftEnd == -1 || referenceStartDay == null || referenceEndDay == null;
    }

    /**
     * 开始不早于结束时为 true
     */
    public boolean checkTimeDuration() {
        // Equal ends count as bad: 9:00-9:00 gives 32400 >= 32400, true.
        return getRefShiftStart() >= getRefShiftEnd();
    }

    public boolean contain(ShiftEntry other) {
        // Inclusive at both ends, so a segment contains itself, and 8:00-18:00 contains
        // 8:00-12:00.
        return getRefShiftStart() <= other.getRefShiftStart() && other.getRefShiftEnd() <= getRefShiftEnd();
    }

    /**
     * 与 cutter 重叠时，返回本时段在 cutter 之外的部分；不重叠时返回空列表
     */
    public List<ShiftEntry> getSplitShift(ShiftEntry cutter) {
        // Trace: this 8:00-18:00 with cutter 12:00-13:00 gives 8:00-12:00 and 13:00-18:00; cutter
        // 7:00-12:00 gives only 12:00-18:00; a cutter covering the whole segment, or one that only
        // touches it, gives an empty list.
        List<ShiftEntry> pieces = new ArrayList<>();
        if (!overlap(cutter)) {
            return pieces;
        }
        if (getRefShiftStart() < cutter.getRefShiftStart()) {
            // Each piece is a clone, so it keeps the type, card flags, ids, period and index of
            // this segment.
            ShiftEntry before = clone();
            // Raw second and reference day are taken from the cutter as a pair, so the piece's
            // adjusted end equals the cutter's adjusted start.
            before.shiftEnd = cutter.shiftStart;
            before.referenceEndDay = cutter.referenceStartDay;
            pieces.add(before);
        }
        if (cutter.getRefShiftEnd() < getRefShiftEnd()) {
            ShiftEntry after = clone();
            after.shiftStart = cutter.shiftEnd;
            after.referenceStartDay = cutter.referenceEndDay;
            pieces.add(after);
        }
        return pieces;
    }

    /**
     * 类型、参考日、开始和结束时间都相同
     */
    public boolean isEqual(ShiftEntry other) {
        // Reference days compare by identity; card flags, pair id and period play no part.
        return typeEnum == other.typeEnum && referenceStartDay == other.referenceStartDay
            && referenceEndDay == other.referenceEndDay && shiftStart == other.shiftStart
            && shiftEnd == other.shiftEnd;
    }

    /**
     * 校验班次时间已填写且开始早于结束（参考日由调用方校验），通过时返回空串
     */
    public String validate() {
        // Checks run in this order and return the first failure, so a missing start hides a
        // missing end.
        if (shiftStart == -1) {
            return ResManager.loadKDString("上班时间不能为空。", "ShiftEntry_0", "wtc-wtbd-common");
        }
        if (shiftEnd == -1) {
            return ResManager.loadKDString("下班时间不能为空。", "ShiftEntry_1", "wtc-wtbd-common");
        }
        if (checkTimeDuration()) {
            return ResManager.loadKDString("上班时间必须早于下班时间。", "ShiftEntry_2", "wtc-wtbd-common");
        }
        return "";
    }

    @Override
    public ShiftEntry clone() {
        try {
            return (ShiftEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public ShiftTypeEnum getTypeEnum() {
        return typeEnum;
    }

    /**
     * 类型编码
     */
    public String getType() {
        return typeEnum.getType();
    }

    public void setType(ShiftTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }

    public RefDateType getReferenceStartDay() {
        return referenceStartDay;
    }

    public ShiftEntry setReferenceStartDay(RefDateType referenceStartDay) {
        this.referenceStartDay = referenceStartDay;
        return this;
    }

    public RefDateType getReferenceEndDay() {
        return referenceEndDay;
    }

    public ShiftEntry setReferenceEndDay(RefDateType referenceEndDay) {
        this.referenceEndDay = referenceEndDay;
        return this;
    }

    public int getShiftStart() {
        return shiftStart;
    }

    /**
     * 设置开始时间：参考日调整过的秒数取当天的时间（-1 保持未设置），参考日另行设置
     */
    public ShiftEntry setShiftStartAndCheck(int seconds) {
        // 93600 stores 7200 and -3600 stores 82800; the caller sets the reference day that goes
        // with it.
        this.shiftStart = timeOfDay(seconds);
        return this;
    }

    public int getShiftEnd() {
        return shiftEnd;
    }

    /**
     * 设置结束时间，同 setShiftStartAndCheck
     */
    public ShiftEntry setShiftEndAndCheck(int seconds) {
        this.shiftEnd = timeOfDay(seconds);
        return this;
    }

    private static int timeOfDay(int seconds) {
        // floorMod with 86400 rather than % keeps negative seconds in 0..86399; only -1 passes
        // through, as the unset marker.
        return seconds == -1 ? -1 : Math.floorMod(seconds, DAY_SECONDS);
    }

    public boolean isWorkCard() {
        return workCard;
    }

    public ShiftEntry setWorkCard(boolean workCard) {
        this.workCard = workCard;
        return this;
    }

    public boolean isOffWorkCard() {
        return offWorkCard;
    }

    public ShiftEntry setOffWorkCard(boolean offWorkCard) {
        this.offWorkCard = offWorkCard;
        return this;
    }

    public boolean isStartCheck() {
        return startCheck;
    }

    public ShiftEntry setStartCheck(boolean startCheck) {
        this.startCheck = startCheck;
        return this;
    }

    public boolean isEndCheck() {
        return endCheck;
    }

    public ShiftEntry setEndCheck(boolean endCheck) {
        this.endCheck = endCheck;
        return this;
    }

    public void setLockShiftPeriod(boolean lockShiftPeriod) {
        this.lockShiftPeriod = lockShiftPeriod;
    }

    public long getShiftPeriod() {
        return shiftPeriod;
    }

    public void setShiftPeriod(long shiftPeriod) {
        this.shiftPeriod = shiftPeriod;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getPunchCardPairId() {
        return punchCardPairId;
    }

    public void setPunchCardPairId(long punchCardPairId) {
        this.punchCardPairId = punchCardPairId;
    }
}
