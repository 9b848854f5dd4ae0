package kd.wtc.wtbd.business.workschedule;

import java.util.Calendar;
import java.util.Date;

/**
 * 工作日程表服务
 */
public class WorkScheduleService {

    private WorkScheduleService() {
    }

    /**
     * 最早生成日期至最晚结束日期是否超过限制年数
     *
     * @param floorGenDate 最早生成日期
     * @param ceilGenDate 最晚结束日期
     * @param years 限制年数
     * @return 最晚结束日期晚于“最早生成日期 + 年数 - 1天”时返回true
     */
    public static boolean isExceed(Date floorGenDate, Date ceilGenDate, int years) {
        Calendar maxEnd = Calendar.getInstance();
        maxEnd.setTime(floorGenDate);
        maxEnd.add(Calendar.YEAR, years);
        maxEnd.add(Calendar.DAY_OF_YEAR, -1);
        return ceilGenDate.after(maxEnd.getTime());
    }
}
