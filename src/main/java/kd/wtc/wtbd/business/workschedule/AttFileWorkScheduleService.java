/*
 * Serves two queries about an attendance file's work schedule. queryAttFileWorkSchEntry picks one
 * schedule assignment of a file, loads its daily entries for a date range and returns each day's
 * date, date type and date property with the id, name and number of the shifts used, failing
 * unless every day has an entry. checkAttFileWorkSchedule tests, per attendance file, whether each
 * assigned schedule's generated range from floorgendate to ceilinggendate covers the assignment
 * period, and returns localized messages naming the uncovered span. The instance comes from the
 * application context and holds only the three entity helpers.
 */
package kd.wtc.wtbd.business.workschedule;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchCheckReq;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchCheckRes;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchEntryReq;
import kd.wtc.wtbd.common.entity.workschedule.AttFileWorkSchEntryRes;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntry;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.IAttFileScheduleSrevice;
import kd.wtc.wtbs.common.bean.annotations.SingletonBean;
import kd.wtc.wtbs.common.enums.AttFileScheduleConfig;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;

/**
 * 人员档案班次数据相关
 */
@SingletonBean
public class AttFileWorkScheduleService {


    private static final Log LOG = LogFactory.getLog(AttFileWorkScheduleService.class);

    private static final AttFileWorkScheduleService INS =
        WTCAppContextHelper.getBean(AttFileWorkScheduleService.class);

    public static AttFileWorkScheduleService getInstance() {
        return INS;
    }

    /**
     * Helpers for schedule headers, their daily entries (matched by fid and workdate) and shifts.
     */
    private final HRBaseServiceHelper workScheduleHelper = HRBaseServiceHelper.create("wtbd_workschedule");
    private final HRBaseServiceHelper workScheduleEntryHelper = HRBaseServiceHelper.create("wtbd_workscheduleentryq");
    private final HRBaseServiceHelper shiftHelper = HRBaseServiceHelper.create("wtbd_shift");


    /**
     * 获取时间段内的班次信息
     *
     * @param attFileWorkSchReq 请求参数
     */
    public AttFileWorkSchEntryRes queryAttFileWorkSchEntry(AttFileWorkSchEntryReq attFileWorkSchReq) {
        LOG.info("调用queryAttFileWorkSchEntry开始，attFIleWorkSchReq:{}", attFileWorkSchReq);
        // The same failure message is used when the file has no assignment and when the entries do
        // not cover every day.
        String message = ResManager.loadKDString("该人员档案没有入职/离职当月全部计划排班。",
                "AttFileWorkScheduleService_01", "wtc-wtbd-business", new Object[0]);

        //获取当前人员任职员工排班
        IAttFileScheduleSrevice scheduleService = AttFileScheduleServiceImpl.getInstance();
        Map<Long, List<DynamicObject>> attFileScheduleMap = scheduleService.queryAttFileSchedule(Lists.newArrayList(attFileWorkSchReq.getAttFileBoid()),
                AttFileScheduleConfig.WS, false);

        //员工任职
        List<DynamicObject> schedules = attFileScheduleMap.get(attFileWorkSchReq.getAttFileBoid());
        // No assignment for this attendance file gives a failed result.
        if (CollectionUtils.isEmpty(schedules)) {
            return AttFileWorkSchEntryRes.fail(message);
        }
        //按照开始日期排序
        schedules.sort(Comparator.comparing(dy -> dy.getDate("startdate")));

        //查询入职条件的数据，取第一条，不然取最后一条
        int index = "DIMISSION".equals(attFileWorkSchReq.getQueryType()) ? schedules.size() - 1 : 0;
        // Query type DIMISSION takes the latest-starting assignment and any other type the
        // earliest; for assignments starting in January, March and June that is June or January.
        DynamicObject attWs = schedules.get(index);
        // Both range ends are inclusive, matched against the chosen assignment's schedule id.
        QFilter qFilter = new QFilter("fid", "=", attWs.getLong("ws.id"))
            .and("workdate", "<=", attFileWorkSchReq.getEndDate())
            .and("workdate", ">=", attFileWorkSchReq.getStartDate());
        DynamicObject[] entryList = workScheduleEntryHelper.loadDynamicObjectArray(new QFilter[]{qFilter});

        //如果不等于每一天数量，说明数据有异常
        int daysBetween = WTCDateUtils.daysBetween(attFileWorkSchReq.getStartDate(), attFileWorkSchReq.getEndDate()) + 1;
        // Any shortfall or surplus fails the whole call instead of returning partial days.
        if (entryList.length == 0 || entryList.length != daysBetween) {
            return AttFileWorkSchEntryRes.fail(message);
        }

        // The set keeps each shift id once, so shiftInfos holds one record per distinct shift
        // while the entry list holds one item per day, in load order.
        Set<Long> shiftIds = Sets.newHashSet();
        List<WorkScheduleNewEntry> workEntries = Lists.newArrayList();
        //处理返回的结果
        Arrays.stream(entryList).forEach(entry -> {
            shiftIds.add(entry.getLong("shiftid"));
            WorkScheduleNewEntry workEntry = new WorkScheduleNewEntry();
            workEntry.setWorkDate(entry.getDate("workdate"));
            workEntry.setDateTypeId(entry.getLong("datetype.id"));
            workEntry.setDatePropertyId(entry.getLong("datepropertyid.id"));
            workEntries.add(workEntry);
        });

        QFilter shiftFilter = new QFilter("id", "in", shiftIds);
        String shiftProperties = String.join(",", "id", "name", "number");
        // Only id, name and number are read for each shift.
        DynamicObject[] shifts = shiftHelper.query(shiftProperties, new QFilter[]{shiftFilter});

        return new AttFileWorkSchEntryRes()
                .setSuccess(true)
                .setShiftInfos(Arrays.asList(shifts))
                .setWorkScheduleNewEntries(workEntries);
    }

    /**
     * Results use the same attendance file keys as the input. Each file's request list is sorted
     * in place by start date, and checking stops at the first problem, so a file gets at most one
     * message.
     */
    public Map<Long, AttFileWorkSchCheckRes> checkAttFileWorkSchedule(
        Map<Long, List<AttFileWorkSchCheckReq>> workSchCheckReqsMap) {
        //定义返回值结果
        Map<Long, AttFileWorkSchCheckRes> retMap = Maps.newHashMapWithExpectedSize(workSchCheckReqsMap.size());

        //查询字段
        String properties = String.join(",", "id", "name", "floorgendate", "ceilinggendate");
        // Schedule ids from all files are gathered into a single IN query.
        DynamicObject[] workSchDyArr = workScheduleHelper.queryOriginalArray(properties,
            new QFilter[] {new QFilter("id", "in",
                workSchCheckReqsMap.values().stream().flatMap(Collection::stream)
                    .map(AttFileWorkSchCheckReq::getScheduleId).collect(Collectors.toSet()))});

        // If an id appears twice, the later record is kept.
        Map<Long, DynamicObject> workSchDyMap = Arrays.stream(workSchDyArr).collect(
            Collectors.toMap(dy -> dy.getLong("id"), Function.identity(), (o1, o2) -> o2));

        //开始循环每个人员档案的数据
        for (Map.Entry<Long, List<AttFileWorkSchCheckReq>> entry : workSchCheckReqsMap.entrySet()) {
            AttFileWorkSchCheckRes attFileWorkSchCheckRes = new AttFileWorkSchCheckRes();
            attFileWorkSchCheckRes.setMessages(Lists.newArrayList());

            List<AttFileWorkSchCheckReq> attFileWorkSchCheckReqList = entry.getValue();
            //按照开始日期排序
            attFileWorkSchCheckReqList.sort(
                Comparator.comparing(d -> d.getStartDate()));

            for (AttFileWorkSchCheckReq workSchCheckReq : attFileWorkSchCheckReqList) {
                DynamicObject workScheduleDyn = workSchDyMap.get(workSchCheckReq.getScheduleId());
                List<String> messages = attFileWorkSchCheckRes.getMessages();

                // A schedule id with no record adds a fixed message and stops the checks for this
                // file.
                if (workScheduleDyn == null) {
                    LOG.warn("根据ID未查询到工作日程表");
                    messages.add("workSchData is null");
                    break;
                }
                Date genStartDate = workScheduleDyn.getDate("floorgendate");
                // Generation starts after the assignment starts: the gap runs from the assignment
                // start to the day before floorgendate, or to the assignment end if generation
                // starts after it.
                if (genStartDate.after(workSchCheckReq.getStartDate())) {
                    //生成当中的开始日期 - 员工任职的开始日期如果大于该日期
                    Date endDate;
                    // With an assignment from 1 Jan to 31 Mar, floorgendate 15 Feb reports 1 Jan
                    // to 14 Feb, and floorgendate 1 May reports 1 Jan to 31 Mar; a floorgendate
                    // equal to the end date takes the minus-one-day branch.
                    if (genStartDate.compareTo(workSchCheckReq.getEndDate()) > 0) {
                        //则返回任职的结束日期
                        endDate = workSchCheckReq.getEndDate();
                    } else {
                        //否则取当中开始日期-1天
                        endDate = WTCDateUtils.addDays(genStartDate, -1);
                    }

                    String errMsg = getCheckErrMsg(workSchCheckReq, workScheduleDyn, workSchCheckReq.getStartDate(),
                        endDate);
                    messages.add(errMsg);
                    break;
                }

                Date genEndDate = workScheduleDyn.getDate("ceilinggendate");
                // Generation ended before the assignment starts, so the whole assignment period is
                // reported.
                if (genEndDate.before(workSchCheckReq.getStartDate())) {
                    String errMsg = getCheckErrMsg(workSchCheckReq, workScheduleDyn, workSchCheckReq.getStartDate(),
                        workSchCheckReq.getEndDate());
                    messages.add(errMsg);
                    break;
                }
                // 校验是否是持续性任职，如果是则不校验结束日期
                if (!workSchCheckReq.getLatest() && genEndDate.before(workSchCheckReq.getEndDate())) {
                    Date startDate = WTCDateUtils.addDays(genEndDate, 1);
                    String errMsg = getCheckErrMsg(workSchCheckReq, workScheduleDyn, startDate,
                        workSchCheckReq.getEndDate());
                    messages.add(errMsg);
                    break;
                }

            }
            // Success holds exactly when no message was added for this file.
            attFileWorkSchCheckRes.setSuccess(WTCCollections.isEmpty(attFileWorkSchCheckRes.getMessages()));
            retMap.put(entry.getKey(), attFileWorkSchCheckRes);
        }
        return retMap;
    }

    /**
     * Fills the localized template with the two dates, formatted in the system time zone using the
     * user's date format, and the schedule name.
     */
    private String getCheckErrMsg(AttFileWorkSchCheckReq workSchCheckReq, DynamicObject workScheduleDyn, Date startDate,
        Date endDate) {
        String errMsgFmt = ResManager.loadKDString(
            "考勤档案在{0}至{1}日期范围内，工作日程表“{2}”未生成班次数据，将会导致核算报错，请及时更新工作日程表。",
            "AttFileWorkScheduleService_02", "wtc-wtbd-business", new Object[0]);
        return MessageFormat.format(errMsgFmt,
            WTCInteDateUtil.formatDateBySysTzAndUserFmt(startDate),
            WTCInteDateUtil.formatDateBySysTzAndUserFmt(endDate),
            workScheduleDyn.getString("name"));
    }

}
