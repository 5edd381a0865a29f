/*
 * Default State for an available quadro or data object. update switches a quadro between
 * AvailableState and UnavailableState and, for folders, can reset the children as well. discard
 * moves a plain summary quadro to a ghost state, and fill moves to FilledState. validate and
 * remove do nothing, and isComplete always answers false.
 */
package zallavo.IDAC.struct;

import java.util.Vector;

public class AvailableState implements State { 
  
	private static final long serialVersionUID = -8491509584975128470L;
	
	// an update is necessary when a parent flag has been changed
	public void update(boolean isAvailable, Quadro quadro) {
		if(isAvailable) {
			// Only a folder already in AvailableState, and named in the controller's quadri
			// riepilogativi, has its children set to InvalidState. topQuadro is only checked for
			// null here.
			if(quadro instanceof Folder && quadro.getState() instanceof AvailableState) {
				// Per i quadri riepilogativi tutti i figli diventano InvalidState
				String nomeQuadro = quadro.getValue();
				Quadro topQuadro = TreeFactory.getTopQuadro();
				if(nomeQuadro!=null && topQuadro!=null &&
				   App.getController().getQuadriRiepilogativi()!=null && App.getController().getQuadriRiepilogativi().contains(nomeQuadro)) {
					Vector<Quadro> quadri = ((Folder)quadro).getChildren();
					for(int i=0; i<quadri.size(); i++)
						quadri.elementAt(i).setState(new InvalidState());
				}
			}
			// A fresh AvailableState object is set even when the state already was one.
			quadro.setState(new AvailableState());
		}
		else {
			if(quadro instanceof Folder) {
				// Se il quadro e' il quadro principale dell'albero, tutti i figli diventano UnavailableState
				String nomeQuadro = quadro.getValue();
				Quadro topQuadro = TreeFactory.getTopQuadro();
				// Names are compared ignoring case; when any other folder goes unavailable, its
				// children keep their states.
				if(nomeQuadro!=null && topQuadro!=null && nomeQuadro.equalsIgnoreCase(topQuadro.getValue())) {	
					Vector<Quadro> quadri = ((Folder)quadro).getChildren();		
					for(int i=0; i<quadri.size(); i++)							
						quadri.elementAt(i).setState(new UnavailableState());
				}
			}
			quadro.setState(new UnavailableState());
			quadro.setStateMessage("");
		}
		return;
	}
	
	public void validate(boolean valid, Quadro quadro) {
		return;
	}
	
	public void discard(boolean omitted, DataObject data) { 
		if(omitted && data instanceof Quadro) {
			Quadro quadro = (Quadro)data;
			// Only a plain quadro that has a riepilogo and no folderQuadri turns ghost; folders
			// and other data objects keep this state.
			if(quadro.riepilogo!=null && quadro.folderQuadri==null && !(data instanceof Folder))
				quadro.setState(new AvailableRiepilogoGhostState());
		}
		return;
	}
	
	public void fill(boolean filled, DataObject data) { 
		if(filled)
			data.setState(new FilledState());
		return;
	}
	
	public boolean isComplete(Quadro quadro) { 
		return false;
	}
	
	public void remove(DataObject quadro) {
		return;
	}
  
}
