/*
 * DBFlow table model for cached certificate requests in the cache database. It has an
 * auto-increment id plus text columns for name, certificate type, identity info, application time,
 * selfie and ID photo. The generated adapter reads and writes these public fields directly.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = RequestCacheDatabase.class)
public class CacheModel extends BaseModel {
    @PrimaryKey(autoincrement = true)
    public long id;
    @Column
    public String name; //名字
    @Column
    public String type; //证书类型
    @Column
    public String cardNo;  //身份信息
    @Column
    public String time;  //申请时间
    @Column
    public String selfie;  //自拍照
    @Column
    public String idImage;  //证件照



}
