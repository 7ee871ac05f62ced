/*
 * Holds the layout settings that DataProvider.getLayout parses from the server and
 * Database.getLayout parses from the local copy: two string lists, page-jump indexes, and the foto
 * and scattaFoto strings for each device.
 */
package it.calvevo.mobile.model;

import java.util.List;

public class Layout {

    private Foto foto;
    private JumpToPage jumpToPage;
    /**
     * pad and phone hold the iPad and iPhone arrays of the feed's layout object, one string per
     * entry, in feed order.
     */
    private List<String> pad;
    private List<String> phone;
    private ScattaFoto scattaFoto;

    public List<String> getPhone() {
        return phone;
    }

    public void setPhone(List<String> phone) {
        this.phone = phone;
    }

    public List<String> getPad() {
        return pad;
    }

    public void setPad(List<String> pad) {
        this.pad = pad;
    }

    public Foto getFoto() {
        return foto;
    }

    public void setFoto(Foto foto) {
        this.foto = foto;
    }

    public JumpToPage getJumpToPage() {
        return jumpToPage;
    }

    public void setJumpToPage(JumpToPage jumpToPage) {
        this.jumpToPage = jumpToPage;
    }

    public ScattaFoto getScattaFoto() {
        return scattaFoto;
    }

    public void setScattaFoto(ScattaFoto scattaFoto) {
        this.scattaFoto = scattaFoto;
    }
}
