/*
 * Stores one persisted set of server and certificate options in certDataBase. It holds the vendor
 * choices for liveness, OCR and NFC, two server address and port pairs, and integer choices for
 * container number, certificate type, content update support, algorithm, certificate rule, VHSM
 * and city. It is Serializable, so the whole object can be passed as one value.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

@Table(database = CertConfigDataBase.class)
public class ServerSettingConfig extends BaseModel implements Serializable {
    /**
     * Stays 0 until DBFlow inserts the row and assigns the auto-increment id.
     */
    @PrimaryKey(autoincrement = true)
    public long id;

    @Column
    public int liveCompany;
    @Column
    public int ocrCompany;
    @Column
    public int nfcCompany;
    @Column
    public String ip;
    @Column
    public String port;
    @Column
    public String nfcServerIP;
    @Column
    public String nfcServerPort;
    @Column
    public int containerNum;
    @Column
    public int certType;
    @Column
    public int isSupportCertContentUpdate;
    @Column
    public int cert_alg;
    @Column
    public int certRule;
    @Column
    public int allowVHSM;
    @Column
    public int cityName;

    /**
     * -1 marks an integer option as not chosen and null marks an address as not set;
     * isSupportCertContentUpdate is the exception and starts at 0.
     */
    public ServerSettingConfig() {
        liveCompany = -1;
        ocrCompany = -1;
        nfcCompany = -1;
        ip = null;
        port = null;

        nfcServerIP = null;
        nfcServerPort = null;
        containerNum = -1;
        certType = -1;
        isSupportCertContentUpdate = 0;
        cert_alg = -1;
        certRule = -1;
        allowVHSM = -1;
        cityName = -1;

    }

    @Override
    public String toString() {
        // Lists every column; the string fields are wrapped in single quotes, so an unset one
        // prints as 'null'.
        return "ServerSettingConfig{" +
                "id=" + id +
                ", liveCompany=" + liveCompany +
                ", ocrCompany=" + ocrCompany +
                ", nfcCompany=" + nfcCompany +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", nfcServerIP='" + nfcServerIP + '\'' +
                ", nfcServerPort='" + nfcServerPort + '\'' +
                ", containerNum=" + containerNum +
                ", certType=" + certType +
                ", isSupportCertContentUpdate=" + isSupportCertContentUpdate +
                ", cert_alg=" + cert_alg +
                ", certRule=" + certRule +
                ", allowVHSM=" + allowVHSM +
                ", cityName=" + cityName +
                '}';
    }
}
