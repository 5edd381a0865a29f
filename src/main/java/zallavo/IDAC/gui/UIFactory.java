/*
 * Provides the application's custom Swing painting: menu and separator UI delegates that draw
 * gradient backgrounds and banded text, a drop-shadow border for popup menus, a framed border for
 * split panes, and many small icons. Each icon is either drawn pixel by pixel or decoded from
 * image bytes returned by loadGenericIcon. The static create* methods are the entry points. Most
 * return a new object on each call, while some keep one instance in the shared iconCache array,
 * indexed by the ICON_ constants and filled on first request. Drawn icons translate the Graphics
 * to their origin, save the color, draw in local coordinates, then restore the color and undo the
 * translation, so the caller's Graphics is left as it was found.
 */
package zallavo.IDAC.gui;

import zallavo.IDAC.resources.LoadGenericResources;
import zallavo.IDAC.struct.App;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.MenuItemUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicMenuUI;
import javax.swing.plaf.basic.BasicSeparatorUI;

import sun.awt.SunToolkit;

public class UIFactory {
	/**
	 * Half-height of the navigation arrows. Each triangle is ARROW_SIZE wide and 2*ARROW_SIZE
	 * high, and the arrow icons report 11 by 21 so the outline's last row and column fit inside.
	 */
	static final int ARROW_SIZE = 10;
	/**
	 * Polygon points shared by every arrow instance. With ARROW_SIZE 10, the next arrow is
	 * (0,0),(10,10),(0,20), pointing right, and the previous arrow is (10,0),(0,10),(10,20),
	 * pointing left. The arrays are shared, so writing to them would reshape every arrow.
	 */
	static final int[] arrowYs = new int[]{0,ARROW_SIZE,2*ARROW_SIZE};
	static final int[] arrowNextXs = new int[]{0,ARROW_SIZE,0};
	static final int[] arrowPrevXs = new int[]{ARROW_SIZE,0,ARROW_SIZE};

	static final int V_ARROW_SIZE = 3;
	/**
	 * Named colors for the drawn icons. paper fills the page of EmptyModuloIcon, contrLightGray
	 * draws its top and left edge, lighterGray outlines the ghost shapes, and arancio is used in
	 * the pencil overlays.
	 */
	public static final Color arancio = new Color(255,192,152);
	public static final Color lighterGray = new Color(224,224,224);
	public static final Color contrLightGray = new Color(196,196,196);
	public static final Color paper = new Color(255, 255, 244);
	public static final Color darkGreen = new Color(0, 64, 0);
	public static final Color darkRed = new Color(128, 0, 0);

	/**
	 * The one separator delegate, created on the first FadeSeparatorUI.createUI call and handed
	 * back for every separator after that.
	 */
	static FadeSeparatorUI fadeSeparatorUI;
	/**
	 * Read by TwoRowsTextIcon. When true, disabled text also gets a brighter copy offset by one
	 * pixel under the darker one, giving an etched look. It starts out false.
	 */
	public static boolean isWinLF;

    /**
     * Popup menu border that leaves room on the right and bottom for a solid dark shadow
     * shadowHeight pixels thick. The constructor fixes the inherited bg to the look-and-feel
     * "control" color and raised to true.
     */
    public static class PopupMenuBorder extends LightBorder {
		private static final long serialVersionUID = -8766669251018308887L;
        int shadowHeight;
        /**
         * Becomes true after the first getBorderInsets call, so the parent is made non-opaque only
         * once.
         */
        boolean parentFound = false;
    	
        public PopupMenuBorder(int sh) {
            shadowHeight = sh;
			bg = UIManager.getColor("control");
			raised = true;
        }
		
        /**
         * Swing asks for insets during layout, before any painting, so the parent container is
         * made non-opaque here. Otherwise its background would fill the shadow strip instead of
         * showing what lies behind the popup. The bottom and right insets grow by shadowHeight; a
         * shadowHeight of 4 gives insets 1,1,5,5.
         */
        public Insets getBorderInsets(Component c) {
            if(!parentFound) {
				Component pane = c.getParent();
				if(pane != null && pane instanceof JComponent) {
					JComponent p = (JComponent)pane;
					p.setOpaque(false);
				}
				parentFound = true;
    		}
			return new Insets(1,1,1+shadowHeight,1+shadowHeight);
        }
		
        /**
         * Paints a raised 3D frame shrunk by the shadow size, then two dark rectangles. Example at
         * origin with sh 4, width 100 and height 80: the frame covers 0..95 by 0..75. The bottom
         * shadow fills x 5..100 at y 76..79, and the right shadow fills x 96..99 at y 5..75. Both
         * start sh+1 pixels in, so the shadow seems to fall down and to the right.
         */
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			int sh = shadowHeight;
			g.setColor(bg);
			g.draw3DRect(x,y,width-1-sh,height-1-sh, raised);
			g.setColor(new Color(48,48,48));
			g.fillRect(x+sh+1, height-sh, width-sh, sh);
		    g.fillRect(width-sh, y+sh+1, sh, height-sh*2-1);
        }
		
    }

	
	/**
	 * Separator delegate that paints a vertical fade instead of an etched line. Swing calls the
	 * static createUI hook through the look-and-feel, and every separator gets the same instance
	 * from fadeSeparatorUI. Sharing works because the delegate keeps no per-component fields.
	 */
	public static class FadeSeparatorUI extends BasicSeparatorUI {

		public static ComponentUI createUI(JComponent x) {
			if (fadeSeparatorUI == null) {
				fadeSeparatorUI = new FadeSeparatorUI();
			}
			return fadeSeparatorUI;
		}
		
		/**
		 * Always 8 pixels high, whatever the orientation or component, and asks for no width of
		 * its own.
		 */
		public Dimension getPreferredSize(JComponent c) {
			return new Dimension(0, 8);
		}
		
		/**
		 * Phase 1 with raised false covers the whole height from the top. It starts from a shade
		 * darker than the component's background and moves toward it row by row; smoothEdge
		 * repaints the top row at the third step.
		 */
		public void paint(Graphics g, JComponent c) {
			paintFadeBorder(g, c.getBackground(), true, c.getSize(), false, 1, true);
		}
	}

	/**
	 * Menu delegate that fills a selected menu with two gradient bands and edge lines. It draws
	 * the label in three clipped strips of shifting color, so the text looks shaded from top to
	 * bottom.
	 */
	public static class FadeMenuUI extends BasicMenuUI {
		public FadeMenuUI() {
		}
		
		/**
		 * A menu with empty text reports 0 by 0, so it takes no room in the menu bar; other menus
		 * keep the basic size. getText() must return non-null here, because its length is read
		 * directly.
		 */
		public Dimension getPreferredSize(JComponent c) {
			JMenuItem b = (JMenuItem)c;
			if (b.getText().length() == 0)
				return new Dimension(0,0);
			else
				return super.getPreferredSize(c);
		}

		/**
		 * The selected background is painted before the text so the text lands on top. tx is twice
		 * the inherited defaultTextIconGap, and ty is a fixed 2-pixel margin that is added to the
		 * font ascent to place the baseline.
		 */
		public void paint(Graphics g, JComponent c) {
			JMenuItem b = (JMenuItem)c;
			ButtonModel model = b.getModel();
			Font f = c.getFont();
			g.setFont(f);
			FontMetrics fm = g.getFontMetrics(f);
			int tx = defaultTextIconGap * 2;
			int ty = 2;
			Color bg = c.getBackground();
			// Selected: fill with the background, fade the top 15 rows (phase 1, starting darker),
			// then fade the bottom 15 rows (phase 2, starting brighter). For a menu 22 pixels
			// tall, by is 7, so the bands overlap on rows 7..14 and the later band wins there. s
			// comes from getSize, which returns a new Dimension, so shortening s.height does not
			// resize the component.
			if(model.isSelected()) {
				Dimension s = c.getSize();
					g.setColor(bg);
					g.fillRect(0,0, s.width, s.height);
					int by = s.height - (15) ;
					s.height = 15;
					paintFadeBorder(g, bg, true, 0, 0, s, false, 1, true);
					paintFadeBorder(g, bg, true, 0, by, s, false, 2, false);
				// The size is read again because s was cut to 15 above. The darker left line and
				// brighter right line run from y -1 to height+1, a row beyond each end, and the
				// clip trims them.
				s = c.getSize();
					g.setColor(ConstColor.darker(bg));
					int minY = -1;
					int addY = 1;
					g.drawLine(0,minY,0,s.height+addY);
					g.setColor(ConstColor.brighter(bg));
					g.drawLine(s.width-1,minY,s.width-1,s.height+addY);
			}
			String text = b.getText();
			// Null or empty text leaves only the background that was painted above.
			if ((text == null) || text.equals("")) {
				// nop
			} else {
				int ascent = fm.getAscent();
				// Disabled text uses the look-and-feel's disabled color when it is set as a Color.
				// Otherwise the text is drawn twice, brighter in place and then darker one pixel
				// up and to the left, which looks embossed.
				if (!model.isEnabled()) {
					// *** paint the text disabled
					if ( UIManager.get("MenuItem.disabledForeground") instanceof Color ) {
						g.setColor(UIManager.getColor("MenuItem.disabledForeground"));
						BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), tx, ty + ascent);
					} else {
						g.setColor(b.getBackground().brighter());
						BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), tx, ty + ascent);
						g.setColor(b.getBackground().darker());
						BasicGraphicsUtils.drawString(g,text, model.getMnemonic(), tx-1, ty + ascent-1);
					}
				} else {
					// *** paint the text normally
					boolean isDown = (model.isArmed() || model.isSelected());
					// Armed or selected menus start from blue, others from the item's foreground.
					// That starting color is used for the lowest strip of the text.
					if (isDown)
						g.setColor(Color.blue);
					else
						g.setColor(b.getForeground());
					// The loop draws the same string three times through different horizontal clip
					// strips, changing the color between passes. With a font height of 16, ch
					// starts at 8, so pass 0 clips y 12..20 in the start color. ch then drops to
					// 4, pass 1 clips y 8..12 and pass 2 clips y 4..8, each one ConstColor step
					// darker when down, or brighter otherwise, than the pass before. Each setClip
					// replaces the caller's clip instead of narrowing it, which is why the old
					// bounds are saved.
					Rectangle oldClip = g.getClipBounds();
					int ch = fm.getHeight() / 2;
					int tickCount = 3;
					for (int i=0; i<tickCount; i++) {
						g.setClip(oldClip.x, ty+2 + ((i<tickCount-1) ? ch : 0), oldClip.width, ch + 1);
						BasicGraphicsUtils.drawString(g,text, model.getMnemonic(),tx, ty + ascent);
						if (i<tickCount-1) {
							g.setColor(isDown ? ConstColor.darker(g.getColor(), 0.8) : ConstColor.brighter(g.getColor(), 0.6));
							if (i==0)
								ch /= 2;
						}
					}
					// Restores the saved clip. Without this, later painting with this Graphics
					// would stay confined to the last narrow strip.
					g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
				}
			}
		}

	}
	
	
	/**
	 * Menu delegate for tab-style menus. When selected or under the mouse, a menu gets a framed
	 * gradient tab from paintTabBorder. Its text is drawn in the application's bold font with the
	 * same three-strip shading as FadeMenuUI.
	 */
	public static class TabMenuUI extends BasicMenuUI {
		public TabMenuUI() {
		}
		
		/**
		 * A menu with empty text shrinks to 0 by 0. Other menus get 10% more than the basic width,
		 * rounded, and a fixed height of 26; a basic width of 60 becomes 66 by 26.
		 */
		public Dimension getPreferredSize(JComponent c) {
			JMenuItem b = (JMenuItem)c;
			if (b.getText().length() == 0)
				return new Dimension(0,0);
			else
				return new Dimension(((int) Math.round((super.getPreferredSize(c)).getWidth()*1.1)), 26);
		}

		
		/**
		 * The font comes from the application window, so App.getWindow() must return a window
		 * whenever menus paint. An idle menu gets no background fill and shows whatever its parent
		 * painted.
		 */
		public void paint(Graphics g, JComponent c) {
			JMenuItem b = (JMenuItem)c;
			ButtonModel model = b.getModel();
			Font f = App.getWindow().getApplicationBoldFont(c.getFont());
			g.setFont(f);
			FontMetrics fm = g.getFontMetrics(f);
			int tx = defaultTextIconGap * 2;
			int ty = 2;
			// Rollover counts too, so the tab shows on hover as well as while the menu is open.
			// Its corner and margin color is always ConstColor.bgMenu, not the component's own
			// background.
			if(model.isSelected() || model.isRollover()) {
				Dimension s = c.getSize();
				paintTabBorder(g, ConstColor.bgMenu, true, 0, 0, s, false, 0, true);
			}
			String text = b.getText();
			if ((text == null) || text.equals("")) {
				// nop
			} else {
				int ascent = fm.getAscent();
				if (!model.isEnabled()) {
					// *** paint the text disabled
					if ( UIManager.get("MenuItem.disabledForeground") instanceof Color ) {
						g.setColor(UIManager.getColor("MenuItem.disabledForeground"));
						BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), tx, ty + ascent);
					} else {
						g.setColor(b.getBackground().brighter());
						BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), tx, ty + ascent);
						g.setColor(b.getBackground().darker());
						BasicGraphicsUtils.drawString(g,text, model.getMnemonic(), tx-1, ty + ascent-1);
					}
				} else {
					// *** paint the text normally
					boolean isDown = (model.isArmed() || model.isSelected());
					if (isDown)
						g.setColor(Color.blue);
					else
						g.setColor(b.getForeground());
					// Same strip technique as FadeMenuUI.paint. The strip below half the font
					// height is drawn in the start color, then two quarter-height strips above it,
					// each one color step further.
					Rectangle oldClip = g.getClipBounds();
					int ch = fm.getHeight() / 2;
					
					int tickCount = 3;
					for (int i=0; i<tickCount; i++) {
						g.setClip(oldClip.x, ty+2 + ((i<tickCount-1) ? ch : 0), oldClip.width, ch + 1);
						BasicGraphicsUtils.drawString(g,text, model.getMnemonic(),tx, ty + ascent);
						if (i<tickCount-1) {
							g.setColor(isDown ? ConstColor.darker(g.getColor(), 0.8) : ConstColor.brighter(g.getColor(), 0.6));
							if (i==0)
								ch /= 2;
						}
					}
					g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
				}

			}
		}
	}
	
	
	
    /**
     * Border for horizontal split panes: a two-step sunken frame around each child, plus a shaded
     * line along the top of the divider. A vertical split pane gets insets from this border but
     * nothing painted.
     */
    static class CustomSplitBorder implements Border, Serializable {
		private static final long serialVersionUID = -5740809787179270423L;
		private Color bgcolor;

        public CustomSplitBorder(Color bgcolor) {
            this.bgcolor = bgcolor;
        }

        public void paintBorder(Component c, Graphics g, int x, int y,
                                int width, int height)  {
            // The cast means this border may only be installed on a JSplitPane.
            JSplitPane splitPane = (JSplitPane)c;

            Component child = splitPane.getLeftComponent();
            // divx stays 0 when there is no left component, so the divider line then starts at the
            // pane's left edge.
            if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                int divx = 0;
                if (child != null) {
                    Rectangle cBounds = child.getBounds();
                    g.setColor(bgcolor);
                    // The outer frame is 2 pixels wider and 3 taller than the child, drawn in
                    // bgcolor. The inner frame, one pixel inside it, uses the darker shade. divx
                    // marks where the divider's top line begins.
                    divx = cBounds.width + 2;
                    g.draw3DRect(0, 0, cBounds.width + 2, cBounds.height + 3,
                                 false);
                    g.setColor(bgcolor.darker());
                    g.draw3DRect(1, 1, cBounds.width, cBounds.height + 1, false);
                }
                // The divider's top line uses DialogBox.blend of the darker and plain background
                // with weight 3. It spans the divider size starting at divx.
                g.setColor(DialogBox.blend(bgcolor.darker(), bgcolor, 3));
                g.drawLine(divx, 0, divx + splitPane.getDividerSize(), 0);

                child = splitPane.getRightComponent();
                if (child != null) {
                    Rectangle cBounds = child.getBounds();
                    g.setColor(bgcolor);
                    // The right frame starts one pixel left of the child's x, so its left edge
                    // lies in the divider gap. Its top stays at 0, level with the left frame.
                    g.draw3DRect(cBounds.x - 1, 0, cBounds.width + 2, cBounds.height + 3, false);
                    g.setColor(bgcolor.darker());
                    g.draw3DRect(cBounds.x, 1, cBounds.width, cBounds.height + 1, false);
                }
            }
        }

        /**
         * The left inset drops to 0 when there is no left component; the top, bottom and right
         * insets are always 2.
         */
        public Insets getBorderInsets(Component c)  {
            Component lc = ((JSplitPane)c).getLeftComponent();
            return new Insets(2, lc == null ? 0 : 2, 2, 2);
        }

        public boolean isBorderOpaque()  { return true; }

    }
	
	
	// helper factory methods
	
	public static void addPopupMenuBorder(JMenu menu, int shadowHeight) {
		// The menu's popup is made non-opaque before the shadow border is set. On first layout the
		// border also clears opaqueness on the popup's parent, so neither layer covers the shadow
		// strip.
		menu.getPopupMenu().setOpaque(false);
		menu.getPopupMenu().setBorder(new PopupMenuBorder(shadowHeight));
	}
	
	
	/**
	 * Same as the JMenu overload, for a popup menu used on its own.
	 */
	public static void addPopupMenuBorder(JPopupMenu popmenu, int shadowHeight) {
		popmenu.setOpaque(false);
		popmenu.setBorder(new PopupMenuBorder(shadowHeight));
	}
	
	
	/**
	 * The no-argument icon factories build a new drawn icon on each call. The Enabled and Disabled
	 * variants instead call loadGenericIcon and decode the image again every time.
	 */
	public static Icon createAddNewModuloIcon() {
		return new AddNewModuloIcon();
	}

	public static Icon createAddNewModuloIconEnabled() {
		return new ImageIcon(loadGenericIcon("NewCertificazioneIconEnabled.png"));
	}
	
	public static Icon createAddNewModuloIconDisabled() {
		return new ImageIcon(loadGenericIcon("NewCertificazioneIconDisabled.png"));
	}

	
	public static Icon createAddNewModuloIcon(boolean enabled) {
		return new AddNewModuloIcon(enabled);
	}

	
	/**
	 * Cached factory: the first call decodes the image into its iconCache slot, and later calls
	 * return that same instance, so every caller shares one icon object.
	 */
	public static Icon createAvailableIcon() {
		if (iconCache[ICON_MOD_AVAILABLE] == null)
			iconCache[ICON_MOD_AVAILABLE] = new ImageIcon(loadGenericIcon("GreenModuloIcon.gif"));
			return iconCache[ICON_MOD_AVAILABLE];
	}
	
	
	public static Icon createCalculatorIcon() {
		return new CalculatorIcon();
	}
	
	
	public static Icon createCalculatorIcon(boolean enabled) {
		return new CalculatorIcon(enabled);
	}
	
	
	public static Icon createDeleteNodeIcon() {
		return new DeleteNodeIcon();
	}
	
	
	public static Icon createDeleteNodeIcon(boolean enabled) {
		return new DeleteNodeIcon(enabled);
	}
	
	public static Icon createEditingModuloIcon() {
		if (iconCache[ICON_MOD_EDITING] == null)
			iconCache[ICON_MOD_EDITING] = new ImageIcon(loadGenericIcon("EditingModuloIcon.gif"));
			return iconCache[ICON_MOD_EDITING];
	}
	
	
	public static Icon createEditNodeIcon() {
		return new EditNodeIcon();
	}
	
	public static Icon createEditNodeIconEnabled() {
		return new ImageIcon(loadGenericIcon("EditNodeIconEnabled.gif"));
	}

	public static Icon createEditNodeIconDisabled() {
		return new ImageIcon(loadGenericIcon("EditNodeIconDisabled.gif"));
	}

	public static Icon createDeleteNodeIconEnabled() {
		return new ImageIcon(loadGenericIcon("DeleteNodeIconEnabled.gif"));
	}

	public static Icon createDeleteNodeIconDisabled() {
		return new ImageIcon(loadGenericIcon("DeleteNodeIconDisabled.gif"));
	}

	public static Icon createRestoreNodeIconEnabled() {
		return new ImageIcon(loadGenericIcon("RestoreNodeIconEnabled.gif"));
	}

	public static Icon createRestoreNodeIconDisabled() {
		return new ImageIcon(loadGenericIcon("RestoreNodeIconDisabled.gif"));
	}
	
	
	public static Icon createNewModuloNodeIconEnabled() {
		return new ImageIcon(loadGenericIcon("NewModuloNodeIconEnabled.gif"));
	}

	public static Icon createNewModuloNodeIconDisabled() {
		return new ImageIcon(loadGenericIcon("NewModuloNodeIconDisabled.gif"));
	}

	
	public static Icon createEditNodeIcon(boolean enabled) {
		return new EditNodeIcon(enabled);
	}
	
	
	/**
	 * Same lazy caching as the other page images, in the ICON_MOD_EMPTY slot.
	 */
	public static Icon createEmptyModuloIcon() {
		if (iconCache[ICON_MOD_EMPTY] == null)
			iconCache[ICON_MOD_EMPTY] = new ImageIcon(loadGenericIcon("EmptyModuloIcon.gif"));
		return iconCache[ICON_MOD_EMPTY];
	}
	
	
	public static Icon createEuroIcon() {
		return new EuroIcon();
	}
	
	
	public static Icon createEuroIcon(boolean enabled) {
		return new EuroIcon(enabled);
	}
	
	
	/**
	 * Without a color, the icon takes its fill from the button's model while painting, so one
	 * shared instance in the ICON_BUT_EXIT slot can serve every button. A given color produces a
	 * new fixed-color icon each time, which is not cached.
	 */
	public static Icon createExitIcon(Color col) {
		if (col == null) {
			if (iconCache[ICON_BUT_EXIT] == null)
				iconCache[ICON_BUT_EXIT] = new ExitIcon(null);
			return iconCache[ICON_BUT_EXIT];
		}
		else
			return new ExitIcon(col);
	}
	
	
	public static Icon createFilledModuloIcon() {
		if (iconCache[ICON_MOD_FILLED] == null)
			iconCache[ICON_MOD_FILLED] = new ImageIcon(loadGenericIcon("FilledModuloIcon.gif"));
			return iconCache[ICON_MOD_FILLED];
	}

	
	public static Icon createFolderClosedIcon(Color col) {
		if (iconCache[ICON_FOLDER_CLOSED] == null || iconCache[ICON_FOLDER_CLOSED] != null)
			iconCache[ICON_FOLDER_CLOSED] = new ImageIcon(loadGenericIcon("FolderClosedIcon.gif"));
			return iconCache[ICON_FOLDER_CLOSED];
	}
	

	public static Icon createFolderOpenIcon(Color col) {
		if (iconCache[ICON_FOLDER_OPEN] == null || iconCache[ICON_FOLDER_OPEN] != null)
			iconCache[ICON_FOLDER_OPEN] = new ImageIcon(loadGenericIcon("FolderOpenIcon.gif"));
			return iconCache[ICON_FOLDER_OPEN];
	}
	
	
	public static Icon createFolderGhostIcon() {
		if (iconCache[ICON_FOLDER_GHOST] == null)
			iconCache[ICON_FOLDER_GHOST] = new ImageIcon(loadGenericIcon("FolderGhostIcon.gif"));
			return iconCache[ICON_FOLDER_GHOST];
	}
	
	
	public static Icon createFolderUnavailableIcon(Color col, boolean open) {
		// open selects both the cache slot and the image file: the open pair uses
		// ICON_FOLDER_OPEN_UNAVAIL, the closed pair ICON_FOLDER_CLOSED_UNAVAIL.
		int iconIndex = open ? ICON_FOLDER_OPEN_UNAVAIL : ICON_FOLDER_CLOSED_UNAVAIL;
		if (iconCache[iconIndex] == null || iconCache[iconIndex] != null) {
			iconCache[iconIndex] = open ? new ImageIcon(loadGenericIcon("FolderUnavailableOpenIcon.gif")) : new ImageIcon(loadGenericIcon("FolderUnavailableCloseIcon.gif"));
		}
			return iconCache[iconIndex];
	}

	
	public static Icon createFolderAvailableIcon(Color col, boolean open) {
		// open selects between the open and closed available slots and their matching images.
		int iconIndex = open ? ICON_FOLDER_OPEN_AVAIL : ICON_FOLDER_CLOSED_AVAIL;
		if (iconCache[iconIndex] == null || iconCache[iconIndex] != null) {
			iconCache[iconIndex] = open ? new ImageIcon(loadGenericIcon("FolderAvailableOpenIcon.gif")) : new ImageIcon(loadGenericIcon("FolderAvailableCloseIcon.gif"));
		}
			return iconCache[iconIndex];
	}
	
	
	public static Icon createGhostModuloIcon() {
		if (iconCache[ICON_MOD_GHOST] == null)
			iconCache[ICON_MOD_GHOST] = new ImageIcon(loadGenericIcon("GhostModuloIcon.gif"));
			return iconCache[ICON_MOD_GHOST];
	}
	
	
	public static Icon createInvalidModuloIcon() {
		if (iconCache[ICON_MOD_INVALID] == null)
			iconCache[ICON_MOD_INVALID] = new ImageIcon(loadGenericIcon("InvalidModuloIcon.gif"));
			return iconCache[ICON_MOD_INVALID];
	}
	
	
	/**
	 * Builds a LightBorder in the look-and-feel "control" color; raised is passed through
	 * unchanged.
	 */
	public static LightBorder createLightGrayBorder(boolean raised) {
		return new LightBorder(raised, UIManager.getColor("control"));
	}	

		
	/**
	 * Returns a new TabMenuUI on each call, so each menu gets its own delegate.
	 */
	public static MenuItemUI createMenuUI() {
		return new TabMenuUI();
	}
	
	
	/**
	 * Same caching rule as createExitIcon: a model-driven shared instance for null, and a new
	 * fixed-color arrow for any other color.
	 */
	public static Icon createNextArrow(Color col) {
		if (col == null) {
			if (iconCache[ICON_BUT_NXTARROW] == null)
				iconCache[ICON_BUT_NXTARROW] = new NextArrow(null);
			return iconCache[ICON_BUT_NXTARROW];
		}
		else
			return new NextArrow(col);
	}
	
	
	public static Icon createPencilIcon() {
		return new PencilIcon();
	}
	
	
	public static Icon createPreviousArrow(Color col) {
		if (col == null) {
			if (iconCache[ICON_BUT_PRVARROW] == null)
				iconCache[ICON_BUT_PRVARROW] = new PreviousArrow(null);
			return iconCache[ICON_BUT_PRVARROW];
		}
		else
			return new PreviousArrow(col);
	}
	
	
	public static Icon createResetModuloIcon() {
		return new ResetModuloIcon();
	}
	
	
	public static Icon createResetModuloIcon(boolean enabled) {
		return new ResetModuloIcon(enabled);
	}
	
	
	public static Icon createRestoreNodeIcon() {
		return new RestoreNodeIcon();
	}
	
	
	public static Icon createRestoreNodeIcon(boolean enabled) {
		return new RestoreNodeIcon(enabled);
	}
	
	
	public static Icon createRiepilogoIcon() {
		if (iconCache[ICON_MOD_RIEPILOGO] == null)
			iconCache[ICON_MOD_RIEPILOGO] = new ImageIcon(loadGenericIcon("RiepilogoIcon.gif"));
			return iconCache[ICON_MOD_RIEPILOGO];
	}
	
	
	/**
	 * Enabled returns the cached summary image; disabled returns a new WriteModuloIcon in its
	 * outline-only form.
	 */
	public static Icon createRiepilogoIcon(boolean enabled) {
		return enabled ? createRiepilogoIcon() : new WriteModuloIcon(enabled);
	}
	
	
	/**
	 * Two cached instances, one per pressed state, held in the ICON_BUT_DATEDOWN and
	 * ICON_BUT_DATEUP slots.
	 */
	public static Icon createShowDateEditorIcon(boolean pressed) {
		int iconConstant = pressed ? ICON_BUT_DATEDOWN : ICON_BUT_DATEUP;
		if (iconCache[iconConstant] == null) {
			iconCache[iconConstant] = new ShowDateEditorIcon(pressed);
		}
		return iconCache[iconConstant];
	}
	
	
	public static CustomSplitBorder createSplitBorder(Color bgcolor) {
		return new CustomSplitBorder(bgcolor);
	}
	
	
	/**
	 * The component is used only in the constructor, to measure the text.
	 */
	public static Icon createTextIcon(String txt, Component c) {
		return new TextIcon(txt, c);
	}
	
	
	public static Icon createTwoRowsTextIcon(String txt1, String txt2, int fontSize) {
		return new TwoRowsTextIcon(txt1, txt2, fontSize);
	}
	
	
	public static Icon createUnavailableIcon() {
		if (iconCache[ICON_MOD_UNAVAILABLE] == null)
			iconCache[ICON_MOD_UNAVAILABLE] = new ImageIcon(loadGenericIcon("RedModuloIcon.gif"));
			return iconCache[ICON_MOD_UNAVAILABLE];
	}
	
	
	public static Icon createWriteModuloIcon() {
		return new WriteModuloIcon();
	}
	
	
	public static Icon createWriteModuloIcon(boolean enabled) {
		return new WriteModuloIcon(enabled);
	}
	
	/**
	 * Returns a plain JSeparator with the current look-and-feel delegate; FadeSeparatorUI is not
	 * installed on it.
	 */
	public static JSeparator getMenuSeparator() {
		JSeparator menuSeparator = new JSeparator();
		return menuSeparator;
	}
	
	// icons

	static Icon[] iconCache = new Icon[20];
	
	/**
	 * Slot indices into iconCache. The array has 20 slots, covering exactly 0..19, so a new cached
	 * icon needs both a new constant and a larger array.
	 */
	static final int ICON_MOD_EMPTY = 0;
	static final int ICON_MOD_FILLED = 1;
	static final int ICON_MOD_EDITING = 2;
	static final int ICON_MOD_GHOST = 3;
	static final int ICON_MOD_UNAVAILABLE = 4;
	static final int ICON_MOD_AVAILABLE = 5;
	static final int ICON_MOD_INVALID = 6;
	static final int ICON_MOD_RIEPILOGO = 7;
	static final int ICON_FOLDER_OPEN = 8;
	static final int ICON_FOLDER_CLOSED = 9;
	static final int ICON_FOLDER_GHOST = 10;
	static final int ICON_FOLDER_OPEN_AVAIL = 11;
	static final int ICON_FOLDER_CLOSED_AVAIL = 12;
	static final int ICON_FOLDER_OPEN_UNAVAIL = 13;
	static final int ICON_FOLDER_CLOSED_UNAVAIL = 14;
	static final int ICON_BUT_DATEUP = 15;
	static final int ICON_BUT_DATEDOWN = 16;
	static final int ICON_BUT_PRVARROW = 17;
	static final int ICON_BUT_NXTARROW = 18;
	static final int ICON_BUT_EXIT = 19;
	
	
	/**
	 * Enabled: the blank page from EmptyModuloIcon shifted 3 right and 4 down, with a white and
	 * yellow starburst at the top left. Disabled: no page, only an outline drawn in brighter and
	 * darker shades of the component's background, so the component must be non-null.
	 */
	private static class AddNewModuloIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = -2000281157496909519L;
		boolean enabled;
		
		public AddNewModuloIcon() {
			this(true);
		}
		
		public AddNewModuloIcon(boolean enabled) {
			super();
			this.enabled = enabled;
		}
		
		/**
		 * super.paintIcon does its own translate and undo, so it gets absolute coordinates. Only
		 * after it returns is the origin moved to x+2,y+1 for the overlay, and the last translate
		 * must undo exactly that offset.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y)  {
			Color oldCol = g.getColor();
			if (enabled)
				super.paintIcon(c, g, x+3, y+4);
			g.translate(x+2, y+1);
			if (enabled) {
				g.setColor(Color.white);
				g.drawLine(0,0,6,6);
				g.drawLine(6,0,0,6);
				g.setColor(Color.yellow);
				g.drawLine(3,0,3,6);
				g.drawLine(0,3,6,3);
			} else {
				g.setColor(c.getBackground().brighter());
				g.drawLine(3, 16, 11, 16);
				g.drawLine(12, 16, 12, 6);
				g.drawLine(12, 6, 10, 4);
				g.drawLine(10, 4, 0, 4);
				g.drawLine(1, 6, 6, 1);
				g.drawLine(0, 1, 1, 2);
				g.setColor(c.getBackground().darker());
				g.drawLine(9, 4, 5, 3);
				g.drawLine(0, 6, 6, 0);
				g.drawLine(0, 0, 2, 2);
				g.drawLine(1, 3, 3, 1);
				g.drawLine(2, 6, 2, 16);
			}
			g.setColor(oldCol);
	   		g.translate(-(x+2), -(y+1));
		}
		
		/**
		 * The icon is 18 square rather than the base 16, so the shifted page fits.
		 */
		public int getIconWidth() {
			return 18;
		}
		
		public int getIconHeight() {
			return 18;
		}
	}
	
	
	/**
	 * Blank page overlaid at its right edge with a black box holding a green dot in its lower
	 * half, the same marker as FolderAvailableIcon.
	 */
	private static class AvailableIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = -7803374071629782021L;
		private AvailableIcon() {
			super();
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);
			g.translate(x, y);
			Color oldCol = g.getColor();
			
			g.setColor(Color.black);
			g.fillRect(13, 0, 6, 11);
			g.setColor(Color.green.darker());
			g.fillOval(13, 5, 6, 6);
			g.setColor(Color.green);
			g.fillOval(14, 6, 4, 4);
			
			g.setColor(oldCol);
	  g.translate(-x, -y);
		}
	}
	
	
	/**
	 * Calculator drawing in a 16-pixel square. Enabled uses black, white, gray, the light blue
	 * col, and a green and a red key dot. Disabled draws only a white and mid-gray outline.
	 * Neither state reads the component's colors.
	 */
	public static class CalculatorIcon implements Icon, Serializable {
		private static final long serialVersionUID = -7375442155826093070L;
		Color col = new Color(177, 226, 255);
		boolean enabled;
	
		public CalculatorIcon () {
			this(true);
		}
		
		public CalculatorIcon(boolean enabled) {
			this.enabled = enabled;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			Color oldCol = g.getColor();
			if (enabled) {
				g.setColor(Color.black);
				g.drawLine(4, 14, 11, 14);
				g.drawLine(12, 2, 12, 13);
				g.drawLine(5, 3, 10, 3);
				g.drawLine(5, 3, 5, 11);
				g.drawLine(7, 9, 7, 11);
				g.drawLine(9, 7, 9, 11);
				g.setColor(Color.white);
				g.drawLine(6, 4, 9, 4);
				g.drawLine(6, 9, 6, 11);
				g.drawLine(7, 7, 7, 7);
				g.drawLine(10, 9, 10, 11);
				g.drawLine(8, 9, 8, 11);
				g.setColor(new Color(192, 192, 192));
				g.drawLine(6, 5, 10, 5);
				g.drawLine(10, 4, 10, 5);
				g.drawLine(6, 7, 6, 7);
				g.setColor(Color.green);
				g.drawLine(8, 7, 8, 7);
				g.setColor(Color.red);
				g.drawLine(10, 7, 10, 7);
				g.setColor(col);
				g.drawLine(4, 1, 11, 1);
				g.drawLine(3, 2, 3, 13);
				g.drawLine(3, 6, 11, 6);
				g.drawLine(3, 10, 11, 10);
				g.drawLine(3, 12, 11, 12);
				g.drawLine(3, 13, 11, 13);
				g.drawLine(11, 2, 11, 13);
				g.drawLine(3, 8, 11, 8);
				g.setColor(col.brighter());
				g.drawLine(4, 2, 10, 2);
				g.drawLine(4, 2, 4, 12);
			} else {
				g.setColor(Color.white);
				g.drawLine(4, 14, 11, 14);
				g.drawLine(12, 2, 12, 13);
				g.drawLine(6, 5, 10, 5);
				g.drawLine(10, 4, 10, 5);
				g.drawLine(5, 9, 10, 9);
				g.drawLine(5, 11, 10, 11);
				g.drawLine(6, 7, 6, 7);
				g.drawLine(9, 7, 9, 7);
				g.setColor(new Color(128, 128, 128));
				g.drawLine(4, 1, 11, 1);
				g.drawLine(3, 2, 3, 13);
				g.drawLine(5, 3, 10, 3);
				g.drawLine(5, 3, 5, 5);
				g.drawLine(5, 7, 5, 7);
				g.drawLine(8, 7, 8, 7);
				g.drawLine(5, 9, 5, 9);
				g.drawLine(7, 9, 7, 9);
				g.drawLine(9, 9, 9, 9);
				g.drawLine(5, 11, 5, 11);
				g.drawLine(7, 11, 7, 11);
				g.drawLine(9, 11, 9, 11);
			}
			g.setColor(oldCol);
	   g.translate(-x, -y);
		}
		
		public int getIconWidth() {
			return 16;
		}
		
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Enabled: the page shifted 1 left and 4 down under a red X with an orange shadow. Disabled:
	 * an embossed outline in shades of the component's background.
	 */
	private static class DeleteNodeIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = -4486529607513273447L;
		boolean enabled;
		
		public DeleteNodeIcon() {
			this(true);
		}
		
		public DeleteNodeIcon(boolean enabled) {
			super();
			this.enabled = enabled;
		}
		
		/**
		 * The page is painted before this method's own translate, so super receives absolute
		 * coordinates while the X is drawn in local ones.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color oldCol = g.getColor();
			if (enabled)
				super.paintIcon(c, g, x-1, y+4);
			g.translate(x, y);
			if (enabled) {
				g.setColor(Color.orange.darker());
				g.drawLine(5, 2, 13, 10);
				g.drawLine(4, 4, 11, 10);
				g.drawLine(4, 12, 15, 2);
				g.drawLine(5, 14, 12, 7);
				g.setColor(Color.red);
				g.drawLine(4, 13, 14, 4); // il carattere 'X'
				g.drawLine(4, 14, 11, 7);
				g.drawLine(5, 3, 15, 13);
				g.drawLine(4, 3, 12, 10);
			} else {
				g.setColor(c.getBackground().brighter());
				g.drawLine(1, 17, 10, 17);
				g.drawLine(10, 17, 10, 9);
				g.drawLine(15, 12, 11, 7);
				g.drawLine(11, 7, 15, 1);
				g.drawLine(6, 2, 9, 5);
				g.setColor(c.getBackground().darker());
				g.drawLine(0, 17, 0, 5);
				g.drawLine(0, 5, 5, 5);
				g.drawLine(4, 4, 5, 1);
				g.drawLine(10, 8, 12, 10);
				g.drawLine(10, 6, 15, 1);
			}
			g.setColor(oldCol);
			g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 18;
		}
		
		public int getIconHeight() {
			return 18;
		}
	}
	
	
	/**
	 * Blank page with a diagonal stroke of pink, orange, yellow, white and black lines drawn over
	 * it at fixed positions.
	 */
	private static class EditingModuloIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = 274828510502161210L;
		
		private EditingModuloIcon() {
			super();
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);
			g.translate(x, y);
			Color oldCol = g.getColor();
	
			g.setColor(Color.pink);
				g.fillRect(7,9,3,3);
			g.setColor(arancio);
			g.drawLine(8,7,14,1);
			g.drawLine(10,9,16,3);
			g.drawLine(10,10,16,4);
			g.drawLine(6,11,7,8);
			g.setColor(Color.yellow);
			g.drawLine(9,8,15,2);
			g.drawLine(9,9,15,3);
			g.setColor(Color.white);
				g.drawLine(8,8,14,2);
			g.setColor(Color.orange.darker());
			g.drawLine(7,12,10,11);
			g.setColor(Color.black);
			g.drawLine(5,13,6,12);
			g.drawLine(10,11,17,4);
			g.setColor(Color.red);
			g.drawLine(15,1,17,3);
			g.setColor(Color.lightGray);
			g.drawLine(5,12,6,13);
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	}
	
	
	/**
	 * Enabled: the page shifted 1 left and 4 down, under the same overlay as EditingModuloIcon
	 * drawn one pixel lower. Disabled: an embossed outline. The translate to y+1 is undone with
	 * -(y+1), keeping the pair matched.
	 */
	private static class EditNodeIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = 2129875745178845230L;
		boolean enabled;
		
		public EditNodeIcon() {
			this(true);
		}
		
		public EditNodeIcon(boolean enabled) {
			super();
			this.enabled = enabled;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color oldCol = g.getColor();
			if (enabled)
				super.paintIcon(c, g, x-1, y+4);
			g.translate(x, y+1);
			if (enabled) {
				g.setColor(Color.pink);
				g.fillRect(7,9,3,3);
				g.setColor(arancio);
				g.drawLine(8,7,14,1);
				g.drawLine(10,9,16,3);
				g.drawLine(10,10,16,4);
				g.drawLine(6,11,7,8);
				g.setColor(Color.yellow);
				g.drawLine(9,8,15,2);
				g.drawLine(9,9,15,3);
				g.setColor(Color.white);
					g.drawLine(8,8,14,2);
				g.setColor(Color.orange.darker());
				g.drawLine(7,12,10,11);
				g.setColor(Color.black);
				g.drawLine(5,13,6,12);
				g.drawLine(10,11,17,4);
				g.setColor(Color.red);
				g.drawLine(15,1,17,3);
				g.setColor(Color.lightGray);
				g.drawLine(5,12,6,13);
			} else {
				g.setColor(c.getBackground().brighter());
				g.drawLine(1, 16, 10, 16);
				g.drawLine(10, 16, 10, 11);
				g.drawLine(10, 11, 17, 4);
				g.drawLine(17, 3, 15, 1);
				g.drawLine(8, 4, 9, 5);
				g.drawLine(7, 8, 5, 13);
				g.setColor(c.getBackground().darker());
				g.drawLine(0, 16, 0, 4);
				g.drawLine(0, 4, 7, 4);
				g.drawLine(10, 5, 14, 1);
				g.drawLine(8, 8, 10, 10);
				g.drawLine(10, 11, 5, 13);
			}
			g.setColor(oldCol);
			g.translate(-x, -(y+1));
		}
	
		public int getIconWidth() {
			return 18;
		}
		
		public int getIconHeight() {
			return 18;
		}
	}
	
	
	/**
	 * Base blank page for most document icons. It is a 9 by 12 sheet in paper color, with a dark
	 * right and bottom edge, a light top and left edge, a one-pixel light gray shadow and a gray
	 * diagonal at the top-right corner. Subclasses call this first and draw on top, some at
	 * shifted positions.
	 */
	private static class EmptyModuloIcon implements Icon, Serializable
	{
		private static final long serialVersionUID = -3872908990666039707L;
	
		public void paintIcon(Component c, Graphics g, int x, int y)  {
			g.translate(x, y);
			Color oldCol = g.getColor();
			g.setColor(paper);
			g.fillRect(2, 2, 9, 12);
			g.setColor(Color.darkGray);
			g.drawLine(2, 13, 11, 13);
			g.drawLine(11, 13, 11, 4);
			g.drawLine(11, 4, 9, 4);
			g.setColor(contrLightGray);
			g.drawLine(8, 4, 8, 1);
			g.drawLine(8, 1, 1, 1);
			g.drawLine(1, 1, 1, 13);
	
			g.setColor(Color.lightGray);
			g.drawLine(2, 14, 12, 14);
			g.drawLine(12, 14, 12, 4);
	
			// angolino
			g.setColor(Color.gray);
			g.drawLine(11, 3, 9, 1);
			g.setColor(oldCol);
	
	    g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
		
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Currency glyph drawn row by row in yellow, with orange and pale highlights. Disabled draws a
	 * gray and white outline instead. Rows are written as 2+n so each row's offset from the top is
	 * visible.
	 */
	private static class EuroIcon implements Icon, Serializable {
		private static final long serialVersionUID = -2324021724124920855L;
		boolean enabled;
		
		public EuroIcon() {
			this.enabled = true;
		}
		
		public EuroIcon(boolean enabled) {
			this.enabled = enabled;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y)  {
			g.translate(x, y);
			Color oldCol = g.getColor();
			if (enabled) {
				g.setColor(Color.yellow);
				g.drawLine(6, 2, 11, 2);
				g.drawLine(5, 2+1, 11, 2+1);
				g.drawLine(4, 2+2, 5, 2+2);
				g.drawLine(4, 2+3, 5, 2+3);
				g.drawLine(3, 2+4, 10, 2+4);
				g.drawLine(3, 2+5, 5, 2+5);
				g.drawLine(3, 2+6, 10, 2+6);
				g.drawLine(3, 2+7, 5, 2+7);
				g.drawLine(4, 2+8, 5, 2+8);
				g.drawLine(5, 2+9, 6, 2+9);
				g.drawLine(11, 2+9, 11, 2+9);
				g.drawLine(6, 2+10, 11, 2+10);
				g.drawLine(7, 2+11, 11, 2+11);
				g.setColor(new Color(255, 198, 107));
				g.drawLine(3, 2+8, 7, 12+2);
				g.drawLine(7, 12+2, 11, 12+2);
				g.drawLine(6, 4, 7, 3);
				g.drawLine(8, 3, 9, 3);
				g.drawLine(10, 3, 11, 4);
				g.setColor(new Color(255, 226, 177));
				g.drawLine(2, 8, 2, 8);
				g.drawLine(2, 6, 6, 1);
				g.drawLine(6, 1, 11, 1);
			} else {
				g.setColor(new Color(134, 134, 134));
				g.drawLine(6, 1, 11, 1);
				g.drawLine(5, 2, 2, 6);
				g.drawLine(2, 7, 3, 9);
				g.drawLine(3, 10, 6, 13);
				g.drawLine(5, 9, 6, 11);
				g.drawLine(7, 12, 10, 12);
				g.drawLine(5, 5, 6, 4);
				g.drawLine(5, 6, 10, 6);
				g.setColor(Color.white);
				g.drawLine(11, 2, 11, 4);
				g.drawLine(7, 3, 10, 3);
				g.drawLine(10, 7, 10, 8);
				g.drawLine(5, 8, 10, 8);
				g.drawLine(11, 11, 11, 14);
				g.drawLine(7, 14, 10, 14);
			}
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
	
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Square glyph with a 15-pixel fill, framed by a sunken 3D rectangle in the component's
	 * background. draw3DRect with size 15 covers 16 pixels, which matches the reported 16 by 16.
	 */
	private static class ExitIcon implements Icon, Serializable {
		private static final long serialVersionUID = 5826880137403835381L;
	
		Color col;
	
		public ExitIcon(Color col) {
			this.col = col;
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			Color oldCol = g.getColor();
			int boxSize = 15;
			// With no fixed color, the fill follows the button model. A disabled button gets no
			// fill, a pressed one under rollover a brighter formTitle, a rollover formTitle, and
			// any other button black. This path casts the component to AbstractButton, so a
			// color-less instance may only paint on buttons.
			if (col == null) {
				AbstractButton b = (AbstractButton) c;
				ButtonModel model = b.getModel();
				if (model.isEnabled()) {
					if (model.isRollover()) {
						g.setColor(model.isPressed() ? ConstColor.brighter(ConstColor.formTitle, 0.6) : ConstColor.formTitle);
					} else {
						g.setColor(Color.black);
					}
					g.fillRect(0, 0, boxSize, boxSize);
				}
			} else {
				g.setColor(col);
				g.fillRect(0, 0, boxSize, boxSize);
			}
			// The frame is drawn in every state, including disabled, where no fill was painted.
			g.setColor(c.getBackground());
			g.draw3DRect(0, 0, boxSize, boxSize, false);
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
	
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Block filled with col, with a black shadow right and bottom, a white highlight top and left,
	 * and outlines one and two shades darker. col must be non-null, since darker() is called on
	 * it.
	 */
	public static class FolderClosedIcon implements Icon, Serializable {
		private static final long serialVersionUID = 3310515304708359072L;
		Color col; 
		
		public FolderClosedIcon(Color col) {
			this.col = col;
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			Color oldCol = g.getColor();
			g.setColor(col);
			g.fillRect(0,2,11,13);
			g.setColor(Color.black);
			g.drawLine(1,14,12,14);
			g.drawLine(12,1,12,14);
			g.setColor(Color.white);
			g.drawLine(1,1,10,1);
			g.drawLine(1,1,1,12);
			g.setColor(col.darker());
			g.drawRect(0,0,11,13);
			g.setColor(col.darker().darker());
			g.drawLine(11, 0, 11, 13);
			
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
	
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Same shape as FolderClosedIcon, but in white and fixed light grays, so it looks faded.
	 */
	public static class FolderGhostIcon implements Icon, Serializable {
		private static final long serialVersionUID = -7304987204420623729L;
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			Color oldCol = g.getColor();
			g.setColor(Color.white);
			g.fillRect(0,2,11,13);
			g.setColor(Color.lightGray);
			g.drawLine(1,14,12,14);
			g.drawLine(12,1,12,14);
			g.setColor(lighterGray);
			g.drawRect(0,0,11,13);
			g.drawLine(11, 0, 11, 13);
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
	
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Open variant. A slanted darker line runs from the top left, the inner fold is a further
	 * shade down, and the right edge is black.
	 */
	public static class FolderOpenIcon implements Icon, Serializable {
		private static final long serialVersionUID = 3437665804316450317L;
		Color col;
		
		public FolderOpenIcon(Color col) {
			this.col = col;
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			Color oldCol = g.getColor();
			g.setColor(col);
			g.fillRect(0,0,11,14);
			g.setColor(col.brighter());
			g.drawLine(1,1,1,12);
			g.drawLine(1,1,8,3);
			g.drawLine(7,14,8,14);
			g.setColor(col.darker());
			g.drawLine(0,0,0,13);
			g.drawLine(0,0,8,2);
			g.drawLine(1,13,8,15);
			g.drawLine(11,0,11,12);
			g.drawLine(11, 12, 10, 12);
			// Darkens the already darker col once more, so the inner line at x 9 is two shades
			// below col.
			g.setColor(g.getColor().darker());
			g.drawLine(9,2,9,13);
			g.setColor(Color.black);
			g.drawLine(12,1,12,13);
			g.drawLine(12,13,10,13);
			g.drawLine(9,14,9,15);
	
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
	
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Paints a new open or closed folder first, which handles its own translation. Then, in local
	 * coordinates, it adds a darker right edge and a black box holding a red dot in its upper
	 * half.
	 */
	private static class FolderUnavailableIcon implements Icon {
		Color col;
		boolean open;
		
		public FolderUnavailableIcon(Color col, boolean open) {
			this.col = col;
			this.open = open;
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (open)
				new FolderOpenIcon(col).paintIcon(c, g, x, y);
			else
				new FolderClosedIcon(col).paintIcon(c, g, x, y);
			g.translate(x, y);
			Color oldCol = g.getColor();
			g.setColor(col.darker().darker());
			g.drawLine(12, 1, 12, 14);
			g.setColor(Color.black);
			g.fillRect(13, 0, 6, 11);
			g.setColor(Color.red.darker());
			g.fillOval(13, 0, 6, 6);
			g.setColor(Color.red);
			g.fillOval(14, 1, 4, 4);
			g.setColor(oldCol);
			g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
	
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Same as FolderUnavailableIcon, but with the dot green and in the lower half of the box; the
	 * darker edge stops one row higher.
	 */
	private static class FolderAvailableIcon implements Icon {
		Color col;
		boolean open;
		
		public FolderAvailableIcon(Color col, boolean open) {
			this.col = col;
			this.open = open;
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (open)
				new FolderOpenIcon(col).paintIcon(c, g, x, y);
			else
				new FolderClosedIcon(col).paintIcon(c, g, x, y);
			g.translate(x, y);
			Color oldCol = g.getColor();
			g.setColor(col.darker().darker());
			g.drawLine(12, 1, 12, 13);
			g.setColor(Color.black);
			g.fillRect(13, 0, 6, 11);
			g.setColor(Color.green.darker());
			g.fillOval(13, 5, 6, 6);
			g.setColor(Color.green);
			g.fillOval(14, 6, 4, 4);
			g.setColor(oldCol);
			g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
	
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Page with a red check mark drawn twice, the second pass brighter and one pixel lower at the
	 * bottom point, which thickens the stroke.
	 */
	private static class FilledModuloIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = 8392312918725468794L;
		
		private FilledModuloIcon() {
			super();
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);
			g.translate(x, y);
			Color oldCol = g.getColor();
			
			g.setColor(Color.red);
			g.drawLine(4, 7, 7, 10);
			g.drawLine(7, 10, 10, 5);
			g.setColor(Color.red.brighter());
			g.drawLine(4, 7, 7, 11);
			g.drawLine(7, 11, 10, 5);
	
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	}
	
	
	/**
	 * Page drawn on its own rather than through EmptyModuloIcon, in white and fixed grays. Its
	 * fill is one pixel wider than the base page.
	 */
	private static class GhostModuloIcon implements Icon, Serializable {
		private static final long serialVersionUID = -5663635329514044613L;
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
	    g.translate(x, y);
			g.setColor(Color.white);
			Color oldCol = g.getColor();
			g.fillRect(2, 2, 10, 12);
			g.setColor(Color.lightGray);
			g.drawLine(2, 13, 11, 13);
			g.drawLine(11, 13, 11, 4);
			g.drawLine(11, 4, 9, 4);
			g.setColor(lighterGray);
			g.drawLine(8, 4, 8, 1);
			g.drawLine(8, 1, 1, 1);
			g.drawLine(1, 1, 1, 13);
			
			g.drawLine(2, 14, 12, 14);
			g.drawLine(12, 14, 12, 4);
	
			g.setColor(Color.lightGray);
			g.drawLine(11, 3, 9, 1);
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
		
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Page with most of its area filled red and a white glyph set in it line by line.
	 */
	private static class InvalidModuloIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = 1807203958432909983L;
		
		private InvalidModuloIcon() {
			super();
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);
			g.translate(x, y);
			Color oldCol = g.getColor();
			
			g.setColor(Color.red);
			g.fillRect(2, 2, 6, 3);
			g.fillRect(2, 5, 9, 8);
			g.setColor(Color.white);
			g.drawLine(4, 4, 7, 4);
			g.drawLine(3, 5, 4, 5);
			g.drawLine(7, 5, 8, 5);
			g.drawLine(7, 6, 8, 6);
			g.drawLine(6, 7, 7, 7);
			g.drawLine(5, 8, 6, 8);
			g.drawLine(5, 9, 6, 9);
			g.drawLine(5, 11, 6, 11);
	
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	}
	
	
	/**
	 * Right-pointing triangle built from arrowNextXs and arrowYs, 11 by 21 pixels including the
	 * outline.
	 */
	private static class NextArrow implements Icon, Serializable {
		private static final long serialVersionUID = -5273912985296621486L;
		Color col;
	
		public NextArrow(Color col) {
			this.col = col;
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			Color oldCol = g.getColor();
			// Same fill rule as ExitIcon. With no color the component must be an AbstractButton,
			// and a disabled button gets only the outline.
			if (col == null) {
				AbstractButton b = (AbstractButton) c;
				ButtonModel model = b.getModel();
				if (model.isEnabled()) {
					if (model.isRollover()) {
						g.setColor(model.isPressed() ? ConstColor.brighter(ConstColor.formTitle, 0.6) : ConstColor.formTitle);
					} else {
						g.setColor(Color.black);
					}
					g.fillPolygon(arrowNextXs, arrowYs, 3);
				}
			} else {
				g.setColor(col);
				g.fillPolygon(arrowNextXs, arrowYs, 3);
			}
			
			// The whole outline is drawn darker, then the lower edge from (10,10) to (0,20) is
			// redrawn brighter, giving a bevel. The component's background must be non-null.
			g.setColor(c.getBackground().darker());
			g.drawPolygon(arrowNextXs, arrowYs, 3);
			g.setColor(c.getBackground().brighter());
			g.drawLine(arrowNextXs[1], arrowYs[1], arrowNextXs[2], arrowYs[2]);
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return ARROW_SIZE+1;
		}
	
		public int getIconHeight() {
			return ARROW_SIZE*2+1;
		}
	}
	
	
	/**
	 * Diagonal pencil-like stroke drawn entirely in fixed colors, independent of the component.
	 */
	private static class PencilIcon implements Icon, Serializable {
		private static final long serialVersionUID = -3870832579026436338L;
		Color col;
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			Color oldCol = g.getColor();
			
			 g.setColor(new Color(0xFF, 0xC0, 0x98));
			 g.drawLine(2, 10, 11, 1);
			 g.drawLine(2, 10, 2, 12);
			 g.drawLine(3, 12, 2, 12);
			 g.setColor(new Color(0xFF, 0xA6, 0x6a));
			 g.drawLine(4, 12, 13, 3);
			 g.setColor(Color.white);
			 g.drawLine(3, 10, 11, 2);
			 g.setColor(Color.yellow);
			 g.drawLine(3, 11, 12, 2);
			 g.drawLine(4, 11, 12, 3);
			 g.setColor(Color.red);
			 g.drawLine(12, 1, 13, 2);
	
			 g.setColor(new Color(210, 210, 210));
			 g.drawLine(1, 12, 2, 13);
			 g.setColor(new Color(88, 88, 88));
			 g.drawLine(1, 13, 1, 13);
				
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
				
		public int getIconWidth() {
			return 16;
		}
		
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Left-pointing mirror of NextArrow. Here the outline is brighter and the upper edge from
	 * (10,0) to (0,10) is redrawn darker, so light and shade are swapped.
	 */
	private static class PreviousArrow implements Icon, Serializable {
		private static final long serialVersionUID = 3403378144582776244L;
		Color col;
	
		public PreviousArrow(Color col) {
			this.col = col;
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			Color oldCol = g.getColor();
			if (col == null) {
				AbstractButton b = (AbstractButton) c;
				ButtonModel model = b.getModel();
				if (model.isEnabled()) {
					if (model.isRollover()) {
						g.setColor(model.isPressed() ? ConstColor.brighter(ConstColor.formTitle, 0.6) : ConstColor.formTitle);
					} else {
						g.setColor(Color.black);
					}
					g.fillPolygon(arrowPrevXs, arrowYs, 3);
				}
			} else {
				g.setColor(col);
				g.fillPolygon(arrowPrevXs, arrowYs, 3);
			}
			
			g.setColor(c.getBackground().brighter());
			g.drawPolygon(arrowPrevXs, arrowYs, 3);
			g.setColor(c.getBackground().darker());
			g.drawLine(arrowPrevXs[0], arrowYs[0], arrowPrevXs[1], arrowYs[1]);
			g.setColor(oldCol);
	    g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return ARROW_SIZE+1;
		}
	
		public int getIconHeight() {
			return ARROW_SIZE*2+1;
		}
	}
	
	
	/**
	 * Enabled: the page shifted 1 left and 4 down, under a green arrow-like shape outlined in dark
	 * gray. Disabled: an embossed outline. The y+1 translate is undone with the same offset.
	 */
	private static class RestoreNodeIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = -8647007793391966926L;
		boolean enabled;
	
		public RestoreNodeIcon() {
			this(true);
		}
	
		public RestoreNodeIcon(boolean enabled) {
			super();
			this.enabled = enabled;
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color oldCol = g.getColor();
			if (enabled)
				super.paintIcon(c, g, x-1, y+4);
			g.translate(x, y+1);
			if (enabled) {
				g.setColor(Color.darkGray);
				g.drawLine(4, 12, 10, 12);
				g.drawLine(10, 12, 5, 7);
				g.drawLine(9, 9, 11, 7);
				g.drawLine(11, 7, 13, 7);
				g.drawLine(15, 5, 17, 8);
				g.drawLine(17, 9, 15, 14);
	      g.setColor(Color.green);
	      g.drawLine(4, 7, 8, 11); // freccia
	      g.drawLine(8, 11, 4, 11); // freccia
	      g.drawLine(4, 11, 4, 8); // freccia
	      g.fillRect(5, 9, 3, 2);
	      g.drawLine(7, 8, 11, 5);
	      g.drawLine(8, 8, 12, 5);
	      g.drawLine(8, 9, 10, 7);
	      g.drawLine(12, 6, 13, 6);
	      g.drawLine(13, 5, 15, 8);
	      g.drawLine(14, 5, 16, 8);
	      g.drawLine(13, 14, 15, 9);
	      g.drawLine(14, 14, 16, 9);
	      g.setColor(Color.darkGray);
	      g.drawLine(15, 14, 13, 14);
			} else {
				g.setColor(c.getBackground().brighter());
				g.drawLine(1, 16, 10, 16);
				g.drawLine(10, 16, 10, 8);
				g.drawLine(11, 7, 13, 7);
				g.drawLine(13, 14, 15, 14);
				g.drawLine(15, 14, 17, 9);
				g.drawLine(17, 8, 15, 5);
				g.drawLine(9, 5, 8, 4);
				g.setColor(c.getBackground().darker());
				g.drawLine(0, 16, 0, 4);
				g.drawLine(0, 4, 7, 4);
				g.drawLine(10, 5, 14, 5);
				g.drawLine(13, 13, 14, 9);
			}
			g.setColor(oldCol);
			g.translate(-x, -(y+1));
		}
	
		public int getIconWidth() {
			return 18;
		}
		
		public int getIconHeight() {
			return 18;
		}
	}
	
	
	/**
	 * Diagonal shape drawn in fixed colors: orange, yellow, red and grays with white accents when
	 * enabled, and a gray and white outline when disabled.
	 */
	private static class ResetModuloIcon implements Icon, Serializable {
		private static final long serialVersionUID = -4945089010900111711L;
		boolean enabled;
	
		public ResetModuloIcon() {
			this(true);
		}
		
		public ResetModuloIcon(boolean enabled) {
			this.enabled = enabled;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			Color oldCol = g.getColor();
			if (enabled) {
				g.setColor(new Color(0xFF, 0xC0, 0x98));
				g.drawLine(3, 7, 7, 3);
				g.drawLine(8, 2, 11, 1);
				g.drawLine(6, 8, 9, 5);
				g.drawLine(6, 9, 10, 5);
				g.setColor(new Color(0xFF, 0xAF, 0xAF));
				g.drawLine(10, 2, 11, 2);
				g.drawLine(9, 3, 11, 3);
				g.drawLine(10, 3, 10, 4);
				g.setColor(Color.yellow);
				g.drawLine(5, 7, 8, 4);
				g.drawLine(5, 8, 9, 4);
				g.setColor(new Color(150, 98, 0));
				g.drawLine(0, 11, 2, 13);
	      g.drawLine(3, 13, 11, 5);
				g.setColor(new Color(220, 146, 0));
				g.drawLine(0, 10, 2, 8);
				g.drawLine(11, 5, 12, 2);
				g.setColor(new Color(0xF0, 0x0, 0x0));
				g.drawLine(1, 10, 2, 10);
				g.drawLine(1, 11, 3, 11);
				g.drawLine(2, 12, 3, 12);
				g.setColor(new Color(0x80, 0x80, 0x80));
				g.drawLine(2, 9, 4, 11);
				g.drawLine(4, 8, 5, 9);
				g.drawLine(13, 0, 13, 0);
				g.setColor(new Color(0xC0, 0xC0, 0xC0));
				g.drawLine(3, 9, 4, 10);
				g.drawLine(3, 8, 5, 10);
				g.drawLine(12, 0, 13, 1);
				g.setColor(Color.black);
				g.drawLine(12, 1, 12, 1);
				g.setColor(Color.white);
				g.drawLine(4, 7, 8, 3);
				g.drawLine(0, 12, 3, 15);
				g.drawLine(3, 14, 4, 15);
				g.drawLine(4, 14, 5, 15);
				g.drawLine(4, 13, 6, 15);
				g.drawLine(5, 13, 7, 15);
				g.drawLine(5, 12, 8, 15);
			} else {
				g.setColor(new Color(0x86, 0x86, 0x86));
				g.drawLine(0, 10, 7, 3);
				g.drawLine(8, 2, 11, 1);
				g.drawLine(12, 1, 13, 0);
				g.drawLine(8, 3, 10, 5);
				g.drawLine(3, 9, 4, 10);
				g.setColor(Color.white);
				g.drawLine(0, 11, 2, 13);
				g.drawLine(3, 13, 10, 6);
				g.drawLine(11, 5, 12, 2);
				g.drawLine(3, 8, 5, 10);
			}
			g.setColor(oldCol);
			g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return 16;
		}
	
		public int getIconHeight() {
			return 16;
		}
	}
	
	
	/**
	 * Page with four rows of short dashes at y 4, 6, 8 and 10.
	 */
	private static class RiepilogoIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = 8558466365335257811L;
		
		private RiepilogoIcon() {
			super();
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);
			g.translate(x, y);
			Color oldCol = g.getColor();
	
			g.setColor(Color.black);
			// The color switches to blue at the end of the first pass, so the row at y 4 is black
			// and the rows at 6, 8 and 10 are blue.
			for (int i=4; i<11; i+=2) {
				g.drawLine(3, i, 4, i);
				g.drawLine(6, i, 6, i);
				g.drawLine(8, i, 9, i);
				g.setColor(Color.blue);
			}
	
			g.setColor(oldCol);
			g.translate(-x, -y);
		}
	}
	
	
	/**
	 * Small downward triangle, 7 by 4. press is 1 when pressed and 0 otherwise, and it moves the
	 * drawing one pixel right and down when pressed.
	 */
	private static class ShowDateEditorIcon implements Icon, Serializable {
		private static final long serialVersionUID = 72256710461420864L;
		protected int press;
	
		public ShowDateEditorIcon(boolean pressed) {
			this.press = pressed ? 1 : 0;
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Not pressed, the x offset is x-1, one pixel to the left. The final translate
			// subtracts exactly the same amounts.
			g.translate(x+press-1, y+press);
			g.setColor(Color.black);
			int offs0 = 0;
			// Each row is one pixel lower and one shorter at each end. i 3 draws x 0..6 at y 0, i
			// 2 draws 1..5 at y 1, i 1 draws 2..4 at y 2, and i 0 draws the single pixel 3,3.
			for (int i=3; i>=0; i--) {
				g.drawLine(offs0+0, offs0+0, offs0+0+i*2, offs0+0);
				offs0++;
			}
	
			g.translate(-x-press+1, -y-press);
		}
	
		public int getIconWidth() {
			return 7;
		}
	
		public int getIconHeight() {
			return 4;
		}
	}
	
	
	/**
	 * Draws a string in 9-point plain Dialog. Its metrics are taken from the constructor's
	 * component, so the reported size stays fixed wherever the icon is painted later.
	 */
	private static class TextIcon implements Icon, Serializable {
		private static final long serialVersionUID = 4608943222970920271L;
		String txt = new String("");
		Font font;
		FontMetrics fm;
		
		public TextIcon(String txt, Component c) {
			this.txt = txt;
			font = new Font("Dialog", Font.PLAIN, 9);
			fm = c.getFontMetrics(font);
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x, y);
			g.setColor(Color.black);
			g.setFont(font);
			// The string starts 2 pixels left of the origin and its baseline sits 2 above the
			// ascent, which shifts the text up and left within the reported box.
			g.drawString(txt, -2, fm.getAscent()-2);
	
			g.translate(-x, -y);
		}
	
		public int getIconWidth() {
			return fm.stringWidth(txt);
		}
	
		public int getIconHeight() {
			return fm.getHeight();
		}
	}
	
	
	/**
	 * Two text rows in plain Dialog at the given size. Its size comes from metrics obtained by
	 * casting the default toolkit to SunToolkit, so construction needs the default toolkit to be a
	 * SunToolkit, or the cast throws ClassCastException.
	 */
	private static class TwoRowsTextIcon implements Icon, Serializable {
		private static final long serialVersionUID = 3178999149078190863L;
		String txt1 = new String("");
		String txt2 = new String("");
		
		Font font;
		FontMetrics fm;
		
		public TwoRowsTextIcon(String txt1, String txt2, int fontSize) {
			this.txt1 = txt1;
			this.txt2 = txt2;
			font = new Font("Dialog", Font.PLAIN, fontSize);
			fm = ((SunToolkit) Toolkit.getDefaultToolkit()).getFontMetrics(font);
		}
	
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.translate(x,y);
			Color oldCol = g.getColor();
			g.setFont(font);
			// The component must be an AbstractButton. Its model decides the enabled state and the
			// mnemonic, which BasicGraphicsUtils underlines in each row separately.
			AbstractButton b = (AbstractButton) c;
			ButtonModel model = b.getModel();
			// Painting uses the Graphics' own metrics, while the reported size uses those from the
			// constructor. Baselines are at ascent-1 and twice that, so an ascent of 12 puts the
			// rows at 11 and 22, within a reported height of 24.
			FontMetrics fm = g.getFontMetrics();
			int ascent = fm.getAscent()-1;
			if (model.isEnabled()) {
				g.setColor(b.getForeground());
				BasicGraphicsUtils.drawString(g,txt1, model.getMnemonic(),0, ascent);
				BasicGraphicsUtils.drawString(g,txt2, model.getMnemonic(),0, ascent*2);
			} else {
				if (isWinLF) {
					g.setColor(b.getBackground().brighter());
					BasicGraphicsUtils.drawString(g,txt1, model.getMnemonic(),1, ascent + 1);
					BasicGraphicsUtils.drawString(g,txt2, model.getMnemonic(),1, ascent*2 + 1);
				}
				g.setColor(b.getBackground().darker());
				BasicGraphicsUtils.drawString(g,txt1, model.getMnemonic(),0, ascent);
				BasicGraphicsUtils.drawString(g,txt2, model.getMnemonic(),0, ascent*2);
			}
			g.setColor(oldCol);
			g.translate(-x,-y);
		}
		
		public int getIconWidth() {
			// Width is that of the wider row.
			return Math.max(fm.stringWidth(txt1),fm.stringWidth(txt2));
		}
	
		public int getIconHeight() {
			return (fm.getAscent())*2;
		}
	}
	
	
	/**
	 * Blank page overlaid with the black box and red dot in its upper half, matching
	 * FolderUnavailableIcon's marker.
	 */
	private static class UnavailableIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = -4106478593197504135L;
		
		private UnavailableIcon() {
			super();
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);
			g.translate(x, y);
			Color oldCol = g.getColor();
	
			g.setColor(Color.black);
			g.fillRect(13, 0, 6, 11);
			g.setColor(Color.red.darker());
			g.fillOval(13, 0, 6, 6);
			g.setColor(Color.red);
			g.fillOval(14, 1, 4, 4);
	
			g.setColor(oldCol);
			g.translate(-x, -y);
		}
	}
	
	
	/**
	 * Enabled: a full unshifted page with four black text-like lines. Disabled: only a gray and
	 * white outline of the page.
	 */
	private static class WriteModuloIcon extends EmptyModuloIcon {
		private static final long serialVersionUID = 2363431493523319840L;
		boolean enabled;
		
		public WriteModuloIcon() {
			this(true);
		}
		
		public WriteModuloIcon(boolean enabled) {
			super();
			this.enabled = enabled;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
	  	g.translate(x, y);
	    Color oldCol = g.getColor();
			if (enabled) {
	      // the origin is already translated, so the base is painted at 0,0
	      super.paintIcon(c, g, 0, 0);
				g.setColor(Color.black);
				g.drawLine(4, 3, 6, 3);
				g.drawLine(4, 6, 9, 6);
				g.drawLine(4, 8, 9, 8);
				g.drawLine(4, 10, 9, 10);
	    } else {
	      g.setColor(new Color(134,134,134));
	      g.drawLine(2, 2, 2, 14);
	      g.drawLine(2, 2, 9, 2);
	      g.setColor(Color.white);
	      g.drawLine(3, 14, 12, 14);
	      g.drawLine(12, 14, 12, 5);
	      g.drawLine(10, 2, 12, 4);        
	    }
	    g.setColor(oldCol);
	    g.translate(-x, -y);
		}

		public int getIconWidth() {
			return 16;
		}
		
		public int getIconHeight() {
			return 16;
		}
	}
	
	// static methods for painting
	
	public static void paintFadeBorder(Graphics g, Color bgcolor, boolean horizontal, Dimension s, boolean raised, int phaseType, boolean smoothEdge) {
		// Short form that paints with its origin at 0,0.
		paintFadeBorder(g, bgcolor, horizontal, 0, 0, s, raised, phaseType, smoothEdge);
	}

	/**
	 * Draws a tab: black left, top and right lines inset 2 pixels, a vertical gradient fill
	 * inside, then bgcolor over the two top corner pixels and two-pixel bands on the left, top and
	 * right. The result looks rounded and set into the surrounding background.
	 */
	public static void paintTabBorder(Graphics g, Color bgcolor, boolean horizontal, int x, int y, Dimension s, boolean raised, int phaseType, boolean smoothEdge) {
		int leftBorder = 2;
		int rightBorder = 2;
		int upBorder = 2;
		
		g.setColor(Color.BLACK);
		// The side lines run down to row s.height. TabMenuUI calls this with y 0, where that row
		// is the bottom edge.
		g.drawLine(x + leftBorder, s.height, x + leftBorder, y + upBorder+1); //sx
		g.drawLine(x + leftBorder+1, y + upBorder, x + s.width - rightBorder - 1, y + upBorder); //top
		g.drawLine(x + s.width - rightBorder, y + upBorder + 1, x + s.width - rightBorder, s.height); //dx
		// Row i is fgMenu with each channel reduced by 2*(height - i), so rows lighten toward the
		// bottom. For height 26, row 1 is 50 below fgMenu and row 24 only 4 below. Each channel of
		// ConstColor.fgMenu must be at least 2*(height-1), or the Color constructor throws
		// IllegalArgumentException.
		for (int i = 1; i < s.height -1; i++) {
			g.setColor(new Color(ConstColor.fgMenu.getRed() - (s.height - i)*2, ConstColor.fgMenu.getGreen() - (s.height - i)*2, ConstColor.fgMenu.getBlue() - (s.height - i)*2));
			g.drawLine(x + leftBorder+1, y + upBorder + i, x + s.width - rightBorder - 1, y + upBorder + i);
		}
		
		// The bgcolor pieces come after the gradient, so they trim the corners and margins back to
		// the background.
		g.setColor(bgcolor);
		
		g.drawLine(x + leftBorder, y + upBorder, x + leftBorder, y + upBorder);
		g.drawLine(x + s.width - rightBorder, y + upBorder, x + s.width - rightBorder, y + upBorder);
		
		// Each pair of lines paints a two-pixel band: at the left edge, along the top, and at
		// x+width and x+width-1 on the right.
		g.drawLine(x, y, x, y + s.height);
		g.drawLine(x+1, y, x+1, y + s.height);
		
		g.drawLine(x, y, x + s.width, y);
		g.drawLine(x, y+1, x + s.width, y+1);
	
		g.drawLine(x + s.width, y, x + s.width, y + s.height);
		g.drawLine(x + s.width -1, y, x + s.width -1, y + s.height);

	}
	
	/**
	 * Paints a vertical gradient of horizontal lines that moves toward bgcolor. phaseType 0 paints
	 * a top fade and a bottom fade meeting in the middle, 1 only the top fade over the full
	 * height, and 2 only the bottom fade over the full height. raised decides which fade starts
	 * from the brighter shade.
	 */
	public static void paintFadeBorder(Graphics g, Color bgcolor, boolean horizontal, int x, int y, Dimension s, boolean raised, int phaseType, boolean smoothEdge) {
		// mid is half the height for phase 0 and the full height otherwise. The division is done
		// in int first, so a height of 15 gives 7. mid is both the row count of each fade and the
		// base of the blend weight.
		float mid = ((phaseType == 0) ? (float)(s.height / 2) : s.height);
		int offsy = 0;
		// Top fade: rows y to y+mid-1. Each row's color is DialogBox.blend of the previous row's
		// color and bgcolor with weight (mid - i)/2, so the shade changes row by row from its
		// starting color. offsy records where phase 0's bottom fade begins.
		if (phaseType == 0 || phaseType == 1) {
			offsy = (int) mid;
			g.setColor(raised ? bgcolor.brighter() : bgcolor.darker());
			for (int i=0; i<mid; i++) {
				g.setColor(DialogBox.blend(g.getColor(), bgcolor, (mid - i)/2));
				g.drawLine(x, y+i, x+s.width, y+i);
				// With smoothEdge, the top row is repainted at the third step, in that step's
				// color.
				if (smoothEdge) {
					if (i==2)
						g.drawLine(x, y, x+s.width, y);
				}
			}
		}
		
		// The bottom fade runs upward through row y + mid - i + offsy - 1. For phase 0 with height
		// 15, offsy is 7 and rows go from y+13 up to y+7, leaving row y+14 to smoothEdge alone.
		// For phase 2 with height 15, offsy is 0 and rows go from y+14 up to y.
		if (phaseType == 0 || phaseType == 2) {
			g.setColor(raised ? bgcolor.darker() : bgcolor.brighter());
			for (int i=0; i<mid; i++) {
				g.setColor(DialogBox.blend(g.getColor(), bgcolor, (mid - i)/2));
				g.drawLine(x, y+((int)(mid - i+offsy))-1, x+s.width, y+(int)(mid - i+offsy)-1);
				// With smoothEdge, row y+s.height-1 is repainted at the third step. In phase 0
				// with an odd height, this is the only paint that row gets here.
				if (smoothEdge) {
					if (i==2)
						g.drawLine(x, y+s.height -1, x + s.width, y+s.height -1);
				}
			}
		}
	}
	
	/**
	 * Builds the path "img" + App.separator + name, has a new LoadGenericResources read it into a
	 * byte stream, and returns a copy of those bytes. The ImageIcon factories decode these bytes.
	 */
	public static byte[] loadGenericIcon(String name) {
		LoadGenericResources res = new LoadGenericResources();
		ByteArrayOutputStream imageStream = res.loadImage("img" + App.separator + name);
	    return imageStream.toByteArray();
	}
	
	/**
	 * Toolbar icons: one factory per enabled and disabled state, each decoding its image again on
	 * every call, with nothing cached.
	 */
	public static Icon createFileNewEnabled() {
		return new ImageIcon(loadGenericIcon("FileNewEnabled.gif"));
	}
	
	public static Icon createFileNewDisabled() {
		return new ImageIcon(loadGenericIcon("FileNewDisabled.gif"));
	}
	
	public static Icon createFileOpenEnabled() {
		return new ImageIcon(loadGenericIcon("FileOpenEnabled.gif"));
	}
	
	public static Icon createFileOpenDisabled() {
		return new ImageIcon(loadGenericIcon("FileOpenDisabled.gif"));
	}
	
	public static Icon createFileSaveEnabled() {
		return new ImageIcon(loadGenericIcon("FileSaveEnabled.gif"));
	}
	
	public static Icon createFileSaveDisabled() {
		return new ImageIcon(loadGenericIcon("FileSaveDisabled.gif"));
	}
	
	public static Icon createFilePrintEnabled() {
		return new ImageIcon(loadGenericIcon("FilePrintEnabled.gif"));
	}
	
	public static Icon createFilePrintDisabled() {
		return new ImageIcon(loadGenericIcon("FilePrintDisabled.gif"));
	}
	
	public static Icon createFilePrintPercipienteEnabled() {
		return new ImageIcon(loadGenericIcon("FilePrintPercipienteEnabled.gif"));
	}
	
	public static Icon createFilePrintPercipienteDisabled() {
		return new ImageIcon(loadGenericIcon("FilePrintPercipienteDisabled.gif"));
	}
	
	public static Icon createFilePrintSostitutoEnabled() {
		return new ImageIcon(loadGenericIcon("FilePrintSostitutoEnabled.gif"));
	}
	
	public static Icon createFilePrintSostitutoDisabled() {
		return new ImageIcon(loadGenericIcon("FilePrintSostitutoDisabled.gif"));
	}
	
	public static Icon createFileCloseEnabled() {
		return new ImageIcon(loadGenericIcon("FileCloseEnabled.gif"));
	}
	
	public static Icon createFileCloseDisabled() {
		return new ImageIcon(loadGenericIcon("FileCloseDisabled.gif"));
	}
	
	public static Icon createCleanModuloIconEnabled() {
		return new ImageIcon(loadGenericIcon("CleanModuloIconEnabled.gif"));
	}
	
	public static Icon createCleanModuloIconDisabled() {
		return new ImageIcon(loadGenericIcon("CleanModuloIconDisabled.gif"));
	}

	public static Icon createVersamentiPrintEnabled() {
		return new ImageIcon(loadGenericIcon("VersamentiPrintEnabled.gif"));
	}

	public static Icon createVersamentiPrintDisabled() {
		return new ImageIcon(loadGenericIcon("VersamentiPrintDisabled.gif"));
	}

	/**
	 * This pair loads PNG files; the other toolbar factories in this group load GIFs.
	 */
	public static Icon createHelpQuadroEnabled() {
		return new ImageIcon(loadGenericIcon("HelpQuadroIconEnabled.png"));
	}
	
	public static Icon createHelpQuadroDisabled() {
		return new ImageIcon(loadGenericIcon("HelpQuadroIconDisabled.png"));
	}
	
	public static Icon createCalcolatriceEnabled() {
		return new ImageIcon(loadGenericIcon("CalcolatriceEnabled.gif"));
	}
	
	public static Icon createCalcolatriceDisabled() {
		return new ImageIcon(loadGenericIcon("CalcolatriceDisabled.gif"));
	}
	
}
