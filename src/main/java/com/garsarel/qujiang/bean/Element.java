/*
 * A plain holder for one tree node; only the expanded flag can change after construction, through
 * setExpanded.
 */
package com.garsarel.qujiang.bean;

/**
 * A node of the scenic tree: a category (scenicBean null) or a spot. Top-level nodes have
 * parentId -1.
 */
public class Element {

    private String contentText;
    private ScenicBean scenicBean;
    /**
     * Depth in the tree; TreeViewAdapter2 indents each row by it.
     */
    private int level;
    private int id;
    private int parentId;
    /**
     * Whether the node has children; TreeViewAdapter2 draws an arrow only when it is set.
     */
    private boolean hasChildren;
    /**
     * Open or closed; TreeViewAdapter2 shows ▼ when set and ▶ when not.
     */
    private boolean isExpanded;

    public Element(String contentText, ScenicBean scenicBean, int level, int id, int parentId,
                   boolean hasChildren, boolean isExpanded) {
        this.contentText = contentText;
        this.scenicBean = scenicBean;
        this.level = level;
        this.id = id;
        this.parentId = parentId;
        this.hasChildren = hasChildren;
        this.isExpanded = isExpanded;
    }

    public String getContentText() {
        return contentText;
    }

    public ScenicBean getScenicBean() {
        return scenicBean;
    }

    public int getLevel() {
        return level;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
}
