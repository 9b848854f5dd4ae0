/*
 * Checks ShiftServiceHelper against the in-memory store. Shifts saved through HRBaseServiceHelper
 * are read back by id, and shift periods are listed per ShiftTypeEnum, where a saved row sits
 * among period ids the test never saves.
 */
package kd.wtc.wtbd.business.shift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.MemoryDataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;

class ShiftServiceHelperTest {

    @BeforeEach
    void clear() {
        // Emptying the store keeps records from one test out of another test's lookups.
        MemoryDataStore.clear();
    }

    @Test
    void loadsShiftsById() {
        DynamicObject shift = new DynamicObject(MemoryDataStore.typeOf("wtbd_shift"));
        shift.set("name", "白班");
        new HRBaseServiceHelper("wtbd_shift").save(new DynamicObject[] {shift});
        assertEquals("白班", ShiftServiceHelper.queryShiftById(shift.getLong("id")).getString("name"));
        // Id 5 was never saved, so only one record comes back.
        assertEquals(1, ShiftServiceHelper.queryShiftByIdIn(Arrays.asList(shift.getLong("id"), 5L)).length);
        // Zero, null and an unsaved id each give null rather than an error.
        assertNull(ShiftServiceHelper.queryShiftById(0L));
        assertNull(ShiftServiceHelper.queryShiftById(null));
        assertNull(ShiftServiceHelper.queryShiftById(5L));
        assertEquals(0, ShiftServiceHelper.queryShiftByIdIn(Collections.emptyList()).length);
    }

    @Test
    void readsPeriodsByIndex() {
        DynamicObject first = new DynamicObject(MemoryDataStore.typeOf("wtbd_shiftperiod"));
        first.set("parent", ShiftTypeEnum.REST.getId());
        first.set("index", 0);
        new HRBaseServiceHelper("wtbd_shiftperiod").save(new DynamicObject[] {first});
        long id = first.getLong("id");
        // The saved index-0 row leads the REST list, ahead of 301, 302 and 303, which the test
        // does not save.
        assertEquals(Arrays.asList(id, 301L, 302L, 303L), ShiftServiceHelper.getWorkShiftPeriod(ShiftTypeEnum.REST));
        Map<ShiftTypeEnum, List<DynamicObject>> all = ShiftServiceHelper.getWorkShiftPeriod();
        // Five types come back, and INTERVAL holds 201 to 204 with no saved row.
        assertEquals(5, all.size());
        assertEquals(Arrays.asList(id, 301L, 302L, 303L), ids(all.get(ShiftTypeEnum.REST)));
        assertEquals(Arrays.asList(201L, 202L, 203L, 204L), ids(all.get(ShiftTypeEnum.INTERVAL)));
    }

    /**
     * Turns period records into ids so they compare with plain Long lists.
     */
    private static List<Long> ids(List<DynamicObject> periods) {
        return periods.stream().map(p -> p.getLong("id")).collect(Collectors.toList());
    }
}
