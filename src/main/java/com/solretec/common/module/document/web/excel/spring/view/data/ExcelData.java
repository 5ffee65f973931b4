/*
 * Holds one sheet for the export: a title, a sheet name, column headers, the row list and
 * free-form extra parameters. ExcelView hands a list of these to the template under the key
 * "data". The constructor and setDatas accept any raw list. Only getDatas types the rows as maps,
 * so rows of other types surface only when a caller reads them as maps.
 */
package com.solretec.common.module.document.web.excel.spring.view.data;

import java.util.List;
import java.util.Map;

public class ExcelData extends ViewData {

    /**
     * 文件标题
     */
    private String title;
    /**
     * sheet页名称
     */
    private String sheetName;
    /**
     * 表头信息
     */
    private List<HeadData> headers;
    /**
     * 表内数据
     */
    private List datas;

    /**
     * Raw map of additional values passed through to the template with the rest of the sheet.
     */
    private Map   extraParams;

    public ExcelData() {
    }
    public ExcelData( String title, String sheetName, List<HeadData> headers,List datas, Map extraParams) {
        this.title = title;
        this.sheetName = sheetName;
        this.headers = headers;
        this.datas = datas;
        this.extraParams = extraParams;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HeadData> getHeaders() {
        return headers;
    }

    public void setHeaders(List<HeadData> headers) {
        this.headers = headers;
    }

    public List<Map> getDatas() {
        return datas;
    }

    public void setDatas(List datas) {
        this.datas = datas;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public Map getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }
}
