/*
 * Checks PlugInHelper's extension rule and its version lookup, with the stub plug-in manager
 * swapped in through PlugInManagerFactory.setInstance.
 */
package com.belrifen.bbamanote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInManagerFactory;

import org.junit.jupiter.api.Test;

class PlugInHelperTest {

    @Test
    void documentExtensionsAndNamesWithoutOneAreSupported() {
        assertTrue(PlugInHelper.isContentSupported("slides.pdf"));
        assertFalse(PlugInHelper.isContentSupported("data.csv"));
        // No dot means an empty extension, which isContentSupported accepts.
        assertTrue(PlugInHelper.isContentSupported("README"));
    }

    @Test
    void versionIsThatOfThePlugInInstalledAsAmaAmanote() {
        PlugInManager plugInManager = new PlugInManager();
        plugInManager.install("ama", "amanote", "1.2.3");
        PlugInManagerFactory.setInstance(plugInManager);
        assertEquals("1.2.3", PlugInHelper.getPlugInVersion());

        // With only another handle installed, getPlugIn finds no ama/amanote record, so the lookup
        // throws inside the try and gives null.
        plugInManager = new PlugInManager();
        plugInManager.install("ama", "other", "1.2.3");
        PlugInManagerFactory.setInstance(plugInManager);
        assertNull(PlugInHelper.getPlugInVersion());
    }
}
