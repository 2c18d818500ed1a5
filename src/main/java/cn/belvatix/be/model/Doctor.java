/*
 * Three free-text fields for a doctor's organization, department and title. All are null until set
 * and none is checked.
 */
package cn.belvatix.be.model;

/**
 * 医生信息
 */
public class Doctor {

    private String organization;

    private String department;

    private String title;

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
