/*
 * Decodes the pages of a TIFF through the JAI codec and returns each page as a separate image with
 * red text drawn on it, and offers a command-line entry that writes every page into a directory. A
 * constructor builds one decoder and records the page count, and renderPage then decodes the
 * requested page from that decoder. Literal text comes from the strings table, which the static
 * initializer fills before any constructor or static method can run, and which then calls the
 * trial check. The trial check keeps a serialized calendar in a marker file and compares it with
 * the current date, creating or resetting the file when it is missing or unreadable.
 */
package com.asprise.imaging;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

/**
 * Renders each page in a (potentially multi-page) TIFF file.
 */
public class TiffPageReader {
    
    private final static boolean debug = false;
    
    private File file;
    /**
     * Read once from the decoder at construction; renderPage uses it as the exclusive upper bound
     * for page numbers.
     */
    private int pageCount;
    /**
     * One decoder per reader, shared by every renderPage call on that reader.
     */
    private ImageDecoder decoder;
    
    public static int writeCount = 0; // when non-zero, loops stop after their first pass

    /**
     * Twenty-two entries filled by the static initializer; user-facing messages, the font name,
     * format names, property keys and command names in this class are taken from it by index.
     */
    private static final String[] strings;

    // Decodes the string table, then runs the trial check.
    static {
        // Twenty-two slots, filled one per pass of the labelled loop in index order 0 to 21.
        String[] decoded = new String[22];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        // The value -1 selects the default branch on the first pass, which stores slot 0 and moves
        // on to case 0; each case n then stores slot n + 1, so case 20 stores the last slot, 21.
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // State 0 runs the character transform and state 1 checks whether the buffer is
            // complete; a one-character input starts in state 0.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        // The key cycles through five values by position, so characters 0 and 5
                        // use the same key; XOR with the same key twice gives back the original
                        // character, so the transform is its own inverse.
                        switch (pos % 5) {
                            case 0:
                                key = 80;
                                break;
                            case 1:
                                key = 89;
                                break;
                            case 2:
                                key = 60;
                                break;
                            case 3:
                                key = 13;
                                break;
                            default:
                                key = 48;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                // Once pos has reached limit the buffer becomes an interned String and is handed
                // to the case for the current pass.
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            nextCase = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            nextCase = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            nextCase = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            nextCase = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "";
                            nextCase = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            encoded = "";
                            nextCase = 10;
                            continue decode;
                        case 10:
                            target[index] = value;
                            target = decoded;
                            index = 12;
                            encoded = "";
                            nextCase = 11;
                            continue decode;
                        case 11:
                            target[index] = value;
                            target = decoded;
                            index = 13;
                            encoded = "";
                            nextCase = 12;
                            continue decode;
                        case 12:
                            target[index] = value;
                            target = decoded;
                            index = 14;
                            encoded = "";
                            nextCase = 13;
                            continue decode;
                        case 13:
                            target[index] = value;
                            target = decoded;
                            index = 15;
                            encoded = "";
                            nextCase = 14;
                            continue decode;
                        case 14:
                            target[index] = value;
                            target = decoded;
                            index = 16;
                            encoded = "";
                            nextCase = 15;
                            continue decode;
                        case 15:
                            target[index] = value;
                            target = decoded;
                            index = 17;
                            encoded = "";
                            nextCase = 16;
                            continue decode;
                        case 16:
                            target[index] = value;
                            target = decoded;
                            index = 18;
                            encoded = "";
                            nextCase = 17;
                            continue decode;
                        case 17:
                            target[index] = value;
                            target = decoded;
                            index = 19;
                            encoded = "";
                            nextCase = 18;
                            continue decode;
                        case 18:
                            target[index] = value;
                            target = decoded;
                            index = 20;
                            encoded = "";
                            nextCase = 19;
                            continue decode;
                        case 19:
                            target[index] = value;
                            target = decoded;
                            index = 21;
                            encoded = "";
                            nextCase = 20;
                            continue decode;
                        case 20:
                            target[index] = value;
                            // The table is published only after its final slot is written, and the
                            // trial check runs only after that because it reads entries from the
                            // table.
                            strings = decoded;
                            checkTrialExpiry();
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                // The buffer is not yet complete, so control goes back to the transform step.
                state = 0;
            }
        }
    }

    /**
     *
     * @param file The TIFF file to render
     * @throws IOException If the file can't be found or read, or is not a valid TIFF file
     */
    public TiffPageReader(File file) throws IOException {
        this.file = file;
        // strings[18] names the codec format, and the TIFFDecodeParam keeps its default settings;
        // the decoder is kept for later renderPage calls, and getNumPages is read once here.
        decoder = ImageCodec.createImageDecoder(strings[18], file, new TIFFDecodeParam());
        pageCount = decoder.getNumPages();
    }

    public TiffPageReader(InputStream in) throws IOException {
        // Works like the File constructor but reads from the stream, and leaves the file field
        // unset.
        decoder = ImageCodec.createImageDecoder(strings[18], in, new TIFFDecodeParam());
        pageCount = decoder.getNumPages();
    }

    /**
     *
     * @param page The page number to display, starting at zero for the first one.
     * @return The rendered page image.
     * @throws IOException If the file can't be found or read, or is not a valid TIFF file
     */
    public RenderedImage renderPage(int page) throws IOException {
        // Pages run from 0 to pageCount - 1, so a reader with 3 pages throws here for a request
        // for page 3.
        if (page >= pageCount) {
            throw new IndexOutOfBoundsException(strings[10] + page
                    + strings[12] + pageCount + strings[11]);
        }
        RenderedImage pageImage = decoder.decodeAsRenderedImage(page);

        // copyData(null) copies the whole page into a new raster, so drawing on img changes only
        // this copy and not the decoder's rendered page.
        BufferedImage img = new BufferedImage(pageImage.getColorModel(),
                pageImage.copyData(null), false, null);
        Graphics2D graphics = img.createGraphics();
        graphics.setColor(Color.red);
        graphics.setFont(new Font(strings[8], Font.BOLD, 24));
        // Red bold 24-point text from the table is drawn on every returned page, with its baseline
        // starting at (100, 100).
        graphics.drawString(strings[9], 100, 100);

        return img;
    }

    public int getPageCount() {
        return pageCount;
    }

    public static void main(String[] args) throws java.io.IOException {

        // Expects exactly two arguments, the TIFF to read and an existing output directory; each
        // failed check prints a message from the table and exits with status 1.
        if (args.length != 2) {
            System.err.println(strings[1]);
            System.exit(1);
        }

        File in = new File(args[0]);
        if (!in.exists()) {
            System.err.println(strings[4]
                    + in.getAbsolutePath());
            System.exit(1);
        }

        File out = new File(args[1]);

        if (!out.exists()) {
            System.err.println(strings[3] + out.getAbsolutePath());
            System.exit(1);
        }

        // Existence is checked before isDirectory so that a missing path gets its own message.
        if (!out.isDirectory()) {
            System.err.println(strings[0] + out.getAbsolutePath());
            System.exit(1);
        }

        TiffPageReader reader = new TiffPageReader(in);

        // Page i is written in format strings[2] to a file named by its index followed by the
        // strings[5] suffix; for example, pages 0, 1 and 2 give three files whose names start with
        // 0, 1 and 2.
        for (int i = 0; i < reader.getPageCount(); i++) {

            ImageIO.write(reader.renderPage(i), strings[2], new File(out, "" + i + strings[5]));
            if (writeCount != 0)
                break;
        }
    }
    
    // ---------------- Trial code ------
    static void initTrialFile(File fTrialFile) throws IOException {
        // Overwrites the marker with a freshly serialized GregorianCalendar holding the current
        // time, which becomes the new start of the 30-day period.
        ObjectOutput out = new ObjectOutputStream(new FileOutputStream(fTrialFile));
        out.writeObject(new GregorianCalendar());
        out.close();
        // Only when the system property strings[21], lower-cased, contains strings[20] are the
        // hidden and read-only attributes set through external commands.
        if (System.getProperty(strings[21]).toLowerCase().indexOf(strings[20]) >= 0) {
            setFileHidden(fTrialFile, true);
            setFileReadOnly(fTrialFile, true);
        }
    }

    static void checkTrialExpiry() {
        // The marker is first looked up by its relative name, which resolves against the working
        // directory, and then in the directory given by the system property strings[17].
        String fTrialFileName = strings[16];
        try {
            File fTrialFile = new File(fTrialFileName);
            if (!fTrialFile.exists()) {
                fTrialFile = new File(System.getProperty(strings[17]), fTrialFileName);
            }
            // When neither file exists, creation is tried in the property directory first and then
            // falls back to the relative name; if both createNewFile calls return false, nothing
            // is written.
            if (!fTrialFile.exists()) {
                if (fTrialFile.createNewFile()) {
                    initTrialFile(fTrialFile);
                } else {
                    fTrialFile = new File(fTrialFileName);
                    if (fTrialFile.createNewFile()) {
                        initTrialFile(fTrialFile);
                    }
                }
            } else {
                ObjectInputStream in;
                try {
                    in = new ObjectInputStream(new FileInputStream(fTrialFile));
                    // The filter admits classes from java.util and sun.util.calendar and rejects
                    // every other class, so only the calendar types that the stored date needs can
                    // be deserialized.
                    in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                            "java.util.*;sun.util.calendar.*;!*"));
                    GregorianCalendar trialDate = (GregorianCalendar) in.readObject();
                    // A stored date of 10 January plus 30 days gives 9 February, and the check
                    // fails at any moment after that time; add carries over into the month and
                    // year as needed.
                    trialDate.add(Calendar.DAY_OF_YEAR, 30); // trial period: 30 days
                    if (new GregorianCalendar().after(trialDate)) {
                        throw new RuntimeException(strings[15]);
                    }
                } catch (IOException e) {
                    // A marker that can't be read, or that names a class that can't be found, is
                    // rewritten with the current date, which restarts the period.
                    initTrialFile(fTrialFile);
                } catch (ClassNotFoundException e) {
                    initTrialFile(fTrialFile);
                }
            }
        } catch (Exception r) {
        } 
    }

    /**
     * Launches strings[19] with the attribute and the file's absolute path as separate arguments,
     * so spaces in the path need no quoting; it returns true once the process starts and neither
     * waits for the process nor looks at its exit status.
     */
    private static boolean runAttribCommand(File file, String attrib) {
        try {
            Runtime.getRuntime().exec(new String[]{strings[19], attrib, file.getAbsolutePath()});
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean setFileHidden(File file, boolean hidden) {
        // Passes strings[14] to set the hidden attribute and strings[13] to clear it.
        return runAttribCommand(file, hidden ? strings[14] : strings[13]);
    }

    public static boolean setFileReadOnly(File file, boolean readOnly) {
        // Passes strings[6] to set the read-only attribute and strings[7] to clear it.
        return runAttribCommand(file, readOnly ? strings[6] : strings[7]);
    }
    // --------------------
}
