/*
 * Fills an org entity and the host entity with three rows each. It then builds an unsaved
 * retrieval config whose fetch source is the host entity, with two text fetch fields and one
 * filter row. It runs the database retrieval for two attendance-file dimensions and prints each
 * dimension as JSON. saveHostRows must run first, because the retrieval reads the host rows from
 * the store. The RetrievalService context keeps the dims list itself, so the printing loop sees
 * whatever the retrieval wrote onto those dimension objects.
 */
package kd.wtc.wtbd.example;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.MemoryDataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.business.retrieval.service.RetrievalAttFileDateDimension;
import kd.wtc.wtbd.business.retrieval.service.RetrievalDataFromDatabaseService;
import kd.wtc.wtbd.business.retrieval.service.RetrievalDimension;
import kd.wtc.wtbd.business.retrieval.service.RetrievalService;
import kd.wtc.wtbd.common.enums.retrieval.OutputModeEnum;
import kd.wtc.wtbd.common.enums.retrieval.PersonParamsEnum;

/**
 * Retrieval from the database: two attendance-file dimensions take a person's name and gender from
 * the host entity wtbd_examplehost, matched on the dimension's attendance file.
 */
public class RetrievalExample {

    /**
     * Used both as the number of the config's fetch source and as the entity of the saved host
     * rows; that shared value is what points the query at those rows.
     */
    public static final String HOST = "wtbd_examplehost";

    public static void run() {
        saveHostRows();
        DynamicObject config = new DynamicObject(MemoryDataStore.typeOf("wtbd_retrievalconfig"));
        config.set("number", "RC001");
        config.set("name", "人员信息");
        DynamicObject source = new DynamicObject(MemoryDataStore.typeOf("wtbd_fetchsource"));
        source.set("number", HOST);
        config.set("fetchsource", source);
        config.set("outputmode", OutputModeEnum.ONE.getCode());
        addField(config, "name", 701L, "U_NAME");
        addField(config, "gender", 702L, "U_GENDER");
        // The filter compares the host field attfileboid with "=" against the attendance-file
        // person parameter, as a number. With dimensions 1001 and 1002, host row 1003 matches
        // neither dimension.
        DynamicObject filter = config.getDynamicObjectCollection("relationentry").addNew();
        filter.set("filterfield", "attfileboid");
        filter.set("condition", "=");
        filter.set("valuetype", "person");
        filter.set("comparevalue", PersonParamsEnum.PARAM_ATTFILEBOID.getCode());
        filter.set("datatype", "num");

        List<RetrievalDimension> dims = new ArrayList<>();
        for (long boId : new long[] {1001L, 1002L}) {
            RetrievalAttFileDateDimension dim = new RetrievalAttFileDateDimension();
            dim.setAttFileBoId(boId);
            dims.add(dim);
        }
        // The unique-code map is empty, and the item set {701, 702} is exactly the pair of
        // fetchitem ids that addField attached to the two fetch fields.
        RetrievalService context = new RetrievalService(dims, new HashMap<>(), new HashSet<>(Arrays.asList(701L, 702L)));
        new RetrievalDataFromDatabaseService(context).retrievalDataFromDatabase(config);
        dims.forEach(dim -> System.out.println("retrieval dimension: " + dim.toJsonString()));
    }

    /**
     * Each fetch field row carries an unsaved item object that holds only an id and a uniquecode;
     * its fieldid names the host field that is read.
     */
    private static void addField(DynamicObject config, String fieldId, long itemId, String uniqueCode) {
        DynamicObject item = new DynamicObject(MemoryDataStore.typeOf("wtbd_scenefieldcfg"));
        item.set("id", itemId);
        item.set("uniquecode", uniqueCode);
        DynamicObject row = config.getDynamicObjectCollection("fetchfieldentry").addNew();
        row.set("fieldid", fieldId);
        row.set("datatype", "text");
        row.set("fetchitem", item);
    }

    /**
     * Three people of the host entity (attendance files 1001-1003) and their organisations 1-3.
     */
    public static void saveHostRows() {
        String[] orgNames = {"总部", "华东分部", "华南分部"};
        DynamicObject[] orgs = new DynamicObject[3];
        for (int i = 0; i < 3; i++) {
            orgs[i] = new DynamicObject(MemoryDataStore.typeOf("wtbd_exampleorg"));
            orgs[i].set("id", i + 1L);
            orgs[i].set("name", orgNames[i]);
        }
        // The orgs are saved before the host rows that refer to them. Person i gets orgs[i], which
        // has id i + 1, so file 1002 is linked to org 2.
        new HRBaseServiceHelper("wtbd_exampleorg").save(orgs);
        Object[][] people = {
            {1001L, "张三", "1", "1990-05-01", "8000"},
            {1002L, "李四", "2", "1985-03-12", "6000"},
            {1003L, "王五", "1", "1995-07-20", "4000"}};
        DynamicObject[] rows = new DynamicObject[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = new DynamicObject(MemoryDataStore.typeOf(HOST));
            rows[i].set("attfileboid", people[i][0]);
            rows[i].set("name", people[i][1]);
            rows[i].set("gender", people[i][2]);
            // java.sql.Date.valueOf only accepts yyyy-[m]m-[d]d text and throws
            // IllegalArgumentException on anything else.
            rows[i].set("birthday", Date.valueOf((String) people[i][3]));
            rows[i].set("salary", new java.math.BigDecimal((String) people[i][4]));
            rows[i].set("org", orgs[i]);
        }
        new HRBaseServiceHelper(HOST).save(rows);
    }
}
