/*
 * Answers every authentication request with the user and password given at construction,
 * converting the password to a new char array on each call.
 */
package zallavo.IDAC.struct;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Credenziali per il proxy dell'aggiornamento software.
 */
public class ProxyAuthenticator extends Authenticator {

	private String user;
	private String password;

	public ProxyAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password.toCharArray());
	}
}
