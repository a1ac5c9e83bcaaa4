package com.moor.cc.common.views.addressselect;

/**
 * An entry of the address selector: a place's shown name and its id.
 */
public interface CityInterface {

    /**
     * The selector lists the name, and the id identifies what was picked.
     */
    String getCityName();

    String getCityId();
}
