/*
 * Enumerates five operation kinds, each pairing a numeric code with a string value.
 */
package com.lanvitor.matador.home.pojo;

public enum OptEnum {

    NOT(0, "NOT"),
    COPY(1, "COPY_VALUE"),
    JUMP(2, "JUMP"),
    CALL(3, "CALL"),
    JUMP_NOT_TITLE(4, "JUMP_NOT_TITLE");

    private OptEnum(int code, String value){
        this.code = code;
        this.value = value;
    }


    public int code;
    public String value;


}
