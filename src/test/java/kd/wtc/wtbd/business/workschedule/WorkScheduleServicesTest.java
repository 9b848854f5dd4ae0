/*
 * Drives AttFileWorkScheduleService and WorkScheduleViewService against a memory store that setUp
 * fills with two work schedules (A and B), one attendance file assigned first to A and then to B,
 * four daily entries for A and three shifts. The entry tests read a file's daily rows, and the
 * check tests compare requested spans with each schedule's generated range. The view tests read
 * the calls that PrintingFormView records as strings. JUnit makes a new instance for each test, so
 * each test starts with an empty printed list.
 */
package kd.wtc.wtbd.business.workschedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.PrintingFormView;
import kd.bos.orm.impl.MemoryDataStore;
import kd.wtc.wtbd.common.constants.workschedule.WorkSchKDString;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchCheckReq;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchCheckRes;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchEntryReq;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchEntryRes;
import kd.wtc.wtbd.common.entity.workschedule.WorkSchHolidayParam;

class WorkScheduleServicesTest {

    /**
     * Failure message expected from each failing entry query below.
     */
    private static final String NO_SCHEDULE = "该人员档案没有入职/离职当月全部计划排班。";

    private final AttFileWorkScheduleService files = AttFileWorkScheduleService.getInstance();

    private final WorkScheduleViewService views = WorkScheduleViewService.getInstance();

    private final PrintingFormView view = new PrintingFormView();

    /**
     * Midnight of the given ISO day in the system zone, so these dates match the LocalDate
     * conversions in the assertions.
     */
    static Date d(String text) {
        return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Builds an unsaved record from alternating property names and values. An odd count fails on
     * the missing value, and DynamicObject.set converts numbers to the property's declared type.
     */
    static DynamicObject rec(String entity, Object... kv) {
        DynamicObject record = new DynamicObject(MemoryDataStore.typeOf(entity));
        for (int i = 0; i < kv.length; i += 2) {
            record.set((String) kv[i], kv[i + 1]);
        }
        return record;
    }

    /**
     * Stores straight into MemoryDataStore with the ids given, so tests can refer to records by
     * fixed ids.
     */
    static void save(String entity, Object... kv) {
        MemoryDataStore.save(entity, new DynamicObject[] {rec(entity, kv)});
    }

    @BeforeEach
    void setUp() {
        MemoryDataStore.clear();
        // A's generated range starts on 2026-02-15 while B's starts on 2026-01-01. The coverage
        // checks rely on this, even though A has daily entries in January.
        save("wtbd_workschedule", "id", 1L, "name", "A", "floorgendate", d("2026-02-15"), "ceilinggendate", d("2026-12-31"));
        save("wtbd_workschedule", "id", 2L, "name", "B", "floorgendate", d("2026-01-01"), "ceilinggendate", d("2026-12-31"));
        // B is stored first: the assignments must be taken in start-date order
        save("wtp_attfileschedule", "attfileboid", 1001L, "startdate", d("2026-06-01"), "enddate", d("2999-12-31"), "ws", 2L);
        // A covers the file from 2026-01-01 to 2026-05-31, and B covers it from 2026-06-01 on.
        save("wtp_attfileschedule", "attfileboid", 1001L, "startdate", d("2026-01-01"), "enddate", d("2026-05-31"), "ws", 1L);
        // 2026-01-04 has no entry, which the failing query through that day depends on.
        String[] days = {"2026-01-01", "2026-01-02", "2026-01-03", "2026-01-05"};
        for (int i = 0; i < days.length; i++) {
            // The third day, 2026-01-03, uses shift 2 and the rest use shift 1. Day i gets date
            // type 10+i and date property 20+i, so 2026-01-02 carries 11 and 21.
            save("wtbd_workscheduleentryq", "fid", 1L, "workdate", d(days[i]), "shiftid", i == 2 ? 2L : 1L,
                "datetype", 10L + i, "datepropertyid", 20L + i);
        }
        for (long id = 1; id <= 3; id++) {
            save("wtbd_shift", "id", id, "number", "S" + id, "name", "shift" + id);
        }
    }

    private AttFileWorkSchEntryRes entries(long boid, String type, String start, String end) {
        AttFileWorkSchEntryReq req = new AttFileWorkSchEntryReq();
        req.setAttFileBoid(boid);
        req.setQueryType(type);
        req.setStartDate(d(start));
        req.setEndDate(d(end));
        return files.queryAttFileWorkSchEntry(req);
    }

    @Test
    void queriesTheFirstAssignmentsDaysAndShifts() {
        // ENTRY reads the assignment with the earliest start, schedule A, whose entries cover all
        // three days.
        AttFileWorkSchEntryRes res = entries(1001L, "ENTRY", "2026-01-01", "2026-01-03");
        assertTrue(res.isSuccess());
        assertEquals("2026-01-01/10/20 2026-01-02/11/21 2026-01-03/12/22", res.getWorkScheduleNewEntries().stream()
            .map(e -> LocalDate.ofInstant(e.getWorkDate().toInstant(), ZoneId.systemDefault()) + "/"
                + e.getDateTypeId() + "/" + e.getDatePropertyId()).collect(Collectors.joining(" ")));
        // The three days use shifts 1 and 2, and the stored shift 3 is not returned. Sorting keeps
        // the check independent of return order.
        assertEquals("1 S1 shift1, 2 S2 shift2", res.getShiftInfos().stream()
            .map(s -> s.getLong("id") + " " + s.getString("number") + " " + s.getString("name"))
            .sorted().collect(Collectors.joining(", ")));
    }

    @Test
    void daysFailWithoutFullCoverage() {
        // DIMISSION takes the latest assignment (B, no days); a missing day; a file with no assignment
        for (AttFileWorkSchEntryRes res : Arrays.asList(entries(1001L, "DIMISSION", "2026-01-01", "2026-01-03"),
            entries(1001L, "ENTRY", "2026-01-01", "2026-01-04"), entries(1002L, "ENTRY", "2026-01-01", "2026-01-01"))) {
            assertFalse(res.isSuccess());
            assertEquals(NO_SCHEDULE, res.getMessage());
        }
    }

    /**
     * Reads groups of four arguments: schedule id, start and end as ISO strings, and the latest
     * flag. Other types fail on the casts.
     */
    private static List<AttFileWorkSchCheckReq> reqs(Object... wsStartEndLatest) {
        List<AttFileWorkSchCheckReq> list = new ArrayList<>();
        for (int i = 0; i < wsStartEndLatest.length; i += 4) {
            AttFileWorkSchCheckReq req = new AttFileWorkSchCheckReq();
            req.setScheduleId((Long) wsStartEndLatest[i]);
            req.setStartDate(d((String) wsStartEndLatest[i + 1]));
            req.setEndDate(d((String) wsStartEndLatest[i + 2]));
            req.setLatest((Boolean) wsStartEndLatest[i + 3]);
            list.add(req);
        }
        return list;
    }

    /**
     * The text hard-codes schedule A, the only schedule reported as uncovered here.
     */
    private static String gap(String start, String end) {
        return "考勤档案在" + start + "至" + end + "日期范围内，工作日程表“A”未生成班次数据，将会导致核算报错，请及时更新工作日程表。";
    }

    /**
     * Runs the check for all files at once and returns each file's messages by file id.
     */
    private Map<Long, List<String>> check(Map<Long, List<AttFileWorkSchCheckReq>> reqs) {
        Map<Long, List<String>> messages = new HashMap<>();
        for (Map.Entry<Long, AttFileWorkSchCheckRes> e : files.checkAttFileWorkSchedule(reqs).entrySet()) {
            // Each result must be successful exactly when it carries no message.
            assertEquals(e.getValue().getMessages().isEmpty(), e.getValue().isSuccess());
            messages.put(e.getKey(), e.getValue().getMessages());
        }
        return messages;
    }

    @Test
    void checksCoverageOfEachFile() {
        Map<Long, List<String>> res = check(Map.of(1L, reqs(1L, "2026-01-01", "2026-03-31", false),
            2L, reqs(1L, "2026-03-01", "2026-06-30", false)));
        // File 1 asks for A from 2026-01-01, but A is generated only from 2026-02-15, so the gap
        // runs to the day before, 2026-02-14. File 2's span lies inside A's range.
        assertEquals(List.of(gap("2026-01-01", "2026-02-14")), res.get(1L));
        assertEquals(List.of(), res.get(2L));
    }

    @Test
    void reportsTheUncoveredSpan() {
        Map<Long, List<String>> res = check(Map.of(3L, reqs(99L, "2026-03-01", "2026-03-31", false),
            4L, reqs(1L, "2026-11-01", "2027-02-28", false),
            5L, reqs(1L, "2026-11-01", "2027-02-28", true),
            6L, reqs(1L, "2026-01-01", "2026-01-31", false),
            7L, reqs(1L, "2027-03-01", "2027-04-30", true),
            // sorted by start, stopping at the first gap
            8L, reqs(2L, "2026-03-01", "2026-03-31", false, 1L, "2026-02-01", "2026-02-28", false, 99L,
                "2026-04-01", "2026-04-30", false)));
        // Schedule 99 was never saved, so the check reports missing schedule data instead of a
        // date gap.
        assertEquals(List.of("workSchData is null"), res.get(3L));
        // A ends on 2026-12-31, so the uncovered part of 2026-11-01 to 2027-02-28 starts the next
        // day.
        assertEquals(List.of(gap("2027-01-01", "2027-02-28")), res.get(4L));
        // The same span with the latest flag set gives no message.
        assertEquals(List.of(), res.get(5L));
        assertEquals(List.of(gap("2026-01-01", "2026-01-31")), res.get(6L));
        // Even with the latest flag set, a span lying wholly after A's end is reported in full.
        assertEquals(List.of(gap("2027-03-01", "2027-04-30")), res.get(7L));
        // Once sorted, A's February request comes first. Its gap, 2026-02-01 to 2026-02-14, is the
        // only message, so neither B's March request nor the unknown schedule 99 is reported.
        assertEquals(List.of(gap("2026-02-01", "2026-02-14")), res.get(8L));
    }

    /**
     * Adds one row per id to a multi-reference entry, each row holding the id under fbasedataid.
     */
    private static DynamicObject withRefs(DynamicObject record, String entry, long... ids) {
        DynamicObjectCollection rows = record.getDynamicObjectCollection(entry);
        for (long id : ids) {
            rows.addNew().set("fbasedataid", id);
        }
        return record;
    }

    @Test
    void buildsTheHolidayParamOnlyWithABaseDate() {
        DynamicObject rule = withRefs(rec("wtbd_calendarrule"), "holidaycombine", 1L, 2L);
        DynamicObject gen = rec("wtbd_genworkschedule", "calendarmodel", rule, "genstarttime", d("2026-01-01"),
            "genendtime", d("2026-12-31"));
        DynamicObject ws = withRefs(rec("wtbd_workschedule", "shiftmode", 7L, "basedate", d("2026-01-01")),
            "holidayportfolios", 2L, 3L);
        WorkSchHolidayParam param = views.genWorkSchHolidayParam(gen, ws);
        assertEquals(d("2026-01-01"), param.getStartDate());
        assertEquals(d("2026-12-31"), param.getEndDate());
        // The calendar rule's ids 1 and 2 come before the schedule's 2 and 3, and the repeated 2
        // is kept.
        assertEquals(List.of(1L, 2L, 2L, 3L), param.getHolidayPortfolioIds());
        ws.set("basedate", null);
        assertNull(views.genWorkSchHolidayParam(gen, ws));
        // Restoring the base date leaves the missing calendar model as the only reason for the
        // null below.
        ws.set("basedate", d("2026-01-01"));
        gen.set("calendarmodel", null);
        assertNull(views.genWorkSchHolidayParam(gen, ws));
    }

    /**
     * Fixes base date 2026-01-01, generation span 2026-02-01 to 2026-02-28 and shift mode 7, so
     * only the conflict data varies.
     */
    private void revise(String conflict) {
        views.showReviseView(d("2026-01-01"), d("2026-02-01"), d("2026-02-28"), "7", conflict, view, null, "{r}");
    }

    @Test
    void showsTheReviseWindow() {
        revise("{c}");
        // The conflict and revise data become the modal form's parameters, with dates written as
        // yyyy-MM-dd.
        assertEquals(List.of("showForm wtbd_workschhprevise Modal {revisesource={c}, revisedata={r}, "
            + "basedate=2026-01-01, genstarttime=2026-02-01, genendtime=2026-02-28, shiftmode=7}"), view.getPrinted());
    }

    @Test
    void showsNothingWithoutAConflict() {
        // An empty conflict string opens no form.
        revise("");
        assertEquals(List.of(), view.getPrinted());
    }

    @Test
    void rejectsASpanOverTheLimit() {
        DynamicObject gen = rec("wtbd_genworkschedule", "floorgendate", d("2026-03-01"), "ceilinggendate", d("2027-12-31"));
        // A true result means the span is rejected, since 2028-03-01 is past the limit.
        assertTrue(views.validateMaxRange(gen, 2, d("2026-03-01"), d("2028-03-01"), view));
        assertEquals(1, view.getPrinted().size());
        // The latest end offered, 2028-02-29, is 2026-03-01 plus two years less one day. The
        // message also states the stored range, 2026-03-01 to 2027-12-31.
        assertTrue(view.getPrinted().get(0).endsWith("已存在2026-03-01至2027-12-31，可设置生成结束日期最晚为2028-02-29的工作日程表。"));
    }

    @Test
    void spanGenericMessageAndLimitEdge() {
        DynamicObject gen = rec("wtbd_genworkschedule");
        // With no stored range, 2028-02-29 is still allowed for a start of 2026-03-01, so nothing
        // is shown.
        assertFalse(views.validateMaxRange(gen, 2, d("2026-03-01"), d("2028-02-29"), view));
        assertEquals(List.of(), view.getPrinted());
        // One day later is rejected, and without a stored range the notification is the general
        // one about the two-year limit.
        assertTrue(views.validateMaxRange(gen, 2, d("2026-03-01"), d("2028-03-01"), view));
        assertEquals(List.of("showErrorNotification 工作日程表的最早生成开始日期~最晚结束日期当前默认设置最多不能超过2年，"
            + "可前往“基础服务云>公共设置>系统参数>工时假勤云>工时假勤规则>排班设置”按需调整“工作日程表生成长度限制”参数的阈值。"),
            view.getPrinted());
    }

    /** Rows of start, end, shift's firstbsed (or null) and date type id (or null). */
    private String adj(Object... rows) {
        // Each group of four arguments becomes one row of entryentity1, and a shift is built with
        // id 1 and the given first effective date. validateAdjData returns null when the rows
        // pass, or else an error text.
        DynamicObject adj = rec("wtbd_workschadjust");
        DynamicObjectCollection entry = adj.getDynamicObjectCollection("entryentity1");
        for (int i = 0; i < rows.length; i += 4) {
            DynamicObject row = entry.addNew();
            row.set("startdate", rows[i] == null ? null : d((String) rows[i]));
            row.set("enddate", rows[i + 1] == null ? null : d((String) rows[i + 1]));
            row.set("shift", rows[i + 2] == null ? null : rec("wtbd_shift", "id", 1L, "firstbsed", d((String) rows[i + 2])));
            row.set("datetype", rows[i + 3]);
        }
        return views.validateAdjData(adj);
    }

    @Test
    void acceptsValidAdjustmentRows() {
        // The rows meet but share no day, the first shift takes effect before its row starts, and
        // the second row changes only the date type.
        assertNull(adj("2026-01-01", "2026-01-10", "2025-12-01", null, "2026-01-11", "2026-01-20", null, 5L));
    }

    @Test
    void reportsEachAdjustmentError() {
        // Rows that share the day 2026-01-10 count as crossing.
        assertEquals(WorkSchKDString.getTimePeriodCrossErrTip(),
            adj("2026-01-01", "2026-01-10", null, 5L, "2026-01-10", "2026-01-20", null, 5L));
        assertEquals("至少录入一行修改信息。", adj());
        assertEquals("开始日期应早于或等于结束日期。", adj("2026-01-02", "2026-01-01", null, 5L));
        assertEquals("“开始日期”和“结束日期”不允许为空。", adj("2026-01-01", null, null, null));
        assertEquals("至少需要选择“班次”或“日期类型”中的一个进行修改。", adj("2026-01-01", "2026-01-02", null, null));
        // A shift first effective after the row's start is refused, while the next line shows the
        // same day is accepted.
        assertEquals("班次最早生效日期需早于等于开始日期。", adj("2026-01-01", "2026-01-02", "2026-01-02", null));
        assertNull(adj("2026-01-01", "2026-01-02", "2026-01-01", null));
    }
}
