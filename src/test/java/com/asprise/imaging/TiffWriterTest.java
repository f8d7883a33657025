package com.asprise.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TiffWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static BufferedImage page(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.fillRect(5, 5, width / 2, height / 3);
        g.dispose();
        return image;
    }

    static File png(File dir, String name, int width, int height) throws IOException {
        File file = new File(dir, name);
        ImageIO.write(page(width, height), "png", file);
        return file;
    }

    static TIFFDirectory directory(File tiff, int page) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(ImageIO.createImageInputStream(tiff));
        return TIFFDirectory.createFromMetadata(reader.getImageMetadata(page));
    }

    @Test
    public void mainWritesMultiPageTiffThatReaderReadsBack() throws Exception {
        File dir = tmp.getRoot();
        File out = new File(dir, "out.tif");
        TiffWriter.main(new String[] {out.getPath(), "1", "4", png(dir, "a.png", 120, 80).getPath(),
                png(dir, "b.png", 130, 90).getPath(), png(dir, "c.png", 140, 100).getPath()});

        TiffPageReader reader = new TiffPageReader(out);
        assertEquals(3, reader.getPageCount());
        for (int i = 0; i < 3; i++) {
            RenderedImage image = reader.renderPage(i);
            assertEquals(120 + 10 * i, image.getWidth());
            assertEquals(80 + 10 * i, image.getHeight());
            assertEquals(1, image.getColorModel().getPixelSize());
        }
        assertEquals(TiffWriter.COMPRESSION_CCITT_T6, directory(out, 0).getTIFFField(259).getAsInt(0));

        File grey = new File(dir, "grey.tif");
        TiffWriter.main(new String[] {grey.getPath(), "2", "1", png(dir, "d.png", 50, 40).getPath()});
        RenderedImage greyPage = new TiffPageReader(grey).renderPage(0);
        assertEquals(8, greyPage.getColorModel().getPixelSize());
        assertEquals(1, greyPage.getColorModel().getNumComponents());
    }

    @Test
    public void writeTiffModeChecksModeCompressionAndArguments() throws Exception {
        File out = new File(tmp.getRoot(), "x.tif");
        BufferedImage[] images = {page(40, 30)};
        assertThrows(IllegalArgumentException.class, () -> TiffWriter.writeTiffMode(images,
                TiffWriter.MODE_GRAYSCALE, TiffWriter.COMPRESSION_CCITT_T4, out));
        assertThrows(IllegalArgumentException.class, () -> TiffWriter.writeTiffMode(images,
                TiffWriter.MODE_NONE, 7, out));
        assertThrows(IllegalArgumentException.class, () -> TiffWriter.writeTiffMode(images,
                5, TiffWriter.COMPRESSION_NONE, out));
        assertThrows(IllegalArgumentException.class, () -> TiffWriter.writeTiffMode(new BufferedImage[0],
                TiffWriter.MODE_NONE, TiffWriter.COMPRESSION_NONE, out));
        assertThrows(IllegalArgumentException.class, () -> TiffWriter.main(new String[] {"a.tif", "1", "4"}));
        assertThrows(NumberFormatException.class, () -> TiffWriter.main(new String[] {"a.tif", "x", "4", "a.png"}));

        TiffWriter.resolution = 300;
        try {
            TiffWriter.writeTiffMode(images, TiffWriter.MODE_NONE, TiffWriter.COMPRESSION_DEFLATE, out);
        } finally {
            TiffWriter.resolution = 0;
        }
        TIFFDirectory dir = directory(out, 0);
        assertEquals(TiffWriter.COMPRESSION_DEFLATE, dir.getTIFFField(259).getAsInt(0));
        assertEquals(300, dir.getTIFFField(282).getAsRational(0)[0]);
    }
}
