/*
 * Serializable description of one agreement, with its type, display name and link URL; the nested
 * TYPE enum pairs each type code string with a number.
 */
package com.lanvitor.matador.agreement;

import java.io.Serializable;

public class AgreementDTO implements Serializable {
    public String agreementType;
    public String agreementName;
    public String agreementUrl;

    public enum TYPE{
        MATADOR_USER("MATADOR_USER",1),
        MATADOR_SECRET("MATADOR_SECRET",2);
        public String code;
        public int value;

        TYPE(String code, int value) {
            this.code = code;
            this.value = value;
        }
    }
}
