/*
 * Serializable user record that is filled through setters and sent as JSON by the identification
 * calls. Several getters replace null with a default, so callers can read those texts without null
 * checks. containMustPrarm decides whether the record has enough data to submit.
 */
package com.alibaba.sdk.android.msf.dto;

import java.io.Serializable;
import java.util.Date;

public class MsfUserDTO implements Serializable{
	/**
	 * Fixed at 1 so that serialized instances still deserialize while the field set stays
	 * compatible; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private Long roleType;    

    private Long bizType;

    private String mobile;

    /**
     * Starts as "" but setName can store null, and getName returns it unchanged, so null is still
     * possible here.
     */
    private String name = "";

    private String companyName = "";

    private String deviceId;
    
    private String taobaoNick;
    
    private String taobaoId;

    private Short status;

    private Date regTime;

    private Date loginTime;

    private String regIp;
    
    private String idCard;    
    
    private String identifyCode= null;
    
    private String picurl;
    
    //个人相册编号
	private String picData;
    
	//门店坐在城市名称或者运营中心所在城市名称
	private String cityName;
	
	//城市编号
	private String citycode;
		
    //技能特长
    private String skill;
    
    //身份证校验次数
    private int identifyCount;
    
    //接单率
    private String msfrate = "0.0";
    
    //手机序列号
	private String mobileCardId;
	
	//系统
	private String system;

	
	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    
    public String getCompanyName() {
        // A null companyName reads as "", while the stored field keeps null.
        return companyName == null ? "" : companyName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public String getMobile() {
        return mobile;
    }
    
    public void setMobileCardId(String mobileCardId) {
		this.mobileCardId = mobileCardId;
	}
    
    public String getMobileCardId() {
		return mobileCardId;
	}

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    public String getDeviceId() {
        return deviceId;
    }

    public void setRoleType(Long roleType) {
        this.roleType = roleType;
    }
    
    public Long getRoleType() {
        return roleType;
    }

    public void setBizType(Long bizType) {
        this.bizType = bizType;
    }

    public Long getBizType() {
        return bizType;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Short getStatus() {
        return status;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }
    
    public Date getRegTime() {
        return regTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setRegIp(String regIp) {
        this.regIp = regIp;
    }

    public String getRegIp() {
        return regIp;
    }
    
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
    
    public String getIdCard() {
    	// Null maps to "", so the null test on getIdCard in containMustPrarm never fails and only
    	// the empty test decides.
    	return idCard==null?"":idCard;
	}

    public String getIdentifyCode() {
		return identifyCode;
	}
	public void setIdentifyCode(String identifyCode) {
		this.identifyCode = identifyCode;
	}
	
	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	
	public String getPicData() {
		// picData and skill follow the same rule: null reads as "".
		return picData == null ? "" : picData;
	}

	public void setPicData(String picData) {
		this.picData = picData;
	}
	
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	

	public String getSkill() {
		return skill == null ? "" : skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public int getIdentifyCount() {
		return identifyCount;
	}

	public void setIdentifyCount(int identifyCount) {
		this.identifyCount = identifyCount;
	}
	
	public String getMsfrate() {
		// Both null and "" give "0.0"; for example, setMsfrate("") followed by getMsfrate()
		// returns "0.0", while "4.5" is returned as is.
		return (msfrate ==null || "".equals(msfrate))? "0.0" : msfrate;
	}

	public void setMsfrate(String msfrate) {
		this.msfrate = msfrate;
	}

	public String getTaobaoId() {
		return taobaoId;
	}

	public void setTaobaoId(String taobaoId) {
		this.taobaoId = taobaoId;
	}

	public String getTaobaoNick() {
		return taobaoNick;
	}

	public void setTaobaoNick(String taobaoNick) {
		this.taobaoNick = taobaoNick;
	}

	/**
	 * 验证提交的用户基本信息是否比较完整（有用户名、手机号和身份证号）
	 */
	public boolean containMustPrarm(){
		// Name and id card must be non-null and non-empty, but mobile is only checked for null.
		// For example, name "A", mobile "" and idCard "1" give true, while idCard null gives
		// false, because getIdCard turns it into "".
		if(this.getName() != null 
				&& this.getMobile() != null 
				&& !"".equals(this.getName())
				&& this.getIdCard() != null 
				&& !"".equals(this.getIdCard())){
			return true;
			
		}else{
			return false;
		}
	} 

}
