/*
 * Checks that CompareCardInfoAndFaceInfoRequest survives writeToParcel and
 * CREATOR.createFromParcel. The face image, ID card info, chip info and algorithm are set before
 * writing, and the copy read back is compared with the original.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import android.os.Parcel;

import com.ralvalor.safeclient.certcreation.bean.ChipInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ocr.bean.IDCardInfo;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CompareCardInfoAndFaceInfoRequestTest {

    /** 经 Parcel 传递后人脸照、身份证信息、卡账号信息和算法都还在 */
    @Test
    public void parcelKeepsAllParts() {
        CompareCardInfoAndFaceInfoRequest request = new CompareCardInfoAndFaceInfoRequest();
        request.setFaceImg("face");
        request.setIdCardInfo(new IDCardInfo());
        ChipInfo chipInfo = new ChipInfo();
        chipInfo.setPhone("13800000001");
        request.setChipInfo(chipInfo);
        request.setCaAlg("2.0");
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewinds the parcel; without it createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        CompareCardInfoAndFaceInfoRequest back = CompareCardInfoAndFaceInfoRequest.CREATOR.createFromParcel(parcel);
        // Comparing toString covers the fields that toString prints, and the phone inside the
        // nested ChipInfo is checked on its own.
        assertEquals(request.toString(), back.toString());
        assertEquals("13800000001", back.getChipInfo().getPhone());
    }
}
