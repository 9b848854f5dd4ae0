/*
 * Stand-in for the attendance base module's attendance-file schedule service.
 */
package kd.wtc.wtbs.business.web.file.schedule;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.AttFileScheduleConfig;

public interface IAttFileScheduleSrevice {

    Map<Long, List<DynamicObject>> queryAttFileSchedule(List<Long> attFileBoIds, AttFileScheduleConfig config,
        boolean history);
}
