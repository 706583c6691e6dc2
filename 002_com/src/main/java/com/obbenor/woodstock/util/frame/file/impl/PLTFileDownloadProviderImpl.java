package com.obbenor.woodstock.util.frame.file.impl;

/**
 * The platform's default file download provider (named by sc-file-download-provider): reads the
 * request's FileAttachment XML and streams the stored file, all as PLTFileDownloadProvider does;
 * the web layer's provider extends it to read its input from JSON.
 */
public class PLTFileDownloadProviderImpl extends PLTFileDownloadProvider {
}
