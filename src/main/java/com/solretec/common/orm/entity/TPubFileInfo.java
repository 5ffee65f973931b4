/*
 * JPA entity for t_Pub_FileInfo that holds one file record: its name, system name, path and size.
 * It also holds integer codes for app, system module and file type, and the id of a related
 * object. The fields are protected, so subclasses reach them directly, and every getter is exposed
 * to JSON under its property name.
 */
package com.solretec.common.orm.entity;

import com.solretec.common.base.repository.entity.BaseEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name="t_Pub_FileInfo")
public class TPubFileInfo extends BaseEntity {
    /**
     * The three int fields are primitives, so an unset value is persisted and serialized as 0,
     * never as null.
     */
    protected int appId;
    protected int sysMoudleId;
    protected int fileType;
    protected String fileName;
    protected String fileSysName;
    protected String filePath;
    /**
     * Size and related-object id are Long wrappers and stay null when they are not supplied.
     */
    protected Long fileSize;
    protected Long objRelId;

    @JsonProperty
    @Column(name = "iAppId")
    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    @JsonProperty
    @Column(name = "iSysMoudleId")
    public int getSysMoudleId() {
        return sysMoudleId;
    }

    public void setSysMoudleId(int sysMoudleId) {
        this.sysMoudleId = sysMoudleId;
    }

    @JsonProperty
    @Column(name = "iFileType")
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @JsonProperty
    @Column(name = "sFileName")
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @JsonProperty
    @Column(name = "sFileSysName")
    public String getFileSysName() {
        return fileSysName;
    }

    public void setFileSysName(String fileSysName) {
        this.fileSysName = fileSysName;
    }

    @JsonProperty
    @Column(name = "sFilePath")
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @JsonProperty
    @Column(name = "iFileSize")
    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Only the raw id is stored here, with no mapped relation, so JPA neither loads nor checks the
     * related row.
     */
    @JsonProperty
    @Column(name = "iObjRelId")
    public Long getObjRelId() {
        return objRelId;
    }

    public void setObjRelId(Long objRelId) {
        this.objRelId = objRelId;
    }
}
