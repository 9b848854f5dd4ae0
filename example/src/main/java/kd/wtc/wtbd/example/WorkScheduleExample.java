/*
 * Saves two work schedules, two schedule assignments of attendance file 1001, three days of
 * schedule A and two shifts, all through the generic save helper. It then queries the file's ENTRY
 * days for 2026-01-01..2026-01-03 and prints each day and shift. Finally it checks the coverage of
 * the two assignments and prints each file's success flag and messages. The date and text helpers
 * convert between yyyy-MM-dd text and a Date at local midnight, so every date in the example goes
 * through the same zone.
 */
package kd.wtc.wtbd.example;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.MemoryDataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.business.workschedule.AttFileWorkScheduleService;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchCheckReq;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchCheckRes;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchEntryReq;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchEntryRes;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntry;

/**
 * Work schedules: an attendance file with two schedule assignments, schedule A's days and two shifts;
 * then the file's days and the coverage check of its assignments.
 */
public class WorkScheduleExample {

    /**
     * Both date and text use this zone, so a day makes the round trip unchanged. Changing the zone
     * in only one of them would shift the printed days.
     */
    private static final ZoneId ZONE = ZoneId.systemDefault();

    public static void run() {
        save("wtbd_workschedule", "id", 1L, "name", "A", "floorgendate", date("2026-01-01"), "ceilinggendate", date("2026-12-31"));
        save("wtbd_workschedule", "id", 2L, "name", "B", "floorgendate", date("2026-07-01"), "ceilinggendate", date("2026-12-31"));
        save("wtp_attfileschedule", "attfileboid", 1001L, "startdate", date("2026-01-01"), "enddate", date("2026-05-31"), "ws", 1L);
        // The second assignment starts the day after the first one ends and runs to 2999-12-31, an
        // open end in practice.
        save("wtp_attfileschedule", "attfileboid", 1001L, "startdate", date("2026-06-01"), "enddate", date("2999-12-31"), "ws", 2L);
        // Index i is day i + 1: days 1 and 2 use shift 1 with datetype 11, and day 3 uses shift 2
        // with datetype 12; every day gets date property 21.
        long[] shiftOfDay = {1L, 1L, 2L};
        for (int day = 0; day < shiftOfDay.length; day++) {
            // The date is built as "2026-01-0" + n, which only gives valid text for n from 1 to 9.
            // A tenth day would produce "2026-01-010" and fail in LocalDate.parse.
            save("wtbd_workscheduleentryq", "fid", 1L, "workdate", date("2026-01-0" + (day + 1)),
                "shiftid", shiftOfDay[day], "datetype", day == 2 ? 12L : 11L, "datepropertyid", 21L);
        }
        save("wtbd_shift", "id", 1L, "number", "S01", "name", "早班");
        save("wtbd_shift", "id", 2L, "number", "S02", "name", "晚班");

        AttFileWorkSchEntryReq entryReq = new AttFileWorkSchEntryReq();
        entryReq.setAttFileBoid(1001L);
        entryReq.setQueryType("ENTRY");
        entryReq.setStartDate(date("2026-01-01"));
        entryReq.setEndDate(date("2026-01-03"));
        AttFileWorkSchEntryRes entryRes = AttFileWorkScheduleService.getInstance().queryAttFileWorkSchEntry(entryReq);
        System.out.println("schedule days of file 1001, ENTRY, 2026-01-01..2026-01-03: success " + entryRes.isSuccess()
            + (entryRes.getMessage() == null ? "" : ", " + entryRes.getMessage()));
        // The days and shifts are printed only when the query reports success; on failure just the
        // flag and message above appear.
        if (entryRes.isSuccess()) {
            for (WorkScheduleNewEntry entry : entryRes.getWorkScheduleNewEntries()) {
                System.out.println("  day " + text(entry.getWorkDate()) + ": date type " + entry.getDateTypeId()
                    + ", date property " + entry.getDatePropertyId());
            }
            for (DynamicObject shift : entryRes.getShiftInfos()) {
                System.out.println("  shift " + shift.getLong("id") + " " + shift.getString("number") + " "
                    + shift.getString("name"));
            }
        }

        List<AttFileWorkSchCheckReq> checkReqs = new ArrayList<>();
        checkReqs.add(checkReq(1L, "2026-01-01", "2026-05-31", false));
        // The B assignment is flagged latest and A is not. B's dates, 2026-06-01..2999-12-31,
        // differ at both ends from schedule B's generation range, 2026-07-01..2026-12-31.
        checkReqs.add(checkReq(2L, "2026-06-01", "2999-12-31", true));
        Map<Long, AttFileWorkSchCheckRes> checkRes = AttFileWorkScheduleService.getInstance()
            .checkAttFileWorkSchedule(Map.of(1001L, checkReqs));
        checkRes.forEach((boid, res) -> {
            System.out.println("schedule coverage of file " + boid + ": success " + res.isSuccess());
            res.getMessages().forEach(message -> System.out.println("  " + message));
        });
    }

    private static AttFileWorkSchCheckReq checkReq(long scheduleId, String start, String end, boolean latest) {
        AttFileWorkSchCheckReq req = new AttFileWorkSchCheckReq();
        req.setScheduleId(scheduleId);
        req.setStartDate(date(start));
        req.setEndDate(date(end));
        req.setLatest(latest);
        return req;
    }

    /**
     * keyValues alternate a field name and its value, and each call saves exactly one record. An
     * odd count throws ArrayIndexOutOfBoundsException on the last pair, and a non-String name
     * throws ClassCastException.
     */
    private static void save(String entity, Object... keyValues) {
        DynamicObject record = new DynamicObject(MemoryDataStore.typeOf(entity));
        for (int i = 0; i < keyValues.length; i += 2) {
            record.set((String) keyValues[i], keyValues[i + 1]);
        }
        HRBaseServiceHelper.create(entity).save(new DynamicObject[] {record});
    }

    /**
     * LocalDate.parse takes ISO yyyy-MM-dd only; the result is the instant of that day's start in
     * ZONE.
     */
    private static Date date(String text) {
        return Date.from(LocalDate.parse(text).atStartOfDay(ZONE).toInstant());
    }

    /**
     * Converts the instant back to a local date in the same ZONE and prints it as yyyy-MM-dd.
     */
    private static String text(Date date) {
        return LocalDate.ofInstant(date.toInstant(), ZONE).toString();
    }
}
