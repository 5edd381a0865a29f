/*
 * Maps each combo widget name to the UIWidget subclass that implements it. A name read as a string
 * can then be resolved to a class through the static getClassImpl. The string must match a
 * constant name exactly, since valueOf is case-sensitive.
 */
package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.gui.widgets.UIWidget;

public enum WidgetComboEnum {
	COMBO_PROVINCE 		( UIComboProvince.class 			  	),
	COMBO_PROV_NASC 	( UIComboProvinciaNascita.class		  	),
	COMBO_PROV_RES 		( UIComboProvinciaResidenza.class	  	),
	COMBO_COMUNE 		( UIComboComune.class 				  	),
	COMBO_ANNO_COMUNE 	( UIComboAnnoComune.class			  	),
	COMBO_ORDINATA 		( UIComboOrdinata.class				  	),
	COMBO_DINAMICA 		( UIComboDinamica.class				  	),
	COMBO_RISORSE1 		( UIComboRisorse1.class 		      	),
	COMBO_RISORSE2 		( UIComboRisorse2.class 		      	),
	COMBO_RISORSE_CODE 	( UIComboRisorseCode.class 		   		),
	COMBO_RANGE 		( UIComboRange.class 				  	),
	COMBO_INPUT			( UIComboInput.class					);
   
	/**
	 * Set once by the constructor; each constant passes its own implementing class.
	 */
	private Class<? extends UIWidget> classImpl;
	public Class<? extends UIWidget> getClassImpl() {
		return classImpl;
	}

	WidgetComboEnum(Class<? extends UIWidget> classImpl) {
		this.classImpl = classImpl;
	}
	
	/**
	 * Returns null instead of throwing when no class matches. valueOf throws
	 * IllegalArgumentException for an unknown name and NullPointerException for null, and both are
	 * caught here. For example, "COMBO_COMUNE" resolves to UIComboComune, while "combo_comune"
	 * gives null.
	 */
	public static Class<? extends UIWidget>  getClassImpl(String enumValue) {
		try {
			WidgetComboEnum inst = WidgetComboEnum.valueOf(enumValue);
			return inst.getClassImpl();
		} catch (Exception e) {
			return null;
		}
	}
}
