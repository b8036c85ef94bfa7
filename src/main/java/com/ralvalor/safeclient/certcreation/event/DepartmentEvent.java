/*
 * Holds one current ProfessionDepartment plus a list of the rest. The no-argument constructor
 * leaves both null until setRest and setCurrent run.
 */
package com.ralvalor.safeclient.certcreation.event;

import java.util.List;

public class DepartmentEvent {

    /**
     * The list reference is kept exactly as passed to setRest, not copied.
     */
    private List<ProfessionDepartment> rest;

    private ProfessionDepartment current;

    public DepartmentEvent() {
    }

    public List<ProfessionDepartment> getRest() {
        return rest;
    }

    public void setRest(List<ProfessionDepartment> rest) {
        this.rest = rest;
    }

    public ProfessionDepartment getCurrent() {
        return current;
    }

    public void setCurrent(ProfessionDepartment current) {
        this.current = current;
    }

}
