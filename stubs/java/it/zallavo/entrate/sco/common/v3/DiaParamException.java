// Stand-in for the maker's library: DiaParamException, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

/** Diagnostico bloccante con il testo gia' composto dai suoi parametri. */
public class DiaParamException extends DiaException {

	private static final long serialVersionUID = 1L;
	private final String descrizione;

	public DiaParamException(String rigaDiagnostico, String descrizione) {
		super(rigaDiagnostico);
		this.descrizione = descrizione;
	}

	public String getFormattedDescError() {
		return descrizione;
	}
}
