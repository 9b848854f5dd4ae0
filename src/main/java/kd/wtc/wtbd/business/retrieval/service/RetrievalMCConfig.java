/*
 * Reads the retrieval tuning parameters from the WTC and project parameter sources once, in the
 * constructor, falls back to built-in defaults, and exposes the values through plain getters.
 * defaultConfig just builds a new instance, so every call re-reads the sources. Comma-separated
 * parameters are parsed into lists here, with one rule for the hidden id lists and a different
 * rule for the removed entity list.
 */
package kd.wtc.wtbd.business.retrieval.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.lang.Lang;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.common.constants.retrieval.RetrievalItemConstants;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class RetrievalMCConfig {

    /**
     * 是否开启多线程并发取数（默认false）
     */
    private boolean concurrentRetrieval;
    /**
     * 线程池大小（默认CPU核心数*2+1）
     */
    private int concurrentThreadPoolSize;
    /**
     * 全局取数轮次上限（默认100）
     */
    private int retrievalRoundMax;
    /**
     * 取数解析语言设置（默认zh_CN）
     */
    private String retrievalLang;
    /**
     * 需要隐藏的取数组ID
     */
    private List<Long> hiddenRetrievalGroupIds;
    /**
     * 需要隐藏的取数项ID
     */
    private List<Long> hiddenRetrievalItemIds;
    /**
     * 单次请求取数方法的明细实体的数据上限
     */
    private int retrievalMaxSize;
    /**
     * 最大计算时长(秒)
     */
    private int retrievalMaxTime;

    /**
     * 是否开启最大计算时长
     */
    private boolean retrievalMaxTimeOpen;

    /**
     * 取数事项规则应用中单次最大申请取数组数
     */
    private int retrievalMaxApplyGroupSize;

    /**
     * 取数事项规则应用中单个实体最大可处理数据量
     */
    private int retrievalEntityMaxSize;

    /**
     * 取数移除实体（不做取数，但不影响其他实体取数）
     */
    private List<String> retrievalRemoveEntityNums;

    /**
     * Most values come through getWTCParamWithProjectCompat. retrievalMaxSize and retrievalMaxTime
     * read only getProjectParams, and the two rule application limits read only getWTCParams.
     */
    public RetrievalMCConfig() {
        this.concurrentRetrieval = WTCAppContextHelper.getWTCParamWithProjectCompat().getBoolean(
            "kd.wtc.wtbd.retrieval.concurrent", false);
        // On an 8-core machine the default pool size is 8 * 2 + 1 = 17.
        this.concurrentThreadPoolSize = WTCAppContextHelper.getWTCParamWithProjectCompat().getIntValue(
            "kd.wtc.wtbd.retrieval.concurrentThreadPoolSize", Runtime.getRuntime().availableProcessors() * 2
                + 1);
        this.retrievalRoundMax = WTCAppContextHelper.getWTCParamWithProjectCompat().getIntValue(
            "kd.wtc.wtbd.retrieval.retrievalRoundMax", 100);
        this.retrievalLang = WTCAppContextHelper.getWTCParamWithProjectCompat().getString(
            "kd.wtc.wtbd.retrieval.retrievalLang", Lang.zh_CN.toString());
        this.retrievalMaxSize = WTCAppContextHelper.getProjectParams().getIntValue(
                "kd.wtc.wtbd.retrieval.retrievalMaxSize", 100000);
        this.retrievalMaxTime = WTCAppContextHelper.getProjectParams().getIntValue(
                "kd.wtc.wtbd.retrieval.retrievalMaxTime", 30);
        this.retrievalMaxTimeOpen = WTCAppContextHelper.getWTCParamWithProjectCompat().getBoolean(
                "kd.wtc.wtbd.retrieval.retrievalMaxTimeOpen", true);

        String hiddenRetrievalGroupIdsStr =
            WTCAppContextHelper.getWTCParamWithProjectCompat().getString("kd.wtc.wtbd.retrieval.hiddenGroupIds",
                null);
        // A missing (null) parameter keeps the constant list from RetrievalItemConstants. A
        // present value that WTCStringUtils.isNotEmpty rejects produces an empty list instead, so
        // no groups are hidden.
        if (null == hiddenRetrievalGroupIdsStr) {
            this.hiddenRetrievalGroupIds = RetrievalItemConstants.HIDDEN_RETRIEVAL_GROUP_IDS;
        } else {
            // Each piece between commas must be a plain number. "12,,34" yields [12, 34] because
            // empty pieces are filtered out, but a piece such as " 34" reaches Long.parseLong with
            // its space, throws NumberFormatException and fails the constructor.
            this.hiddenRetrievalGroupIds =
                WTCStringUtils.isNotEmpty(hiddenRetrievalGroupIdsStr) ? Arrays.stream(
                        hiddenRetrievalGroupIdsStr
                            .split(",")).filter(WTCStringUtils::isNotEmpty).map(Long::parseLong).collect(
                            Collectors.toList())
                    : Collections.emptyList();
        }

        String hiddenRetrievalItemIdsStr =
            WTCAppContextHelper.getWTCParamWithProjectCompat().getString("kd.wtc.wtbd.retrieval.hiddenItemIds",
                null);
        // Follows the same null, empty and parsing rules as the group ids above.
        if (null == hiddenRetrievalItemIdsStr) {
            this.hiddenRetrievalItemIds = RetrievalItemConstants.HIDDEN_RETRIEVAL_ITEM_IDS;
        } else {
            this.hiddenRetrievalItemIds =
                WTCStringUtils.isNotEmpty(hiddenRetrievalItemIdsStr) ? Arrays.stream(
                        hiddenRetrievalItemIdsStr.split(","))
                    .filter(WTCStringUtils::isNotEmpty).map(Long::parseLong).collect(
                        Collectors.toList()) : Collections.emptyList();
        }
        //取数规则应用申请取数组最大值
        this.retrievalMaxApplyGroupSize = WTCAppContextHelper.getWTCParams().getInteger(
            "kd.wtc.wtbd.retrieval.retrievalRule.maxApplyGroupSize", 100);

        //取数规则应用实体最大值 100w
        this.retrievalEntityMaxSize = WTCAppContextHelper.getWTCParams().getInteger(
            "kd.wtc.wtbd.retrieval.entity.maxSize", 1000000);

        //取数移除实体（不做取数，但不影响其他实体取数）
        String retrievalRemoveEntityNumsStr = WTCAppContextHelper.getWTCParamWithProjectCompat()
            .getString("kd.wtc.wtbd.retrieval.removeEntityNums", null);
        // Unlike the id lists, a blank value here gives an empty list, and there is no constant
        // default.
        if (HRStringUtils.isBlank(retrievalRemoveEntityNumsStr)) {
            this.retrievalRemoveEntityNums = Collections.emptyList();
        } else {
            // Spaces are removed and full-width commas become ASCII commas before the split. For
            // example, "a ，b,, c" becomes "a,b,,c" and yields [a, b, c].
            retrievalRemoveEntityNumsStr = retrievalRemoveEntityNumsStr.replaceAll(" ", "");
            retrievalRemoveEntityNumsStr = retrievalRemoveEntityNumsStr.replaceAll("，", ",");
            this.retrievalRemoveEntityNums = Arrays.stream(retrievalRemoveEntityNumsStr.split(","))
                    .filter(WTCStringUtils::isNotEmpty).collect(Collectors.toList());
        }
    }

    /**
     * Builds a new instance on every call, so each call re-reads every parameter.
     */
    public static RetrievalMCConfig defaultConfig() {
        return new RetrievalMCConfig();
    }

    public boolean isConcurrentRetrieval() {
        return concurrentRetrieval;
    }

    public int getConcurrentThreadPoolSize() {
        return concurrentThreadPoolSize;
    }

    public int getRetrievalRoundMax() {
        return retrievalRoundMax;
    }

    public String getRetrievalLang() {
        return retrievalLang;
    }

    /**
     * Returns the stored list itself, which may be the RetrievalItemConstants list when the
     * parameter is absent.
     */
    public List<Long> getHiddenRetrievalGroupIds() {
        return hiddenRetrievalGroupIds;
    }

    public List<Long> getHiddenRetrievalItemIds() {
        return hiddenRetrievalItemIds;
    }

    public int getRetrievalMaxSize() {
        return retrievalMaxSize;
    }

    public int getRetrievalMaxTime() {
        return retrievalMaxTime;
    }

    public boolean isRetrievalMaxTimeOpen() {
        return retrievalMaxTimeOpen;
    }

    public int getRetrievalMaxApplyGroupSize() {
        return retrievalMaxApplyGroupSize;
    }

    public int getRetrievalEntityMaxSize() {
        return retrievalEntityMaxSize;
    }

    public List<String> getRetrievalRemoveEntityNums() {
        return retrievalRemoveEntityNums;
    }

}
