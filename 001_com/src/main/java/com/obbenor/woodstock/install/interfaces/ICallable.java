package com.obbenor.woodstock.install.interfaces;

/**
 * The installer's calls into the platform that need the platform's own classes: the system
 * passphrase, decrypting stored passwords, and the checksums of the resources loaded into the
 * database. The installer loads the implementation (install.utils.BaseCallableImpl) by name and
 * skips these calls when it is not available. The int results are 0 on success.
 */
public interface ICallable {

	/**
	 * The passphrase validateSystemPassphrase compares first; when it is empty, that method checks
	 * its own argument instead.
	 */
	void setPassphrase(byte[] passphrase);

	/** True when the passphrase set (or, when it is empty, the given one) is the system's. */
	boolean validateSystemPassphrase(String passphrase);

	/** A stored password in clear text. */
	String decrypt(String encrypted);

	void setIgnoreChecksum(boolean ignore);

	/** Records the checksums of the resources an install loaded (sandbox config file). */
	int InitDBChecksum(String cfgFile, boolean create, boolean noDb, boolean reinitDb, boolean verbose);

	/** Recomputes the stored checksums that no longer match. */
	int FixDBChecksum(boolean update);

	/** Adds the checksums of resources that have none. */
	int FixMissingDBChecksum(boolean update, boolean verbose);
}
