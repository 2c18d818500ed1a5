/*
 * Maps a server error code to text to show the user.
 */
package cn.belvatix.android.thermometer.network.basic;

/**
 * 错误码到提示文字
 */
public interface IErrorCode {

    String getMessage(int code);
}
