/* Stand-in for the CloudWalk face SDK entry cn.cloudwalk.CloudwalkSDK (not served): where the face models live. */
package cn.cloudwalk;

import java.io.File;

public class CloudwalkSDK {
    private static final CloudwalkSDK INSTANCE = new CloudwalkSDK();
    private String modulePath;

    public static CloudwalkSDK getInstance() {
        return INSTANCE;
    }

    /** 设置人脸模型目录，目录不存在时抛 IllegalArgumentException */
    public void setModulePath(String path) {
        if (path == null || !new File(path).isDirectory()) {
            throw new IllegalArgumentException("face model directory not found: " + path);
        }
        modulePath = path;
    }
}
