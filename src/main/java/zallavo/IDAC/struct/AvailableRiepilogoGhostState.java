package zallavo.IDAC.struct;

/*
 * Un'eventuale operazione effettuata sul quadro non ha ripercussione sui figli
 * 
 */

public class AvailableRiepilogoGhostState extends GhostState {
	
	public void discard(boolean omitted, DataObject data) { 
		if(!omitted)
			data.setState(new AvailableState());
		return;
	}
	
	public void update(boolean isAvailable, Quadro quadro) {
		if(isAvailable)
			quadro.setState(new AvailableState());
		else {
			quadro.setState(new UnavailableState());
			quadro.setStateMessage("");
		}
		return;
	}
  
}
