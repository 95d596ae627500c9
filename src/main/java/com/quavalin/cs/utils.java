/*
 * Static helpers for MD5 hashing of files and strings, reading and writing text over streams, a
 * plain HTTP GET, and turning a URL into a relative directory path. requestURL hands the
 * connection's stream to readString, which closes it when done. Checked exceptions are caught and
 * printed, and getFileMD5, readString and requestURL then return null.
 */
package com.quavalin.cs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class utils
{
    public static String getFileDirByUrl(String urlStr)
    {
        return urlStr.substring(0, urlStr.lastIndexOf('/') + 1)//获取文件目录
                .replaceFirst("://", "/")//替换 ://
                .replace(":", "#0A");//替换端口号
    }

    /**
     * 得到文件的MD5值
     *
     * @param file 文件
     * @return 文件的MD5值
     */
    public static String getFileMD5(File file)
    {
        if (!file.isFile())
        {
            return null;
        }
        MessageDigest digest = null;
        // Closing the channel also closes its stream, on success and on failure alike.
        try (FileChannel channel = new FileInputStream(file).getChannel())
        {
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            long fileSize = channel.size();
            int maxSize = Integer.MAX_VALUE;
            // A mapping covers at most Integer.MAX_VALUE bytes, so the file is split:
            // 3,000,000,000 bytes give two chunks of 2,147,483,647 and 852,516,353. An empty file
            // gives zero chunks and the digest of no input.
            int chunkCount = (int) Math.ceil(fileSize / (double) maxSize);
            MappedByteBuffer[] mapBuffer = new MappedByteBuffer[chunkCount];
            int max = 0;
            long segStart = 0;
            for (int i = 0; i < chunkCount; i++)
            {
                if (fileSize - segStart < maxSize)
                {
                    max = (int) (fileSize - segStart);
                }
                else
                {
                    max = maxSize;
                }
                mapBuffer[i] = channel.map(FileChannel.MapMode.READ_ONLY, segStart, max);
                segStart += max;
            }
            digest = MessageDigest.getInstance("MD5");
            for (int i = 0; i < chunkCount; i++)
            {
                digest.update(mapBuffer[i]);
            }

            // Each of the 16 digest bytes becomes two lowercase hex digits, high nibble first,
            // giving 32 characters with leading zeros kept.
            byte[] b = digest.digest();
            StringBuffer buf = new StringBuffer(b.length * 2);
            for (byte bb : b)
            {
                char c0 = hexDigits[(bb & 0xf0) >> 4]; // 取字节中高 4 位的数字转换
                char c1 = hexDigits[bb & 0xf]; // 取字节中低 4 位的数字转换
                buf.append(c0);
                buf.append(c1);
            }
            return buf.toString();
        }
        catch (NoSuchAlgorithmException | IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5(String plainText)
    {
        byte[] secretBytes = null;
        try
        {
            secretBytes = MessageDigest.getInstance("md5").digest(plainText.getBytes(StandardCharsets.UTF_8));
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // BigInteger drops leading zero digits, e.g. a digest starting with byte 0x0a yields only
        // 31 hex characters before padding.
        String md5code = new BigInteger(1, secretBytes).toString(16);
        // 补齐前导 0 到 32 位
        while (md5code.length() < 32)
        {
            md5code = "0" + md5code;
        }
        return md5code;
    }

    public static String readString(InputStream is)
    {
        // Closing the reader closes the caller's stream, also when a read fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8)))
        {
            StringBuilder res = new StringBuilder();
            String line;
            // readLine strips line endings, so every line, the last included, ends in a single
            // newline in the result; empty input gives an empty string.
            while ((line = reader.readLine()) != null)
            {
                res.append(line).append("\n");
            }
            return res.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String requestURL(String url)
    {
        try
        {
            // HttpURLConnection throws IOException for error statuses when the stream is
            // requested, so those also return null.
            return readString(((HttpURLConnection) new URL(url).openConnection()).getInputStream());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeString(String data, OutputStream output)
    {
        try
        {
            // No charset is given, so text is encoded with the platform default, unlike
            // readString's UTF-8.
            OutputStreamWriter streamWriter = new OutputStreamWriter(output);
            BufferedWriter writer = new BufferedWriter(streamWriter);
            writer.write(data);
            writer.flush();
            writer.close();
            streamWriter.close();
            // The caller's stream is closed too, so it cannot be written again after this call.
            output.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
