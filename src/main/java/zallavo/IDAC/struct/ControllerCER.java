package zallavo.IDAC.struct;

import it.zallavo.entrate.sfe.documento.v3.Campo;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;
import zallavo.IDAC.gui.FormViewer;

import java.util.Map;

/**
 * Controller del modello CER26: il quadro TT riepiloga i totali dei quadri RA, RB e RC.
 */
public class ControllerCER extends Controller {

	/** quadri riepilogativi del modello */
	private static final String[] QUADRI_RIEPILOGATIVI = {"TT"};

	/** modulo unico del quadro TT */
	private static final String MODULO_TT = "00000001";

	/** campi del quadro TT calcolati a partire da ciascun quadro */
	private static final Map<String, String[]> CAMPI_CALCOLATI = Map.of(
		"RA", new String[] {"TT001001", "TT001004"},
		"RB", new String[] {"TT001002", "TT001004"},
		"RC", new String[] {"TT001003", "TT001004"});

	// Indici del record B (1-based, CER26_recb.res): servono prima della costruzione del Controller
	static {
		DENOM_INDEX[0] = 13;
		COGNOME_INDEX[0] = 5;
		NOME_INDEX[0] = 6;
		PROGR_INDEX[0] = 0;
		ANAG_CF_RAPPR_INDEX[0] = 0;
	}

	public ControllerCER(FormViewer container) {
		super(container);
		setQuadriRiepilogativi(QUADRI_RIEPILOGATIVI);
		setQuadriPostRiepilogativi(new String[0]);
	}

	/**
	 * Elimina dal quadro TT i totali derivati dal quadro cancellato: quello del quadro e il
	 * totale generale, che il quadro TT ricalcola alla sua prossima apertura.
	 */
	protected void eliminaCalcolati(Dichiarazione dic, String quadro, String modulo) {
		String[] campi = CAMPI_CALCOLATI.get(quadro);
		if (campi == null)
			return;
		for (String campo : campi)
			dic.eliminaCampo(new Campo(campo + MODULO_TT, null));
	}

	/**
	 * Il quadro TT è riepilogativo: viene controllato e liquidato all'apertura.
	 */
	public boolean isQuadroRiepilogativo() {
		return currentNode != null && currentNode.getQuadro() != null
			&& quadriRiepilogativi.contains(currentNode.getQuadro().getValue());
	}

	/**
	 * Azioni dei pulsanti degli script (BottoneAction): "calcolatrice" apre l'euroconvertitore.
	 */
	protected void specificActions(String action) {
		if (action.equals("buttAction_calcolatrice"))
			App.getWindow().apriCalcolatrice();
	}
}
