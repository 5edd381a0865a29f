/*
 * Serializable holder of the user's office profile: the profiloOK flag plus the office name and
 * address fields.
 */
package zallavo.IDAC.struct;

import java.io.Serializable;

/**
 * Profilo dell'utente (dati dell'ufficio), salvato in userOptions.ser.
 */
public class UserOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean profiloOK;
	public String denominUff;
	public String provUff;
	public String comuneUff;
	public String viaUff;
	public String capUff;
}
