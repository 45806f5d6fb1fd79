/*
 * Holds weather readings parsed from JSON: current conditions, air quality, and a forecast split
 * into daily and hourly entries, with getters that turn raw values into display forms. Timestamps
 * are Unix seconds. Forecast.init drops entries whose time has passed, and getDaily and getHourly
 * then pick out later days and the next 24 hours from what remains. Weather maps an icon code to
 * four sets of drawable resources, and Air, Forecast and CurrentData serialize back to JSON
 * through Gson in toString. Most nested classes are non-static inner classes, so creating one
 * directly needs an enclosing WeatherData instance.
 */
package com.ralrefen.openlauncher.model;

import com.launcher.launcher2022.R;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.SimpleTimeZone;

import app.util.Logger;

import app.util.StringUtils;

/**
 * Has no fields of its own and acts as the enclosing scope; its instance is what the inner classes
 * such as Air, Daily and Weather are bound to.
 */
public class WeatherData {
    /**
     * Air-quality reading: an index in Main, pollutant amounts in Components, and a timestamp dt
     * that nothing here reads.
     */
    public class Air {
        private Main main = new Main();
        private Components components = new Components();
        private long dt = 0;

        public class Main {
            /**
             * There is no setter, so this stays 0 unless reflection-based deserialization such as
             * Gson fills it.
             */
            private int aqi;

            public int getAqi() {
                return aqi;
            }
        }

        /**
         * Plain holder of pollutant amounts named after their JSON keys; values pass through
         * without conversion or rounding.
         */
        public class Components {
            private double co;
            private double no;
            private double no2;
            private double o3;
            private double so2;
            private double pm2_5;
            private double pm10;
            private double nh3;

            public double getCo() {
                return co;
            }

            public void setCo(double co) {
                this.co = co;
            }

            public double getNo() {
                return no;
            }

            public void setNo(double no) {
                this.no = no;
            }

            public double getNo2() {
                return no2;
            }

            public void setNo2(double no2) {
                this.no2 = no2;
            }

            public double getO3() {
                return o3;
            }

            public void setO3(double o3) {
                this.o3 = o3;
            }

            public double getSo2() {
                return so2;
            }

            public void setSo2(double so2) {
                this.so2 = so2;
            }

            public double getPm2_5() {
                return pm2_5;
            }

            public void setPm2_5(double pm2_5) {
                this.pm2_5 = pm2_5;
            }

            public double getPm10() {
                return pm10;
            }

            public void setPm10(double pm10) {
                this.pm10 = pm10;
            }

            public double getNh3() {
                return nh3;
            }

            public void setNh3(double nh3) {
                this.nh3 = nh3;
            }
        }

        public Main getMain() {
            return main;
        }

        @Override
        public String toString() {
            // A new Gson instance is created on every call, and the nested Main and Components
            // objects are written out with it.
            return new Gson().toJson(this);
        }
    }

    /**
     * Forecast lists expected in ascending dt order (Unix seconds), plus the location's offset
     * from UTC in seconds.
     */
    public static class Forecast {
        private ArrayList<Daily> dailies = new ArrayList<>();
        private ArrayList<Hourly> hourlies = new ArrayList<>();
        /**
         * getDaily multiplies this by 1000 to build a fixed-offset zone, so 7200 gives a zone two
         * hours ahead of GMT.
         */
        private int timeZone = 0;

        /**
         * Trims entries that are no longer in the future. Call it before getDaily or getHourly,
         * because neither of them drops past entries on its own.
         */
        public void init() {
            // Current time in seconds, matching the unit of dt.
            long time = System.currentTimeMillis() / 1000;
            // Only the head of the list is checked, so this relies on ascending order and stops at
            // the first future entry. With dt values 100, 200 and 300 and a time of 250, the first
            // two are removed and a past entry placed after 300 would be kept.
            while (dailies.size() > 0) {
                try {
                    if (time >= dailies.get(0).getDt()) {
                        dailies.remove(0);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    Logger.error("Forecast 1", e);
                    break;
                }

            }
            while (hourlies.size() > 0) {
                try {
                    if (time >= hourlies.get(0).getDt()) {
                        hourlies.remove(0);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    Logger.error("Forecast 0", e);
                    break;
                }
            }
        }

        /**
         * Returns the live list, so callers and init change the same data.
         */
        public ArrayList<Daily> getDailies() {
            return dailies;
        }

        /**
         * Builds a new list without the entries dated today, with both dates read in the
         * forecast's own offset zone. The comparison is by yyyy-MM-dd strings, so entries from
         * early this morning and late tonight are both dropped, while earlier days stay unless
         * init removed them.
         */
        public ArrayList<Daily> getDaily() {
            ArrayList<Daily> daily = new ArrayList<>();
            String dN = StringUtils.formatDate(new SimpleTimeZone(getTimeZone() * 1000, "GMT"), System.currentTimeMillis(), "yyyy-MM-dd");
            for (Daily item : dailies) {
                // dt is in seconds and is scaled to milliseconds here; a fresh zone object is
                // built for every item.
                String dS = StringUtils.formatDate(new SimpleTimeZone(getTimeZone() * 1000, "GMT"), item.dt * 1000, "yyyy-MM-dd");
                if (!dS.equals(dN)) daily.add(item);
            }
            return daily;
        }

        public ArrayList<Hourly> getHourlies() {
            return hourlies;
        }

        /**
         * Keeps entries whose dt is at most 86400 seconds (24 hours) from now, in list order. Past
         * entries also pass unless init ran first; the stored list is not changed.
         */
        public ArrayList<Hourly> getHourly() {
            ArrayList<Hourly> hourly = new ArrayList<>();
            long time24h = System.currentTimeMillis() / 1000 + 24 * 60 * 60;
            for (Hourly item : hourlies) {
                if (item.dt <= time24h) hourly.add(item);
            }
            return hourly;
        }

        public int getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(int timeZone) {
            this.timeZone = timeZone;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * One forecast day, with temperatures in Temp, conditions in weather, and the probability pop
     * stored as a fraction.
     */
    public class Daily {
        private long dt = 0;
        private Temp temp = new Temp();
        private ArrayList<Weather> weather = new ArrayList<>();
        private float pop = 0;

        /**
         * Scales the fraction by 100 and truncates, so 0.37 gives 37 and 0.999 gives 99.
         */
        public int getPop() {
            return (int) (pop * 100);
        }

        public void setDt(long dt) {
            this.dt = dt;
        }

        public void setTemp(Temp temp) {
            this.temp = temp;
        }

        public void setWeather(ArrayList<Weather> weather) {
            this.weather = weather;
        }

        public long getDt() {
            return dt;
        }

        public Temp getTemp() {
            return temp;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }
    }

    /**
     * Static, so it can be built without an enclosing WeatherData.
     */
    public static class Hourly {
        private long dt = 0;
        private Main main = new Main();
        private ArrayList<Weather> weather = new ArrayList<>();
        private float pop;

        /**
         * Leaves pop at 0, so getPop returns 0 for entries built here.
         */
        public Hourly(long dt, Main main, ArrayList<Weather> weather) {
            this.dt = dt;
            this.main = main;
            this.weather = weather;
        }

        public long getDt() {
            return dt;
        }

        public Main getMain() {
            return main;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }

        /**
         * Same percent conversion as Daily.getPop.
         */
        public int getPop() {
            return (int) (pop * 100);
        }
    }

    /**
     * Current conditions for one location: name, sunrise and sunset in Sys, and timeZone as an
     * offset in seconds.
     */
    public class CurrentData {
        private ArrayList<Weather> weather = new ArrayList<>();
        private Main main = new Main();
        private int visibility = 0;
        private Wind wind = new Wind();
        private Rain rain = new Rain();
        private String name = "";
        private Sys sys = new Sys();
        private int timeZone = 0;
        private long dt = 0;

        /**
         * A null rain object yields 0; otherwise the 1h amount is truncated, so 2.8 becomes 2.
         */
        public int getRainFall() {
            return rain != null ? (int) rain.getOneH() : 0;
        }

        public long getDt() {
            return dt;
        }

        public Main getMain() {
            return main;
        }

        public String getName() {
            return name;
        }

        public Sys getSys() {
            return sys;
        }

        public int getTimeZone() {
            return timeZone;
        }

        public int getVisibility() {
            return visibility;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }

        public Wind getWind() {
            return wind;
        }

        public void setDt(long dt) {
            this.dt = dt;
        }

        public void setMain(Main main) {
            this.main = main;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        public void setWeather(ArrayList<Weather> weather) {
            this.weather = weather;
        }

        public void setWind(Wind wind) {
            this.wind = wind;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public class Sys {
            private String country;
            private long sunrise;
            private long sunset;

            public String getCountry() {
                return country;
            }

            /**
             * Converts seconds to milliseconds and formats them with the kk:mm pattern. The
             * location's timeZone field is not passed in, unlike in Forecast.getDaily.
             */
            public String getSunrise() {
                return StringUtils.formatTime(sunrise * 1000,"kk:mm");
            }

            public String getSunset() {
                return  StringUtils.formatTime(sunset * 1000,"kk:mm");

            }

            public void setCountry(String country) {
                this.country = country;
            }
        }
    }

    /**
     * Static and shared by CurrentData and Hourly. Each getter casts the float to int, which
     * truncates toward zero, so 21.9 gives 21 and -2.7 gives -2.
     */
    public static class Main {
        private float temp;
        private float feels_like;
        private float temp_min;
        private float temp_max;
        private float pressure;
        private float humidity;

        public int getFeels_like() {
            return (int) feels_like;
        }

        public int getHumidity() {
            return (int) humidity;
        }

        public int getPressure() {
            return (int) pressure;
        }

        public int getTemp() {
            return (int) temp;
        }

        public int getTemp_max() {
            return (int) temp_max;
        }

        public int getTemp_min() {
            return (int) temp_min;
        }

        public void setFeels_like(float feels_like) {
            this.feels_like = feels_like;
        }

        public void setHumidity(float humidity) {
            this.humidity = humidity;
        }

        public void setPressure(float pressure) {
            this.pressure = pressure;
        }

        public void setTemp(float temp) {
            this.temp = temp;
        }

        public void setTemp_max(float temp_max) {
            this.temp_max = temp_max;
        }

        public void setTemp_min(float temp_min) {
            this.temp_min = temp_min;
        }
    }

    public class Rain {
        /**
         * The JSON key 1h is not a legal Java identifier, so Gson maps it onto this field.
         */
        @SerializedName("1h")
        private float oneH;

        public float getOneH() {
            return oneH;
        }

        public void setOneH(float oneH) {
            this.oneH = oneH;
        }
    }

    /**
     * Getters truncate like Main's. Only day has a setter, so min and max stay 0 unless
     * deserialization fills them.
     */
    public class Temp {
        private float day;
        private float min;
        private float max;

        public int getDay() {
            return (int) day;
        }

        public int getMax() {
            return (int) max;
        }

        public int getMin() {
            return (int) min;
        }

        public void setDay(float day) {
            this.day = day;
        }
    }

    /**
     * One condition entry; icon holds a code string that the getters below map to drawable
     * resource ids.
     */
    public class Weather {
        private String id;
        private String main;
        private String description;
        private String icon;

        /**
         * Picks the widget background for the icon code. A null icon throws NullPointerException
         * from the switch, and any unlisted code falls back to the 01d drawable.
         */
        public int getBG() {
            switch (icon) {
                case "01d":
                    return R.drawable.widget_view_weather_bg_01d;

                case "01n":
                    return R.drawable.widget_view_weather_bg_01n;

                case "02d":
                    return R.drawable.widget_view_weather_bg_02d;

                case "02n":
                    return R.drawable.widget_view_weather_bg_02n;

                case "03d":
                    return R.drawable.widget_view_weather_bg_03d;

                case "03n":
                    return R.drawable.widget_view_weather_bg_03n;

                case "04d":
                    return R.drawable.widget_view_weather_bg_04d;

                case "04n":
                    return R.drawable.widget_view_weather_bg_04n;

                case "09d":
                    return R.drawable.widget_view_weather_bg_09d;

                case "09n":
                    return R.drawable.widget_view_weather_bg_09n;

                case "10d":
                    return R.drawable.widget_view_weather_bg_10d;

                case "10n":
                    return R.drawable.widget_view_weather_bg_10n;

                case "11d":
                    return R.drawable.widget_view_weather_bg_11d;

                case "11n":
                    return R.drawable.widget_view_weather_bg_11n;

                case "13d":
                    return R.drawable.widget_view_weather_bg_13d;

                case "13n":
                    return R.drawable.widget_view_weather_bg_13n;

                case "50d":
                    return R.drawable.widget_view_weather_bg_50d;

                case "50n":
                    return R.drawable.widget_view_weather_bg_50n;
                default:
                    return R.drawable.widget_view_weather_bg_01d;

            }

        }

        /**
         * Uses the same code table as getBG, but an unlisted code falls back to the plain
         * weather_bg drawable instead of a coded one.
         */
        public int getBGImage() {
            switch (icon) {
                case "01d":
                    return R.drawable.weather_bg_01d;

                case "01n":
                    return R.drawable.weather_bg_01n;

                case "02d":
                    return R.drawable.weather_bg_02d;

                case "02n":
                    return R.drawable.weather_bg_02n;

                case "03d":
                    return R.drawable.weather_bg_03d;

                case "03n":
                    return R.drawable.weather_bg_03n;

                case "04d":
                    return R.drawable.weather_bg_04d;

                case "04n":
                    return R.drawable.weather_bg_04n;

                case "09d":
                    return R.drawable.weather_bg_09d;

                case "09n":
                    return R.drawable.weather_bg_09n;

                case "10d":
                    return R.drawable.weather_bg_10d;

                case "10n":
                    return R.drawable.weather_bg_10n;

                case "11d":
                    return R.drawable.weather_bg_11d;

                case "11n":
                    return R.drawable.weather_bg_11n;

                case "13d":
                    return R.drawable.weather_bg_13d;

                case "13n":
                    return R.drawable.weather_bg_13n;

                case "50d":
                    return R.drawable.weather_bg_50d;

                case "50n":
                    return R.drawable.weather_bg_50n;
                default:
                    return R.drawable.weather_bg;

            }

        }

        /**
         * Small background variant; an unlisted code falls back to the small 01d drawable.
         */
        public int getBGImageSmall() {
            switch (icon) {
                case "01d":
                    return R.drawable.weather_bg_small_01d;

                case "01n":
                    return R.drawable.weather_bg_small_01n;

                case "02d":
                    return R.drawable.weather_bg_small_02d;

                case "02n":
                    return R.drawable.weather_bg_small_02n;

                case "03d":
                    return R.drawable.weather_bg_small_03d;

                case "03n":
                    return R.drawable.weather_bg_small_03n;

                case "04d":
                    return R.drawable.weather_bg_small_04d;

                case "04n":
                    return R.drawable.weather_bg_small_04n;

                case "09d":
                    return R.drawable.weather_bg_small_09d;

                case "09n":
                    return R.drawable.weather_bg_small_09n;

                case "10d":
                    return R.drawable.weather_bg_small_10d;

                case "10n":
                    return R.drawable.weather_bg_small_10n;

                case "11d":
                    return R.drawable.weather_bg_small_11d;

                case "11n":
                    return R.drawable.weather_bg_small_11n;

                case "13d":
                    return R.drawable.weather_bg_small_13d;

                case "13n":
                    return R.drawable.weather_bg_small_13n;

                case "50d":
                    return R.drawable.weather_bg_small_50d;

                case "50n":
                    return R.drawable.weather_bg_small_50n;
                default:
                    return R.drawable.weather_bg_small_01d;

            }

        }


        public String getDescription() {
            return description;
        }

        /**
         * Returns a local drawable id rather than the code; getIconString gives a remote image
         * address for the same code.
         */
        public int getIcon() {
            switch (icon) {
                case "01d":
                    return R.drawable.weather_01d;

                case "01n":
                    return R.drawable.weather_01n;

                case "02d":
                    return R.drawable.weather_02d;

                case "02n":
                    return R.drawable.weather_02n;

                case "03d":
                    return R.drawable.weather_03d;

                case "03n":
                    return R.drawable.weather_03n;

                case "04d":
                    return R.drawable.weather_04d;

                case "04n":
                    return R.drawable.weather_04n;

                case "09d":
                    return R.drawable.weather_09d;

                case "09n":
                    return R.drawable.weather_09n;

                case "10d":
                    return R.drawable.weather_10d;

                case "10n":
                    return R.drawable.weather_10n;

                case "11d":
                    return R.drawable.weather_11d;

                case "11n":
                    return R.drawable.weather_11n;

                case "13d":
                    return R.drawable.weather_13d;

                case "13n":
                    return R.drawable.weather_13n;

                case "50d":
                    return R.drawable.weather_50d;

                case "50n":
                    return R.drawable.weather_50n;
                default:
                    return R.drawable.weather_01d;

            }

        }

        /**
         * Puts the raw icon code in place of the xxxxxx placeholder of a fixed address template; a
         * null icon makes replace throw.
         */
        public String getIconString() {
            String i = "http://openweathermap.org/img/wn/xxxxxx@2x.png";
            return i.replace("xxxxxx", icon);
        }

        public String getId() {
            return id;
        }

        public String getMain() {
            return main;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMain(String main) {
            this.main = main;
        }
    }

    public class Wind {
        private float speed;
        private float deg;

        public float getDeg() {
            return deg;
        }

        /**
         * Multiplies by 3600 and divides by 1000, i.e. by 3.6, then rounds. So 5 gives 18 and 4.9
         * gives 18 (17.64 rounded), and a speed in metres per second comes out in kilometres per
         * hour.
         */
        public int getSpeed() {
            return Math.round(speed * 60 * 60 / 1000);
        }

        public void setDeg(float deg) {
            this.deg = deg;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
