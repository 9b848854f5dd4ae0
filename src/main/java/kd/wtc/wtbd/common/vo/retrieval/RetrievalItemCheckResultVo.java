/*
 * Holds a check's result code and related names in final fields; the one-argument constructor
 * supplies an empty name list.
 */
package kd.wtc.wtbd.common.vo.retrieval;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 取数项校验结果：结果编码（"0"通过，"1"循环引用，"3"取数项已被其他取数类型使用）及相关名称
 */
public class RetrievalItemCheckResultVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;

    private final List<String> names;

    public RetrievalItemCheckResultVo(String code) {
        // Collections.emptyList is unmodifiable, so a code-only result's names cannot be added to.
        this(code, Collections.emptyList());
    }

    public RetrievalItemCheckResultVo(String code, List<String> names) {
        this.code = code;
        this.names = names;
    }

    public String getCode() {
        return code;
    }

    public List<String> getNames() {
        return names;
    }
}
