package com.asprise.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TiffPageReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs TiffPageReader's main in its own JVM, as the start line does, and returns its exit code. */
    private static int runMain(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), TiffPageReader.class.getName()));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }

    @Test
    public void mainRendersPagesAndChecksItsArguments() throws Exception {
        File dir = tmp.getRoot();
        File tiff = new File(dir, "in.tif");
        TiffWriter.main(new String[] {tiff.getPath(), "1", "4", TiffWriterTest.png(dir, "a.png", 60, 40).getPath(),
                TiffWriterTest.png(dir, "b.png", 70, 50).getPath()});
        File outDir = tmp.newFolder("pages");
        TiffPageReader reader = new TiffPageReader(tiff);
        assertEquals(70, reader.renderPage(1).getWidth());
        assertThrows(IndexOutOfBoundsException.class, () -> reader.renderPage(2));

        assertEquals(0, runMain(tiff.getPath(), outDir.getPath()));
        assertEquals(1, runMain(new File(dir, "missing.tif").getPath(), outDir.getPath()));
        assertEquals(1, runMain(tiff.getPath(), tiff.getPath()));
        assertEquals(1, runMain(tiff.getPath()));
    }

    @Test
    public void refusesAFileThatIsNotATiff() throws Exception {
        File png = TiffWriterTest.png(tmp.getRoot(), "a.png", 60, 40);
        assertThrows(IOException.class, () -> new TiffPageReader(png));
    }
}
