/*
 * Contract for serializable declaration data nodes: state, fill, discard, removal, void allowance
 * and delete policy.
 */
package zallavo.IDAC.struct;

import java.io.Serializable;


public interface DataObject extends Serializable {

	void discard(boolean restoreFromOthers);
	void fill(boolean makeEmpty);
	void remove();
	State getState();
    void setState(State currentState);

    boolean isVoidAllowed();
    
    void setAllowDelete(byte allowDelete);
    
    byte getAllowDelete();
}
