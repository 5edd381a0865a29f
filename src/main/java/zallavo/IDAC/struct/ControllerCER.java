// SKELETON
package zallavo.IDAC.struct;

import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;
import zallavo.IDAC.gui.FormViewer;

public class ControllerCER extends Controller {
	public ControllerCER(FormViewer container) { super(container); }
	protected void eliminaCalcolati(Dichiarazione dic, String quadro, String modulo) {}
}
