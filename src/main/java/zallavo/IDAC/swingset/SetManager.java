package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.ConstColor;
import zallavo.IDAC.gui.LightBorder;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.AppConstants;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Font, colori e bordi correnti dei campi. I colori si leggono da ConstColor a ogni chiamata,
 * perché Controller.changeCardColors li cambia secondo il modello aperto.
 */
public class SetManager {

	/** Il font della form scelto in App, o il font base finché App non lo ha impostato. */
	public Font getFormFont() {
		return App.formFont != null ? App.formFont : AppConstants.formFont1;
	}

	/** Font piccolo delle descrizioni accanto ai codici nelle combo. */
	public Font getComboFont() {
		return AppConstants.comboFont;
	}

	public Color getFieldBackground() {
		return Color.white;
	}

	/** Sfondo di un campo secondo lo stato del suo contenitore: disabilitato ha il colore della form. */
	public Color getFieldBackground(JComponent c) {
		return c.isEnabled() ? getFieldBackground() : getFormFace();
	}

	/** Bordo incassato di 1 pixel più un piccolo margine interno. */
	public Border getFieldBorder() {
		return BorderFactory.createCompoundBorder(new LightBorder(false),
				BorderFactory.createEmptyBorder(1, 2, 1, 2));
	}

	public Color getFieldHighlight() {
		return ConstColor.getFieldHighLight();
	}

	public Color getFormFace() {
		return ConstColor.formFace;
	}

	public Color getFormShade() {
		return ConstColor.getFormShadowColor();
	}
}
