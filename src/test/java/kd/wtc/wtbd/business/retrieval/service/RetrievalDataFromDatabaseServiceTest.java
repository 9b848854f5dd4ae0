/*
 * Tests that run retrieval configs against the in-memory data store, which is filled with host
 * rows before each test. Each test builds a config with fetch fields, filter rows and sort rows
 * and runs it through RetrievalDataFromDatabaseService for some dimensions. It then checks the
 * values written back onto each dimension. Output mode "1" puts one value per unique code; mode
 * "2" puts an array of row maps under the first field's code, or entity records when the item type
 * is dynamic_object. Config faults and size or time limits are checked as KDBizException messages.
 */
package kd.wtc.wtbd.business.retrieval.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.impl.MemoryDataStore;
import kd.wtc.wtbd.business.retrieval.RetrievalKDStringHelper;
import kd.wtc.wtbd.common.enums.retrieval.PersonParamsEnum;
import kd.wtc.wtbd.example.RetrievalExample;

class RetrievalDataFromDatabaseServiceTest {

    private static final String BOID = PersonParamsEnum.PARAM_ATTFILEBOID.getCode();

    /**
     * Output mode that writes one value per fetch field onto a dimension.
     */
    private static final String ONE = "1";

    /**
     * Output mode that writes all matching rows as an array.
     */
    private static final String MORE = "2";

    /**
     * Prefix of the system properties that set the retrieval limits; tearDown clears them after
     * each test.
     */
    private static final String P = "kd.wtc.wtbd.retrieval.";

    @BeforeEach
    void setUp() {
        // The store is cleared and reseeded so rows a test adds, such as the extra row in the
        // operator test, are gone in the next test.
        MemoryDataStore.clear();
        RetrievalExample.saveHostRows();
    }

    @AfterEach
    void tearDown() {
        System.clearProperty(P + "retrievalMaxSize");
        System.clearProperty(P + "retrievalMaxTime");
        System.clearProperty("kd.bos.orm.rowCostMillis");
    }

    /**
     * A config on the host entity; each field is "fieldid:datatype:uniquecode[:item type]", its item id
     * its position from 1.
     */
    private static DynamicObject config(String mode, String... fields) {
        DynamicObject config = new DynamicObject(MemoryDataStore.typeOf("wtbd_retrievalconfig"));
        config.set("number", "C1");
        config.set("name", "配置");
        config.set("outputmode", mode);
        DynamicObject source = new DynamicObject(MemoryDataStore.typeOf("wtbd_fetchsource"));
        source.set("number", RetrievalExample.HOST);
        config.set("fetchsource", source);
        for (String field : fields) {
            String[] parts = field.split(":");
            DynamicObject item = new DynamicObject(MemoryDataStore.typeOf("wtbd_scenefieldcfg"));
            // Item ids follow field order: the first field gets item 1, the second item 2.
            item.set("id", config.getDynamicObjectCollection("fetchfieldentry").size() + 1L);
            item.set("uniquecode", parts[2]);
            // The optional fourth part sets the item type; the dynamic output test passes
            // dynamic_object here.
            item.set("type", parts.length > 3 ? parts[3] : null);
            DynamicObject row = config.getDynamicObjectCollection("fetchfieldentry").addNew();
            row.set("fieldid", parts[0]);
            row.set("datatype", parts[1]);
            row.set("fetchitem", item);
        }
        return config;
    }

    private static DynamicObject filter(DynamicObject config, String field, String op, String valueType,
                                        String value, String dataType) {
        // The valuetype says where the compare value comes from: "fixed" uses the text itself,
        // "person" names a dimension key, and "ftitem" gives a fetch item id that the context maps
        // to a unique code. The row is returned so tests can add function columns.
        DynamicObject row = config.getDynamicObjectCollection("relationentry").addNew();
        row.set("filterfield", field);
        row.set("condition", op);
        row.set("valuetype", valueType);
        row.set("comparevalue", value);
        row.set("datatype", dataType);
        return row;
    }

    private static void sort(DynamicObject config, String field, String type) {
        // In these tests sorttype "0" orders ascending and "1" descending. For example, salaries
        // 8000 and 6000 sorted with "1" give 张三 before 李四.
        DynamicObject row = config.getDynamicObjectCollection("fetchsortentry").addNew();
        row.set("sortfield", field);
        row.set("sorttype", type);
    }

    private static RetrievalAttFileDateDimension dim(String key, Object value) {
        RetrievalAttFileDateDimension dim = new RetrievalAttFileDateDimension();
        // The value goes in under a raw key through putValue, so any code, including U_V, can be
        // used as a dimension value.
        dim.putValue(key, value);
        return dim;
    }

    /**
     * Runs the config for the dimensions; the fetch item 9 has the unique code U_V.
     */
    private static void run(DynamicObject config, RetrievalDimension... dims) {
        RetrievalService context = new RetrievalService(Arrays.asList(dims), Map.of(9L, "U_V"), Set.of(1L, 2L, 3L));
        new RetrievalDataFromDatabaseService(context).retrievalDataFromDatabase(config);
    }

    /**
     * The names of the rows a multiple output put under U_NAME.
     */
    private static String names(RetrievalDimension dim) {
        Map<?, ?>[] rows = (Map<?, ?>[]) dim.getValue("U_NAME");
        // A dimension with no matching rows has no array, which shows as an empty string.
        return rows == null ? "" : Arrays.stream(rows).map(row -> (String) row.get("name")).collect(Collectors.joining(","));
    }

    private static String error(DynamicObject config, RetrievalDimension... dims) {
        return assertThrows(KDBizException.class, () -> run(config, dims)).getMessage();
    }

    @Test
    void singleOutputFillsDimensionsOfMatchingPeople() {
        DynamicObject config = config(ONE, "name:text:U_NAME", "gender:text:U_GENDER");
        // Each dimension is matched to the host row whose attfileboid equals its own BOID value,
        // so 1001 and 1002 get different people.
        filter(config, "attfileboid", "=", "person", BOID, "num");
        RetrievalAttFileDateDimension first = dim(BOID, 1001L);
        RetrievalAttFileDateDimension second = dim(BOID, 1002L);
        RetrievalAttFileDateDimension other = dim("X", 1L);
        run(config, first, second, other);
        assertEquals("张三", first.getValue("U_NAME"));
        assertEquals("1", first.getValue("U_GENDER"));
        // An enum field also gets its display text under its unique code with the suffix
        // combo_tag.
        assertEquals("男", first.getValue("U_GENDERcombo_tag"));
        assertEquals("李四", second.getValue("U_NAME"));
        // A dimension without the BOID key matches no row and gains no keys.
        assertEquals(Set.of("X"), other.getKeySet());
    }

    @Test
    void multipleOutputKeepsRowsInSortOrder() {
        DynamicObject config = config(MORE, "name:text:U_NAME", "gender:text:U_GENDER");
        filter(config, "salary", ">", "fixed", "5000", "num");
        sort(config, "salary", "1");
        RetrievalAttFileDateDimension dim = dim("X", 1L);
        run(config, dim);
        Map<?, ?>[] rows = (Map<?, ?>[]) dim.getValue("U_NAME");
        assertEquals("张三,李四", names(dim));
        // Row maps are keyed by field id, so the enum label sits under gendercombo_tag, and
        // U_GENDER gets no key of its own.
        assertEquals("女", rows[1].get("gendercombo_tag"));
        assertFalse(dim.isValueExist("U_GENDER"));
    }

    @Test
    void fixedFiltersOfEveryOperatorSelectTheirRows() {
        // The added row has no salary and no org, and a blank gender, so the null operators have a
        // row to match. The blank gender counts as null for the enum case.
        DynamicObject empty = new DynamicObject(MemoryDataStore.typeOf(RetrievalExample.HOST));
        empty.set("attfileboid", 1004L);
        empty.set("name", "赵六");
        empty.set("gender", " ");
        MemoryDataStore.save(RetrievalExample.HOST, new DynamicObject[] {empty});
        // Each case is field, operator, compare text, data type and the expected names in
        // attfileboid order. Salaries are 8000, 6000 and 4000, and the added row has none. A
        // missing salary passes "!=", "<" and "<=" but not "=", ">" or ">=". In lists are split on
        // ";", and dates are accepted with or without a time.
        String[][] cases = {
            {"salary", "=", "6000", "num", "李四"},
            {"salary", "!=", "6000", "num", "张三,王五,赵六"},
            {"salary", ">", "4000", "num", "张三,李四"},
            {"salary", ">=", "4000", "num", "张三,李四,王五"},
            {"salary", "<", "6000", "num", "王五,赵六"},
            {"salary", "<=", "6000", "num", "李四,王五,赵六"},
            {"salary", "is null", "", "num", "赵六"},
            {"salary", "is not null", "", "num", "张三,李四,王五"},
            {"org.id", "in", "1;2", "id", "张三,李四"},
            {"org.id", "not in", "1;2", "id", "王五,赵六"},
            {"org.id", "is null", "", "id", "赵六"},
            {"gender", "in", "1;2", "enum", "张三,李四,王五"},
            {"gender", "is null", "", "enum", "赵六"},
            {"name", "=", "李四", "text", "李四"},
            {"name", "contains", "三", "text", "张三"},
            {"name", "not contains", "三", "text", "李四,王五,赵六"},
            {"name", "starts with", "王", "text", "王五"},
            {"name", "ends with", "六", "text", "赵六"},
            {"birthday", ">=", "1990-01-01", "date", "张三,王五"},
            {"birthday", "<", "1990-05-01 00:00:01", "date", "张三,李四"}};
        for (String[] c : cases) {
            DynamicObject config = config(MORE, "name:text:U_NAME");
            filter(config, c[0], c[1], "fixed", c[2], c[3]);
            // Sorting by attfileboid ascending gives a fixed name order to compare against.
            sort(config, "attfileboid", "0");
            RetrievalAttFileDateDimension dim = dim("X", 1L);
            run(config, dim);
            assertEquals(c[4], names(dim), String.join(" ", c));
        }
    }

    @Test
    void dimensionValuedFiltersNarrowPerDimension() {
        // Each case is field, operator, data type, the U_V value of the first and second
        // dimension, and the names each should get. For example, salary < U_V with 5000 gives 王五
        // (4000), and with 7000 gives 李四 and 王五. Only the three seeded rows exist here.
        Object[][] cases = {
            {"salary", "<", "num", 5000, 7000, "王五", "李四,王五"},
            {"salary", ">=", "num", 6000, 8000, "张三,李四", "张三"},
            {"name", "!=", "text", "张三", "李四", "李四,王五", "张三,王五"},
            {"name", "contains", "text", "三", "四", "张三", "李四"}};
        for (Object[] c : cases) {
            DynamicObject config = config(MORE, "name:text:U_NAME");
            filter(config, (String) c[0], (String) c[1], "ftitem", "9", (String) c[2]);
            sort(config, "attfileboid", "0");
            RetrievalAttFileDateDimension first = dim("U_V", c[3]);
            RetrievalAttFileDateDimension second = dim("U_V", c[4]);
            run(config, first, second);
            assertEquals(c[5], names(first), c[1].toString());
            assertEquals(c[6], names(second), c[1].toString());
        }
        // grouped by a person value, a single output takes the first matching row in sort order
        DynamicObject config = config(ONE, "name:text:U_NAME");
        // Males are 张三 (8000) and 王五 (4000), so ascending salary puts 王五 first for "1". 李四 is the
        // first female row for "2".
        filter(config, "gender", "=", "person", "U_V", "enum");
        sort(config, "salary", "0");
        RetrievalAttFileDateDimension male = dim("U_V", "1");
        RetrievalAttFileDateDimension female = dim("U_V", "2");
        run(config, male, female);
        assertEquals("王五", male.getValue("U_NAME"));
        assertEquals("李四", female.getValue("U_NAME"));
    }

    @Test
    void functionRunsOnTheFetchItemValue() {
        DynamicObject config = config(ONE, "name:text:U_NAME");
        DynamicObject filter = filter(config, "attfileboid", "=", "ftitem", "9", "num");
        // The formula runs on the fetch item value before the comparison: 1000 + 1 = 1001 matches
        // 张三, and 1001 + 1 = 1002 matches 李四.
        filter.set("function", 5L);
        filter.set("functionname", "加一");
        filter.set("functionformula", "param + 1");
        RetrievalAttFileDateDimension first = dim("U_V", 1000L);
        RetrievalAttFileDateDimension second = dim("U_V", 1001L);
        run(config, first, second);
        assertEquals("张三", first.getValue("U_NAME"));
        assertEquals("李四", second.getValue("U_NAME"));
    }

    @Test
    void dynamicObjectOutputGivesRecordsOfTheEntity() {
        DynamicObject config = config(MORE, "name:text:U_NAME:dynamic_object");
        // With grouptype "2" and the dynamic_object item type, the output is an array of host
        // entity records rather than maps.
        config.set("grouptype", "2");
        filter(config, "gender", "=", "fixed", "1", "enum");
        sort(config, "attfileboid", "0");
        RetrievalAttFileDateDimension dim = dim("X", 1L);
        run(config, dim);
        DynamicObject[] rows = (DynamicObject[]) dim.getValue("U_NAME");
        assertEquals(2, rows.length);
        assertEquals(RetrievalExample.HOST, rows[0].getDataEntityType().getName());
        assertEquals("张三", rows[0].get("name"));
        // compareTo is used because the stored salary may carry a different scale than 8000.
        assertEquals(0, new BigDecimal("8000").compareTo(rows[0].getBigDecimal("salary")));
        assertEquals(1001L, rows[0].getLong("attfileboid"));
        // The org reference reads back as its id, 1.
        assertEquals(1L, rows[0].getLong("org"));
        assertEquals("王五", rows[1].get("name"));
        assertTrue(rows[1].get("birthday") instanceof java.util.Date);
        // an entry field whose name begins with "id" keeps its name
        DynamicObject person = new DynamicObject(MemoryDataStore.typeOf("test_rsrc"));
        person.set("phone", "123");
        person.getDynamicObjectCollection("contacts").addNew().set("idno", "A1");
        MemoryDataStore.save("test_rsrc", new DynamicObject[] {person});
        config = config(MORE, "phone:text:U_NAME:dynamic_object");
        config.set("grouptype", "2");
        // The same config now reads from the test_rsrc entity, whose contacts entry has a field
        // named idno.
        config.getDynamicObject("fetchsource").set("number", "test_rsrc");
        dim = dim("X", 1L);
        run(config, dim);
        rows = (DynamicObject[]) dim.getValue("U_NAME");
        assertEquals("A1", rows[0].getDynamicObjectCollection("contacts").get(0).get("idno"));
    }

    @Test
    void configErrorsNameTheirCause() {
        RetrievalAttFileDateDimension dim = dim("U_V", 1L);
        // The checks cover a field missing from the entity, a declared type that differs from the
        // field, and text given for an id type. They also cover a slash-separated date, a formula
        // that cannot be parsed and an unknown fetch entity.
        assertTrue(error(config(ONE, "nofield:text:U_NAME"), dim).contains("字段【nofield】不存在"));
        assertTrue(error(config(ONE, "name:num:U_NAME"), dim).contains("字段【name】数据类型已调整"));
        DynamicObject config = config(ONE, "name:text:U_NAME");
        filter(config, "org.id", "=", "fixed", "a", "id");
        assertTrue(error(config, dim).contains("主键类型不能为字符串"));
        config = config(ONE, "name:text:U_NAME");
        filter(config, "birthday", ">=", "fixed", "1990/01/01", "date");
        // The date error is compared whole, not by a substring.
        assertEquals(RetrievalKDStringHelper.dateTypeParseErr(), error(config, dim));
        config = config(ONE, "name:text:U_NAME");
        DynamicObject filter = filter(config, "attfileboid", "=", "ftitem", "9", "num");
        filter.set("function", 5L);
        filter.set("functionname", "坏函数");
        filter.set("functionformula", "param +");
        assertTrue(error(config, dim).contains("函数“坏函数”表达式解析异常"));
        config = config(ONE, "name:text:U_NAME");
        config.getDynamicObject("fetchsource").set("number", "nohost");
        assertTrue(error(config, dim).contains("取数实体“nohost”不存在"));
    }

    @Test
    void limitsStopTheRetrieval() {
        DynamicObject config = config(MORE, "name:text:U_NAME");
        // With no filter all three seeded rows match, so a maximum of 2 fails and 3 passes; the
        // size limit rejects only counts above it.
        System.setProperty(P + "retrievalMaxSize", "2");
        assertTrue(error(config, dim("X", 1L)).contains("取数数量过大"));
        System.setProperty(P + "retrievalMaxSize", "3");
        RetrievalAttFileDateDimension dim = dim("X", 1L);
        run(config, dim);
        assertEquals(3, ((Map<?, ?>[]) dim.getValue("U_NAME")).length);
        System.setProperty(P + "retrievalMaxTime", "1");
        // Each row read costs 600 ms here, so three rows take 1800 ms, which exceeds a max time of
        // 1.
        System.setProperty("kd.bos.orm.rowCostMillis", "600");
        assertTrue(error(config, dim("X", 1L)).contains("取数操作超时"));
    }
}
