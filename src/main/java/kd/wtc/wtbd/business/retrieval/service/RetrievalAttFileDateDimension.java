/*
 * Holds typed parameter values for the retrieval context in the inherited unicodeValues map, each
 * under a code from PersonParamsEnum, AffiliationParamsEnum or OtherParamsEnum. Setters write to a
 * key and the matching getters read the same key back, so a getter only sees a value after its
 * setter has run. cacheKey builds its result from two of these entries.
 */
package kd.wtc.wtbd.business.retrieval.service;

import java.util.Date;

import kd.wtc.wtbd.common.enums.retrieval.AffiliationParamsEnum;
import kd.wtc.wtbd.common.enums.retrieval.OtherParamsEnum;
import kd.wtc.wtbd.common.enums.retrieval.PersonParamsEnum;
import kd.wtc.wtbs.business.rulecondition.RuleConditionValues;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class RetrievalAttFileDateDimension extends RetrievalDimension implements RuleConditionValues{

	public void setAttFileId(long attfileId) {
		unicodeValues.put(PersonParamsEnum.PARAM_ATTFILEFID.getCode(), attfileId);
	}

	public void setAttFileBoId(long attfileBoId) {
		unicodeValues.put(PersonParamsEnum.PARAM_ATTFILEBOID.getCode(), attfileBoId);
	}

	/**
	 * A null id is stored as 0L, so getEmployeeBoId cannot unbox null once this setter has run;
	 * setDepempBoId applies the same substitution.
	 */
	public void setEmployeeBoId(Long employeeId) {
		unicodeValues.put(PersonParamsEnum.PARAM_EMPLOYEE.getCode(), null != employeeId ? employeeId : 0L);
	}

	public void setDepempBoId(Long dempempId) {
		unicodeValues.put(PersonParamsEnum.PARAM_ORGPERSON.getCode(), null != dempempId ? dempempId : 0L);
	}

	/**
	 * The argument passes through WTCDateUtils.getZeroDate before it is stored, so getOwnDate
	 * returns that method's result rather than necessarily the argument; setCurCycStartDate and
	 * setCurCycEndDate do the same.
	 */
	public void setOwnDate(Date ownDate) {
		Date date = WTCDateUtils.getZeroDate(ownDate);
		unicodeValues.put(AffiliationParamsEnum.PARAM_AFFILIATION.getCode(), date);
	}

	/**
	 * The (long) cast unboxes the stored Long. If the key was never set, the map yields null and
	 * the cast throws NullPointerException; the other long getters behave the same way.
	 */
	public long getAttFileId() {
		return (long) unicodeValues.get(PersonParamsEnum.PARAM_ATTFILEFID.getCode());
	}

	public long getAttFileBoId() {
		return (long) unicodeValues.get(PersonParamsEnum.PARAM_ATTFILEBOID.getCode());
	}

	public long getEmployeeBoId() {
		return (long) unicodeValues.get(PersonParamsEnum.PARAM_EMPLOYEE.getCode());
	}

	public long getDepempBoId() {
		return (long) unicodeValues.get(PersonParamsEnum.PARAM_ORGPERSON.getCode());
	}

	public Date getOwnDate() {
		return (Date) unicodeValues.get(AffiliationParamsEnum.PARAM_AFFILIATION.getCode());
	}


    /**
     *  生效日期维度对应附加参数的数据
     * @param curCycStartDate 本期开始日期
     */
    public void setCurCycStartDate(Date curCycStartDate) {
        Date date = WTCDateUtils.getZeroDate(curCycStartDate);
        unicodeValues.put(OtherParamsEnum.PARAM_PERIOD_START_DATE.getCode(), date);
    }

    public Date getCurCycStartDate() {
        return (Date) unicodeValues.get(OtherParamsEnum.PARAM_PERIOD_START_DATE.getCode());
    }

    /**
     * @param curCycEndDate 本期结束日期
     */
    public void setCurCycEndDate(Date curCycEndDate) {
        Date date = WTCDateUtils.getZeroDate(curCycEndDate);
        unicodeValues.put(OtherParamsEnum.PARAM_PERIOD_END_DATE.getCode(), date);
    }

    public Date getCurCycEndDate() {
        return (Date) unicodeValues.get(OtherParamsEnum.PARAM_PERIOD_END_DATE.getCode());
    }

    public void setQeCurCycleIndex(Integer qeCurCycleIndex) {
        unicodeValues.put(OtherParamsEnum.PARAM_QE_CUR_CYCLE_INDEX.getCode(), null != qeCurCycleIndex ? qeCurCycleIndex : 0);
    }

    /**
     * Returns null only when the index was never set, because the setter stores 0 in place of
     * null. A caller therefore cannot tell a stored 0 from a null that was passed to the setter.
     */
    public  Integer getQeCurCycleIndex() {
        Object value = unicodeValues.get(OtherParamsEnum.PARAM_QE_CUR_CYCLE_INDEX.getCode());
        return value != null ? (Integer) value : null;
    }

    public void setQePreCycleIndex(Integer qePreCycleIndex) {
        unicodeValues.put(OtherParamsEnum.PARAM_QE_PRE_CYCLE_INDEX.getCode(), null != qePreCycleIndex ? qePreCycleIndex : 0);
    }

    public Integer getQePreCycleIndex() {
        Object value = unicodeValues.get(OtherParamsEnum.PARAM_QE_PRE_CYCLE_INDEX.getCode());
        return value != null ? (Integer) value : null;
    }

    public void setCycSetId(Long cycSetId) {
        unicodeValues.put(OtherParamsEnum.PARAM_PERIOD_CIRCLE_CONFIG.getCode(), null != cycSetId ? cycSetId : 0L);
    }

	public Long getCycSetId() {
		Object value = unicodeValues.get(OtherParamsEnum.PARAM_PERIOD_CIRCLE_CONFIG.getCode());
		return value != null ? (Long) value : null;
	}

	/**
	 * The key uses only the attfile bo id and Date.toString of the own date, so id 123 with no
	 * date set gives "123-null". Two dimensions that match on these but differ in employee or
	 * period values share one key. Calling this before setAttFileBoId throws NullPointerException.
	 */
	@Override
	protected String cacheKey() {
		return getAttFileBoId() + "-" + getOwnDate();
	}

}
