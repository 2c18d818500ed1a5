/*
 * Carries what one upload needs: an upload token, a bucket name and a file name. The nested Type
 * enum fixes per-category storage settings: bucket, path prefix, file suffix and public host. Type
 * is looked up from an int code, and unknown codes fall back to DEFAULT instead of failing.
 */
package cn.belvatix.be.model;

/**
 * 上传信息
 */
public class UploadInfo {

    // 上传token
    private String uploadToken;

    // 图片空间名
    private String bucketName;

    // 文件名
    private String fileName;

    public UploadInfo() {
    }

    public UploadInfo(String uploadToken, String bucketName, String fileName) {
        this.uploadToken = uploadToken;
        this.bucketName = bucketName;
        this.fileName = fileName;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 上传类型
     */
    public enum Type {

        /**
         * Constructor arguments are, in order, code, bucket name, path prefix, suffix and host.
         * OVULATION_TEST_PAPER and PANAX_POST share DEFAULT's bucket and differ from it only by
         * path prefix and host, and AVATAR is the only constant that sets a suffix.
         */
        DEFAULT(0, "belvatix-statics", "", "","https://s.vendor.example"),
        AVATAR(1, "belvatix-avatar", "", ".jpg","http://avatar.vendor.example"),
        OVULATION_TEST_PAPER(2,"belvatix-statics","ovulation-test-paper/","","https://img.vendor.example"),
        PANAX_POST(3,"belvatix-statics","panax_post/","","https://s.vendor.example");

        private int type;

        // 图片空间名
        private String bucketName;

        // 路径前缀
        private String pathPrefix;

        // 后缀
        private String suffix;

        // 图片路径host
        private String host;

        Type(int type, String bucketName, String pathPrefix, String suffix, String host) {
            this.type = type;
            this.bucketName = bucketName;
            this.pathPrefix = pathPrefix;
            this.suffix = suffix;
            this.host = host;
        }

        /**
         * Scans the four constants in order; a code with no match, such as 7 or -1, yields DEFAULT
         * rather than an error, and because the parameter is a primitive int there is no null
         * case.
         */
        public static Type  fromValue(int value) {
            for (Type type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return DEFAULT;
        }

        public int getValue() {
            return this.type;
        }

        public String getBucketName() {
            return this.bucketName;
        }

        public String getPathPrefix() {
            return this.pathPrefix;
        }

        public String getSuffix() {
            return this.suffix;
        }

        public String getHost() {
            return this.host;
        }
    }


}
