/*
 * Backs the work-schedule generation form with four jobs: it builds the holiday-portfolio query
 * for conflict analysis, opens the modal window for revising holiday conflicts, checks the allowed
 * generation span, and validates schedule-adjustment rows. Form checks report errors as
 * notifications on the given view, while adjustment checks return a localized message, or null
 * when the data is valid. One stateless instance is shared through getInstance.
 * genWorkSchHolidayParam uses isCheckConflict to require its inputs, and validateAdjData runs
 * validateDateRange before its per-row shift checks, so date errors are reported first.
 */
package kd.wtc.wtbd.business.workschedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.common.constants.workschedule.WorkSchKDString;
import kd.wtc.wtbd.common.entity.workschedule.WorkSchHolidayParam;
import kd.wtc.wtbs.business.workschedule.specialdate.SpecialDateService;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 生成日程页面的展现逻辑
 *
 */
public class WorkScheduleViewService {

    private static final Log LOG = LogFactory.getLog(WorkScheduleViewService.class);

    /**
     * Created eagerly; the class keeps no per-call state, so this single instance serves every
     * caller.
     */
    private static final WorkScheduleViewService INS = new WorkScheduleViewService();

    public static WorkScheduleViewService getInstance() {
        return INS;
    }

    /**
     * 返回假期组合查看和修订界面所需要的查询入参
     *
     * @param dataEntity     生成日程表信息
     * @param workSchDy 日程表信息
     * @return 假期组合分析所需要的入参，条件不满足时返回null
     */
    public WorkSchHolidayParam genWorkSchHolidayParam(DynamicObject dataEntity, DynamicObject workSchDy) {
        DynamicObject shiftModeDy = workSchDy.getDynamicObject("shiftmode");
        DynamicObject calendarRuleDy = dataEntity.getDynamicObject("calendarmodel");
        Date baseDate = workSchDy.getDate("basedate");
        Date startDate = dataEntity.getDate("genstarttime");
        Date endDate = dataEntity.getDate("genendtime");
        // A missing base date, start, end, calendar rule or shift mode makes the method return
        // null, which also keeps calendarRuleDy from being dereferenced below when absent.
        if (isCheckConflict(baseDate, startDate, endDate, calendarRuleDy, shiftModeDy)) {
            DynamicObjectCollection holidayHpDyColl = workSchDy.getDynamicObjectCollection("holidayportfolios");
            // Each row of the multi-select collection holds the referenced record under
            // "fbasedataid", and its id is collected.
            List<Long> holidayPortFolioIdsOfCalendarRule = calendarRuleDy.getDynamicObjectCollection("holidaycombine").stream()
                    .map(dy -> dy.getDynamicObject("fbasedataid")).map(dy -> dy.getLong("id")).collect(Collectors.toList());
            List<Long> holidayPortFolioIdsOfWorkSch = holidayHpDyColl.stream()
                    .map(dy -> dy.getDynamicObject("fbasedataid")).map(dy -> dy.getLong("id")).collect(Collectors.toList());
            // Calendar-rule ids come first, then work-schedule ids, and duplicates are kept; for
            // example rule ids [1,2] plus schedule ids [2,3] give [1,2,2,3].
            List<Long> holidayPortFolioIds = new ArrayList<>(holidayPortFolioIdsOfCalendarRule.size() + holidayPortFolioIdsOfWorkSch.size());
            holidayPortFolioIds.addAll(holidayPortFolioIdsOfCalendarRule);
            holidayPortFolioIds.addAll(holidayPortFolioIdsOfWorkSch);
            return new WorkSchHolidayParam(startDate, endDate, holidayPortFolioIds);
        }
        return null;
    }

    /**
     * 判断基准日、开始日期、结束日期、日历规则、排班方式是否都不为空
     *
     * @param baseDate       基准日
     * @param startDate      开始日期
     * @param endDate        结束日期
     * @param calendarModelDy 日历规则
     * @param shiftModeDy         排班方式
     * @return 通过检查返回true, 否则返回false
     */
    public boolean isCheckConflict(Date baseDate, Date startDate, Date endDate, DynamicObject calendarModelDy, DynamicObject shiftModeDy) {
        // Returns true only when all five values are non-null, meaning there is enough input to
        // run the conflict analysis.
        return startDate != null && endDate != null && calendarModelDy != null && baseDate != null && shiftModeDy != null;
    }

    /**
     * 显示假期冲突的修订模态窗
     *
     * @param baseDate        生成任务的基准日
     * @param startDate       任务生成的开始时间
     * @param endDate         任务生成的结束时间
     * @param shiftModeId     任务生成的排班方式
     * @param reviseDataStr   修订数据字符串
     * @param view            发起修订的事件View
     * @param closeCallBack   回调对象
     * @param conflictMapStr 假期冲突的描述对象
     */
    public void showReviseView(Date baseDate, Date startDate, Date endDate,
                               String shiftModeId, String conflictMapStr, IFormView view, CloseCallBack closeCallBack,
                               String reviseDataStr) {
        // Returns without opening anything when a required input is missing or the conflict
        // description is empty.
        if (view == null || baseDate == null || startDate == null || shiftModeId == null || HRStringUtils.isEmpty(conflictMapStr)) {
            return;
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("wtbd_workschhprevise");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("revisesource", conflictMapStr);
        showParameter.setCustomParam("revisedata", reviseDataStr);
        // Dates are sent as yyyy-MM-dd strings, so the time of day is dropped and the opened form
        // must parse that format.
        showParameter.setCustomParam("basedate", WTCDateUtils.date2Str(baseDate, "yyyy-MM-dd"));
        showParameter.setCustomParam("genstarttime", WTCDateUtils.date2Str(startDate, "yyyy-MM-dd"));
        showParameter.setCustomParam("genendtime", WTCDateUtils.date2Str(endDate, "yyyy-MM-dd"));
        showParameter.setCustomParam("shiftmode", shiftModeId);
        // The callback fires when the modal closes, which is how the caller receives the revised
        // data.
        showParameter.setCloseCallBack(closeCallBack);
        view.showForm(showParameter);
    }

    /**
     * 验证工作日程表最大跨度范围
     *
     * @param dataEntity 生成工作日程表数据
     * @param workSchLengthLimit 工作日程表生成长度限制（年）
     * @param floorGenDate 最早生成日期
     * @param ceilGenDate  最晚结束日期
     * @param view 页面
     * @return 超出范围返回true，否则返回false
     */
    public boolean validateMaxRange(DynamicObject dataEntity, int workSchLengthLimit, Date floorGenDate, Date ceilGenDate, IFormView view) {
        // WorkScheduleService.isExceed decides whether the floor-to-ceiling span is longer than
        // the limit in years; only then is an error shown and true returned.
        if (WorkScheduleService.isExceed(floorGenDate, ceilGenDate, workSchLengthLimit)) {
            // Without stored floor and ceiling dates on the entity, only the generic limit message
            // can be shown; otherwise the message also names the existing range and the latest end
            // date allowed.
            if (dataEntity.getDate("floorgendate") == null || dataEntity.getDate("ceilinggendate") == null) {
                view.showErrorNotification(String.format(ResManager.loadKDString("工作日程表的最早生成开始日期~最晚结束日期当前默认设置最多不能超过%1$s年，可前往“基础服务云>公共设置>系统参数>工时假勤云>工时假勤规则>排班设置”按需调整“工作日程表生成长度限制”参数的阈值。",
                        "WorkScheduleViewService_0", "wtc-wtbd-business", new Object[0]), workSchLengthLimit));
            } else {
                Date realGenFloorDate = dataEntity.getDate("floorgendate");
                Date realGenCeilDate = dataEntity.getDate("ceilinggendate");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(realGenFloorDate);
                // The latest end is the floor plus the limit in years, minus one day; for example,
                // a floor of 1 March in year N with a limit of 2 gives the last day of February in
                // year N+2.
                calendar.add(Calendar.YEAR, workSchLengthLimit);
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                Date maxEndDate = calendar.getTime();
                view.showErrorNotification(String.format(ResManager.loadKDString("最早生成日期至最晚结束日期默认设置不可超过%1$s年，可在系统参数中修改该设置；已存在%2$s至%3$s，可设置生成结束日期最晚为%4$s的工作日程表。", "WorkScheduleViewService_1", "wtc-wtbd-business", new Object[0]), workSchLengthLimit, WTCDateUtils.date2Str(realGenFloorDate, "yyyy-MM-dd"), WTCDateUtils.date2Str(realGenCeilDate, "yyyy-MM-dd"), WTCDateUtils.date2Str(maxEndDate, "yyyy-MM-dd")));
            }
            return true;
        }
        return false;
    }

    /**
     * 验证日程调整数据，通过返回null，否则返回错误信息
     *
     */
    public String validateAdjData(DynamicObject adjDataDy) {
        // A missing or empty entry collection fails at once, before any date checks.
        DynamicObjectCollection entryentity1 = adjDataDy.getDynamicObjectCollection("entryentity1");
        if (entryentity1 == null || entryentity1.isEmpty()) {
            return ResManager.loadKDString("至少录入一行修改信息。", "WorkScheduleViewService_03", "wtc-wtbd-business", new Object[0]);
        }
        // Date completeness, ordering and overlap across rows are all checked before any row-level
        // shift rules.
        String errMsg = validateDateRange(entryentity1, "startdate", "enddate");
        if (errMsg != null) {
            return errMsg;
        }
        for (DynamicObject entryDy : entryentity1) {
            // A row must change at least one of shift and date type.
            if (entryDy.get("shift") == null && entryDy.get("datetype") == null) {
                return ResManager.loadKDString("至少需要选择“班次”或“日期类型”中的一个进行修改。", "WorkScheduleViewService_02", "wtc-wtbd-business", new Object[0]);
            }
            DynamicObject shiftDy = entryDy.getDynamicObject("shift");
            Date startDate = entryDy.getDate("startdate");
            if (shiftDy != null) {
                Date firstBsed = shiftDy.getDate("firstbsed");
                // Equal dates pass; only a shift whose first effective date is after the row's
                // start fails. startDate is non-null here because validateDateRange has already
                // checked every row.
                if (firstBsed != null && firstBsed.after(startDate)) {
                    return ResManager.loadKDString("班次最早生效日期需早于等于开始日期。", "WorkScheduleViewService_04", "wtc-wtbd-business", new Object[0]);
                }
            }
        }
        // null signals that the adjustment data is valid.
        return null;
    }

    /**
     * Returns the first error found: every row needs both dates with start not after end, and only
     * when all rows pass is overlap between rows checked.
     */
    private String validateDateRange(DynamicObjectCollection entryDys, String fieldStartDate, String fieldEndDate) {
        for (DynamicObject entry : entryDys) {
            Date startDate = entry.getDate(fieldStartDate);
            Date endDate = entry.getDate(fieldEndDate);
            if (startDate != null && endDate != null) {
                // 校验开始日期是否大于结束日期
                if (startDate.after(endDate)) {
                    return ResManager.loadKDString("开始日期应早于或等于结束日期。", "WorkScheduleViewService_01", "wtc-wtbd-business", new Object[0]);
                }
            } else {
                return ResManager.loadKDString("“开始日期”和“结束日期”不允许为空。", "WorkScheduleViewService_05", "wtc-wtbd-business", new Object[0]);
            }
        }
        // SpecialDateService checks the rows' periods for overlaps with each other, using the same
        // start and end field names.
        boolean isCross = SpecialDateService.getInstance().validateTimeCross(entryDys, fieldStartDate, fieldEndDate);
        if (isCross) {
            return WorkSchKDString.getTimePeriodCrossErrTip();
        } else {
            return null;
        }
    }
}
