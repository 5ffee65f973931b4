/*
 * Renders a file download for Spring MVC from data pulled through a CallBack instead of from the
 * model. renderMergedOutputModel calls builderXlsFile, which asks the callback for indexes 0, 1, 2
 * and so on until it returns null, and writes each list through the template into its own
 * temporary .xls file. One file is sent as is; two or more are packed into a temporary zip. The
 * result is streamed to the response as an attachment and the temporary files are then deleted.
 * The fileName field is shared state: it names the temp files, and rendering appends the download
 * suffix to it.
 */
package com.solretec.common.module.document.web.excel.spring.view;

import com.solretec.common.module.document.web.excel.spring.view.data.ExcelData;
import com.solretec.common.util.collections.CollectionUtil;
import com.solretec.common.util.io.ZipUtils;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.util.template.TemplateUtil;
import com.solretec.common.web.WebUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.AbstractView;

public class ExcelView extends AbstractView {
    private static final  String DEFAULT_CONTENT_TYPE = "application/vnd.ms-excel";
    private static final  String ZIP_TYPE = "application/zip";
    /**
     * Chunk size used when copying the finished file to the response; it sets only how much is
     * read per step.
     */
    private final static Integer DEFAULT_READ_SIZE = 1444;
    private static final String DEFAULT_FILE_NAME = "data";
    private static Logger logger = LoggerFactory.getLogger(ExcelView.class);
    /**
     * Used only when templatePath is blank, to supply its default template path.
     */
    private ExcelType excelType = ExcelType.XML_TEMPLATE;
    private String fileName = DEFAULT_FILE_NAME;
    private String templatePath = "";
    private List<ExcelData> excelDatas;
    /**
     * Without a callback, builderXlsFile returns an empty list and no file is sent.
     */
    private CallBack callBack;

    public ExcelView() {
        setContentType(DEFAULT_CONTENT_TYPE);
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ExcelType getExcelType() {
        return excelType;
    }

    public void setExcelType(ExcelType excelType) {
        this.excelType = excelType;
    }

    public List<ExcelData> getExcelDatas() {
        return excelDatas;
    }

    public void setExcelDatas(List<ExcelData> excelDatas) {
        this.excelDatas = excelDatas;
    }

    public String getTemplatePath() {
        // A blank path is replaced by the type's default and stored, so later calls return the
        // cached value.
        if (StringUtil.isBlank(templatePath)) {
            templatePath = getExcelType().getDefaultTemplatePath();
        }
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    @Override
    protected void renderMergedOutputModel(Map<String, Object> model,
                                           HttpServletRequest request,
                                           HttpServletResponse response
) throws Exception {
        File downLoadFile = null;
        String downLoadFileContentType = "";
        // Example: if the callback returns data for 0 and 1 and null for 2, two files come back
        // and the zip branch is taken.
        List<File> files = builderXlsFile(fileName);
        if(CollectionUtil.isNotEmpty(files)){

            // 多个文件时打包为zip下载
            if (files.size() > 1) {
                downLoadFile = File.createTempFile(fileName, ".zip");
                fileName = fileName + ".zip";
                downLoadFileContentType = ZIP_TYPE;
                ZipUtils.packEntries(files.toArray(new File[files.size()]), downLoadFile);
            } else {
                downLoadFile = files.get(0);
                fileName = fileName + ".xls";
                downLoadFileContentType = DEFAULT_CONTENT_TYPE;
            }

        }
        response.setContentType(downLoadFileContentType + "; charset=UTF-8");
        // The header uses fileName after its suffix was added, encoded by WebUtil for this
        // request.
        response.setHeader("Content-disposition", "attachment;filename=" + WebUtil.encodingFileName(fileName, request));
        try (OutputStream outputStream = response.getOutputStream()) {
            if (downLoadFile != null) {
                // Copy errors are printed, not rethrown, so the flush and the temp file cleanup
                // below still run.
                try (FileInputStream in = new FileInputStream(downLoadFile)) {
                    byte[] buffer = new byte[DEFAULT_READ_SIZE];
                    int byteread = 0;
                    while ((byteread = in.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, byteread);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 下载后删除临时文件
        files.forEach(File::delete);
        if (downLoadFile != null) {
            downLoadFile.delete();
        }
    }
    /**
     * Builds one temp file per non-null callback result, in index order, and returns them in that
     * order; an empty list if there is no callback or the first call returns null.
     */
    public List<File> builderXlsFile(String fileName)throws IOException
    {
        List<File> files=new ArrayList<>();
        if(this.getCallBack()!= null){
            Integer idx=0;
            List<ExcelData> excelDatas;
            // 回调返回null时结束
            while ((excelDatas=this.getCallBack().getData(idx))!=null){
                // For fileName "data" and idx 0 the prefix is "data_1_0". The added suffix keeps
                // the prefix long enough for createTempFile's three-character minimum even when
                // fileName is short.
                File tmpFile = File.createTempFile(fileName+"_"+(idx+1)+"_"+idx, ".xls");
                try (OutputStream outputStream = new FileOutputStream(tmpFile)) {
                    // The template reads the sheet list under the key "data".
                    Map data = new HashMap<>();
                    data.put("data", excelDatas);
                    TemplateUtil.toIO(this.getTemplatePath(), outputStream, data);
                }catch (IOException ex){
                    logger.error("excel模板转换为excel文件异常",ex);
                    // Logged and rethrown, so the whole render fails rather than skipping this
                    // index.
                    throw ex;
                }
                files.add(tmpFile);
                // The index advances only after the file was written and added.
                idx++;
            }
        }
        return files;
    }
    /**
     * Picks the fallback template path used by getTemplatePath.
     */
    public enum ExcelType {
        XML_TEMPLATE("excel"+File.separator+"default.btl"), // xml模板
        EXCEL_TEMPLATE(""); // excel模板
        private String defaultTemplatePath;

        ExcelType(String defaultTemplatePath) {
            this.defaultTemplatePath = defaultTemplatePath;
        }

        public String getDefaultTemplatePath() {
            return defaultTemplatePath;
        }
    }
}
