/*
 * Reads the metadata file of a folder, if it exists, into fields when the object is built. Callers
 * can then check or replace the passphrase and the complete-synch flag, and the fields are written
 * back only when persist is called. A folder without the file starts with no hash, so
 * isNewPassphrase stays true until setPassphrase and persist have run.
 */
package com.pelmevel.tools.ydk.config;

import com.obbenor.woodstock.util.PasswordUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The metadata file of an export folder (ydkmetadata.xml): the salted hash of the export
 * passphrase and whether the export is a complete synchronization.
 */
public class XMLMetadata {
    static final String FILE_NAME = "ydkmetadata.xml";

    private final File file;
    private String passphraseHash;
    private String salt;
    private boolean completeSynch;

    public XMLMetadata(String dir) {
        file = new File(dir, FILE_NAME);
        // Without the file, the hash and salt stay null and the flag stays false; nothing is
        // created on disk until persist.
        if (file.isFile()) {
            YFCElement root = YFCDocument.getDocumentForXMLFile(file.getAbsolutePath()).getDocumentElement();
            passphraseHash = root.getAttribute("PassphraseHash");
            salt = root.getAttribute("Salt");
            completeSynch = root.getBooleanAttribute("CompleteSynch");
        }
    }

    public boolean isNewPassphrase() {
        return YFCCommon.isVoid(passphraseHash);
    }

    public boolean testPassphrase(String passphrase) {
        // A null passphrase is checked as the empty string, the same value setPassphrase hashes
        // for null.
        return PasswordUtil.passwordsMatch(passphrase == null ? "" : passphrase, passphraseHash, salt);
    }

    public void setPassphrase(String passphrase) {
        // Each call draws a new salt, so setting the same passphrase twice gives two different
        // hashes.
        salt = PasswordUtil.getEncodedSalt(PasswordUtil.getSalt());
        passphraseHash = PasswordUtil.hashPassword(passphrase == null ? "" : passphrase, salt);
    }

    public boolean isCompleteSynch() {
        return completeSynch;
    }

    public void setIsCompleteSynch(boolean completeSynch) {
        this.completeSynch = completeSynch;
    }

    public void persist() throws IOException {
        YFCElement root = YFCDocument.createDocument("Metadata").getDocumentElement();
        root.setAttribute("PassphraseHash", passphraseHash);
        root.setAttribute("Salt", salt);
        root.setAttribute("CompleteSynch", completeSynch);
        // FileWriter truncates the file, so the whole file is rewritten from the current fields.
        Writer out = new FileWriter(file);
        try {
            out.write(root.getString());
        } finally {
            out.close();
        }
    }
}
