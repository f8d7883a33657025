// Stand-in for the maker's common Swing library: SVG icon drawn by jsvg.
package com.asprise.libs.common.swing;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.LoaderContext;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.FloatSize;
import com.github.weisj.jsvg.view.ViewBox;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.Icon;

/**
 * An icon rendered from SVG text at a given size, optionally in one colour and on a rounded background.
 * Blank or unreadable SVG gives an icon that draws nothing.
 */
public class SvgIcon implements Icon {

    final String id;
    SVGDocument document;
    Color color;
    Color background;
    int backgroundRadius;
    int width;
    int height;
    BufferedImage rendered;

    public SvgIcon(String id) {
        this.id = id;
    }

    /** Uses the SVG at its own size and colours. */
    public SvgIcon setSvg(String svg) {
        return setSvg(svg, null, -1, -1);
    }

    /**
     * @param svg the SVG text
     * @param color the colour every painted pixel gets (see {@link ColorUtil#parseColor(String)}); null keeps the SVG's own
     * @param width the icon width; negative for the SVG's own width
     * @param height the icon height; negative for the SVG's own height
     */
    public SvgIcon setSvg(String svg, String color, int width, int height) {
        document = null;
        if (svg != null && !svg.trim().isEmpty()) {
            try {
                document = new SVGLoader().load(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)), null,
                        LoaderContext.createDefault());
            } catch (RuntimeException e) {
                System.err.println("Invalid SVG for icon " + id + ": " + e);
            }
        }
        FloatSize size = document == null ? new FloatSize(0, 0) : document.size();
        this.width = width >= 0 ? width : Math.round(size.width);
        this.height = height >= 0 ? height : Math.round(size.height);
        this.color = ColorUtil.parseColor(color);
        rendered = null;
        return this;
    }

    /** Paints a rounded rectangle of the given colour behind the icon. */
    public SvgIcon setBackground(String color, int cornerRadius) {
        this.background = ColorUtil.parseColor(color);
        this.backgroundRadius = cornerRadius;
        rendered = null;
        return this;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (document == null || width <= 0 || height <= 0) {
            return;
        }
        if (rendered == null) {
            rendered = render();
        }
        g.drawImage(rendered, x, y, null);
    }

    BufferedImage render() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        document.render(null, g, new ViewBox(width, height));
        if (color != null) {
            g.setComposite(AlphaComposite.SrcIn);
            g.setColor(color);
            g.fillRect(0, 0, width, height);
        }
        if (background != null) {
            g.setComposite(AlphaComposite.DstOver);
            g.setColor(background);
            g.fillRoundRect(0, 0, width, height, backgroundRadius * 2, backgroundRadius * 2);
        }
        g.dispose();
        return image;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
