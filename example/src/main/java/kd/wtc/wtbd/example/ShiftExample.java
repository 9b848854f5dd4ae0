/*
 * Saves one rest period and builds an unsaved shift that refers to it through restentry. It hands
 * the shift, a PrintingFormView, the work-shift period list and the punch list to
 * dealGenShiftOperation. It then prints the returned tuple, each entryentity row the call left on
 * the shift, and the shift's alldayhour and allday totals. All times are seconds from midnight of
 * reference day "0", so 9 * 3600 = 32400 is 09:00 and 18 * 3600 = 64800 is 18:00.
 */
package kd.wtc.wtbd.example;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.PrintingFormView;
import kd.bos.orm.impl.MemoryDataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.business.shift.ShiftCommonServiceHelper;
import kd.wtc.wtbd.business.shift.ShiftServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Shift generation: generates the segments of a shift 09:00-18:00 with a rest 12:00-13:00 on the form stand-in.
 */
public class ShiftExample {

    public static void run() {
        DynamicObject rest = new DynamicObject(MemoryDataStore.typeOf("wtbd_resttime"));
        rest.set("name", "午休");
        rest.set("refstartday", "0");
        rest.set("shiftstartdate", 12 * 3600);
        rest.set("refendday", "0");
        rest.set("shiftenddate", 13 * 3600);
        new HRBaseServiceHelper("wtbd_resttime").save(new DynamicObject[] {rest});

        // The shift's type comes from EntityMetadataCache rather than MemoryDataStore, and the
        // shift is never saved; only the rest period goes into the store.
        DynamicObject shift = new DynamicObject(EntityMetadataCache.getDataEntityType("wtbd_shift"));
        shift.set("name", "白班");
        shift.set("referencestartday", "0");
        shift.set("shiftstart", 9 * 3600);
        shift.set("referenceendday", "0");
        shift.set("shiftend", 18 * 3600);
        // The rest row holds the saved rest object itself, not its id, under resttimeid.
        shift.getDynamicObjectCollection("restentry").addNew().set("resttimeid", rest);

        Tuple<Boolean, String> result = ShiftCommonServiceHelper.dealGenShiftOperation(new PrintingFormView(), shift,
            ShiftServiceHelper.getWorkShiftPeriod(), ShiftCommonServiceHelper.getPunchList());
        System.out.println("dealGenShiftOperation " + result);
        // Each printed row shows its outworktype and its start and end converted back from seconds
        // to h:m, followed by worktime, shiftperiod, the two punch flags and punchcardpairid.
        for (DynamicObject row : shift.getDynamicObjectCollection("entryentity")) {
            System.out.println("entryentity " + row.getString("outworktype") + " "
                + WTCDateUtils.secondToTime(row.getInt("shiftstartdate"), "h:m") + "~"
                + WTCDateUtils.secondToTime(row.getInt("shiftenddate"), "h:m") + " worktime " + row.get("worktime")
                + " shiftperiod " + row.get("shiftperiod") + " cards " + row.get("isworktimestart") + "/"
                + row.get("isworktimeend") + " punchcardpairid " + row.get("punchcardpairid"));
        }
        System.out.println("alldayhour " + shift.get("alldayhour") + ", allday " + shift.get("allday"));
    }
}
