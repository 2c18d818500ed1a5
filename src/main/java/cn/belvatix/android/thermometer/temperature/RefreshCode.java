package cn.belvatix.android.thermometer.temperature;

/**
 * 经事件总线通知界面刷新的原因
 */
public enum RefreshCode {
    /**
     * 所有待上传的体温都已上传
     */
    UPLOAD_TEMPERATURE_SUC
}
