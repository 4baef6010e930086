/*
 * Supplies a fixed user name and password to JavaMail. The two-argument constructor stores them,
 * and getPasswordAuthentication wraps them on every call; the no-argument constructor leaves both
 * null.
 */
package ixmelor.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class Authenticator_JM extends Authenticator {

	String userName = null;

	String password = null;

	public Authenticator_JM() {
		super();
	}

	public Authenticator_JM(String username, String password) {
		userName = username;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(userName, password);
	}

}
