/*
 * Tests that RetrievalMCConfig.defaultConfig gives fixed defaults when no system properties are
 * set. They also check that the list settings are parsed from comma-separated system properties,
 * skipping empty pieces.
 */
package kd.wtc.wtbd.business.retrieval.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RetrievalMCConfigTest {

    private static final String P = "kd.wtc.wtbd.retrieval.";

    @AfterEach
    void tearDown() {
        // The list properties are cleared so the defaults test never sees values left by the
        // parsing test.
        System.clearProperty(P + "hiddenGroupIds");
        System.clearProperty(P + "removeEntityNums");
    }

    @Test
    void defaultsWithoutSettings() {
        RetrievalMCConfig config = RetrievalMCConfig.defaultConfig();
        assertFalse(config.isConcurrentRetrieval());
        // The pool size follows the processor count: with 8 processors it is 8 * 2 + 1 = 17.
        assertEquals(Runtime.getRuntime().availableProcessors() * 2 + 1, config.getConcurrentThreadPoolSize());
        assertEquals(100, config.getRetrievalRoundMax());
        assertEquals("zh_CN", config.getRetrievalLang());
        assertEquals(100000, config.getRetrievalMaxSize());
        assertEquals(30, config.getRetrievalMaxTime());
        assertTrue(config.isRetrievalMaxTimeOpen());
        assertEquals(Collections.emptyList(), config.getHiddenRetrievalGroupIds());
        assertEquals(Collections.emptyList(), config.getHiddenRetrievalItemIds());
        assertEquals(100, config.getRetrievalMaxApplyGroupSize());
        assertEquals(1000000, config.getRetrievalEntityMaxSize());
        assertEquals(Collections.emptyList(), config.getRetrievalRemoveEntityNums());
    }

    @Test
    void listSettingsSkipEmptyPieces() {
        System.setProperty(P + "hiddenGroupIds", "12,,34");
        // Full-width and ASCII commas both split the value, spaces are trimmed and empty pieces
        // dropped: "a ，b,, c" gives a, b, c, and "12,,34" gives the longs 12 and 34.
        System.setProperty(P + "removeEntityNums", "a ，b,, c");
        RetrievalMCConfig config = RetrievalMCConfig.defaultConfig();
        assertEquals(Arrays.asList(12L, 34L), config.getHiddenRetrievalGroupIds());
        assertEquals(Arrays.asList("a", "b", "c"), config.getRetrievalRemoveEntityNums());
        System.setProperty(P + "hiddenGroupIds", "");
        // defaultConfig reads the properties again on each call, and an empty value gives an empty
        // list.
        assertEquals(Collections.emptyList(), RetrievalMCConfig.defaultConfig().getHiddenRetrievalGroupIds());
    }
}
