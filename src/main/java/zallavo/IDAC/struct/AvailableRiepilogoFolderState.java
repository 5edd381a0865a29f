/*
 * State for an available summary folder. Omitting it switches it to
 * AvailableRiepilogoGhostFolderState, and an unavailable update turns off the folder together with
 * its children.
 */
package zallavo.IDAC.struct;

import java.util.Vector;

/*
 * Una modifica sullo stato del quadro deve necessariamente propagarsi anche sui figli
 * 
 */

public class AvailableRiepilogoFolderState extends AvailableState {
	
	
	public void discard(boolean omitted, DataObject data) { 
		if(omitted)
			data.setState(new AvailableRiepilogoGhostFolderState());
		return;
	}

	/**
	 * Casts quadro to Folder, so any other Quadro throws ClassCastException. An available update
	 * leaves the state unchanged.
	 */
	public void update(boolean isAvailable, Quadro quadro) {
		if(!isAvailable) {
			quadro.setState(new UnavailableState());
			quadro.setStateMessage("");
			Vector<Quadro> quadri = ((Folder)quadro).getChildren();
			for(int i=0; i<quadri.size(); i++)
				quadri.elementAt(i).setState(new UnavailableState());
		}
		return;
	}
  
}
