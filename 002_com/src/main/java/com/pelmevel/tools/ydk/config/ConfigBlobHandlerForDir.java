package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * The blobs of an export folder: each one a file of the folder's blobs directory, named by its
 * id; a new blob is named by its digest (the SHA-1 of its content, in hex), so equal blobs are
 * stored once.
 */
public class ConfigBlobHandlerForDir extends ConfigBlobHandler {
    private final File blobDir;

    public ConfigBlobHandlerForDir(File dir) {
        blobDir = new File(dir, "blobs");
    }

    public RefData getRefData(String tableName, String refId, String compareId) {
        // Without a compare id, the blob file is read and hashed, so a missing file throws here
        // rather than later.
        if (compareId == null) {
            compareId = digest(readFile(refId));
        }
        return new RefData(this, tableName, refId, compareId);
    }

    protected byte[] readBlob(RefData ref) {
        return readFile(ref.getRefId());
    }

    protected RefData writeBlob(String tableName, String refId, byte[] data, String compareId) {
        String digest = digest(data);
        // A given id keeps its name. A new blob is named by its digest, so writing the same
        // content twice rewrites one file.
        String id = refId == null ? digest : refId;
        try {
            // Creates the blobs directory on the first write. Its result is not checked; a failure
            // shows up as the IOException of the write.
            blobDir.mkdirs();
            Files.write(new File(blobDir, id).toPath(), data);
        } catch (IOException e) {
            YFCException ex = new YFCException(e);
            ex.setAttribute("File", new File(blobDir, id).getPath());
            throw ex;
        }
        return new RefData(this, tableName, id, digest);
    }

    private byte[] readFile(String refId) {
        File f = new File(blobDir, refId);
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            YFCException ex = new YFCException(e);
            ex.setAttribute("File", f.getPath());
            throw ex;
        }
    }

    static String digest(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
            // Signum 1 keeps the number positive. %040x pads to the 40 hex digits of SHA-1's 160
            // bits, so a digest starting with byte 0x00 still gives 40 characters.
            return String.format("%040x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }
}
