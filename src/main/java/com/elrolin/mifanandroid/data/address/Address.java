package com.elrolin.mifanandroid.data.address;

import java.io.Serializable;

/**
 * Serializable; type defines only 0 (university) and 1 (apartment), no other values.
 */
public class Address implements Serializable {
    public String id;//地址ID
    public String address;//地址名称，例如“伟禄街X幢”
    public int type;//地址类型，0表示大学，1表示公寓
    public String name;//所属学校，例如“加州理工”
    public String dorm;//宿舍，例如“X幢”
    public String room;//房间号，例如“101”
    public String contact_name;//收货人，例如“张三”
    public String contact_tel;//收货人联系方式
    public String postcode;//邮编
}
