/*
 * Runs the example host in its own JVM on the built building block folder and the sample course
 * folder page, then checks what it prints. Standard output is read to the end before waitFor, so a
 * full pipe cannot stall the child, while its errors go straight to the test's own stream.
 */
package com.belrifen.bbamanote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** At the package phase: the example host installs the built building block and renders a page. */
class InstallIT {

    @Test
    void theExampleHostInstallsTheBuildingBlockAndRendersBothHooks() throws Exception {
        Process host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", "../stubs/target/classes", "host.ExampleHost",
                "target/bbamanote", "../stubs/course-folder-page.properties")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String output = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(0, host.waitFor());
        // The top-frame hook adds nothing for this page, so its header line is followed by an
        // empty line.
        assertTrue(output.startsWith(
                "== jsp.topFrame.start com.belrifen.bbamanote.hooks.AmanoteTopFrameRenderingHook\n\n"
                + "== tag.learningSystemPage.start com.belrifen.bbamanote.hooks.AmanoteRenderingHook\n"
                + "<div id=\"amanote-modal\""), output);
        // The version comes through the annotables' Amanote URLs, which getPlugInVersion fills.
        assertTrue(output.contains("pluginVersion=1.0.0"), output);
        // This text from amanote.js shows the script resource was read as a file from the built
        // folder.
        assertTrue(output.contains("document.addEventListener('DOMContentLoaded'"), output);
    }
}
