package zallavo.IDAC.struct;

/**
 * La form confermata e' vuota: la pagina e' stata tolta e la conferma interrotta.
 */
public class EmptyFormException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EmptyFormException(String message) {
		super(message);
	}
}
