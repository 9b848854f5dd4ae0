/*
 * Exercises the retrieval item and config helpers against MemoryDataStore, which is cleared before
 * each case so saved rows never carry over. Builders save items, configs and functions through
 * HRBaseServiceHelper, and cycle runs the config cycle check with the checked config's own item
 * ids as varargs. Cases cover item ownership and usage, uniqueness, data type switching, cycles
 * across config graphs and encrypted field mapping.
 */
package kd.wtc.wtbd.business.retrieval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.MemoryDataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.business.retrieval.RetrievalConfigHelper.FieldMappingItem;
import kd.wtc.wtbd.common.vo.retrieval.RetrievalItemCheckResultVo;

class RetrievalHelperTest {

    @BeforeEach
    void clear() {
        // Cases reuse ids such as item 1, so the store is emptied first.
        MemoryDataStore.clear();
    }

    /**
     * keyValues alternate field name and value, so its length must be even.
     */
    private static DynamicObject save(String entity, long id, Object... keyValues) {
        DynamicObject dy = new DynamicObject(MemoryDataStore.typeOf(entity));
        dy.set("id", id);
        for (int i = 0; i < keyValues.length; i += 2) {
            dy.set((String) keyValues[i], keyValues[i + 1]);
        }
        new HRBaseServiceHelper(entity).save(new DynamicObject[]{dy});
        return dy;
    }

    /**
     * Each item gets category "1", number N<id> and unique code U<id>; config may be null.
     */
    private static void item(long id, String name, Long config) {
        save("wtbd_scenefieldcfg", id, "name", name, "numberx", "N" + id, "uniquecode", "U" + id, "category", "1",
            "config", config);
    }

    /** 取数类型，按顺序引用的取数项（比较值） */
    private static DynamicObject config(long id, String name, String... compareValues) {
        // Each compare value becomes one ftitem relation row, and a value may join several item
        // ids with ';'.
        DynamicObject dy = new DynamicObject(MemoryDataStore.typeOf("wtbd_retrievalconfig"));
        dy.set("id", id);
        dy.set("name", name);
        for (String value : compareValues) {
            DynamicObject row = dy.getDynamicObjectCollection("relationentry").addNew();
            row.set("valuetype", "ftitem");
            row.set("comparevalue", value);
        }
        // Saving under an existing id replaces the config, which cycleCheck uses to clear C2's
        // references.
        new HRBaseServiceHelper("wtbd_retrievalconfig").save(new DynamicObject[]{dy});
        return dy;
    }

    private static RetrievalItemCheckResultVo cycle(long id, String name, List<String> relation, Long... own) {
        return RetrievalConfigHelper.checkFetchConfigItemCycle(id, name, relation, Arrays.asList(own));
    }

    private static Set<Long> ids(DynamicObject[] dys) {
        // A set lets assertions ignore row order.
        return Arrays.stream(dys).map(d -> d.getLong("id")).collect(Collectors.toSet());
    }

    @Test
    void groupsHoldingItems() {
        // Item 4 is category 2, so only parents 10 and 11 are expected, with 10 counted once.
        save("wtbd_scenefieldcfg", 1, "category", "1", "parent", 10L);
        save("wtbd_scenefieldcfg", 2, "category", "1", "parent", 10L);
        save("wtbd_scenefieldcfg", 3, "category", "1", "parent", 11L);
        save("wtbd_scenefieldcfg", 4, "category", "2", "parent", 12L);
        assertEquals(new HashSet<>(Arrays.asList(10L, 11L)), new HashSet<>(RetrievalItemHelper.getGroupIdsHasItems()));
        assertEquals(2, RetrievalItemHelper.getGroupIdsHasItems().size());
    }

    @Test
    void itemOwner() {
        item(1, "A", 5L);
        item(2, "B", 7L);
        item(3, "C", null);
        assertEquals(5L, RetrievalItemHelper.getConfigIdById(1L));
        // Items 2 and 3 move to config 5, and item 1, left out, is expected back at 0.
        RetrievalItemHelper.updateItemConfigIdField(5L, Arrays.asList(2L, 3L));
        assertEquals(0L, RetrievalItemHelper.getConfigIdById(1L));
        assertEquals(5L, RetrievalItemHelper.getConfigIdById(2L));
        assertEquals(5L, RetrievalItemHelper.getConfigIdById(3L));
        // With an empty list every item of config 5 is released, and none is then expected as
        // used.
        RetrievalItemHelper.updateItemConfigIdField(5L, Collections.emptyList());
        assertEquals(Collections.emptyList(), RetrievalConfigHelper.selectAllRetrievalItemUsed(0L));
    }

    @Test
    void itemsUsedByFormulas() {
        // F1 names U1, Q1 names U2 only in its function field, Q2 names U1 again, and U3 appears
        // nowhere.
        save("wtp_formulaset", 1, "name", "F1", "dependentcalitem", "U0,U1,U9");
        save("wtp_qtformulaset", 2, "name", "Q1", "dependentcalitemforfunc", "U2");
        save("wtp_qtformulaset", 3, "name", "Q2", "dependentcalitem", "U1");
        Map<Long, String> units = new HashMap<>();
        units.put(1L, "U1");
        units.put(2L, "U2");
        units.put(3L, "U3");
        Map<Long, String> expected = new HashMap<>();
        expected.put(1L, "F1");
        expected.put(2L, "Q1");
        // U1 is named by both F1 and Q2, yet F1 is the name expected for it.
        assertEquals(expected, RetrievalItemHelper.checkUsedByFormula(units));
    }

    @Test
    void uniqueNamesAndCodes() {
        item(1, "Item A", null);
        item(2, "Item B", null);
        // Names match only within the given categories, so Item A is found in category 1 alone.
        assertEquals(Set.of("Item A"), RetrievalItemHelper.checkNameUnique(List.of("Item A", "X"), List.of("1")).keySet());
        assertEquals(1L, RetrievalItemHelper.checkNameUnique(List.of("Item A"), List.of("1")).get("Item A").getLong("id"));
        assertTrue(RetrievalItemHelper.checkNameUnique(List.of("Item A"), List.of("2")).isEmpty());
        assertTrue(RetrievalItemHelper.checkNameUnique(List.of("Item A"), List.of()).isEmpty());
        // Codes match the N<id> number, not the U<id> unique code.
        assertEquals(Set.of("N1"), RetrievalItemHelper.checkCodeUnique(Set.of("N1", "none")).keySet());
        assertTrue(RetrievalItemHelper.checkCodeUnique(Set.of()).isEmpty());
    }

    @Test
    void batchDeleteCheck() {
        item(1, "A", 5L);
        item(2, "B", 7L);
        item(3, "C", null);
        // Item 1 already belongs to config 5 and item 3 to none, so only item 2, held by config 7,
        // gives code 3 with name B.
        RetrievalItemCheckResultVo result = RetrievalConfigHelper.checkBatchFetchItemEnableByIds(List.of(1L, 2L, 3L), 5);
        assertEquals("3", result.getCode());
        assertEquals(List.of("B"), result.getNames());
        // Items held by the same config or by none pass with code 0.
        assertEquals("0", RetrievalConfigHelper.checkBatchFetchItemEnableByIds(List.of(1L), 5).getCode());
        assertEquals("0", RetrievalConfigHelper.checkBatchFetchItemEnableByIds(List.of(3L), 5).getCode());
    }

    @Test
    void switchDataType() {
        // Enum turns into text in the field entry and boolean into enum in the relation entry; the
        // other pairs keep their type.
        assertEquals("text", RetrievalConfigHelper.getSwitchDataType("enum", "fetchfieldentry"));
        assertEquals("enum", RetrievalConfigHelper.getSwitchDataType("boolean", "relationentry"));
        assertEquals("boolean", RetrievalConfigHelper.getSwitchDataType("boolean", "fetchfieldentry"));
        assertEquals("enum", RetrievalConfigHelper.getSwitchDataType("enum", "relationentry"));
        assertEquals("num", RetrievalConfigHelper.getSwitchDataType("num", "fetchsortentry"));
    }

    @Test
    void cycleCheck() {
        config(1, "C1", "10");
        config(2, "C2", "20");
        item(10, "I10", 2L);
        item(20, "I20", null);
        // C1 compares item 10 of C2, and C2 compares item 20, so C1 claiming 20 closes a loop,
        // named C1, C2.
        RetrievalItemCheckResultVo result = cycle(1, "C1", List.of("10"), 20L);
        assertEquals("1", result.getCode());
        assertEquals(List.of("C1", "C2"), result.getNames());
        // a new config whose items no other config reaches, then one whose item C2 references
        assertEquals("0", cycle(0, "N", List.of("10"), 30L).getCode());
        // Claiming item 20 closes N, C2, back to N, with the unsaved config's name N first.
        assertEquals(List.of("N", "C2"), cycle(0, "N", List.of("10"), 20L).getNames());
        // Re-saving C2 with no rows drops its link to item 20, so the same check now passes.
        config(2, "C2");
        assertEquals("0", cycle(1, "C1", List.of("10"), 20L).getCode());
    }

    /** 路径判断按整段ID比较，且分支结束后路径回退 */
    @Test
    void cycleWalkComparesWholeIdsAndBacktracks() {
        config(2, "C2", "99");
        item(10, "I10", 2L);
        // C12 reaches C2 through item 10; 2 is a digit of 12 but not the same id, so no loop is
        // found.
        assertEquals("0", cycle(12, "C12", List.of("10")).getCode());
        // 1 -> 2 -> 3, 4 -> 5: two ways to one config are no cycle
        config(1, "C1", "10");
        config(2, "C2", "30;40");
        config(3, "C3", "50");
        config(4, "C4", "50");
        config(5, "C5", "99");
        item(30, "I30", 3L);
        item(40, "I40", 4L);
        item(50, "I50", 5L);
        // C2's value "30;40" leads to C3 and C4, which both reach C5 through item 50; reaching C5
        // twice by separate branches is not a loop.
        assertEquals("0", cycle(1, "C1", List.of("10")).getCode());
        config(5, "C5", "60");
        item(60, "I60", 1L);
        RetrievalItemCheckResultVo result = cycle(1, "C1", List.of("10"), 60L);
        assertEquals("1", result.getCode());
        // C5 now leads back to C1 through item 60; position 2 is left unchecked since C3 or C4 may
        // lie there.
        assertEquals(List.of("C1", "C2"), result.getNames().subList(0, 2));
        assertEquals("C5", result.getNames().get(3));
    }

    @Test
    void itemAndConfigLookups() {
        item(1, "A", 5L);
        item(2, "B", 7L);
        item(3, "C", 8L);
        item(4, "D", null);
        // With config 5 the items of other configs, 2 and 3, are expected; with 0 every item with
        // a config is, leaving out item 4.
        assertEquals(Set.of(2L, 3L), new HashSet<>(RetrievalConfigHelper.getRelatedFetchItemIdByFetchConfigId(5L)));
        assertEquals(Set.of(1L, 2L, 3L), new HashSet<>(RetrievalConfigHelper.getRelatedFetchItemIdByFetchConfigId(0L)));
        assertEquals(Set.of(1L, 4L), ids(RetrievalConfigHelper.selectRetrievalItemList(List.of(1L, 4L))));
        assertEquals(Set.of(1L), ids(RetrievalConfigHelper.selectRetrievalItemUsedByIds(List.of(1L, 4L))
            .toArray(new DynamicObject[0])));
        config(1, "C1", "10");
        config(2, "C2", "10;20");
        DynamicObject fixed = config(3, "C3");
        DynamicObject row = fixed.getDynamicObjectCollection("relationentry").addNew();
        row.set("valuetype", "fixed");
        row.set("comparevalue", "20");
        new HRBaseServiceHelper("wtbd_retrievalconfig").save(new DynamicObject[]{fixed});
        // Only 10 mapped to C1 is expected: C2's joined "10;20" and C3's fixed 20 add no entry.
        assertEquals(Map.of("10", "C1"), RetrievalConfigHelper.queryUsedItemConfigMap(Set.of("10", "20")));
        // An id absent from the given map, 9, yields null in its slot, keeping the list aligned
        // with the ids.
        assertEquals(Arrays.asList("C2", null), RetrievalConfigHelper.getConfigNameById(List.of(2L, 9L), Map.of(2L, "C2")));
        // a reference saved as a bare id reads the named config's fields
        config(8101, "Attendance summary");
        item(8201, "E", 8101L);
        item(8202, "F", 8101L);
        assertEquals("Attendance summary",
            RetrievalConfigHelper.selectRetrievalItemList(List.of(8201L))[0].getString("config.name"));
        assertEquals("Attendance summary",
            RetrievalConfigHelper.selectRetrievalItemUsedByIds(List.of(8202L)).get(0).getString("config.name"));
    }

    @Test
    void functionsByType() {
        function(1, "num", "num", "text");
        function(2, "num", "text");
        function(3, "text", "num");
        // Function 1 returns num and takes num and text; it alone is expected for num, and adding
        // text brings in 2 and 3.
        assertEquals(Set.of(1L), ids(RetrievalConfigHelper.queryFunctionByType(List.of("num"))));
        assertEquals(Set.of(1L, 2L, 3L), ids(RetrievalConfigHelper.queryFunctionByType(List.of("num", "text"))));
    }

    private static void function(long id, String returnType, String... paramTypes) {
        DynamicObject dy = new DynamicObject(MemoryDataStore.typeOf("hrcs_function"));
        dy.set("id", id);
        dy.set("funcdatatype", returnType);
        for (String paramType : paramTypes) {
            dy.getDynamicObjectCollection("params").addNew().set("paramdatatype", paramType);
        }
        new HRBaseServiceHelper("hrcs_function").save(new DynamicObject[]{dy});
    }

    @Test
    void encryptedFields() {
        DynamicObject source = save("wtbd_fetchsource", 1, "number", "test_rsrc");
        DynamicObject config = config(1, "C1");
        config.set("fetchsource", source);
        config.getDynamicObjectCollection("relationentry").addNew().set("filterfield", "phone");
        config.getDynamicObjectCollection("relationentry").addNew().set("filterfield", "age");
        config.getDynamicObjectCollection("fetchsortentry").addNew().set("sortfield", "org.name");
        DynamicObject plain = config(2, "C2");
        plain.set("fetchsource", source);
        plain.getDynamicObjectCollection("relationentry").addNew().set("filterfield", "age");
        plain.getDynamicObjectCollection("fetchsortentry").addNew().set("sortfield", "org.id");
        Map<Long, List<FieldMappingItem>> result = RetrievalConfigHelper.getMatchEncryptFields(List.of(config, plain));
        List<String> fields = result.get(1L).stream()
            .map(f -> f.getOriField() + "@" + f.getEntityNumber() + "." + f.getRealField() + ":" + f.getLocalDesc())
            .collect(Collectors.toList());
        // Only phone and org.name are expected for config 1, with org.name resolved to test_rorg;
        // config 2 gets an empty list.
        assertEquals(List.of("phone@test_rsrc.phone:电话", "org.name@test_rorg.name:组织.名称"), fields);
        assertEquals(List.of(), result.get(2L));
        assertTrue(RetrievalConfigHelper.getMatchEncryptFields(List.of()).isEmpty());
        // a fetch source saved as a bare id; an entry's encrypted field keeps its whole identifier
        save("wtbd_fetchsource", 9901, "number", "test_rsrc");
        DynamicObject byId = config(9105, "C9105");
        // The source is set as a bare id and the config reloaded by id before the check.
        byId.set("fetchsource", 9901L);
        byId.getDynamicObjectCollection("relationentry").addNew().set("filterfield", "idcard");
        byId.getDynamicObjectCollection("relationentry").addNew().set("filterfield", "contacts.email");
        new HRBaseServiceHelper("wtbd_retrievalconfig").save(new DynamicObject[]{byId});
        DynamicObject[] loaded = new HRBaseServiceHelper("wtbd_retrievalconfig")
            .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", 9105L)});
        // The source saved as bare id 9901 still resolves, and contacts.email keeps its whole
        // dotted name under test_rsrc.
        assertEquals(List.of("idcard@test_rsrc.idcard", "contacts.email@test_rsrc.contacts.email"),
            RetrievalConfigHelper.getMatchEncryptFields(Arrays.asList(loaded)).get(9105L).stream()
                .map(f -> f.getOriField() + "@" + f.getEntityNumber() + "." + f.getRealField()).collect(Collectors.toList()));
    }
}
