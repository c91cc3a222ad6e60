/*
 * Data holder for the area list: a list of provinces, each with an id, a name and its own list of
 * cities with an id and a name. Every nested class has the same getter and setter shape, so the
 * whole tree can be filled field by field. Any list is null when the source leaves it out.
 */
package com.lib.http.model;

import java.util.List;

/**
 * assets/area.json：省份及其城市。
 */
public class AreaBean {
    private List<ProvinceArrayBean> provinceList;

    public List<ProvinceArrayBean> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceArrayBean> provinceList) {
        this.provinceList = provinceList;
    }

    /**
     * One province entry. Its cities are nested under cityList rather than linked by id.
     */
    public static class ProvinceArrayBean {
        private int id;
        private String name;
        private List<CityListArrayBean> cityList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CityListArrayBean> getCityList() {
            return cityList;
        }

        public void setCityList(List<CityListArrayBean> cityList) {
            this.cityList = cityList;
        }

        /**
         * City entry with only its own id and name, and no reference back to its province.
         */
        public static class CityListArrayBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
