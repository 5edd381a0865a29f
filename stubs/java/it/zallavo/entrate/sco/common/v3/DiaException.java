// Stand-in for the maker's library: DiaException, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

/**
 * Diagnostico bloccante: getMessage() e' la riga del diagnostico (vedi Trace.riga), che il
 * controller legge per porre il cursore sul campo.
 */
public class DiaException extends Exception {

	private static final long serialVersionUID = 1L;

	public DiaException(String rigaDiagnostico) {
		super(rigaDiagnostico);
	}
}
