package com.pelmevel.interop.services.ftp;

import com.pelmevel.interop.services.ServiceContextMediatorBase;

/**
 * Keeps the FTP receivers and senders of a server and starts, suspends and stops them; they
 * move files between an FTP server and local directories, so no message passes through it.
 */
public class FTPContextMediator extends ServiceContextMediatorBase {
}
