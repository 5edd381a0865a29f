/*
 * Two-level index of RigaPDF rows: the outer table is keyed by codice and each inner table by
 * tipologia. addElementSort files a row under both keys, and the two restituisciRiga overloads
 * look rows up. eliminaCodice drops every tipologia of a codice at once.
 */
package zallavo.IDAC.print;

import java.util.Enumeration;
import java.util.Hashtable;

public class PuntamentiPDF extends Hashtable<String,Hashtable<String,RigaPDF>>{

	private static final long serialVersionUID = -6954943437100585627L;
	
	public PuntamentiPDF() {
		super();
	} 
		
    public PuntamentiPDF(int initialCapacity) {
    	super(initialCapacity);
    }
    public PuntamentiPDF(int initialCapacity, int capacityIncrement) {
    	// Hashtable grows by itself: it has no capacity increment (its second argument is the load factor)
    	super(initialCapacity);
    }
	
    /**
     * A row with the same codice and tipologia as an earlier one replaces it. A new codice gets an
     * inner table with initial capacity 5. Hashtable rejects null keys, so a null codice or
     * tipologia throws NullPointerException.
     */
    public void addElementSort(RigaPDF c) {
		Hashtable<String,RigaPDF> o = this.get(c.getCodice());
    	
    	if (o==null) {
    		Hashtable<String,RigaPDF> tipologia = new Hashtable<String,RigaPDF>(5);
    		tipologia.put(c.getTipologia(), c) ;
    		this.put(c.getCodice(),tipologia);
    	} else 
    		o.put(c.getTipologia(),c);
	} 
	
    public void eliminaCodice(String codice) {
        this.remove(codice);
        return;               
	}
    
    /**
     * Returns whichever row the inner table's enumeration yields first. When one codice has
     * several tipologie, which row that is does not follow insertion order.
     */
    public RigaPDF restituisciRiga(String codice) {
		Hashtable<String,RigaPDF> h =this.get(codice);
        if (h==null) return null;
        Enumeration<RigaPDF> e = h.elements();
        return e.nextElement();
	}
    
    /**
     * Returns null when either the codice or the tipologia is absent.
     */
    public RigaPDF restituisciRiga(String codice, String tipologia) {
		Hashtable<String,RigaPDF> h =this.get(codice);
        if (h==null) return null;
        return h.get(tipologia);
	}

}
