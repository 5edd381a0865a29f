/*
 * A shared palette of application colours, with helpers that build lighter, darker or shifted
 * colours by working on the RGB channels. Many fields are public and non-final, so any code can
 * change the scheme at run time. titoloDefault, formFace and formTitle take the reference held by
 * their source field when the class loads. They do not follow a later reassignment of that field.
 */
package zallavo.IDAC.gui;

import java.awt.Color;

public class ConstColor {

	public static Color				bgMenu						= new Color(206, 203, 189);
	public static Color				fgMenu						= new Color(200, 200, 200);
	public static Color				gialloCartella				= new Color(255, 232, 135);
	public static Color				sfondoApplicazione			= new Color(255, 204, 153);
	public static Color				sfondoAlbero				= new Color(255, 229, 203);
	public static Color				sfondoControl				= new Color(230, 230, 230);
	public static Color				focusColor					= new Color(181, 254, 188);
	public static Color				sfondoEuroOutput			= new Color(230, 243, 250);
	public static Color				sfondoEuro					= new Color(212, 237, 250);
	public static Color				sfondoLire					= new Color(211, 235, 222);
	public static Color				sfondoRX					= new Color(223, 223, 222);
	public static Color				titoloEuro					= new Color(119, 199, 229);
	public static Color				titoloLire					= new Color(0, 152, 112);
	public static Color				titoloRX					= new Color(151, 149, 149);
	public static Color				sfondoDefault				= new Color(75, 75, 75);
	public static Color				titoloDefault				= ConstColor.titoloEuro;

	public static Color				formFace					= ConstColor.sfondoEuro;
	public static Color				formTitle					= ConstColor.titoloEuro;


	// colori alternativi
	public static final Color		alternativeHilite			= new Color(244, 255, 111);

	/**
	 * The default scale for brighter and darker. brighter divides each channel by it and darker
	 * multiplies each channel by it.
	 */
	private static final double		FACTOR						= 0.9;


	public final static Color		fontColor					= Color.black;

	// color dei modelli
	public static final Color		modBluUPF					= new Color(159, 191, 255);
	public static final Color		modUnico2001				= new Color(254, 252, 203);
	public static final Color		modViolaIVA					= new Color(191, 191, 255);
	public static final Color		modGrigioIVP				= new Color(216, 216, 216);
	public static final Color		modArancioIRAP				= new Color(255, 191, 159);
	public static final Color		modVerde770					= new Color(159, 223, 191);
	public static final Color		mod770ord					= new Color(128, 197, 136);
	public static final Color		modRossoU50					= new Color(250, 213, 229);
	public static final Color		modOcraF24					= new Color(230, 224, 188);

	// colori per i titoli delle dialogbox
	public static final Color		modTitleBluUPF				= new Color(31, 95, 255);
	public static final Color		modTitleViolaIVA			= new Color(95, 0, 191);
	public static final Color		modTitleGrigioIVP			= new Color(160, 160, 160);
	public static final Color		modTitleArancioIRAP			= new Color(255, 95, 0);
	public static final Color		modTitleVerde770			= new Color(31, 127, 63);
	public static final Color		modTitleOcraF24				= new Color(166, 152, 60);


	/**
	 * Adds signed offsets to each channel and clamps each channel to 0..255. For example, base
	 * (250,10,100) plus (10,-20,0) gives (255,0,100).
	 */
	public static Color addColor(int r, int g, int b, Color base) {

		int ro = base.getRed() + r;
		int go = base.getGreen() + g;
		int bo = base.getBlue() + b;
		if (ro > 255)
			ro = 255;
		else if (ro < 0)
			ro = 0;

		if (go > 255)
			go = 255;
		else if (go < 0)
			go = 0;

		if (bo > 255)
			bo = 255;
		else if (bo < 0)
			bo = 0;

		return new Color(ro, go, bo);
	}


	public static Color brighter(Color col) {
		return brighter(col, FACTOR);
	}


	/**
	 * Scales each channel by 1/factor, truncates and caps at 255. Pure black is first raised to
	 * (32,32,32) so it can lighten at all. With 0.9, black becomes (35,35,35) and (200,100,0)
	 * becomes (222,111,0).
	 */
	public static Color brighter(Color col, double factor) {
		int r = col.getRed();
		int g = col.getGreen();
		int b = col.getBlue();
		if (r + g + b == 0) {
			b = 32;
			g = 32;
			r = 32;
		}

		return new Color(Math.min((int) (r * (1.0 / factor)), 255),
				Math.min((int) (g * (1.0 / factor)), 255), Math.min(
						(int) (b * (1.0 / factor)), 255));
	}


	public static Color darker(Color col) {
		return darker(col, FACTOR);
	}


	/**
	 * Multiplies each channel by the factor and truncates. With 0.9, (200,100,0) becomes
	 * (180,90,0). The floor of 0 only matters for a negative factor.
	 */
	public static Color darker(Color col, double factor) {
		return new Color(Math.max((int) (col.getRed() * factor), 0),
				Math.max((int) (col.getGreen() * factor), 0), Math.max(
						(int) (col.getBlue() * factor), 0));
	}


	/**
	 * focusColor can be reassigned. If it has been set to white, a highlight would be invisible on
	 * white fields, so the fixed yellow alternative is returned instead.
	 */
	public static Color getFieldHighLight() {
		Color hilite = focusColor;
		if (hilite.equals(Color.white))
			hilite = alternativeHilite;
		return hilite;
	}


	/**
	 * Uses the AWT Color.brighter instance method with its own fixed factor, not this class's
	 * brighter with FACTOR.
	 */
	public static Color getFormLightColor() {
		return formTitle.brighter();
	}


	/**
	 * Uses the AWT Color.darker instance method, so the result does not depend on FACTOR.
	 */
	public static Color getFormShadowColor() {
		return formFace.darker();
	}
}
