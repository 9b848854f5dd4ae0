/*
 * Supplies the localized date-parse error text; RetrievalMatchUtil wraps this text in a
 * KDBizException with code ERR_CONTEXT_008.
 */
package kd.wtc.wtbd.business.retrieval;

import kd.bos.dataentity.resource.ResManager;

/**
 * 取数的提示语
 */
public class RetrievalKDStringHelper {

    private RetrievalKDStringHelper() {
    }

    /**
     * @return 日期格式解析失败的提示
     */
    public static String dateTypeParseErr() {
        return ResManager.loadKDString("日期格式错误，请使用yyyy-MM-dd或yyyy-MM-dd HH:mm:ss格式。", "RetrievalKDStringHelper_0",
            "wtc-wtbd-business");
    }
}
