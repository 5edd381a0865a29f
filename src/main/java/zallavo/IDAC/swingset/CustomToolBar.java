/*
 * Toolbar with a two-line sunken border and rollover buttons, whose add methods wrap each Action
 * in a ToolButton sized from its own text and icon. updateUI installs CustomToolBarUI in place of
 * the look-and-feel delegate.
 */
package zallavo.IDAC.swingset;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class CustomToolBar extends JToolBar{
	
	private static final long serialVersionUID = 6062001110412830866L;

	/**
	 * Pulsante usato con icona e descrizione come "TextOnRollOver"
	 */
	private class ToolButton extends LightButton{
		
		private static final long serialVersionUID = -7777202051747648597L;

		public ToolButton(Action a)
		{
			// Text and description start empty; setAction then supplies text, icon and behaviour
			// from the Action.
			super("","",null);
			setAction(a);
		}

		public Dimension getPreferredSize()
		{
			Font font = getFont();
			FontMetrics fm = getFontMetrics(font);
			String text = getText() != null ? getText() :  "";
			int textWidth = fm.stringWidth(text);
			// Blank text adds no height.
			int textHeight = text.trim().length() > 0 ? fm.getHeight() : 0;
			int iconWidth = 0, iconHeight = 0, verticalMargin=0, horizontalMargin=0;
			if(getIcon() != null){
				iconWidth = getIcon().getIconWidth();
				iconHeight = getIcon().getIconHeight();
			}
			
			// Text centred horizontally sits above or below the icon, so only the wider of the two
			// counts for width, with 6 pixels between them vertically; the vertical case mirrors
			// this for height. Example: icon 16x16, text 40 wide and 14 high, vertical position
			// not centred, gives width 40+margin and height 16+6+14+margin.
			if(getHorizontalTextPosition() == SwingConstants.CENTER)
			{
				verticalMargin = 6;
				if(textWidth > iconWidth) iconWidth = 0;
				else textWidth = 0;
			}
			if(getVerticalTextPosition() == SwingConstants.CENTER)
			{
				horizontalMargin = 6;
				if(textHeight > iconHeight) iconHeight = 0;
				else textHeight = 0;
			}

			return new Dimension(iconWidth+horizontalMargin+textWidth+margin, iconHeight+verticalMargin+textHeight+margin);
		}

		public Dimension getMaximumSize()
		{
			// Maximum and minimum equal the preferred size so the toolbar layout neither stretches
			// nor shrinks the button.
			return getPreferredSize();
		}

		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}

	}

	/**
	 * Border processato direttamente per la toolBar
	 */
	static class CustomToolBorder implements Border, Serializable{
		
		private static final long serialVersionUID = 8785961400365268395L;
		
		private Color bgcolor;
		public CustomToolBorder(Color bgcolor)
		{
			this.bgcolor = bgcolor;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
		{
			// Draws from the component's own bounds, ignoring the x, y, width and height
			// arguments; the outer line uses the toolbar background and the inner one a darker
			// shade.
			Rectangle cBounds = c.getBounds();
			g.setColor(bgcolor);
			g.draw3DRect (0, 0, cBounds.width-1, cBounds.height-1, false);
			g.setColor(bgcolor.darker());
			g.draw3DRect (1, 1, cBounds.width-3, cBounds.height-3, false);
		}

		public Insets getBorderInsets(Component c)
		{
			// Top 5, left 2, bottom 3 and right 2 pixels keep the buttons clear of the two border
			// lines.
			return new Insets(5,2,3,2);
		}

		public boolean isBorderOpaque()
		{
			return true;
		}

	}

	public CustomToolBar(){
		
		setBorder(new CustomToolBorder(getBackground()));
		// Swing client property that turns on rollover effects for the toolbar's buttons.
		putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		
	}
	
	public JButton add(Action a, String actionCommand){
		return add(a, false, actionCommand);
	}
	
	public JButton add(Action a, boolean showText, String actionCommand){
		ToolButton b = new ToolButton(a);
		b.setActionCommand(actionCommand);
		if(!showText){
			// Client property that stops the button from using the Action's name as its text,
			// leaving only the icon.
			b.putClientProperty("hideActionText", Boolean.TRUE);
		}
		add(b);
		return b;
	}

	
	public void updateUI(){
		setUI(new CustomToolBarUI());
		// Marks the layout invalid, since the new UI may change sizes.
		invalidate();
	}
	
}
