/*
 * Single string value with a mode code, stored as a child of MyListInfo. The mode starts at
 * ChoiceFlag.NO's code and the value starts empty.
 */
package app.xml.model;

import app.common.ChoiceFlag;

public class Property {

    private String value = "";
    private int mode;

    public Property() {
        value = "";
        mode = ChoiceFlag.NO.getCode();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

}
