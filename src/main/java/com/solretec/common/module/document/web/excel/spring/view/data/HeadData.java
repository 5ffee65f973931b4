package com.solretec.common.module.document.web.excel.spring.view.data;

import java.io.Serializable;

/**
 * Describes one column: the property key read from each row, the label shown for it, and an
 * optional type string. The two-argument constructor leaves the type null.
 */
public class HeadData  implements Serializable {

    /**
     * 属性名称
     */
    private String proName;
    /**
     * 属性在界面上显示的名称
     */
    private String dispName;

    /**
     * 属性的类型
     */
    private String dataType;

    public HeadData() {

    }
    /**
     * The key is stored as proName; dataType is not set.
     */
    public HeadData(String key, String dispName) {
        this.proName = key;
        this.dispName = dispName;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getDispName() {
        return dispName;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
