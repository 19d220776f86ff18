/*
 * Holds a point of interest: a title, an address and two coordinates kept as strings, set once by
 * the constructor and read back through getters.
 */
package com.application.models;

/**
 * Point of interest: title, address and coordinates
 *
 */
public class poi {

        //variables
        private String title;
        private String adress;

        /**
         * Coordinates stay as text, so any numeric use needs the caller to parse them first.
         */
        private String langitude;
        private String latitude;

        public poi(String title, String adress,String langitude, String latitude) {
            this.title = title;
            this.adress = adress;
            this.langitude = langitude;
            this.latitude = latitude;
        }

        public String getTitle() {
            return title;
        }
        public String getAdresse() {
            return adress;
        }
        public String getLangtitude() {
            return langitude;
        }
        public String getLatitude() {
            return latitude;
        }


}
