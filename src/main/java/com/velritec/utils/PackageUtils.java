/*
 * Runs pm install -r as a child process, reads its merged output to the end, and maps known result
 * words in that output to integer codes.
 */
package com.velritec.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 静默安装（pm install -r，需要系统权限）
 */
public class PackageUtils {

	/**
	 * 1 成功；失败为 PackageManager 的安装错误码：-1 已安装，-4 空间不足，-7 签名不一致，-104 证书不一致，其它失败为 -1000000
	 */
	public static int installSilent(Context context, String filePath) {
		StringBuilder out = new StringBuilder();
		try {
			// redirectErrorStream sends failure messages to the same reader. Reading all output
			// before waitFor stops the process from blocking on a full pipe.
			Process p = new ProcessBuilder("pm", "install", "-r", filePath).redirectErrorStream(true).start();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line; (line = r.readLine()) != null;) {
				out.append(line).append('\n');
			}
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			return -1000000;
		}
		String s = out.toString();
		// The checks run in order and the first word found decides the code. Output with none of
		// these words gives -1000000.
		if (s.contains("Success")) {
			return 1;
		} else if (s.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
			return -1;
		} else if (s.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
			return -4;
		} else if (s.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
			return -7;
		} else if (s.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
			return -104;
		}
		return -1000000;
	}
}
