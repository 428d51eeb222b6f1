/*
 * Mutable holder for one app entry, with its display name, target link and icon link, filled
 * through setters by PoseLoader.parseApps and read back through getters.
 */
package com.lorrovio.posecameraguidetophotos.model;

public class AppItem {

    private String name;
    private String link;
    private String iconLink;

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
