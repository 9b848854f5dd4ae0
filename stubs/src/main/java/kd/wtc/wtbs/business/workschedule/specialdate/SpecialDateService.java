/*
 * Stand-in for the attendance base module's SpecialDateService: checks rows' date ranges for overlaps.
 */
package kd.wtc.wtbs.business.workschedule.specialdate;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class SpecialDateService {

    private static final SpecialDateService INSTANCE = new SpecialDateService();

    public static SpecialDateService getInstance() {
        return INSTANCE;
    }

    /**
     * True when the date ranges (both ends included) of two rows overlap.
     */
    public boolean validateTimeCross(DynamicObjectCollection rows, String startField, String endField) {
        for (int i = 0; i < rows.size(); i++) {
            for (int j = i + 1; j < rows.size(); j++) {
                DynamicObject a = rows.get(i);
                DynamicObject b = rows.get(j);
                Date aStart = a.getDate(startField);
                Date aEnd = a.getDate(endField);
                Date bStart = b.getDate(startField);
                Date bEnd = b.getDate(endField);
                if (!aStart.after(bEnd) && !bStart.after(aEnd)) {
                    return true;
                }
            }
        }
        return false;
    }
}
