package zallavo.IDAC.swingset;

/**
 * Area di testo di sola lettura: mostra il valore del campo, non prende il fuoco e non si
 * modifica.
 */
public class InfoArea extends InputArea {

	private static final long serialVersionUID = -2950389418203402213L;

	public InfoArea() {
		setRows(0);
		setEditable(false);
		setFocusable(false);
		setBackground(SwingSet.getCurrentSetManager().getFormFace());
	}
}
