/*
 * Pairs a scanned file's path with its size in bytes.
 */
package com.mivaro.phonesecurity.phoneclear.controller;

public final class FileEntry {
	public String path;
	public long size;

	public FileEntry(String path, long size) {
		this.path = path;
		this.size = size;
	}
}
