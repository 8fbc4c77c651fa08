/*
 * Holds a member's verification snapshot as public Serializable fields, with nested user,
 * personal, business and bank-card state. getAuthType reduces memberType and the nested flags to
 * one AUTH_TYPE_* code, and getAuthUrl maps that code to a jump URL from the business state.
 * memberType 1 is handled as personal and 2 as company throughout. The int accessors return -1
 * when a nested object they need is null.
 */
package com.lanvitor.android.sdk.wallet.network.response_data;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class AuditInfo implements Serializable {
    /**
     * 个人类型或企业类型
     */
    public int memberType;

    /**
     * 特殊会员态,属于内部商家(-1: 属于内部商家( 卖车宝相关人员 ) ; 1: 普通农户,有权限; 0 :普通农户, 无权限 -->账号需管理员先开通权限);
     */
    public int innerInState;


    /**
     * 用户信息
     */
    public UserInfo userInfo;
    /**
     * 厂家个人身份实名认证信息
     */
    public PersonRealNameState personRealNameState;
    /**
     * 商户运营备案认证信息
     */
    public BusinessRealNameState businessRealNameState;
    /**
     * 银行卡绑定信息
     */
    public BankCardStatus bankCardStatus;


    /**
     * 正常
     */
    public static final int AUTH_TYPE_NONE = 1;
    /**
     * 个人认证未完成
     */
    public static final int AUTH_TYPE_PERSON = 2;
    /**
     * 企业认证未完成
     */
    public static final int AUTH_TYPE_COMPANY_AUTH = 3;
    /**
     * 筹备新业务
     */
    public static final int AUTH_TYPE_SHOP_NEW_AUTH = 4;
    /**
     * 测试账号不显示引导
     */
    public static final int AUTH_TYPE_NO_PERMISSION = -1;

    /**
     * 认证类型
     *
     * @return {@link #AUTH_TYPE_NONE} / {@link #AUTH_TYPE_PERSON} / {@link #AUTH_TYPE_COMPANY_AUTH}
     * / {@link #AUTH_TYPE_SHOP_NEW_AUTH} / {@link #AUTH_TYPE_NO_PERMISSION}
     */
    public int getAuthType() {
        // Personal branch: a missing personal state yields AUTH_TYPE_NONE, so no prompt is shown.
        // Only hasPersonAuth == 1 clears the check; any other value, such as 0, yields
        // AUTH_TYPE_PERSON.
        if (memberType == 1) {
            if (personRealNameState == null) {
                return AUTH_TYPE_NONE;
            }
            return personRealNameState.hasPersonAuth == 1 ? AUTH_TYPE_NONE : AUTH_TYPE_PERSON;
        } else if (memberType == 2) {
            if (businessRealNameState == null) {
                return AUTH_TYPE_NONE;
            }
            // The order of checks matters, because unfinished company auth wins before certify
            // status is looked at. With hasShopAuth=1, shopAuthIsCompleted=1 and
            // shopCertifyStatus=0, the result is AUTH_TYPE_SHOP_NEW_AUTH when hasOperateAuth=1 and
            // AUTH_TYPE_NO_PERMISSION otherwise.
            if (businessRealNameState.hasShopAuth == 0
                    || businessRealNameState.shopAuthIsCompleted == 0) {
                return AUTH_TYPE_COMPANY_AUTH;
            }
            if (businessRealNameState.shopCertifyStatus == 0) {
                //是否有筹备新业务权限
                return businessRealNameState.hasOperateAuth == 1 ? AUTH_TYPE_SHOP_NEW_AUTH : AUTH_TYPE_NO_PERMISSION;
            }
        }

        // Reached for any memberType other than 1 or 2, and for a company whose shopCertifyStatus
        // is nonzero.
        return AUTH_TYPE_NONE;
    }

    /**
     * Only the two company codes map to a URL, and both read businessRealNameState. getAuthType
     * returns those codes only when that state is non-null, so codes taken from it satisfy this.
     */
    @Nullable
    public String getAuthUrl(int authType) {
        if (authType == AUTH_TYPE_SHOP_NEW_AUTH) {
            return businessRealNameState.toUrl;
        } else if (authType == AUTH_TYPE_COMPANY_AUTH) {
            return businessRealNameState.toShopAuthUrl;
        } else {
            return null;
        }
    }

    /**
     * Gives the same toUrl that getAuthUrl returns for AUTH_TYPE_SHOP_NEW_AUTH, but checks for a
     * null state first.
     */
    @Deprecated
    public String getBusinessProtocol() {
        if (businessRealNameState != null) {
            return businessRealNameState.toUrl;
        }
        return null;
    }

    /**
     * Returns -1 when the card status or its company sub-object is missing; otherwise it returns
     * the raw bindStatus.
     */
    public int getCompanyBindCardStatus() {
        if (bankCardStatus == null) {
            return -1;
        }

        if (bankCardStatus.accountCardStatusVO == null) {
            return -1;
        }

        return bankCardStatus.accountCardStatusVO.bindStatus;
    }

    /**
     * Returns null when userInfo is absent; getPhone and getRealName follow the same rule.
     */
    public String getIdNumber() {
        return userInfo != null ? userInfo.idNumber : null;
    }

    public String getPhone() {
        return userInfo != null ? userInfo.phone : null;
    }

    public String getRealName() {
        return userInfo != null ? userInfo.realName : null;
    }

    /**
     * Personal members report personalCardStatus and companies report
     * accountCardStatusVO.isHasCard. A missing status object or an unknown member type gives -1.
     */
    public int hasCard() {
        if (bankCardStatus == null) {
            return -1;
        }

        if (memberType == 1) {
            return bankCardStatus.personalCardStatus;
        } else if (memberType == 2) {
            if (bankCardStatus.accountCardStatusVO == null) {
                return -1;
            }

            return bankCardStatus.accountCardStatusVO.isHasCard;
        }

        return -1;
    }

    public boolean isCompanyType() {
        return memberType == 2;
    }

    /**
     * 是否认证完成
     */
    @Deprecated
    public boolean isAuthenticated() {
        // Personal members need hasPersonAuth == 1 and companies need shopCertifyStatus == 1; any
        // other member type returns false.
        if (memberType == 1) {
            return personRealNameState != null && personRealNameState.hasPersonAuth();
        } else if (memberType == 2) {
            return businessRealNameState != null && businessRealNameState.shopCertifyStatus == 1;
        }
        return false;
    }

    /**
     * 是否有运营权（筹备新业务）
     */
    @Deprecated
    public boolean hasOperateAuth() {
        if (businessRealNameState == null) {
            return false;
        }

        return businessRealNameState.hasOperateAuth == 1;
    }

    /**
     * 是否已经开通筹备新业务
     */
    @Deprecated
    public boolean hasNewAuth() {
        // This check and the two after it read businessRealNameState without a null check, so it
        // must be set before they are called.
        return businessRealNameState.shopCertifyStatus == 1;
    }

    /**
     * 是否允许开通新业务
     */
    @Deprecated
    public boolean needCompanyAuth() {
        return businessRealNameState.hasShopAuth == 0;
    }

    /**
     * 是否申请了企业认证，但是未填写资料
     */
    @Deprecated
    public boolean isNotShopAuthCompleted() {
        return businessRealNameState.shopAuthIsCompleted == 0;
    }

    public static class UserInfo implements Serializable {
        public String userId;
        /**
         * 手机号
         */
        public String phone;
        /**
         * 真实姓名
         */
        public String realName;
        /**
         * 证件号码
         */
        public String idNumber;
    }

    /**
     * Both int status fields start at -1, so a value never assigned stays apart from 0.
     */
    public static class BankCardStatus implements Serializable {

        /**
         * 个人银行卡绑定状态
         */
        // 0 未绑定 1绑定
        public int personalCardStatus = -1;
        /**
         * 公对公账号绑定状态
         */
        public AccountCardStatusVO accountCardStatusVO;

        public static class AccountCardStatusVO implements Serializable {
            public String des;
            public int isHasCard = -1;
            public int bindStatus = -1; //0已提交,已绑定,1提交中,未绑定,2未提交
        }

    }

    /**
     * getAuthType compares these int flags to 0 and 1. toUrl and toShopAuthUrl are the targets
     * that getAuthUrl hands out for the new-business code and the company-auth code.
     */
    public static class BusinessRealNameState implements Serializable {
        /**
         * 商户运营资质信息已提交完成,可以开通代收付业务
         */
        public int shopAuthIsCompleted;
        /**
         * 商户运营权限
         */
        public int hasOperateAuth;
        /**
         * 商户运营企业身份认证
         */
        public int hasShopAuth;
        /**
         * 商户运营企业身份认证,请求参数，跳转h5
         */
        public String idcode;
        /**
         * 商户运营企业身份认证,请求参数，跳转h5
         */
        public String shopCode;
        /**
         * 商户运营企业身份认证,请求参数，跳转h5
         */
        public int authType;
        /**
         * 商户运营企业身份认证,跳转H5入口地址
         */
        public String toUrl;

        public String toShopAuthUrl;

        /**
         * 商户运营状态, 0 未认证，1：认证完毕
         */
        public int shopCertifyStatus;


    }

    public static class PersonRealNameState implements Serializable {
        /**
         * 卖家个人身份实名认证
         */
        public int hasPersonAuth;
        /**
         * 卖家个人身份实名认证,请求参数，跳转h5
         */
        public String idNumber;
        /**
         * 卖家个人身份实名认证,请求参数，跳转h5
         */
        public String userId;
        /**
         * 卖家个人身份实名认证,请求参数，跳转h5
         */
        public String realName;
        /**
         * 卖家个人身份实名认证,请求参数，跳转h5
         */
        public String phone;

        /**
         * Same test as getAuthType's hasPersonAuth == 1; isAuthenticated uses it for personal
         * members.
         */
        @Deprecated
        public boolean hasPersonAuth() {
            return hasPersonAuth == 1;
        }
    }

}
