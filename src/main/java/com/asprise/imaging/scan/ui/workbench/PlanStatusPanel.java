/*
 * Status strip that shows the state of a FlexLicense plan. A free plan gets a status label, a
 * refresh or renew button, or a rotating image slide show with an upgrade button; a valid paid
 * plan gets a grey name label; any other plan gets a button that opens the plan. showPlan is the
 * entry point: it moves onto the event dispatch thread, skips rebuilding when the new plan is
 * equivalent to the stored one, and otherwise clears the panel and lays out fresh components with
 * GridBagHelper. Labels, colours, resource paths and icons come from static fields filled when the
 * class loads.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.util.GridBagHelper;
import com.asprise.imaging.scan.ui.util.IconFactory;
import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.JImagePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings({"unchecked"})
public class PlanStatusPanel extends JPanel{
    static Icon iconNotice;
    static Icon iconOk;
    static Icon iconError;

    // The static initializer runs before any instance initializer, so strings is already filled
    // when these actions read their labels.
    IconTextAction upgradeAction = new UpgradeAction(this, strings[7]);
    IconTextAction renewAction = new RenewAction(this, strings[8]);
    IconTextAction refreshAction = new RefreshAction(this, strings[6]);

    JButtonPlus upgradeButton = new JButtonPlus(upgradeAction);
    JButtonPlus refreshButton = new JButtonPlus(refreshAction);
    JButtonPlus renewButton = new JButtonPlus(renewAction);
    JLabel statusLabel = new JLabel("");
    // The last plan shown; showPlan compares against it to decide whether to rebuild.
    FlexLicense plan;
    // When null, openPurchasePage opens the page through FlexLicense instead.
    AspriseScanUI scanUi;
    // Created lazily by getSlideShowPanel and reused across rebuilds.
    JImagePanel slideShow;

    public PlanStatusPanel() {
        initHook();
        layoutComponents();
    }

    private void initHook() {
    }

    void layoutComponents() {
        this.setLayout(new GridBagLayout());
        this.setOpaque(false);
        // All three buttons share one gradient, one border colour and an 8/2 margin; styleButton
        // applies the same look to buttons created later.
        for(JButtonPlus button : new JButtonPlus[] { upgradeButton, refreshButton, renewButton }) {
            button.setBackgroundGradient(Color.decode(strings[2]), Color.decode(strings[0]));
            button.setBorderColor(Color.decode(strings[1]));
            button.setMargin(new Insets(8, 2, 8, 2));
        }
        statusLabel.addMouseListener(new StatusClickListener(this));
    }

    JImagePanel getSlideShowPanel() {
        // Built only once; later calls return the same panel, so the mouse listener is not added
        // twice.
        if (slideShow == null) {
            slideShow = new JImagePanel();
            List<Image> images = new ArrayList<Image>();
            try {
                images.add(ImageIO.read(AspriseScanUI.class.getResource(strings[5])));
                images.add(ImageIO.read(AspriseScanUI.class.getResource(strings[4])));
                images.add(ImageIO.read(AspriseScanUI.class.getResource(strings[3])));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            slideShow.setDisplayStyle(JImagePanel.DISPLAY_ACTUAL);
            slideShow.setOpaque(false);
            // The millisecond values 7000, 4000 and 6000 are passed in the same order as the three
            // images, with 1000 as the last argument.
            slideShow.setSlides(images, Arrays.asList(7000L, 4000L, 6000L), 1000L);
            // The panel's preferred size is fixed to the first image's width and height.
            slideShow.forcePreferredSize(new Dimension(images.get(0).getWidth(slideShow), images.get(0).getHeight(slideShow)));
            slideShow.addMouseListener(new SlideShowClickListener(this));
        }
        return slideShow;
    }

    static BufferedImage loadIcon(String resource) {
        return AspriseScanUI.getBufferedImage(resource, null, -1, true);
    }

    public void showPlan(FlexLicense plan) {
        // Calls from other threads are re-posted to the event dispatch thread as a ShowPlanTask
        // and return at once, so all component changes happen on that thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new ShowPlanTask(this, plan));
            return;
        }
        // When the boolean looked up under strings[13] is true, the panel is hidden and nothing
        // else changes, including the stored plan.
        if (Utils.getSystemPropertyOrEnvAsBoolean(strings[13], false)) {
            this.setVisible(false);
            return;
        }

        // The panel is visible only for a plan whose code is non-blank; a null plan, or a code of
        // only spaces, hides it.
        this.setVisible(plan != null && plan.code != null && plan.code.trim().length() > 0);
        PlanStatus planStatus = plan == null ? PlanStatus.UNKNOWN : plan.getStatus();
        // An equivalent plan only replaces the stored reference. For a free plan whose slide show
        // already exists, it also turns the slide show back on. The layout is left as it is.
        if (FlexLicense.isEquivalent(this.plan, plan)) {
            if ((planStatus == PlanStatus.PL_FREE_OK || planStatus == PlanStatus.PL_FREE_EXCEEDED) && slideShow != null) {
                slideShow.enableSlideShow(true);
            }
            this.plan = plan;
            return;
        }
        this.plan = plan;
        // From here on the panel is rebuilt from scratch; a null plan leaves it empty.
        this.removeAll();
        String planName = plan == null ? strings[19] : plan.getPlanName();
        if (this.plan != null && this.plan.isFree()) {
            switch (planStatus) {
                case PL_FREE_OK:
                    statusLabel.setText(strings[12]);
                    statusLabel.setIcon(iconOk);
                    // Summary, details and remarks are joined with strings[10], placed only
                    // between non-empty parts. For example, summary "A", empty details and remarks
                    // "C" give "A" + strings[10] + "C".
                    StringBuilder sb = new StringBuilder();
                    if (!StringUtils.isEmpty(this.plan.getSummary())) {
                        if (sb.length() > 0) {
                            sb.append(strings[10]);
                        }
                        sb.append(this.plan.getSummary());
                    }
                    if (!StringUtils.isEmpty(this.plan.getDetails())) {
                        if (sb.length() > 0) {
                            sb.append(strings[10]);
                        }
                        sb.append(this.plan.getDetails());
                    }
                    if (!StringUtils.isEmpty(this.plan.getRemarks())) {
                        if (sb.length() > 0) {
                            sb.append(strings[10]);
                        }
                        sb.append(this.plan.getRemarks());
                    }
                    statusLabel.setToolTipText(sb.toString());
                    GridBagHelper.addComponent(null, this, statusLabel, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 8, 8));
                    break;
                case PL_ERROR_NEED_REFRESH:
                case PL_ERROR_EXPIRED:
                case PL_FREE_EXCEEDED:
                    // The text is strings[14], then strings[16] for expired, strings[15] for
                    // needs-refresh or strings[17] for free-exceeded, then strings[9]. All three
                    // cases show the refresh button in column 1.
                    statusLabel.setText(strings[14] +
                        (planStatus == PlanStatus.PL_ERROR_EXPIRED ? strings[16] :
                            (planStatus == PlanStatus.PL_ERROR_NEED_REFRESH ? strings[15] : strings[17])) +
                        strings[9]);
                    statusLabel.setIcon(iconError);
                    statusLabel.setToolTipText(this.plan.getSummary());
                    GridBagHelper.addComponent(null, this, statusLabel, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8));
                    GridBagHelper.addComponent(null, this, refreshButton, 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 10, 8));
                    break;
                case UNKNOWN:
                    statusLabel.setText(strings[18]);
                    statusLabel.setIcon(iconNotice);
                    statusLabel.setToolTipText(this.plan.getSummary());
                    GridBagHelper.addComponent(null, this, statusLabel, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8));
                    GridBagHelper.addComponent(null, this, renewButton, 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 10, 8));
                    break;
                default:
                    // Any other free status shows the slide show and an upgrade button.
                    // getSlideShowPanel creates slideShow if it does not exist yet, so the two
                    // calls below have a panel to act on.
                    GridBagHelper.addComponent(null, this, getSlideShowPanel(), 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0));
                    GridBagHelper.addComponent(null, this, upgradeButton, 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 8, 10, 8));
                    slideShow.enableSlideShow(true);
                    slideShow.setToolTipText(this.plan.getSummary());
            }
        } else if (this.plan != null && this.plan.isValid()) {
            JLabel label = new JLabel(planName, IconFactory.createSvgIconFromResource(IconFactory.svgFillStyle, 12, 12), JLabel.LEADING);
            label.setForeground(Color.gray);
            String planNo = this.plan.getPlanNo();
            // Only the part before the first slash is kept, so "1234/5" becomes "1234"; a number
            // without a slash is kept whole.
            int idx = planNo.indexOf('/');
            if (idx >= 0) planNo = planNo.substring(0, idx);
            label.setToolTipText(this.plan.getProduct().getName(true) + strings[11] + planNo);
            GridBagHelper.addComponent(null, this, label, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 10, 8));
        } else if (this.plan != null) {
            // A plan that is neither free nor valid gets a button labelled strings[20] plus the
            // plan name, styled like the other buttons.
            JButtonPlus openPlanButton = new JButtonPlus(new OpenPlanAction(this, strings[20] + planName));
            styleButton(openPlanButton);
            GridBagHelper.addComponent(null, this, openPlanButton, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 10, 8));
        }
        // Needed after removeAll and add, so the layout is recomputed and the panel is redrawn.
        this.revalidate();
        this.repaint();
    }

    void openPurchasePage() {
        // Without a scan UI, FlexLicense opens the plan page directly; otherwise its URL is handed
        // to the scan UI.
        if (scanUi == null) {
            FlexLicense.openInBrowser(plan);
            return;
        }
        scanUi.openUrl(FlexLicense.getUrl(plan));
    }

    static void styleButton(JButtonPlus button) {
        button.setBackgroundGradient(Color.decode(strings[2]), Color.decode(strings[0]));
        button.setBorderColor(Color.decode(strings[1]));
        button.setMargin(new Insets(8, 2, 8, 2));
    }

    // Holds 21 entries, indexes 0 to 20, all set in the static block below before any instance is
    // created.
    private static final String[] strings = new String[21];

    static {
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        // Each icon is 16 by 16; the notice and error icons use the stroke style and the OK icon
        // uses the fill style.
        iconNotice = IconFactory.loadSvgFromUrl(decode(prepare("")), IconFactory.svgStrokeStyle, 16, 16);
        iconOk = IconFactory.loadSvgFromUrl(decode(prepare("")), IconFactory.svgFillStyle, 16, 16);
        iconError = IconFactory.loadSvgFromUrl(decode(prepare("")), IconFactory.svgStrokeStyle, 16, 16);
    }

    // Single-character strings carry an extra mask on their only character.
    private static char[] prepare(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // 0x13 is equal to decode's fifth key, 19. A one-character string is therefore masked
            // first with 0x13 here and then with key 72 at index 0 in decode.
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(char[] s) {
        // The array is changed in place, and each position i uses the key picked by i % 5, so
        // index 5 reuses 72 and index 6 reuses 7.
        for (int i = 0; i < s.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 19;
                    break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        // intern returns the shared pooled instance for equal text.
        return (new String(s)).intern();
    }
}
