// Stand-in for JAI's TIFF decode parameters: choosing it selects the TIFF codec; it holds no settings.
package com.sun.media.jai.codec;

public class TIFFDecodeParam {
}
