/* Stand-in for the crypto device SDK (device hardware that can't be had here): the attributes of a file made on a card. */
package com.ralvalor.SafeKey;

public class XDJA_FILE {
    public byte[] id;       // 文件ID，2字节
    public byte type;       // 0x00:二进制文件； 0x01:记录文件
    public int room;        // 文件空间（字节）
    public byte read_Acl;
    public byte write_Acl;
}
