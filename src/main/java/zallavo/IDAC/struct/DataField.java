/*
 * Contract for a string-valued field with numeric, value-confirmed and accept-zero flags.
 */
package zallavo.IDAC.struct;

public interface DataField {	
	public String getValore();
	
	public boolean isNumeric();
	
	public boolean isValueConfirmed();

	public void setValore(String valore);

	public void setValueConfirmed(boolean valueConfirmed);
	
	public boolean isAcceptZero();
}
