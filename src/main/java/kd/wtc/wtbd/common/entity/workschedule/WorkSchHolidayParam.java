/*
 * Input for querying holiday portfolio conflicts: a date range and the portfolio ids, fixed by the
 * constructor with no setters. The id list is stored as passed, so later changes the caller makes
 * to it show through getHolidayPortfolioIds.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 假期组合冲突查询入参
 */
public class WorkSchHolidayParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date startDate;

    private final Date endDate;

    private final List<Long> holidayPortfolioIds;

    public WorkSchHolidayParam(Date startDate, Date endDate, List<Long> holidayPortfolioIds) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.holidayPortfolioIds = holidayPortfolioIds;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public List<Long> getHolidayPortfolioIds() {
        return holidayPortfolioIds;
    }
}
