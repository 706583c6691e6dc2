package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compression of the large text columns an entity marks compressed (UseCompression): the stored
 * form is a marker followed by the Base64 text of the GZIP bytes; text without the marker is
 * stored plain and read back as it is. A value is compressed when it is longer than the
 * threshold (system property yfs.compression.threshold, 4000 characters by default).
 */
public class PLTCompressionHelper {

    static final String MARKER = "{GZ}";

    private static int threshold() {
        // Read on every call, so a changed system property takes effect at once.
        return Integer.getInteger("yfs.compression.threshold", 4000);
    }

    public static boolean forceCompression(String value) {
        // The test is strictly longer: at the default threshold, a 4000-character value stays
        // plain and a 4001-character value is compressed.
        return value != null && value.length() > threshold();
    }

    public static String compress(String tableCode, String columnName, String value) {
        // Text that already starts with the marker is returned unchanged, so compressing twice has
        // no effect.
        if (value == null || value.startsWith(MARKER)) {
            return value;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bytes);
            gz.write(value.getBytes(StandardCharsets.UTF_8));
            // Closing writes the GZIP trailer; bytes taken before the close would be incomplete.
            gz.close();
            return MARKER + Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (Exception e) {
            YFCException ex = new YFCException(e);
            ex.setAttribute("TableName", tableCode);
            ex.setAttribute("ColumnName", columnName);
            throw ex;
        }
    }

    public static String decompress(String tableCode, String columnName, String value) {
        // Values without the marker, stored plain, come back unchanged.
        if (value == null || !value.startsWith(MARKER)) {
            return value;
        }
        try {
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(
                    Base64.getDecoder().decode(value.substring(MARKER.length()))));
            // Any Base64 or GZIP failure is reported with the table and column.
            return new String(gz.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            YFCException ex = new YFCException(e);
            ex.setAttribute("TableName", tableCode);
            ex.setAttribute("ColumnName", columnName);
            throw ex;
        }
    }
}
