/*
 * Holds the iPad and iPhone strings of the layout feed's foto object, filled by both
 * DataProvider.getLayout and Database.getLayout.
 */
package it.calvevo.mobile.model;

public class Foto {
    private String iPad;
    private String iPhone;

    public String getIPad() {
        return iPad;
    }

    public void setIPad(String iPad) {
        this.iPad = iPad;
    }

    public String getIPhone() {
        return iPhone;
    }

    public void setIPhone(String iPhone) {
        this.iPhone = iPhone;
    }
}
