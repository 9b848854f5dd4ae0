/*
 * Tests for the retrieval dimension as a key/value holder. Values written through typed setters
 * can be read back by their parameter codes. The date value is cut to the start of its day, and
 * the cache key is built from the held values. Null values stay present as keys and appear in the
 * JSON output, and existence checks are answered per key.
 */
package kd.wtc.wtbd.business.retrieval.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.wtc.wtbd.common.enums.retrieval.AffiliationParamsEnum;
import kd.wtc.wtbd.common.enums.retrieval.PersonParamsEnum;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class RetrievalAttFileDateDimensionTest {

    /**
     * The parameter code under which setAttFileBoId stores its value, so the typed getter and
     * getValue(BOID) read the same entry.
     */
    private static final String BOID = PersonParamsEnum.PARAM_ATTFILEBOID.getCode();

    private static final String OWN = AffiliationParamsEnum.PARAM_AFFILIATION.getCode();

    @Test
    void holdsValuesUnderParameterCodes() {
        RetrievalAttFileDateDimension dim = new RetrievalAttFileDateDimension();
        dim.setAttFileBoId(123L);
        Date now = new Date();
        dim.setOwnDate(now);
        assertEquals(123L, dim.getAttFileBoId());
        assertEquals(123L, dim.getValue(BOID));
        // setOwnDate keeps only the zero time of the given date, so the getter equals
        // WTCDateUtils.getZeroDate(now) rather than now itself.
        assertEquals(WTCDateUtils.getZeroDate(now), dim.getOwnDate());
        // Each of the two setters adds one key.
        assertEquals(2, dim.getKeySet().size());
        assertTrue(dim.getKeySet().contains(BOID));
    }

    @Test
    void keysNullsAndJson() {
        RetrievalAttFileDateDimension dim = new RetrievalAttFileDateDimension();
        dim.setAttFileBoId(123L);
        // With only the bo id set, the key reads "123-null": an unset part is written as the text
        // null after a hyphen.
        assertEquals("123-null", dim.cacheKey());
        dim.setEmployeeBoId(null);
        // A null bo id reads back as 0L, yet the key still counts as present.
        assertEquals(0L, dim.getEmployeeBoId());
        assertNull(dim.getQeCurCycleIndex());
        dim.setOwnDate(null);
        assertTrue(dim.isValueExist(PersonParamsEnum.PARAM_EMPLOYEE.getCode()));
        // The null date is written into the JSON as an explicit null under the affiliation code
        // instead of being dropped.
        assertTrue(dim.toJsonString().contains("\"" + OWN + "\":null"), dim.toJsonString());
        Map<String, Boolean> exist = dim.isValuesExist(Set.of(BOID, OWN, "X"));
        // Keys that were set answer true even when their value is null; only a key never set, like
        // "X", answers false.
        assertEquals(Map.of(BOID, true, OWN, true, "X", false), exist);
        assertFalse(dim.isValueExist("X"));
    }
}
