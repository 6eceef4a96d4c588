/*
 * Reads a process's name from /proc/<pid>/cmdline, returning the first NUL-terminated argument
 * trimmed, or null on IOException.
 */
package com.evnolin.android.component.common.util.device;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class ProcessInfo {

    /**
     * 读取 /proc/{pid}/cmdline 得到进程名，读取失败返回 null
     */
    public static String getProcessName(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int length = 0;
            int read;
            // Fills at most 256 bytes. The loop stops at end of file (read returns -1), so longer
            // command lines are cut at 256 bytes.
            while (length < buffer.length && (read = in.read(buffer, length, buffer.length - length)) > 0) {
                length += read;
            }
            int end = 0;
            // Arguments are NUL-separated, so the name ends at the first 0 byte: "name\0arg"
            // yields "name".
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, Charset.forName("UTF-8")).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
