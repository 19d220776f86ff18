/*
 * Holds one incident from the server: id, message, type, matricule, date text and a boolean state,
 * all set once by the constructor and read only through getters.
 */
package com.application.models;

/**
 * Class matches incidents we receive from Server
 *
 */
public class alert {

    private boolean state;
    //variables
    private String IdAlert;
    private String Matricule;
    private String Message;
    private String Type;
    private String Date;

    /**
     * Parameter order differs from field order: message comes before type and matricule, and date
     * and state come last.
     */
    public alert(String idAlert, String message, String type, String matricule,String date,boolean state) {
        IdAlert = idAlert;
        Message = message;
        Type = type;
        Matricule = matricule;
        Date = date;
        this.state = state;
    }
    public String getMaticule() {
        return Matricule;
    }
    public String getDate() {
        return Date;
    }
    public String getIdAlert() {
        return IdAlert;
    }
    public String getMessage() {
        return Message;
    }
    public String getType() {
        return Type;
    }
    public boolean getState() { return state; }
}
