/*
 * Checks that the filename filter reader takes a filter's description from the text inside its
 * Filter element. The test calls the factory's private static readers by reflection on a file in a
 * temporary directory.
 */
package com.jalvelio.agentframework.selection.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilterFactoryTest {

    @TempDir
    File dir;

    @Test
    void filterDescriptionGivenAsElementTextReachesTheFilter() throws Exception {
        File file = new File(dir, "filters.xml");
        Files.write(file.toPath(), "<FilterSet><Filter Type=\"filename\" Name=\"Text\" Filespec=\"*.txt\">Text files</Filter></FilterSet>"
                .getBytes(StandardCharsets.UTF_8));
        // the factory reads its files from the working directory; the readers are called directly
        Method readTypes = FilterFactory.class.getDeclaredMethod("readFilenameFilterTypes", File.class);
        Method readFilters = FilterFactory.class.getDeclaredMethod("readFilenameFilters", Map.class, File.class);
        readTypes.setAccessible(true);
        readFilters.setAccessible(true);
        // A null target works because both readers are static. The types map comes from a path in
        // the temp directory where no file was written, and the resulting map is looked up by the
        // filter's Name.
        Map<?, ?> filters = (Map<?, ?>) readFilters.invoke(null, readTypes.invoke(null, new File(dir, "filtertypes.xml")), file);
        assertEquals("Text files", ((FileFilterBean) filters.get("Text")).getDescription());
    }
}
