package com.midefen.utils;

import java.util.Locale;

/**
 * 经典蓝牙测量仪的数据帧解析和命令。
 * 数据帧：0xAA，负载长度 N，N 字节负载（各值为两字节大端整数），负载各字节的异或校验；
 * 血压 "BP:HC-503B"：收缩压、舒张压、脉搏；血氧 "SPO2"：血氧、脉搏；血糖 "BG:HC-601B"：血糖×10；
 * 体温 "MEDXING-IRT"：体温×10、环境温度×10。其它类型、不完整或校验错误的帧按 UTF-8 文本返回
 */
public class DataUtil {
	public static final byte FRAME_HEAD = (byte) 0xAA;
	/** 设备发来 READY 后回送的令牌 */
	public static final byte[] _command_tok = { FRAME_HEAD, 0x01, 0x54, 0x54 };
	/** 请求重发上一次数据 */
	public static final byte[] _command_4r = { FRAME_HEAD, 0x01, 0x52, 0x52 };
	/** 使能设备上传测量参数 */
	public static final byte[] _command_enable = { FRAME_HEAD, 0x01, 0x45, 0x45 };

	/** 按命令名取命令字节，未知命令返回空数组 */
	public static byte[] getCommands(String command) {
		if ("使能发参数".equals(command)) {
			return _command_enable;
		} else if ("令牌".equals(command)) {
			return _command_tok;
		}
		return new byte[0];
	}

	/**
	 * 按设备类型解析读到的前 length 个字节为 "名称:值,名称:值" 文本
	 */
	public static String getResults(String type, byte[] data, int length) {
		int[] v;
		if ("BP:HC-503B".equals(type) && (v = values(data, length, 3)) != null) {
			return String.format(Locale.US, "收缩压:%d,舒张压:%d,脉搏:%d", v[0], v[1], v[2]);
		} else if ("SPO2".equals(type) && (v = values(data, length, 2)) != null) {
			return String.format(Locale.US, "血氧:%d,脉搏:%d", v[0], v[1]);
		} else if ("BG:HC-601B".equals(type) && (v = values(data, length, 1)) != null) {
			return String.format(Locale.US, "血糖:%.1f", v[0] / 10f);
		} else if ("MEDXING-IRT".equals(type) && (v = values(data, length, 2)) != null) {
			return String.format(Locale.US, "体温:%.1f,环境温度:%.1f", v[0] / 10f, v[1] / 10f);
		}
		return new String(data, 0, length, java.nio.charset.Charset.forName("UTF-8"));
	}

	/** 帧中的 count 个值，帧不完整或校验错误时为 null */
	private static int[] values(byte[] data, int length, int count) {
		if (length < 3 + count * 2 || data[0] != FRAME_HEAD || (data[1] & 0xFF) != count * 2) {
			return null;
		}
		int xor = 0;
		int[] v = new int[count];
		for (int i = 0; i < count; i++) {
			int hi = data[2 + 2 * i] & 0xFF, lo = data[3 + 2 * i] & 0xFF;
			xor ^= hi ^ lo;
			v[i] = (hi << 8) | lo;
		}
		if ((data[2 + count * 2] & 0xFF) != xor) {
			return null;
		}
		return v;
	}
}
