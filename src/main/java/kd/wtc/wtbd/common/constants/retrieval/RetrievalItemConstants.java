/*
 * Default lists of hidden retrieval group and item ids. Both are Collections.emptyList(), which is
 * immutable, so any add on them throws UnsupportedOperationException.
 */
package kd.wtc.wtbd.common.constants.retrieval;

import java.util.Collections;
import java.util.List;

/**
 * 取数项常量
 */
public class RetrievalItemConstants {

    /**
     * 未配置参数时默认隐藏的取数组ID（无）
     */
    public static final List<Long> HIDDEN_RETRIEVAL_GROUP_IDS = Collections.emptyList();

    /**
     * 未配置参数时默认隐藏的取数项ID（无）
     */
    public static final List<Long> HIDDEN_RETRIEVAL_ITEM_IDS = Collections.emptyList();

    private RetrievalItemConstants() {
    }
}
