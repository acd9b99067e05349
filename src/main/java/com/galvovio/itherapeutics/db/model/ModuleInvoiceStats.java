/*
 * A plain holder for one module's code, module name, brand name and two integer point counts,
 * modulePoints and modulePointsUsed. The two counts are independent: neither setter reads or
 * adjusts the other, and nothing here checks that the used count stays within the total. Instances
 * start empty through the no-argument constructor or fully populated through the five-argument
 * one.
 */
package com.galvovio.itherapeutics.db.model;

public class ModuleInvoiceStats {

    String moduleCode;
    String moduleName;
    String brandName;
    int modulePoints;
    int modulePointsUsed;

    /**
     * The explicit assignments match Java's defaults, so an empty instance prints null names and
     * zero counts in toString.
     */
    public ModuleInvoiceStats() {
        moduleCode = null;
        moduleName = null;
        brandName = null;
        modulePoints = 0;
        modulePointsUsed = 0;
    }

    /**
     * The parameters points and pointsUsed fill modulePoints and modulePointsUsed, in that order;
     * the two are adjacent ints, so swapping them still compiles.
     */
    public ModuleInvoiceStats(String moduleCode, String moduleName, String brandName, int points, int pointsUsed) {
        this.moduleCode = moduleCode;
        this.moduleName = moduleName;
        this.brandName = brandName;
        this.modulePoints = points;
        this.modulePointsUsed = pointsUsed;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getModulePoints() {
        return modulePoints;
    }

    public void setModulePoints(int modulePoints) {
        this.modulePoints = modulePoints;
    }

    public int getModulePointsUsed() {
        return modulePointsUsed;
    }

    public void setModulePointsUsed(int modulePointsUsed) {
        this.modulePointsUsed = modulePointsUsed;
    }

    @Override
    public String toString() {
        return "ModuleInvoiceStats{" +
                "moduleCode=" + moduleCode +
                ", moduleName=" + moduleName +
                ", brandName=" + brandName +
                ", modulePoints=" + modulePoints +
                ", modulePointsUsed=" + modulePointsUsed +
                '}';
    }
}
