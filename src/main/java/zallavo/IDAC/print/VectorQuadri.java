/*
 * Growable list of QuadriStampa that can also report the total number of PDF files across its
 * entries.
 */
package zallavo.IDAC.print;

import java.util.Vector;

public class VectorQuadri extends Vector<QuadriStampa>{

	private static final long serialVersionUID = -1226666025954411754L;

	public VectorQuadri() {
		super();
	} 
		
    public VectorQuadri(int initialCapacity) {
    	super(initialCapacity);
    }
    public VectorQuadri(int initialCapacity, int capacityIncrement) {
    	super(initialCapacity,capacityIncrement);
    }
 
    /**
     * Sums sizePdf over the elements; an empty list gives 0, and entries with 2 and 3 PDFs give 5.
     */
    public int sizePdf(){
    	int out = 0;
    	for (QuadriStampa mioCampo : this) {
    		out+=mioCampo.sizePdf();
    	}
    	return out;
    }
}
