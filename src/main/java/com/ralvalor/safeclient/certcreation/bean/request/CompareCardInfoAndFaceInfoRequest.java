/*
 * Carries a face image string, ID card data, chip data and a caAlg string as a JSON request body
 * that is also Parcelable. writeToParcel and the private Parcel constructor form a pair that must
 * stay in step: both handle a string, a Parcelable, a Serializable and a string in that order.
 * CREATOR is the only way an instance is rebuilt from a Parcel.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvalor.safeclient.certcreation.bean.ChipInfo;

import ocr.bean.IDCardInfo;

/**
 * 用户比较证书申请界面的身份证图像识别中，从身份证识别出的FaceImg和IDCardInfo
 * 与卡账号信息和人脸识别照中识别出faceimg
 * 的一致性请求类
 */
public class CompareCardInfoAndFaceInfoRequest extends BaseRequest implements Parcelable {
    /**
     * 从身份证识别到的faceImg
     */
    private String faceImg="";
    /**
     * 从身份证识别到的IDCardInfo
     */
    private IDCardInfo idCardInfo;
    /**
     * 卡账号信息
     */
    private ChipInfo chipInfo;
    /**
     * Starts as an empty string like faceImg, so a freshly built request carries null here only if
     * a setter passes one.
     */
    private String caAlg="";

    public CompareCardInfoAndFaceInfoRequest() {
    }

    /**
     * Private, so instances come from a Parcel only through CREATOR. Changing the read order here
     * without changing writeToParcel would misalign every later field.
     */
    private CompareCardInfoAndFaceInfoRequest(Parcel in) {
        faceImg = in.readString();
        // Uses IDCardInfo's own class loader so the Parcelable class can be found while
        // unparcelling.
        idCardInfo = in.readParcelable(IDCardInfo.class.getClassLoader());
        chipInfo = (ChipInfo) in.readSerializable();
        caAlg = in.readString();
    }

    public static final Creator<CompareCardInfoAndFaceInfoRequest> CREATOR = new Creator<CompareCardInfoAndFaceInfoRequest>() {
        @Override
        public CompareCardInfoAndFaceInfoRequest createFromParcel(Parcel in) {
            return new CompareCardInfoAndFaceInfoRequest(in);
        }

        @Override
        public CompareCardInfoAndFaceInfoRequest[] newArray(int size) {
            return new CompareCardInfoAndFaceInfoRequest[size];
        }
    };

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public IDCardInfo getIdCardInfo() {
        return idCardInfo;
    }

    public void setIdCardInfo(IDCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
    }

    public ChipInfo getChipInfo() {
        return chipInfo;
    }

    public void setChipInfo(ChipInfo chipInfo) {
        this.chipInfo = chipInfo;
    }

    public String getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(String caAlg) {
        this.caAlg = caAlg;
    }

    @Override
    public String toString() {
        return "{" +
                "faceImg='" + faceImg + '\'' +
                ",idCardInfo=" + idCardInfo +
                ",chipInfo=" + chipInfo +
                ",caAlg='" + caAlg +
                '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(faceImg);
        dest.writeParcelable(idCardInfo, flags);
        dest.writeSerializable(chipInfo);
        dest.writeString(caAlg);
    }
}
