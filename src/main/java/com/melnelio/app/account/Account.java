package com.melnelio.app.account;

import com.melnelio.jiakao.client.R;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 用户资料；id 为服务器上的编号，服务器还没有这个账号时为 null
 */
public class Account implements Serializable {

    private String id;
    private String name;
    private String gender;
    private String sigNature;
    private String carType;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return 性别在 R.array.genders 中的下标，未设置时为 -1
     */
    public int getGenderIndex() {
        String[] genders = AccountManager.getManager().mContext.getResources().getStringArray(R.array.genders);
        return Arrays.asList(genders).indexOf(gender);
    }

    public String getSigNature() {
        return sigNature;
    }

    public void setSigNature(String sigNature) {
        this.sigNature = sigNature;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getAvatar() {
        return avatar;
    }
}
