/*
 * Holds one administration tool's settings as a mutable bean: ids for the tool and its section,
 * display flags, the user type it applies to, an icon, a display order and an optional nested
 * AdminToolbar. The constructor fills every field at once, and each field then has a plain getter
 * and setter that does no checks. toString prints every field and embeds the toolbar's own
 * toString.
 */
package com.galvovio.itherapeutics.db.model;

public class AdminTool {
    private int id;
    private int sectionID;
    private String name;
    /**
     * type is a bare int code, and nothing in this class checks or names its values.
     */
    private int type;
    private String filename;
    private int componentHeight;
    /**
     * These five flags are independent of each other. hasToolBar is not tied to whether toolbar is
     * null, so callers must check both themselves.
     */
    private boolean hasToolBar,splitDisplay,selectable,searchable,enabled;
    private String userType;
    private String icon;
    /**
     * displayOrder is only stored. This class does no sorting and no check that values are unique.
     */
    private int displayOrder;
    /**
     * The toolbar is stored by reference. A toolbar passed in, or fetched through getToolbar and
     * then changed, is changed for this tool too.
     */
    private AdminToolbar toolbar;

    /**
     * The parameters follow the field declaration order one to one. Five booleans sit side by
     * side, so swapped arguments compile without error; keep call sites aligned with this order.
     * Null strings and a null toolbar are accepted as given.
     */
    public AdminTool(int id, int sectionID, String name, int type, String filename, int componentHeight, boolean hasToolBar,boolean splitDisplay, boolean selectable, boolean searchable, boolean enabled, String userType, String icon,int displayOrder, AdminToolbar toolbar) {
        this.id = id;
        this.sectionID = sectionID;
        this.name = name;
        this.type = type;
        this.filename = filename;
        this.componentHeight = componentHeight;
        this.hasToolBar = hasToolBar;
        this.splitDisplay = splitDisplay;
        this.selectable = selectable;
        this.searchable = searchable;
        this.enabled = enabled;
        this.userType = userType;
        this.icon = icon;
        this.displayOrder = displayOrder;
        this.toolbar = toolbar;
    }

    public int getComponentHeight() {
        return componentHeight;
    }

    public void setComponentHeight(int componentHeight) {
        this.componentHeight = componentHeight;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * The name is isHasToolBar because JavaBeans naming puts is before the hasToolBar field, which
     * keeps the introspected property name hasToolBar. Renaming this method changes that property
     * name.
     */
    public boolean isHasToolBar() {
        return hasToolBar;
    }

    public void setHasToolBar(boolean hasToolBar) {
        this.hasToolBar = hasToolBar;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public int getSectionID() {
        return sectionID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSplitDisplay() {
        return splitDisplay;
    }

    public void setSplitDisplay(boolean splitDisplay) {
        this.splitDisplay = splitDisplay;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public AdminToolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(AdminToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. A null toolbar prints null; otherwise the full
        // AdminToolbar text is embedded, for example toolbar=AdminToolbar{id=3, toolID=7, ...}.
        return "AdminTool{" +
                "id=" + id +
                ", sectionID=" + sectionID +
                ", name=" + name +
                ", type=" + type +
                ", filename=" + filename +
                ", componentHeight=" + componentHeight +
                ", hasToolBar=" + hasToolBar +
                ", splitDisplay=" + splitDisplay +
                ", selectable=" + selectable +
                ", searchable=" + searchable +
                ", enabled=" + enabled +
                ", userType=" + userType +
                ", icon=" + icon +
                ", displayOrder=" + displayOrder +
                ", toolbar=" + toolbar +
                '}';
    }
}
