package com.ralvalor.safeclient.certcreation.bean;

/**
 * 证书状态
 */
public enum  CertState {
    /**
     * 默认状态
     */
    CHECKING,
    /**
     * DEVICE服务有数据但是没有您证书信息
     */
    NO_CERT,
    /**
     * 等待验证
     */
    WAITING_VERIFY,
    /**
     * 登记失败
     */
    REGISTER_FAIL,
    /**
     * 获取证书失败
     */
    GET_FAIL,
    /**
     * 证书正常
     */
    SUCCESS,
    /**
     * 等待同意注销
     */
    WAITING_AGREE_REVOKE,

    /**
     * 同意注销
     */
    AGREE_REVOKE,
    /**
     * 注销失败(拒绝注销)
     */
    REJECT_REVOKE,
    /**
     * 服务端无证书
     */
    SERVER_NOCERT,
    /**
     * 网络异常
     */
    NET_ERROR,
    /**
     * 网络请求超时
     */
    NET_TIMEOUT,
    /**
     * 证书临时更新
     */
    AGREE_UPDATE,
    /**
     * 删除成功
     */
    DELETE_SUCCESS,
    /**
     * 证书过期
     */
    CERT_OUT_OF_DATE,
    /**
     * 恢复成功
     */
    RECOVERY_SUCCESS,
    /**
     * 恢复中
     */
    RECOVERY_PROGRESS
}
