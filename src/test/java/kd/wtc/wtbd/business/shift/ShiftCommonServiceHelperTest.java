/*
 * Tests for ShiftCommonServiceHelper on shifts built in the in-memory store, with times in seconds
 * from the start of a reference day ("0" same day, "1" next day). The gen helper runs segment
 * generation, which fills the entryentity segments, the punch label on a printing view and the
 * shift totals. It returns the first rule message or null. Other tests check saveValidate, import
 * permission, the all-day hour cap, punch flag repair, field clearing and empty row removal.
 * Several of these need segments from a prior gen call.
 */
package kd.wtc.wtbd.business.shift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.PrintingFormView;
import kd.bos.orm.impl.MemoryDataStore;
import kd.wtc.wtbd.common.constants.shift.ShiftKDString;
import kd.wtc.wtbd.common.shift.ShiftCommonKDStringHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class ShiftCommonServiceHelperTest {

    /**
     * Seconds per hour, used to write shift times such as 9 * H for 09:00.
     */
    private static final int H = 3600;

    /**
     * Expected rows() text for the plain 09:00-18:00 shift with a 12:00-13:00 rest. Each row gives
     * type, start day and time, end day and time, work hours, period, start/end punch flags and
     * punch pair id. The B row is the rest, with no flags and pair 0.
     */
    private static final String PLAIN_ROWS = "C0 09:00-0 12:00 3.00 201 10 1|B0 12:00-0 13:00 1.00 301 00 0|"
        + "C0 13:00-0 18:00 5.00 202 01 1";

    /**
     * The view prints to a discard stream; tests read its controls and its printed lines.
     */
    private final PrintingFormView view = new PrintingFormView(new PrintStream(OutputStream.nullOutputStream()));

    @BeforeEach
    void clear() {
        MemoryDataStore.clear();
    }

    @AfterEach
    void clearPermission() {
        // Clears the permission list set by the import test.
        System.clearProperty("kd.wtc.permission.orgs");
    }

    /**
     * The start day is always "0"; an endDay of "1" puts the end on the next day.
     */
    private static DynamicObject shift(int start, int end, String endDay) {
        DynamicObject shift = new DynamicObject(MemoryDataStore.typeOf("wtbd_shift"));
        shift.set("referencestartday", "0");
        shift.set("shiftstart", start);
        shift.set("referenceendday", endDay);
        shift.set("shiftend", end);
        return shift;
    }

    private static DynamicObject rest(DynamicObject shift, String day, int start, int end) {
        DynamicObject rest = new DynamicObject(MemoryDataStore.typeOf("wtbd_resttime"));
        rest.set("refstartday", day);
        rest.set("shiftstartdate", start);
        rest.set("refendday", day);
        rest.set("shiftenddate", end);
        // The rest time is held by reference from a restentry row, and the same shift is returned
        // so calls can be chained.
        shift.getDynamicObjectCollection("restentry").addNew().set("resttimeid", rest);
        return shift;
    }

    /** 09:00-18:00 with a rest 12:00-13:00 */
    private static DynamicObject day() {
        return rest(shift(9 * H, 18 * H, "0"), "0", 12 * H, 13 * H);
    }

    /** A clock rule in force from firstbsed (days), each entry with a start and an end card; bsed is day 1 */
    private static DynamicObject clockRule(DynamicObject shift, int firstbsed, int entries) {
        DynamicObject rule = new DynamicObject(MemoryDataStore.typeOf("wtbd_clockrule"));
        // firstbsed counts days from the epoch, while bsed is fixed at day 1. A rule from day 0 or
        // 1 passes the date check, and day 2 fails it.
        rule.set("firstbsed", new Date(firstbsed * 86400000L));
        for (int i = 0; i < entries; i++) {
            DynamicObject entry = rule.getDynamicObjectCollection("wtbd_tcardruleentry").addNew();
            entry.set("stakecardrule", "1");
            entry.set("etakecardrule", "1");
        }
        shift.set("clockrule", rule);
        shift.set("bsed", new Date(86400000L));
        shift.set("offnonplan", "0");
        return shift;
    }

    private String gen(DynamicObject shift) {
        Tuple<Boolean, String> result = ShiftCommonServiceHelper.dealGenShiftOperation(view, shift,
            ShiftServiceHelper.getWorkShiftPeriod(), ShiftCommonServiceHelper.getPunchList());
        // Success must come exactly when no message is returned.
        assertEquals(result.getKey(), result.getValue() == null);
        return result.getValue();
    }

    private static String rows(DynamicObject shift) {
        return shift.getDynamicObjectCollection("entryentity").stream().map(r -> r.getString("outworktype")
            + r.getString("refstartday") + " " + WTCDateUtils.secondToTime(r.getInt("shiftstartdate"), "h:m") + "-"
            + r.getString("refendday") + " " + WTCDateUtils.secondToTime(r.getInt("shiftenddate"), "h:m") + " "
            + r.get("worktime") + " " + r.getLong("shiftperiod") + " " + (r.getBoolean("isworktimestart") ? 1 : 0)
            + (r.getBoolean("isworktimeend") ? 1 : 0) + " " + r.getLong("punchcardpairid"))
            .collect(Collectors.joining("|"));
    }

    private String label() {
        return view.getControls().get("punchcard").getText();
    }

    @Test
    void generatesSegments() {
        DynamicObject shift = day();
        // Nine hours minus the one-hour rest gives 8.00 work hours, in two work sections with one
        // punch pair covering 09:00~18:00.
        assertNull(gen(shift));
        assertEquals(PLAIN_ROWS, rows(shift));
        assertEquals("打卡点1: 09:00~18:00", label());
        assertEquals(new BigDecimal("8.00"), shift.get("alldayhour"));
        assertEquals(new BigDecimal("1.00"), shift.get("allday"));
        assertEquals(2, shift.getInt("workingsections"));
        assertEquals(2, shift.getInt("cardsnum"));
    }

    @Test
    void saveValidateAcceptsGeneratedSegments() {
        DynamicObject shift = day();
        gen(shift);
        // saveValidate needs a middle point inside the shift; 13:00 is used.
        shift.set("refmiddlepoint", "0");
        shift.set("middlepoint", 13 * H);
        assertNull(ShiftCommonServiceHelper.saveValidate(shift));
    }

    @Test
    void importChecksOrgPermission() {
        DynamicObject org = new DynamicObject(MemoryDataStore.typeOf("bos_org"));
        org.set("id", 100L);
        org.set("name", "总部");
        DynamicObject shift = day();
        shift.set("createorg", org);
        // Org 100 is not in the permission list yet, so the import is refused with a message
        // naming the org.
        assertEquals("(false, " + ShiftCommonKDStringHelper.notHaveRight("总部") + ")",
            ShiftCommonServiceHelper.importBeforeSaveInit(shift).toString());
        System.setProperty("kd.wtc.permission.orgs", "7, 100");
        // Once 100 is listed (with a space after the comma), the import passes and org and useorg
        // are filled from the create org.
        assertEquals("(true, null)", ShiftCommonServiceHelper.importBeforeSaveInit(shift).toString());
        assertEquals(100L, shift.getLong("org"));
        assertEquals(100L, shift.getLong("useorg"));
    }

    @Test
    void capsAllDayHour() {
        DynamicObject shift = day();
        // The text "30" is capped to 24. A value of 24 or below is kept, and null stays null.
        shift.set("alldayhour", "30");
        ShiftCommonServiceHelper.setAllDayHour(shift);
        assertEquals(new BigDecimal(24), shift.get("alldayhour"));
        shift.set("alldayhour", new BigDecimal("7.5"));
        ShiftCommonServiceHelper.setAllDayHour(shift);
        assertEquals(new BigDecimal("7.5"), shift.get("alldayhour"));
        shift.set("alldayhour", null);
        ShiftCommonServiceHelper.setAllDayHour(shift);
        assertNull(shift.get("alldayhour"));
    }

    @Test
    void repairsPunchFlags() {
        DynamicObject shift = day();
        gen(shift);
        clockRule(shift, 0, 2);
        ShiftCommonServiceHelper.doFixPunchCard(shift);
        // After the two-entry rule is applied, both work segments carry start and end flags, and
        // the card count rises from 2 to 4. Both keep pair id 1.
        assertEquals(PLAIN_ROWS.replace(" 10 ", " 11 ").replace(" 01 ", " 11 "), rows(shift));
        assertEquals(4, shift.getInt("cardsnum"));
    }

    @Test
    void clearsFieldsAndEntries() {
        DynamicObject shift = day();
        gen(shift);
        shift.set("isinot", true);
        ShiftCommonServiceHelper.clearFieldValues(shift);
        // Reference days become " ", times -1, the overtime flag false, the card count 0, and all
        // three entry lists are emptied.
        assertEquals(Arrays.asList(" ", " ", -1, -1, -1, null, false, 0, 0, 0, 0), Arrays.asList(
            shift.get("referencestartday"), shift.get("referenceendday"), shift.get("shiftstart"), shift.get("shiftend"),
            shift.get("inotstart"), shift.get("refinotstartday"), shift.get("isinot"), shift.get("cardsnum"),
            shift.getDynamicObjectCollection("entryentity").size(), shift.getDynamicObjectCollection("restentry").size(),
            shift.getDynamicObjectCollection("workentry").size()));
        DynamicObject rested = day();
        rested.getDynamicObjectCollection("restentry").addNew();
        // Only the blank rest row is removed, and the view is told to redraw restentry.
        ShiftCommonServiceHelper.deleteEmptyEntryRow(view, rested);
        assertEquals(1, rested.getDynamicObjectCollection("restentry").size());
        assertEquals("updateView restentry", view.getPrinted().get(0));
    }

    @Test
    void nightShiftTakesNextDayTimes() {
        // 22:00 to next-day 06:00 with a rest from 01:00 to 02:00 on day 1: 3 + 4 = 7 work hours.
        DynamicObject shift = rest(shift(22 * H, 6 * H, "1"), "1", H, 2 * H);
        assertNull(gen(shift));
        assertEquals("C0 22:00-1 01:00 3.00 201 10 1|B1 01:00-1 02:00 1.00 301 00 0|C1 02:00-1 06:00 4.00 202 01 1",
            rows(shift));
        assertEquals("打卡点1: 22:00~ " + ShiftCommonKDStringHelper.tomorrow() + " 06:00", label());
        assertEquals(new BigDecimal("7.00"), shift.get("alldayhour"));
    }

    @Test
    void generationRejectsBadSettings() {
        DynamicObject shift = day();
        gen(shift);
        // A second rest from 12:30 to 14:00 overlaps the first. The failed run keeps the three
        // segments from the earlier successful generation.
        rest(shift, "0", 12 * H + 1800, 14 * H);
        assertEquals(ShiftCommonKDStringHelper.restTimeCanNotOverlap(), gen(shift));
        assertEquals(3, shift.getDynamicObjectCollection("entryentity").size());
        // A rest from 08:00 starts before work begins at 09:00, and one ending at 18:00 reaches
        // the last work time; each is rejected.
        assertEquals(ShiftCommonKDStringHelper.firstRestTimeCanNotEarlyThanFirstWorkTime(),
            gen(rest(shift(9 * H, 18 * H, "0"), "0", 8 * H, 10 * H)));
        assertEquals(ShiftCommonKDStringHelper.lastRestTimeCanNotLateThanLastWorkTime(),
            gen(rest(shift(9 * H, 18 * H, "0"), "0", 17 * H, 18 * H)));
        shift = day();
        shift.set("shifttype", "C");
        // Type "C" with no workentry rows is refused.
        assertEquals(ShiftCommonKDStringHelper.workSegmentMustMoreThanZero(), gen(shift));
        shift = day();
        // Three more half-hour rests at 14:00, 15:00 and 16:00 make four rests, over the limit of
        // three.
        for (int i = 14; i < 17; i++) {
            rest(shift, "0", i * H, i * H + 1800);
        }
        assertEquals(ShiftCommonKDStringHelper.restSegmentCanNotMoreThan(3), gen(shift));
        // With a five-entry clock rule attached, the punch point limit is what gets reported.
        assertEquals(ShiftCommonKDStringHelper.maxCardPointNum(8), gen(clockRule(shift, 0, 5)));
        shift = day();
        shift.set("isinot", true);
        // With overtime on, the start reference day is checked first, then the start time (-1
        // counts as empty), then the shift's own start reference day.
        assertEquals(ShiftKDString.mustFillTip("加班开始参考日"), gen(shift));
        shift.set("refinotstartday", "0");
        shift.set("inotstart", -1);
        assertEquals(ShiftKDString.mustFillTip("加班开始时间"), gen(shift));
        shift.set("referencestartday", " ");
        assertEquals(ShiftCommonKDStringHelper.startDayRefNotBeEmpty(), gen(shift));
    }

    @Test
    void workPeriodsAndOvertimeSplitTheShift() {
        DynamicObject shift = rest(shift(9 * H, 19 * H, "0"), "0", 12 * H, 13 * H);
        shift.set("shifttype", "C");
        DynamicObject work = shift.getDynamicObjectCollection("workentry").addNew();
        work.set("refstartday", "0");
        work.set("shiftstartdate", 9 * H);
        work.set("refendday", "0");
        work.set("shiftenddate", 18 * H);
        shift.set("isinot", true);
        shift.set("refinotstartday", "0");
        shift.set("inotstart", 17 * H);
        shift.set("inotend", -1);
        assertNull(gen(shift));
        // The overtime start at 17:00 cuts the second work segment and adds an E row to the 19:00
        // shift end. Rows in work periods get periods 401/402 and the overtime row 501.
        assertEquals("D0 09:00-0 12:00 3.00 401 10 1|B0 12:00-0 13:00 1.00 301 00 0|D0 13:00-0 17:00 4.00 402 00 0|"
            + "E0 17:00-0 19:00 2.00 501 01 1", rows(shift));
        // An overtime end of -1 is filled with the shift end, 19 * 3600 = 68400 on day 0, and the
        // hours are 3 + 4 + 2 = 9.00.
        assertEquals("0 68400 9.00 2", shift.get("refinotendday") + " " + shift.get("inotend") + " "
            + shift.get("alldayhour") + " " + shift.get("workingsections"));
        // An overtime start is refused before the shift start, before the end of the last rest,
        // and at the shift end.
        shift.set("inotstart", 8 * H);
        assertEquals(ShiftKDString.shiftInOtStartBeforeShiftStartTip(), gen(shift));
        shift.set("inotstart", 12 * H);
        assertEquals(ShiftKDString.shiftInOtStartBeforeLastRestTip(), gen(shift));
        shift.set("inotstart", 19 * H);
        assertEquals(ShiftKDString.shiftInOtStartAfterShiftEndTip(), gen(shift));
        // A work period may not begin before the shift start.
        work.set("shiftstartdate", 8 * H);
        assertEquals(ShiftCommonKDStringHelper.workTimeStartNotLessShiftStartTime(), gen(shift));
        work.set("shiftstartdate", 9 * H);
        DynamicObject second = shift.getDynamicObjectCollection("workentry").addNew();
        second.set("refstartday", "0");
        second.set("shiftstartdate", 17 * H);
        second.set("refendday", "0");
        second.set("shiftenddate", 20 * H);
        // A second period ending at 20:00 passes the 19:00 shift end, and at 19:00 it still
        // overlaps the first period.
        assertEquals(ShiftCommonKDStringHelper.workTimeEndNotLargeThanShiftEndTime(), gen(shift));
        second.set("shiftenddate", 19 * H);
        assertEquals(ShiftCommonKDStringHelper.workTimeCanNotOverlap(), gen(shift));
    }

    @Test
    void clockRuleRunsGetTheirOwnPunchPairs() {
        // When the rule is present before generation, the rest splits the punches into two points
        // with pair ids 1 and 2, and each segment is flagged at both ends.
        DynamicObject shift = clockRule(day(), 0, 2);
        assertNull(gen(shift));
        assertEquals("打卡点1: 09:00~12:00，打卡点2: 13:00~18:00", label());
        assertEquals(PLAIN_ROWS.replace(" 10 1", " 11 1").replace(" 01 1", " 11 2"), rows(shift));
        assertEquals(4, shift.getInt("cardsnum"));
        shift.set("refmiddlepoint", "0");
        shift.set("middlepoint", 13 * H);
        // An effective time of 8 equals the generated 8 hours and passes, while 8.5 exceeds it.
        shift.set("effectivetime", 8);
        assertNull(ShiftCommonServiceHelper.saveValidate(shift));
        shift.set("effectivetime", new BigDecimal("8.5"));
        assertEquals(ShiftCommonKDStringHelper.shiftEffectTimeCannotLargeStandardShiftTime(),
            ShiftCommonServiceHelper.saveValidate(shift));
        DynamicObject rule = shift.getDynamicObject("clockrule");
        // A blank end card rule leaves fewer cards than segments need. With the entry removed, one
        // rule entry faces two segments.
        rule.getDynamicObjectCollection("wtbd_tcardruleentry").get(1).set("etakecardrule", "");
        assertEquals(ShiftCommonKDStringHelper.shiftCardNumNotMatchCardRule(), ShiftCommonServiceHelper.saveValidate(shift));
        rule.getDynamicObjectCollection("wtbd_tcardruleentry").remove(1);
        assertEquals(ShiftCommonKDStringHelper.shiftSegmentNotMatchCardRule(), ShiftCommonServiceHelper.saveValidate(shift));
    }

    @Test
    void saveValidateChecksRuleDatesOffTypeAndSegments() {
        DynamicObject shift = day();
        gen(shift);
        shift.set("refmiddlepoint", "0");
        // A middle point equal to the 09:00 shift start counts as outside the shift.
        shift.set("middlepoint", 9 * H);
        assertEquals(ShiftCommonKDStringHelper.shiftCutPointNotInShiftTime(), ShiftCommonServiceHelper.saveValidate(shift));
        shift.set("middlepoint", 13 * H);
        // Changing the shift end after generation makes the generated segments disagree with the
        // shift times.
        shift.set("shiftend", 19 * H);
        assertEquals(ShiftCommonKDStringHelper.genShiftTimeNotMatchShiftTime(), ShiftCommonServiceHelper.saveValidate(shift));
        shift.set("shiftend", 18 * H);
        clockRule(shift, 2, 1);
        assertEquals(ShiftCommonKDStringHelper.cardRuleEffectDateMustLessThanShift(),
            ShiftCommonServiceHelper.saveValidate(shift));
        // Without bsed the effective date check fails with a format message.
        shift.set("bsed", null);
        assertEquals(ShiftCommonKDStringHelper.effectDateFormatError(), ShiftCommonServiceHelper.saveValidate(shift));
        // clockRule sets offnonplan to "0" and returns the shift, which is then set to "1", so the
        // rule no longer matches the shift's off setting.
        clockRule(shift, 1, 1).set("offnonplan", "1");
        assertEquals(ShiftCommonKDStringHelper.cardRuleNotMatchShiftOffTime(), ShiftCommonServiceHelper.saveValidate(shift));
        shift.set("clockrule", null);
        // A rest-day shift with no clock rule passes, and saveValidate empties all three entry
        // lists.
        shift.set("isoff", "1");
        assertNull(ShiftCommonServiceHelper.saveValidate(shift));
        assertEquals(0, shift.getDynamicObjectCollection("entryentity").size() + shift.getDynamicObjectCollection(
            "restentry").size() + shift.getDynamicObjectCollection("workentry").size());
    }
}
