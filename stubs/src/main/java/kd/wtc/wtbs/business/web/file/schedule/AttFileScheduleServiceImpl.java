/*
 * Stand-in for the attendance base module's attendance-file schedule service. The assignments are the
 * records of the entity wtp_attfileschedule in the in-memory store: the file's boid ("attfileboid"),
 * "startdate", "enddate" and the assigned record under the config's field ("ws", a reference to
 * wtbd_workschedule). The third argument is not used by this stand-in.
 */
package kd.wtc.wtbs.business.web.file.schedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.AttFileScheduleConfig;

public class AttFileScheduleServiceImpl implements IAttFileScheduleSrevice {

    public static final String ENTITY = "wtp_attfileschedule";

    private static final AttFileScheduleServiceImpl INSTANCE = new AttFileScheduleServiceImpl();

    public static IAttFileScheduleSrevice getInstance() {
        return INSTANCE;
    }

    @Override
    public Map<Long, List<DynamicObject>> queryAttFileSchedule(List<Long> attFileBoIds, AttFileScheduleConfig config,
        boolean history) {
        Map<Long, List<DynamicObject>> result = new HashMap<>();
        QFilter filter = new QFilter("attfileboid", "in", attFileBoIds);
        filter.and(config.getField(), "is not null", null);
        for (DynamicObject row : new HRBaseServiceHelper(ENTITY).query(new QFilter[] {filter})) {
            result.computeIfAbsent(row.getLong("attfileboid"), k -> new ArrayList<>()).add(row);
        }
        return result;
    }
}
