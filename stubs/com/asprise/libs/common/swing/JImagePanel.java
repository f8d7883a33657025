// Stand-in for the maker's common Swing library: image panel with overlay and slide show.
package com.asprise.libs.common.swing;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Shows an image (scaled to fit by default) over the gradient background, an optional translucent overlay colour on
 * top, and can run a timed slide show that cross-fades from one image to the next.
 */
public class JImagePanel extends JPanelGradient {

    /** Display styles: scaled to fit keeping the aspect ratio, or actual size. Both centred. */
    public static final int DISPLAY_FIT = 0, DISPLAY_ACTUAL = 2;

    Image image;
    Color overlayColor;
    int displayStyle = DISPLAY_FIT;
    List<Image> slides = new ArrayList<Image>();
    List<Long> durations = new ArrayList<Long>();
    long transitionMillis;
    int slideIndex;
    long slideStart;
    Timer timer;

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
        repaint();
    }

    /** Colour painted over the whole panel (use a translucent one); null for none. */
    public void setOverlayColor(Color overlayColor) {
        this.overlayColor = overlayColor;
        repaint();
    }

    /** Fixes preferred, minimum and maximum size. */
    public void forcePreferredSize(Dimension size) {
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }

    /**
     * Sets the slides: each image shows for its duration (durations repeat if fewer), then fades into the next over
     * transitionMillis. The first slide is shown at once; {@link #enableSlideShow(boolean)} runs the show.
     */
    public void setSlides(List<Image> images, List<Long> durations, long transitionMillis) {
        this.slides = new ArrayList<Image>(images);
        this.durations = new ArrayList<Long>(durations);
        this.transitionMillis = transitionMillis;
        slideIndex = 0;
        slideStart = System.currentTimeMillis();
        setImage(slides.isEmpty() ? null : slides.get(0));
    }

    public void enableSlideShow(boolean enable) {
        if (timer == null) {
            timer = new Timer(40, e -> tick());
        }
        if (enable && slides.size() > 1) {
            if (!timer.isRunning()) {
                slideStart = System.currentTimeMillis();
                timer.start();
            }
        } else {
            timer.stop();
        }
    }

    long duration() {
        return durations.isEmpty() ? 5000L : durations.get(slideIndex % durations.size());
    }

    void tick() {
        long elapsed = System.currentTimeMillis() - slideStart;
        if (elapsed >= duration() + transitionMillis) {
            slideIndex = (slideIndex + 1) % slides.size();
            slideStart = System.currentTimeMillis();
            image = slides.get(slideIndex);
            repaint();
        } else if (elapsed >= duration()) {
            repaint();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        drawImage(g2, image);
        long fade = System.currentTimeMillis() - slideStart - duration();
        if (timer != null && timer.isRunning() && fade > 0 && transitionMillis > 0) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(1f, fade / (float) transitionMillis)));
            drawImage(g2, slides.get((slideIndex + 1) % slides.size()));
            g2.setComposite(AlphaComposite.SrcOver);
        }
        if (overlayColor != null) {
            g2.setColor(overlayColor);
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        g2.dispose();
    }

    void drawImage(Graphics2D g, Image img) {
        int iw = img == null ? -1 : img.getWidth(this), ih = img == null ? -1 : img.getHeight(this);
        if (iw <= 0 || ih <= 0) {
            return;
        }
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
        int dw = iw, dh = ih;
        if (displayStyle != DISPLAY_ACTUAL) {
            double scale = Math.min(w / (double) iw, h / (double) ih);
            dw = (int) Math.round(iw * scale);
            dh = (int) Math.round(ih * scale);
        }
        g.drawImage(img, in.left + (w - dw) / 2, in.top + (h - dh) / 2, dw, dh, this);
    }
}
