/*
 * A plain mutable holder for one item. Its fields stay null or 0 until their setters run, and no
 * setter checks the value it is given.
 */
package com.garlevo.conference2016;

/** One item of a NavigationFull* list: a speaker, a sponsor or a category. */
public class SpeakerListingSearch {
    /**
     * This is an Integer rather than an int, so an item never given a contact id returns null
     * here, not 0. Unboxing that null into an int throws.
     */
    private Integer contactID;
    private int type;
    private String highlightImage;
    private String name;
    private String company;
    private String image;
    private String position;
    private String pdf;
    /**
     * Boxed like contactID: null means it was never set, while 0 can be a real stored value, since
     * users.menu_id defaults to 0.
     */
    private Integer menuID;
    private int agendaID;

    public Integer getContactID() {
        return contactID;
    }

    public void setContactID(Integer contactID) {
        this.contactID = contactID;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHighlightImage(String highlightImage) {
        this.highlightImage = highlightImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPDF() {
        return pdf;
    }

    public void setPDF(String pdf) {
        this.pdf = pdf;
    }

    public Integer getMenuID() {
        return menuID;
    }

    public void setMenuID(Integer menuID) {
        this.menuID = menuID;
    }

    public void setAgendaID(int agendaID) {
        this.agendaID = agendaID;
    }
}
