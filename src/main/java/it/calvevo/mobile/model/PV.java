/*
 * Holds one point's name, address parts, phone number and coordinates as strings, all null until
 * set. Because it is Serializable, an instance can be put into an Intent or a Bundle as a
 * serializable extra.
 */
package it.calvevo.mobile.model;

import java.io.Serializable;

public class PV implements Serializable {
    /**
     * Package-private, so other classes in this package can reach every field without the
     * accessors.
     */
    String id = null;
    String nome = null;
    String via = null;
    String cap = null;
    String citta = null;
    String prov = null;
    String provincia = null;
    String telefono = null;
    /**
     * Coordinates stay as text; nothing here checks that they parse as numbers.
     */
    String lat = null;
    String lng = null;

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getCitta() {
        return citta;
    }

    public void setCitta(String citta) {
        this.citta = citta;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
