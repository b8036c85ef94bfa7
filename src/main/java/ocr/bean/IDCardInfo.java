/*
 * Holds the values read from one identity card (name, sex code, birth date, nation, address, ID
 * number, portrait photo string, issuing office and validity period) and moves them between
 * Android components as a Parcelable. writeToParcel writes the nine values in a fixed order. The
 * private Parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two lists must always change together. String fields start as empty strings, and the setters
 * replace them without any checks.
 */
package ocr.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证识别结果
 */
public class IDCardInfo implements Parcelable {
    private String name = "";
    private int sex;//1 男，2 女
    private String birthDate = "";
    private String nation = "";
    private String addr = "";
    private String idNum = "";
    private String photo = "";//证件头像
    private String issueOffice = "";//签发机关
    private String validDate = "";//有效期限

    public IDCardInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so a read that is moved or left out shifts
     * every later field. A string that was set to null is written as null and comes back as null,
     * so the empty-string defaults only hold for fields that were never set.
     */
    private IDCardInfo(Parcel in) {
        name = in.readString();
        sex = in.readInt();
        birthDate = in.readString();
        nation = in.readString();
        addr = in.readString();
        idNum = in.readString();
        photo = in.readString();
        issueOffice = in.readString();
        validDate = in.readString();
    }

    /**
     * Used by the Android framework to rebuild an instance from a Parcel, for example when it
     * arrives as an Intent extra. newArray only allocates the array and leaves every slot null.
     */
    public static final Creator<IDCardInfo> CREATOR = new Creator<IDCardInfo>() {
        @Override
        public IDCardInfo createFromParcel(Parcel in) {
            return new IDCardInfo(in);
        }

        @Override
        public IDCardInfo[] newArray(int size) {
            return new IDCardInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIssueOffice() {
        return issueOffice;
    }

    public void setIssueOffice(String issueOffice) {
        this.issueOffice = issueOffice;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: one string, the int, then seven
        // strings.
        dest.writeString(name);
        dest.writeInt(sex);
        dest.writeString(birthDate);
        dest.writeString(nation);
        dest.writeString(addr);
        dest.writeString(idNum);
        dest.writeString(photo);
        dest.writeString(issueOffice);
        dest.writeString(validDate);
    }

    @Override
    public String toString() {
        // Text for logs and debugging; the photo string is not included in it.
        return "{" +
                "name='" + name + '\'' +
                ",sex=" + sex +
                ",birthDate='" + birthDate + '\'' +
                ",nation='" + nation + '\'' +
                ",addr='" + addr + '\'' +
                ",idNum='" + idNum + '\'' +
                ",issueOffice='" + issueOffice + '\'' +
                ",validDate='" + validDate + '\'' +
                '}';
    }
}
