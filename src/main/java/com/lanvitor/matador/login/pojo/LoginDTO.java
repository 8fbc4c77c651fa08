/*
 * Login response payload; WeChatOpenMiniProgramToRegister treats code "200" as success.
 */
package com.lanvitor.matador.login.pojo;

public class LoginDTO {

    public String code;
    public String encryptionParam;
    public String roleCode;
    public String ssoToken;
    public String userId;

}
