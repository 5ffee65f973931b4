/*
 * Supplies one list of sheet data per file index; ExcelView stops asking once it returns null.
 */
package com.solretec.common.module.document.web.excel.spring.view;

import com.solretec.common.module.document.web.excel.spring.view.data.ExcelData;

import java.util.List;

public interface CallBack {
    List<ExcelData> getData(Integer index);
}
