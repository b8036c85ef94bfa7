package com.ralvalor.safeclient.certcreation.bean;

/**
 * 职业信息选项
 */
public class ProfessionBean {
}
