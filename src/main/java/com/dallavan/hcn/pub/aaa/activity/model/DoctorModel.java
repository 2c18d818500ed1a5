/*
 * Holds one doctor of a team as three strings: an id, a display name and a type code. It has no
 * logic, and every getter returns exactly what its setter stored, or null if nothing was set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 团队中的医生
 */
public class DoctorModel extends BaseVo {
    private String docId;
    private String docName;
    private String docType;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }
}
