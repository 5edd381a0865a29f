/*
 * Mutable holder for one print group: arrays of PDF and page-script file names, plus a module
 * number and a row number. Each field has a getter and a setter. sizePdf reports the length of the
 * PDF array and is summed by VectorQuadri.
 */
package zallavo.IDAC.print;

public class QuadriStampa {
	/**
	 * The arrays are stored by reference, not copied, so later changes made by the caller show up
	 * here.
	 */
	private String[] fieldFilePDF;
	private String[] fieldFileScriptPagina;
	private int      fieldNumModulo; 
	private int      fieldNumRiga;    

	public QuadriStampa(String[] filePDF, String[] fileScriptPagina, int numModulo, int numRiga) {
		fieldFilePDF=filePDF;
		fieldFileScriptPagina=fileScriptPagina;
		fieldNumModulo=numModulo;
		fieldNumRiga=numRiga;		
	}
	public String[] getFilePDF() {
		return fieldFilePDF;
	}
	public String[] getFileScriptPagina() {
		return fieldFileScriptPagina;
	}
	public int getNumModulo() {
		return fieldNumModulo;
	}
	public int getNumRiga() {
		return fieldNumRiga;
	}
	public void setFilePDF(String[] fFilePDF) {
		fieldFilePDF=fFilePDF;
	}
	public void setFileScriptPagina(String[] fFileScriptPagina) {
		fieldFileScriptPagina=fFileScriptPagina;
	}
	public void setNumModulo( int fNumModulo ) {
		fieldNumModulo=fNumModulo;
	}
	public void setNumRiga( int fNumRiga ) {
		fieldNumRiga=fNumRiga;
	}
	/**
	 * Counts the PDF file names, and throws NullPointerException if the array is null.
	 */
	public int sizePdf() {
		return fieldFilePDF.length;
	}
}
