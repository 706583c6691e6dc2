package com.pelmevel.interop.services.ftp.config;

/**
 * Names of the properties of FTP receivers and senders.
 */
public interface FTPConfigLiterals {
}
