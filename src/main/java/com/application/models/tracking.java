/*
 * Carries one position report as strings: coordinates, speed, acc, date and address, plus extra
 * fields that depend on which constructor built it. The ten-argument constructor adds vehicle
 * name, IMEI and tracker and vehicle ids; the nine-argument one adds command, bearing and
 * temperature instead. Fields a constructor does not set stay null, so the getters for the other
 * group return null on that object.
 */
package com.application.models;

/**
 * Class matches tracking data we receive from Server
 *
 */
public class tracking {

    //Variables
    private String langtitude;
    private String latitude;
    private String speed;
    private String acc;

    private String date_tracking;
    private String adress;
    private String command;
    private String bearing;
    private String temperature;

    private String id_tracker;
    private String id_vehicle;
    private String nameVehicle;

    private String imei;

    //Constructor
    public tracking(String langtitude, String latitude, String speed, String acc,String date_tracking, String adress,String nameVehicle, String imei, String id_tracker, String id_vehicle) {
        this.langtitude = langtitude;
        this.latitude = latitude;
        this.speed = speed;
        this.acc = acc;
        this.date_tracking = date_tracking;
        this.adress = adress;
        this.nameVehicle = nameVehicle;
        this.imei = imei;
        this.id_tracker = id_tracker;
        this.id_vehicle = id_vehicle ;
    }
    /**
     * Shares its first six parameters with the ten-argument constructor; its last three fill
     * command, bearing and temperature instead of the vehicle and tracker fields.
     */
    public tracking(String langtitude, String latitude, String speed, String acc,String date_tracking, String adress,String command, String bearing, String temperature) {
        this.langtitude = langtitude;
        this.latitude = latitude;
        this.speed = speed;
        this.acc = acc;
        this.date_tracking = date_tracking;
        this.adress = adress;
        this.command=command;
        this.bearing=bearing;
        this.temperature=temperature;
    }

    /**
     * Every value is a string, so speed, coordinates and the like must be parsed by the caller
     * before numeric use.
     */
    public String getLangtitude() {
        return langtitude;
    }
    public String getLatitude() {
        return latitude;
    }
    public String getSpeed() {
        return speed;
    }
    /**
     * Exposes date_tracking under a shorter name; the text is neither parsed nor checked.
     */
    public String getDate() {
        return date_tracking;
    }
    public String getImei() {
        return imei;
    }
    public String getNameVehicle() {
        return nameVehicle;
    }
    public String getAdress() {
        return adress;
    }
    public String getTemperature() {
        return temperature;
    }
    public String getBearing() {
        return bearing;
    }
    public String getCommand() {
        return command;
    }
    public String getAcc(){
        return acc;
    }
    public String getIdTracker(){
            return id_tracker;
        }
    public String getIdVehicle(){
            return id_vehicle;
        }

}
