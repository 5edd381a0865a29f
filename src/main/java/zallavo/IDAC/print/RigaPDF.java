/*
 * Mutable record holding a codice and a tipologia, which PuntamentiPDF uses as its two lookup
 * keys. It also holds integer x, y, page, font size and text-area rows per page, all of which
 * start at 0.
 */
package zallavo.IDAC.print;

public class RigaPDF { 

	/**
	 * Codice and tipologia start as empty strings rather than null. A default row can therefore be
	 * filed in PuntamentiPDF without a null-key exception.
	 */
	private String fieldCodice     = new String();  
	private int    fieldX          = 0;
	private int    fieldY          = 0;
	private String fieldTipologia  = new String();
	private int  fieldPagina       = 0;
	private int  fieldFontSize     = 0;

	private int  numRigheTextAreaPerPagina = 0; 
	
	public RigaPDF() {
	} 
	
	public String getCodice() {
		return fieldCodice;
	}

	public int getFontSize(){
		return fieldFontSize;
	}
		
	public int getPagina() {
		return fieldPagina;
	}

	public String getTipologia() {
		return fieldTipologia;
	}

	public int getX() {
		return fieldX;
	}

	public int getY() {
		return fieldY;
	} 
	
	/**
	 * Accepts null, but a row with a null codice then cannot be added to PuntamentiPDF, because
	 * its Hashtable rejects null keys.
	 */
	public void setCodice(String codice) {
		fieldCodice= codice;
		return;
	}
	
	public void setFontSize(int fontSize){
		fieldFontSize=fontSize;
		return;
	}
	
	public void setPagina(int pagina) {
		fieldPagina = pagina;
		return;
	}
	
	/**
	 * The same null restriction applies to tipologia, which is the inner key in PuntamentiPDF.
	 */
	public void setTipologia(String tipologia) {
		fieldTipologia = tipologia;
		return;
	}
	
	public void setX(int x) {
		fieldX=x;
	}
	
	public void setY(int y) {
		fieldY=y;
	}

	public int getNumRigheTextAreaPerPagina() {
		return numRigheTextAreaPerPagina;
	}

	public void setNumRigheTextAreaPerPagina(int numRigheTextAreaPerPagina) {
		this.numRigheTextAreaPerPagina = numRigheTextAreaPerPagina;
	}
}
