package zallavo.IDAC.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Layout manager for displaying Fields; sorta GridLayout manager -but has some
 * interesting features
 */
public class FormLayout implements LayoutManager, Serializable {

    /**
     * Lo serial UID
     */
    private static final long serialVersionUID = -4925924946440979403L;

    // Layout manager's variables
    protected int formHeight;

    /**
     * rappresenta la larghezza della/e card associata/e al FormLayout
     */
    protected int formWidth;

    // list of gap variations; see LineMarker & insertLineMarker
    protected Vector<LineMarker> lineMarkers = new Vector<>();

    // list of precise spacing inbetween fields;
    // see Spacing & insertSpacing
    protected Vector<Spacing> spacings = new Vector<>();

    // hashtable of custom widths i.e. Size-in-Form values,
    // relative to each component (in grouped rows)
    protected Hashtable<Component, FLSize> compWidths = new Hashtable<>();

    // vertical centering form toggle
    protected boolean isCentered;

    protected int hgap; // measure of space between columns in pixels

    protected int vgap; // measure of space between rows in pixels

    /**
     * We support a chain of modifiers (integers bitwise OR'd) when defining
     * Gaps-in-Row.
     *
     * Now accepted modifiers are NO_GAPS, H_GAP, V_GAP, BOTH_GAPS [1 | 2]
     */
    public static final int NO_GAPS = 0;

    public static final int H_GAP = 1;

    public static final int V_GAP = 2;

    /**
     * BOTH_GAPS is H_GAP | V_GAP. LineMarker tests each bit on its own, so any OR of the two is
     * accepted.
     */
    public static final int BOTH_GAPS = 3;

    /**
     * inner class for storing Gaps-in-Row definitions;
     *
     * "index" refers to the container's component index this LineMarker is
     * assigned to. Use both 'insertLineMarker' and 'indexOfLineMarkerAt' to
     * manage these objects
     */
    public static class LineMarker {

        /**
         * These flags apply to the row that starts after this marker, not to the row the marker
         * ends.
         */
        public int gapMask;

        /**
         * Index of the component the marker follows; -1 means before the first component. Several
         * markers may share an index, and they must sit next to each other in lineMarkers for the
         * layout loops to find them all.
         */
        public int index;

        public LineMarker(int lmgapMask, int lmindex) {

            gapMask = lmgapMask;
            index = lmindex;

        }

        public boolean letsHGap() {
            return ((gapMask & H_GAP) == H_GAP);
        }

        public boolean letsVGap() {
            return ((gapMask & V_GAP) == V_GAP);
        }

    }

    /**
     * inner class for storing Spacing-in-Row definitions;
     *
     * "index" refers to the container's component index this Spacing object is
     * assigned to. Use both 'insertSpacing' and 'indexOfSpacingAt' to manage these
     * objects
     */
    public static class Spacing {

        public int index;

        /**
         * Width of a blank advance in the row. It follows the same rules as component widths:
         * pixels, or a percent of the usable width.
         */
        public FLSize percSize;

        public Spacing(int index, FLSize percSize) {

            this.index = index;
            this.percSize = percSize;

        }

    }

    /**
     * small inner class for eval'ing the Size-in-Form values
     */
    public static class FLSize {

        /**
         * width, se isPercent=false rappresenta una dimensione in pixel altrimenti viene rappresentata in
         * percentuale
         */
        public int width;

        /**
         * se true -> width e' un valore percentuale, se false -> width e' in pixel
         */
        public boolean isPercent;

        public FLSize(int width, boolean isPercent) {

            this.width = width;
            this.isPercent = isPercent;

        }

    }

    /**
     * Constructs a new FormLayout with vertical centering and a default 5-unit
     * horizontal and vertical gap.
     */
    public FormLayout() {
        this(true, 5, 5);
    }

    /**
     * Constructs a new FormLayout with vertical centering, and the specified
     * horizontal and vertical gap.
     *
     * @param hgap
     *            the horizontal gap between components
     * @param vgap
     *            the vertical gap between components
     */
    public FormLayout(int hgap, int vgap) {
        this(true, hgap, vgap);
    }

    /**
     * Constructs a new FormLayout with the specified alignment, and the
     * specified horizontal and vertical gap.
     *
     * @param isCentered
     *            se l'allineamento dei componenti della FormView dovrà essere centrato
     * @param hgap
     *            larghezza, in pixel, del margine/gap orizzontale
     * @param vgap
     *            larghezza, in pixel, del margine/gap verticale
     */
    public FormLayout(boolean isCentered, int hgap, int vgap) {

        this.isCentered = isCentered;
        this.hgap = hgap;
        this.vgap = vgap;

    }

    /**
     * Adds the specified component to the layout. Note that
     * each new item in the layout gets added to the hashtable, so that it can
     * be easily laid-out in the correct size later.
     *
     * @param widthInRow
     *            structure like: "4","30%"
     * @param comp
     *            the component to be added
     */
    @Override
    public void addLayoutComponent(String widthInRow, Component comp) {

        // Container.add calls this only when the constraint is a String. Components added any
        // other way have no entry and are laid out 4 pixels wide. A malformed string throws from
        // parseSize.
        compWidths.put(comp, parseSize(widthInRow));

    }

    /*
     * renders centered comps respect the row span
     */
    /**
     * @param target
     *            container
     * @param y
     *            valore della riga
     * @param width
     *            larghezza disponibile (non utilizzata)
     * @param height
     *            altezza della riga
     * @param rowStart
     *            start riga
     * @param rowEnd
     *            fine riga
     * @param lethgap
     *            non utilizzato
     */
    private void centerCompsVerticallyInRow(Container target, int y, int width, int height, int rowStart, int rowEnd,
            boolean lethgap) {

        synchronized (target.getTreeLock()) {
            // The loop starts one before rowStart and skips that step, so only indices
            // rowStart..rowEnd-1 are moved. Each visible component is offset by half the spare row
            // height, e.g. row 24 and component 18 gives +3. The x set by layoutContainer is kept.
            for (int i = rowStart - 1; i < rowEnd; i++) {
                if (i > rowStart - 1) { // skip first marker
                    Component m = target.getComponent(i);
                    if (m.isVisible()) {
                        m.setLocation(m.getLocation().x, y + (height - m.getSize().height) / 2);
                    }
                }
            }
        }

    }

    /**
     * evaluates the form's top origin in case of vertical centering
     */
    public int evalFormTopOrigin(Container target, int startingY) {

        // Repeats the vertical pass of layoutContainer using preferred heights, to know the form
        // height before anything is placed.
        int newY = startingY;
        int nmembers = target.getComponentCount();
        int rowh = 0;
        boolean letVgap = true;

        int lm = indexOfLineMarkerAt(-1);
        if (lm > -1) {
            do {
                newY += getVgap();
                letVgap = getLineMarkerAt(lm).letsVGap();
                lm++;
            } while (lm < lineMarkers.size() && (getLineMarkerAt(lm).index == -1)); // multiple markers before the first component
        }

        int lineState = 0;

        for (int i = 0; i < nmembers; i++) {
            Component m = target.getComponent(i);

            if (m.isVisible()) {
                lineState = 2;
                rowh = Math.max(rowh, m.getPreferredSize().height);
            } else if (lineState == 0) {
                lineState = 1;
            }

            lm = indexOfLineMarkerAt(i);

            if (lm > -1) {

                do {
                    newY += rowh + ((letVgap && (lineState != 1)) ? getVgap() : 0);
                    letVgap = getLineMarkerAt(lm).letsVGap();
                    rowh = 0;
                    lm++;
                } while (lm < lineMarkers.size() && (getLineMarkerAt(lm).index == i));

                lineState = 0;
            }

        }

        int formH = newY + rowh;
        // e.g. a container 600 high and a form 400 high put the top at 100.
        int formY = (target.getSize().height - formH) / 2;

        // Never above the requested start, so a form taller than the container stays top-aligned
        // with its padding.
        return Math.max(startingY, formY); // make algorithm not nullify 
        // a standard gap padding / CompForm

    }

    private float evalSize(FLSize sizeForm, int maxwidth, boolean letHgap) {

        float pixelValue = 4; // very small width component

        if (sizeForm != null) {
            if (sizeForm.isPercent) {
                // Percent of the usable width, e.g. 30% of 400 = 120, minus hgap when gaps are on,
                // giving 115. Pixel widths never lose the gap.
                pixelValue = (sizeForm.width * maxwidth) / (float) 100;
                if (letHgap)
                    pixelValue -= getHgap();
            } else {
                pixelValue = sizeForm.width;
            }
        }

        return pixelValue;

    }

    /**
     * Gets the horizontal gap between components.
     *
     * @return the horizontal gap between components.
     */
    public int getHgap() {
        return hgap;
    }

    /**
     * returns layoutMarker object;
     *
     * @see LineMarker
     */
    public LineMarker getLineMarkerAt(int index) {

        return lineMarkers.elementAt(index);

    }

    /**
     * returns spacingMarker object;
     *
     * @see Spacing
     */
    public Spacing getSpacingAt(int index) {

        return spacings.elementAt(index);

    }

    /**
     * Gets the vertical gap between components.
     *
     * @return the vertical gap between components.
     */
    public int getVgap() {
        return vgap;
    }

    protected FLSize getWidthInRowFor(Component comp) {

        return compWidths.get(comp);

    }

    /**
     * returns layoutMarker's index
     *
     * @see LineMarker
     */
    protected int indexOfLineMarkerAt(int compIndex) {

        for (int i = 0; i < lineMarkers.size(); i++) {
            if (lineMarkers.elementAt(i).index == compIndex)
                return i;
        }

        return -1; // null obj

    }

    /**
     * returns spacingMarker's index
     *
     * @see Spacing
     */
    protected int indexOfSpacingAt(int compIndex) {

        for (int i = 0; i < spacings.size(); i++) {
            if (spacings.elementAt(i).index == compIndex)
                return i;
        }

        return -1; // null obj

    }

    /**
     * Inserts a new LineMarker afterwards the last <b>visible</b> component,
     * with standard gaps in HV-directions (BOTH gaps).
     *
     * @param cont
     *            container who is laying out
     *
     * @see #insertLineMarker(Container, int)
     */
    public void insertLineMarker(Container cont) {

        insertLineMarker(cont, BOTH_GAPS);

    }

    /**
     * Inserts a new LineMarker <b>gapMask</b> afterwards the last
     * <b>visible</b> component;
     *
     * @param cont
     *            container who is laying out
     * @param gapMask
     *            bitwise OR of two integers
     */
    public void insertLineMarker(Container cont, int gapMask) {

        // Index of the last component added so far, whether visible or not. With an empty
        // container it is -1, which places the marker before the first component. Markers are
        // bound to positions, so adding or removing earlier components changes which component
        // they follow.
        int ind = cont.getComponentCount() - 1; // just an available/visible component
        lineMarkers.addElement(new LineMarker(gapMask, ind));

    }

    /**
     * Inserts a new SpacingMarker with <b>percWidth</b> value afterwards the
     * last <b>visible</b> component;
     *
     * @param cont
     *            container who is laying out
     * @param percWidth
     *            spacing width value (ends with '%' if set in percentage value)
     */
    public void insertSpacing(Container cont, String percWidth) {

        // Same indexing as insertLineMarker. A spacing at -1 (empty container) is never read by
        // layoutContainer.
        int ind = cont.getComponentCount() - 1; // just an available/visible component
        spacings.addElement(new Spacing(ind, parseSize(percWidth)));

    }

    /**
     * Lays out the components row by row, following line markers and spacings.
     */
    @Override
    public void layoutContainer(Container target) {

        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();

            // Usable width excludes both insets and one leading hgap; percentages are taken of
            // this.
            int maxwidth = target.getSize().width
                    - (insets.left + insets.right + getHgap());
            int nmembers = target.getComponentCount();

            // Float so that fractional percent widths add up without drift. It is truncated only
            // when a component is placed.
            float x = insets.left + getHgap();
            int y = insets.top + getVgap();
            int rowh = 0;
            int start = 0;

            boolean letHgap = true;
            boolean letVgap = true;

            int lm = indexOfLineMarkerAt(-1); // markers placed before the first component
            // Centering only moves the start. The pass below still adds the vgaps of markers at -1
            // on top of it.
            if (isCentered)
                y = evalFormTopOrigin(target, y);

            if (lm > -1) {
                do {
                    y += getVgap();
                    letHgap = getLineMarkerAt(lm).letsHGap();
                    letVgap = getLineMarkerAt(lm).letsVGap();
                    lm++;
                } while (lm < lineMarkers.size() && (getLineMarkerAt(lm).index == -1)); // multiple markers before the first component
            }

            // 0 = row just started, 1 = the row began with a hidden component and none is visible
            // yet, 2 = the row has a visible component. A row with no visible component gets no
            // vgap and, with rowh at 0, takes no height.
            int lineState = 0;

            for (int i = 0; i < nmembers; i++) {
                Component m = target.getComponent(i);
                lm = indexOfLineMarkerAt(i);

                if (m.isVisible()) {
                    lineState = 2;

                    Dimension d = m.getPreferredSize();

                    // The component that ends a row always loses hgap from a percent width, even
                    // when the row has horizontal gaps off.
                    float tmpwidth = evalSize(getWidthInRowFor(m), maxwidth, (letHgap || (lm > -1)));

                    d.width = (int) tmpwidth;
                    m.setSize(d.width, d.height);

                    // Only x is set now. y is set when the row ends, in
                    // centerCompsVerticallyInRow.
                    m.setLocation((int) x, m.getLocation().y); // keeps the current y

                    x += tmpwidth;

                    if (letHgap)
                        x += getHgap();

                    rowh = Math.max(rowh, d.height);

                    // formWidth only grows, across layouts too, so the preferred width does not
                    // shrink when components are hidden.
                    formWidth = Math.max(formWidth, (int) x);

                } else if (lineState == 0)
                    lineState = 1;

                if (lm > -1) { // end of line reached

                    // Uses this row's letHgap before the marker's flags replace it below.
                    centerCompsVerticallyInRow(target, y, maxwidth, rowh, start, i + 1, letHgap);
                    x = insets.left + getHgap();
                    start = i + 1;

                    // One pass per marker at index i. The first closes the row; each further one
                    // adds an empty row of just vgap, since rowh was reset.
                    do {

                        y += rowh;
                        if (letVgap && (lineState != 1))
                            y += getVgap();

                        letHgap = getLineMarkerAt(lm).letsHGap();
                        letVgap = getLineMarkerAt(lm).letsVGap();

                        // y now counts this row, so formHeight below does not count it again.
                        rowh = 0; // reset for next row!

                        lm++;

                    } while (lm < lineMarkers.size() && (getLineMarkerAt(lm).index == i));

                    lineState = 0;

                }

                // Spacings are handled after the markers. A spacing on a row-ending component
                // therefore indents the start of the next row.
                int sp = indexOfSpacingAt(i);
                if (sp > -1) {
                    do {

                        x += evalSize(getSpacingAt(sp).percSize, maxwidth, letHgap);
                        if (letHgap)
                            x += getHgap();

                        sp++;

                    } while (sp < spacings.size() && (getSpacingAt(sp).index == i));

                }

            }

            // Components after the last marker still need vertical centering.
            if (start != nmembers)
                centerCompsVerticallyInRow(target, y, maxwidth, rowh, start, nmembers, letHgap);

            // Read back by preferredLayoutSize. Until the first layout it and formWidth are 0.
            // A last row closed by a marker is already counted in y, with its vgap.
            formHeight = y + rowh + (letVgap && start != nmembers ? getVgap() : 0);

        }

        // Called after the tree lock is released.
        target.invalidate();

    }

    /**
     * The minimum layout size; equal to preferredLayoutSize.
     */
    @Override
    public Dimension minimumLayoutSize(Container target) {
        // Both sizes come from the last layout, so both are 0 before layoutContainer has run.
        return preferredLayoutSize(target);

    }

    private FLSize parseSize(String sizeForm) {

        // null gives 4 pixels, "30%" gives 30 percent, "120" gives 120 pixels. Nothing is trimmed,
        // so " 30" or "30 %" is rejected.
        FLSize flsize = new FLSize(4, false); // very small width component

        if (sizeForm != null) {
            try {
                if (sizeForm.endsWith("%")) {
                    flsize.width = Integer.parseInt(sizeForm.substring(0, sizeForm.length() - 1));
                    flsize.isPercent = true;
                } else {
                    flsize.width = Integer.parseInt(sizeForm);
                }
            } catch (Exception e) {
                // Any parse failure becomes an unchecked exception, so a bad constraint makes
                // Container.add or insertSpacing throw.
                throw new RuntimeException(
                        "Invalid Size-in-Form value: \"" + sizeForm + "\"  (e.g. \"20\" or \"20%\")");
            }
        }

        return flsize;

    }

    /**
     * Computes the preferred size dimensions of the specified container.
     *
     * @param target
     *            the container
     * @return the preferred dimension for this layout
     * @see java.awt.Container
     * @see java.awt.LayoutManager#layoutContainer
     * @see java.awt.Container#getPreferredSize()
     */
    @Override
    public Dimension preferredLayoutSize(Container target) {

        // formWidth already includes the left inset and leading gap; hgap is added once more on
        // each side.
        return new Dimension(formWidth + (getHgap() * 2), formHeight);

    }

    /**
     * Removes the specified component's Size-in-Form value from this layout.
     *
     * @param comp
     *            the component to remove
     * @see java.awt.Container#removeAll
     */
    @Override
    public void removeLayoutComponent(Component comp) {

        // Markers and spacings are left as they are and keep their indices.
        compWidths.remove(comp);

    }

    /**
     * Sets the horizontal gap between components.
     *
     * @param hgap
     *            the horizontal gap between components in pixels.
     */
    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    /**
     * Sets the vertical gap between components.
     *
     * @param vgap
     *            the vertical gap between components in pixels.
     */
    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    /**
     * Returns the String representation of this FormLayout's values.
     *
     * @return a string representation of this FormLayout.
     */
    @Override
    public String toString() {

        String str = (isCentered ? ", vertically centered" : ", top alignment");

        return (getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap + str + "]");

    }
}
