/* Stand-in for the CloudWalk SDK's cn.cloudwalk.libproject.util.CameraUtil (not served): asks the host's cameras. */
package cn.cloudwalk.libproject.util;

import android.hardware.Camera;

public class CameraUtil {

    /** 是否有该朝向的摄像头：Camera.CameraInfo.CAMERA_FACING_BACK(0) / CAMERA_FACING_FRONT(1) */
    @SuppressWarnings("deprecation")
    public static boolean isHasCamera(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return true;
            }
        }
        return false;
    }
}
