/*
 * Holds the parts of a weather response that are read: main.temp, and the description and icon of
 * each entry in the weather list. The fields have no setters and are named like the JSON keys, so
 * a reflective parser such as Gson can fill them.
 */
package com.obtetix.easypatternlock.entities.weather;

import java.util.List;

public class WeatherEntity {
    private Main main;
    private List<Weather> weather;

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public static class Main {
        private double temp;

        public double getTemp() {
            return temp;
        }
    }

    public static class Weather {
        private String description;
        private String icon;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }
}
