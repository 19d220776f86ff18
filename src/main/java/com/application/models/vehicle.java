package com.application.models;

/**
 * Class for retrieving data from Vehicles
 *
 */
public class vehicle {

    //Variables
    private String name;            //VehicleName
    private String imei;            //tracker's imei
    private String id_tracker;
    private String id_vehicle;
    private boolean selected;
    private boolean subscription = false;



    //Constructor
    public vehicle(String name, String imei, boolean isSubsribed, String id_tracker,String id_vehicle) {
        this.name = name;
        this.imei = imei;
        this.selected = false;
        this.subscription = isSubsribed;
        this.id_tracker = id_tracker;
        this.id_vehicle = id_vehicle;

    }

    //Return vehicle name
    public String getName() {
        return name;
    }
    //Return vehicle id_vehicle
    public String getIdVehicle() {
        return id_vehicle;
    }
    //Return vehicle id_tracker
    public String getIdTracker() {
        return id_tracker;
    }
    //Return tracker's imei
    public String getImei() {
        return imei;
    }
    //Boolean to tell us if the vehicle is subscribed
    public boolean isSubscribed() {return subscription; }
    //Update selected state
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    //Boolean to tell us if the vehicle is selected
    public boolean isSelected() {return this.selected;}

}
