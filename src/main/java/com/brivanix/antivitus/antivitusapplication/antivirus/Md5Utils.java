/*
 * Computes a file's MD5 as a lowercase hex string by streaming the file through MessageDigest in 1
 * MiB chunks. md5 stays "" unless the whole file was read and digested, so any early return or
 * caught exception yields an empty string.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算一个文件的MD5（16进制字符串）的工具类
 */

public final class Md5Utils {

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * MD5运算的缓存字节数组大小，为1M
     */
    private static final int CACHE_SIZE = 1048576;

    /**
     * 分块读取文件并计算MD5，返回32位小写16进制字符串；
     * 文件为空、不存在或出错时返回空字符串。
     */

    public static String computeMd5(File file) {
        String md5 = "";
        MessageDigest digest = null;
        RandomAccessFile in = null;
        try {
            // The digest is obtained before the file checks, so a missing algorithm is caught
            // below and returns "".
            digest = MessageDigest.getInstance("MD5");
            if(file == null
                    || !file.exists()) return md5;
            in = new RandomAccessFile(file, "r");
            int len = -1;
            byte[] cache = new byte[CACHE_SIZE];
            // read returns the number of bytes filled. Passing len ensures only those bytes are
            // hashed when the last chunk is short.
            while((len = in.read(cache)) != -1) {
                digest.update(cache, 0, len);
            }

            // Signum 1 keeps the number positive. toString(16) drops leading zeros, so a digest
            // whose first byte is 0x0a prints 31 characters and the loop below pads it to 32.
            BigInteger bi = new BigInteger(1, digest.digest());
            md5 = bi.toString(16);
            while(md5.length() < 32) md5 = "0" + md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }
}
