/*
 * Stores two retrieval configs and two retrieval items in memory, then runs the item cycle check
 * for config 1 and prints the result code and the config names it reports. saveConfig gives each
 * config one relationentry row of value type ftitem whose comparevalue is an item id written as
 * text. saveItem ties an item to the config that owns it through its config field. Every save must
 * come before the check, because the check reads these records back from the store.
 */
package kd.wtc.wtbd.example;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.MemoryDataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.business.retrieval.RetrievalConfigHelper;
import kd.wtc.wtbd.common.vo.retrieval.RetrievalItemCheckResultVo;

/**
 * Cycle check between two retrieval configs: C1 filters on item 10 of C2, and C2 filters on item 20,
 * which C1 now takes as its own.
 */
public class RetrievalConfigExample {

    public static void run() {
        saveConfig(1L, "C1", "10");
        saveConfig(2L, "C2", "20");
        // Item 10 is owned by config 2 and item 20 by config 1, so the records form the loop C1 →
        // item 10 → C2 → item 20 → C1.
        saveItem(10L, 2L);
        saveItem(20L, 1L);
        // The item ids that config 1 filters on are passed as strings ("10"), matching the
        // comparevalue text, while the new item ids are passed as longs (20L).
        RetrievalItemCheckResultVo result = RetrievalConfigHelper.checkFetchConfigItemCycle(1L, "C1",
            Collections.singletonList("10"), Collections.singletonList(20L));
        System.out.println("retrieval config cycle check: code " + result.getCode() + ", configs " + result.getNames());
    }

    private static void saveConfig(long id, String name, String itemId) {
        DynamicObject config = new DynamicObject(MemoryDataStore.typeOf("wtbd_retrievalconfig"));
        config.set("id", id);
        config.set("name", name);
        DynamicObject row = config.getDynamicObjectCollection("relationentry").addNew();
        row.set("valuetype", "ftitem");
        row.set("comparevalue", itemId);
        new HRBaseServiceHelper("wtbd_retrievalconfig").save(new DynamicObject[]{config});
    }

    private static void saveItem(long id, long configId) {
        DynamicObject item = new DynamicObject(MemoryDataStore.typeOf("wtbd_scenefieldcfg"));
        item.set("id", id);
        item.set("name", "item " + id);
        item.set("config", configId);
        new HRBaseServiceHelper("wtbd_scenefieldcfg").save(new DynamicObject[]{item});
    }
}
