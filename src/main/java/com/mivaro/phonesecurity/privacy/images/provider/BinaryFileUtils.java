package com.mivaro.phonesecurity.privacy.images.provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * BinaryFileUtils 写入头部信息。
 * 头部共写入四组字段：
 * 第一组，4个字节，文件名的哈希值
 * 第二组，8个字节，时间戳TIME_MILLIS
 * 第三组，4个字节，目录字符串长度FILE_PATH_SIZE
 * 第四组，n个字节，文件目录字符串
 */
public abstract class BinaryFileUtils {

///////////////////////////////////////////////////////////
//  静态方法
///////////////////////////////////////////////////////////

	/**
	 * 将四个字节转化为一个整形数字
	 * @param b
	 * @return
	 */
	public static int bytesToInt(byte[] b) {
		// Little-endian: b[0] is the lowest byte. Example: {0x01, 0x02, 0, 0} gives 0x0201 = 513.
		// b needs at least 4 bytes.
		return ((b[0] & 0xFF)) | ((b[1] & 0xFF) << 8 ) |
		((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 24 );
	}

	/**
	 * 写入头部信息后，将源文件内容写入目标文件。
	 *
	 * @param fileSource
	 *            源文件
	 * @param fileName
	 *            其哈希值写入头部
	 * @param fileTarget
	 *            写入目标文件
	 * @param timeMillis
	 *            写入头部的时间戳
	 * @throws IOException
	 */
	public static void writeFileWithHeader(File fileSource, String fileName, File fileTarget, long timeMillis) throws IOException {

		// The header is 4 + 8 + 4 + n bytes. Example: a 20-byte path gives 36 header bytes before
		// the file contents.
		byte[] b = new byte[1024];

		FileInputStream fis = new FileInputStream(fileSource);
		FileOutputStream fos = null;
		try {
		fos = new FileOutputStream(fileTarget);

		// 写入文件名的哈希值
		fos.write(intToBytes(fileName.hashCode()));

		// The recorded path is the source's absolute path, not fileName. The length written is the
		// byte count in the default charset, not the char count.
		byte[] byteFilePath = fileSource.getAbsolutePath().getBytes();

		// 写入时间戳
		fos.write(longToBytes(timeMillis));

		// 写入文件路径
		fos.write(intToBytes(byteFilePath.length));
		fos.write(byteFilePath);

		// 写入剩余部分文件
		while (fis.available() > 0) {
			int len = fis.read(b);
			if (len > 0) {
				fos.write(b, 0, len);
			}
		}

		} finally {
			try {
				fis.close();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}

	}

	/**
	 * 将一个int数字转化为4个字节
	 * @param x
	 * @return
	 */
	public static byte[] intToBytes(int x) {
		// Little-endian, the inverse of bytesToInt. Example: 513 gives {1, 2, 0, 0}.
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Integer(x & 0xff).byteValue();// 将最低位保存在最低位
			x = x >> 8; // 向右移8位
		}
		return b;
	}

	/**
	 * 将一个long数字转化为8个字节
	 * @param x
	 * @return	字节数组
	 */
	private static byte[] longToBytes(long x) {

		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Long(x & 0xff).byteValue();// 将最低位保存在最低位
			// The arithmetic shift pulls in sign bits, but each round keeps only the low 8 bits.
			x = x >> 8; // 向右移8位
		}
		return b;
	}

} // End
